package com.torveto.pls.Data;

/**
 * Reply to order creation; data is the new order number.
 */
public class CreateOrderBean {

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
