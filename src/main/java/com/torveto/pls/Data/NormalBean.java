/*
 * Holds only an error number and error text as strings, with no data part. Both stay null until
 * set.
 */
package com.torveto.pls.Data;

public class NormalBean {

    private String errorInfo;
    private String errorNo;

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }
}
