/*
 * Gson target for the order list reply: errorNo and errorInfo report the outcome, Data carries
 * totalPage and the page's orders, and each Order carries its line items as Detail objects. Gson
 * fills fields by matching JSON keys to field names, so renaming a field changes which key it
 * reads. A key absent from the reply leaves an int at 0 and an object field null.
 */
package com.torveto.pls.Order;

import java.util.List;

public class AllOrderSmgBean {

    /**
     * The activity treats "0" as success and shows errorInfo otherwise; it calls equals on this
     * value, so the reply must include it.
     */
    private String errorNo;
    private String errorInfo;
    private Data data;

    public Data getData() {
        return data;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public class Data {
        /**
         * Drives paging in the activity; a reply without this key gives 0, and then the first
         * load-more finds page 2 past 0 and stops.
         */
        private int totalPage;
        /**
         * Appended in order to the activity's list; the activity reads its size, so a successful
         * reply needs this key.
         */
        private List<Order> orderList;

        public int getTotalPage() {
            return totalPage;
        }

        public List<Order> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<Order> orderList) {
            this.orderList = orderList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public class Order {
            private String ordersNo;
            /**
             * Kept as a string and concatenated into the item-count label, so "3" becomes "共3件".
             */
            private String pdNum;
            private String price;
            private String shopName;
            /**
             * Compared by the adapter against fixed status strings to choose which buttons show;
             * the adapter calls equals on it, so it must be present.
             */
            private String status;
            private String imageurl;
            private String time;
            private int shopId;
            private String cartJsonStr;
            private String cartJonProduct;
            private int value;
            /**
             * Boxed, so it is null rather than false when the key is missing; its accessors are
             * named getComment and setComment.
             */
            private Boolean isComment;

            /**
             * Handed to the nested detail adapter, which calls size() on it, so each order needs
             * this list, even if it is empty.
             */
            private List<Detail> ordersDetails;

            public List<Detail> getOrdersDetails() {
                return ordersDetails;
            }

            public void setOrdersDetails(List<Detail> ordersDetails) {
                this.ordersDetails = ordersDetails;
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

            public class Detail {
                private String productName;
                private int count;
                /**
                 * A double, so the detail row shows it through string concatenation: 12.5 gives
                 * "¥12.5" and 12 gives "¥12.0".
                 */
                private double price;

                public String getProductName() {
                    return productName;
                }

                public int getCount() {
                    return count;
                }

                public double getPrice() {
                    return price;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public void setPrice(double price) {
                    this.price = price;
                }
            }
        }
    }
}
