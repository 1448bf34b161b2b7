/*
 * Holds a payment result. At the top are an error number and error text, then a Data object of
 * four strings: accountPrice, ordersNo, payPrice and shopPayType. Amounts are kept as text and
 * nothing here relates them, so any comparison between accountPrice and payPrice needs parsing by
 * the caller.
 */
package com.torveto.pls.Data;

public class PayBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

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
     * Non-static inner class, so building one by hand needs a PayBean instance: bean.new Data().
     * All its fields start null.
     */
    public class Data {

        private String accountPrice;
        private String ordersNo;
        private String payPrice;
        private String shopPayType;

        public String getShopPayType() {
            return shopPayType;
        }

        public String getAccountPrice() {
            return accountPrice;
        }

        public String getOrdersNo() {
            return ordersNo;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setShopPayType(String shopPayType) {
            this.shopPayType = shopPayType;
        }

        public void setAccountPrice(String accountPrice) {
            this.accountPrice = accountPrice;
        }

        public void setOrdersNo(String ordersNo) {
            this.ordersNo = ordersNo;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }
    }
}
