package com.torveto.pls.Data;

/**
 * Reply whose data is one string: the Alipay orderInfo, or the card-pay query string.
 */
public class JkzfbBean {

    private String errorNo;
    private String errorInfo;
    private String data;

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getData() {
        return data;
    }
}
