// Stand-in for the video platform SDK's BusinessException. Codes of this stand-in: 2019 already logged in,
// 1001 empty user or password, 1002 server address not this machine, 1003 not logged in
package com.android.business.exception;

public class BusinessException extends Exception {
    public int errorCode;

    public BusinessException(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }
}
