/*
 * Read-only holder of the binding reply: errorNo and errorInfo, then a Data object with the
 * binding state, four info strings, mobile, barcode, card face number and the card list. Only
 * cardlist has a setter, so code can replace the list after parsing.
 */
package com.torveto.pls.User.binding;

/**
 * Member-card binding state. binding picks the screen state; cardlist holds the member's card numbers.
 */
public class MyBindDingBean {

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
        private int binding;
        private String info1, info2, info3, info4, mobile, barcode, cardFaceNo;
        /**
         * The getter and setter hand over this same array, so any change made to it through the
         * getter is seen by every holder of this bean.
         */
        private String[] cardlist;

        public int getBinding() {
            return binding;
        }

        public String getInfo1() {
            return info1;
        }

        public String getInfo2() {
            return info2;
        }

        public String getInfo3() {
            return info3;
        }

        public String getInfo4() {
            return info4;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getCardFaceNo() {
            return cardFaceNo;
        }

        public String[] getCardlist() {
            return cardlist;
        }

        public void setCardlist(String[] cardlist) {
            this.cardlist = cardlist;
        }
    }
}
