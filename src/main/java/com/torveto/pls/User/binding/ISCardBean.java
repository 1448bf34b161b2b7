/*
 * Read-only holder of the card-check reply: error number, error text and a Data object whose
 * cardInfo is an int, 0 unless the parsed reply sets it.
 */
package com.torveto.pls.User.binding;

/**
 * Answer to the card check; data.cardInfo is 0..3.
 */
public class ISCardBean {

    private String errorNo;
    private String errorInfo;
    private Data data;

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int cardInfo;

        public int getCardInfo() {
            return cardInfo;
        }
    }
}
