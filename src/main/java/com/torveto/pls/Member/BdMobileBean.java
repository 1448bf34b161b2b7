/*
 * Holds a response made of an error code string, an error message and a Boolean data flag, exposed
 * through plain getters and setters; the Boolean is an object, so it stays null until set.
 */
package com.torveto.pls.Member;

public class BdMobileBean {

    private String errorNo;
    private String errorInfo;
    private Boolean data;

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }
}
