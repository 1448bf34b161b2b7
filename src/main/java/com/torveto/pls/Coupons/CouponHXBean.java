/*
 * Gson reply shape with errorNo and errorInfo status strings and a single nested data object
 * carrying one string, hxNum. Field names must match the JSON keys for Gson to fill them.
 */
package com.torveto.pls.Coupons;

public class CouponHXBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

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

        private String hxNum;

        public String getHxNum() {
            return hxNum;
        }

        public void setHxNum(String hxNum) {
            this.hxNum = hxNum;
        }
    }
}
