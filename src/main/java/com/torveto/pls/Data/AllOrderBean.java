/*
 * Plain data holder for a paged result: errorNo and errorInfo at the top, and a Data object with
 * totalPage and a list of listData entries. Methods only store and return fields, with no checks
 * or copies, so reference fields stay null and ints stay 0 until set. Data and listData are
 * non-static inner classes, so each needs an enclosing instance to be created.
 */
package com.torveto.pls.Data;

import java.util.List;

public class AllOrderBean {


    private String errorNo;
    private String errorInfo;
    /**
     * Null until setData runs; getData returns the same object, so callers share it and can change
     * it.
     */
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

    public class Data {

        /**
         * totalPage and orderList are set separately and nothing here keeps them consistent, so a
         * null or empty orderList alongside a nonzero totalPage is possible.
         */
        private int totalPage;
        private List<listData> orderList;
        public int getTotalPage() {
            return totalPage;
        }

        public List<listData> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<listData> orderList) {
            this.orderList = orderList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * listData is an inner class of Data, so an instance needs a Data, which needs an
         * AllOrderBean; outside code writes data.new listData().
         */
        public class listData{
            private int shopId;
            private String status;
            private String shopName;
            private String time;
            private String ordersNo;
            private String imageurl;
            /**
             * price and pdNum are Strings, so any arithmetic on them needs the caller to parse
             * them first.
             */
            private String price;
            private String pdNum;
            private String cartJsonStr;
            private String cartJonProduct;  //商品种类
            /**
             * value and shopStatus are ints that default to 0, so 0 also stands for never set.
             */
            private int value;
            /**
             * isComment is a Boolean wrapper reached through getComment and setComment; it is null
             * until set, and unboxing that null in a condition throws NullPointerException.
             */
            private Boolean isComment;
            private int shopStatus;
            public int getShopStatus() {
                return shopStatus;
            }

            public void setShopStatus(int shopStatus) {
                this.shopStatus = shopStatus;
            }

            public Boolean getComment() {
                return isComment;
            }

            public int getValue() {
                return value;
            }

            public void setComment(Boolean comment) {
                isComment = comment;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getCartJonProduct() {
                return cartJonProduct;
            }

            public void setCartJonProduct(String cartJonProduct) {
                this.cartJonProduct = cartJonProduct;
            }

            public int getShopId() {
                return shopId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getCartJsonStr() {
                return cartJsonStr;
            }

            public void setCartJsonStr(String cartJsonStr) {
                this.cartJsonStr = cartJsonStr;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getOrdersNo() {
                return ordersNo;
            }

            public String getPdNum() {
                return pdNum;
            }

            public String getPrice() {
                return price;
            }

            public String getShopName() {
                return shopName;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public void setOrdersNo(String ordersNo) {
                this.ordersNo = ordersNo;
            }

            public void setPdNum(String pdNum) {
                this.pdNum = pdNum;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }

    }



}
