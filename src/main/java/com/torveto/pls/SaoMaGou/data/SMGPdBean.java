/*
 * Maps the barcode lookup reply: an error code, and Data with the product's id, name, code, price
 * and the pdAdd flag.
 */
package com.torveto.pls.SaoMaGou.data;

/**
 * Product found by barcode in a scan-and-go shop. pdAdd true: its quantity may not be raised.
 */
public class SMGPdBean {

    private String errorNo;
    private String errorInfo;
    private Data data;

    public String getErrorNo() {
        return errorNo;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int pdId;
        private String pdName, pdCode;
        private double pdPrice;
        /**
         * Is a Boolean object rather than a boolean, so it is null when the reply omits it, and
         * unboxing that null in a boolean test throws NullPointerException.
         */
        private Boolean pdAdd;

        public int getPdId() {
            return pdId;
        }

        public String getPdName() {
            return pdName;
        }

        public double getPdPrice() {
            return pdPrice;
        }

        public Boolean getPdAdd() {
            return pdAdd;
        }

        public String getPdCode() {
            return pdCode;
        }
    }
}
