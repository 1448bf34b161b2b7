/*
 * Holds the parsed JSON reply of the points-detail request, which IntegralActivity reads with
 * Gson. errorNo "0" marks success and errorInfo carries the server message. data nests the card
 * state, the points total and a list of per-order point changes in the inner classes Data and
 * ListData. There are only getters and setters, and Gson fills fields by name, so the field names
 * must match the reply's keys.
 */
package com.torveto.pls.User;

import java.util.List;

public class IntegralHxBean {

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

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one outside Gson needs an enclosing IntegralHxBean
     * instance.
     */
    public class Data {

        private String cardFaceNo;          //绑定会昕卡号
        /**
         * A float, which is why IntegralActivity prints whole totals with a trailing ".0".
         */
        private float integralTotal;        //积分总额
        private int hx;                    //是否绑定会昕卡  1没有绑定，0绑定
        private List<String> cardlist;      //绑定信息
        private List<ListData> integralList;            //积分详情

        public String getCardFaceNo() {
            return cardFaceNo;
        }

        public void setCardFaceNo(String cardFaceNo) {
            this.cardFaceNo = cardFaceNo;
        }

        public List<String> getCardlist() {
            return cardlist;
        }

        public void setCardlist(List<String> cardlist) {
            this.cardlist = cardlist;
        }

        public int getHx() {
            return hx;
        }

        public void setHx(int hx) {
            this.hx = hx;
        }

        public float getIntegralTotal() {
            return integralTotal;
        }

        public List<ListData> getIntegralList() {
            return integralList;
        }

        public void setIntegralList(List<ListData> integralList) {
            this.integralList = integralList;
        }

        public void setIntegralTotal(float integralTotal) {
            this.integralTotal = integralTotal;
        }

        /**
         * One order's point change, shown as a single row by IntegralAdapter.
         */
        public class ListData{

            private String orderNo;         //订单号
            private String gmtCreate;       //订单时间
            /**
             * A float whose sign decides the display: IntegralAdapter adds "+ " only when it is
             * above zero.
             */
            private float plusInteger;     //积分信息

            public float getPlusInteger() {
                return plusInteger;

            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setPlusInteger(float plusInteger) {
                this.plusInteger = plusInteger;
            }
        }

    }
}
