/*
 * Maps the reply listing the member's coupon orders: an error code and text, and Data wrapping a
 * list of Order entries. Each Order holds only text, including its price, pdstatus and the
 * gmtBegin and gmtEnd times. Callers compare pdstatus as a string and parse prices and times
 * themselves.
 */
package com.torveto.pls.Order.coupon;

import java.util.List;

/**
 * Coupon orders of the member. pdstatus: "0" usable, "1" used, "2" expired.
 */
public class OrderCouponBean {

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
        private List<Order> orderList;

        public List<Order> getOrderList() {
            return orderList;
        }

        public static class Order {
            /**
             * A field missing from the reply stays null. A reader should therefore compare with
             * the constant first, as in "0".equals(order.getPdstatus()), rather than call equals
             * on the field.
             */
            private String id, orderNo, gmtCreate, imageurlbj, pdstatus, pdName, model, note, pdprice, gmtBegin, gmtEnd;

            public String getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getImageurlbj() {
                return imageurlbj;
            }

            public String getPdstatus() {
                return pdstatus;
            }

            public String getPdName() {
                return pdName;
            }

            public String getModel() {
                return model;
            }

            public String getNote() {
                return note;
            }

            public String getPdprice() {
                return pdprice;
            }

            public String getGmtBegin() {
                return gmtBegin;
            }

            public String getGmtEnd() {
                return gmtEnd;
            }
        }
    }
}
