/*
 * Holds a server reply parsed by Gson: errorNo and errorInfo status strings plus a list of coupon
 * entries. Gson maps JSON keys to these field names, so renaming a field changes which key fills
 * it. ClipCouponsActivity and CouponsActivity both parse into this type and treat errorNo "0" as
 * success.
 */
package com.torveto.pls.Coupons;

import java.util.List;

public class ClipCouponsBean {

    private String errorInfo;
    private String errorNo;

    /**
     * Stays null when the reply has no data key. ClipCouponsAdapter calls size on it whenever the
     * bean itself is non-null.
     */
    private List<Data> data;

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<Data> getData() {
        return data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One coupon entry. All its values are kept as raw strings, except status, which is an int.
     * The picker screen returns couponNume and useDescribe, and the adapter shows couponName,
     * useDescribe, beginDate and endDate.
     */
    public class Data {
        private String couponID;
        private String couponName;
        private String couponNume;
        private String endDate;
        private String beginDate;
        private String useDescribe;
        private int status;

        private String hx;


        public String getHx() {
            return hx;
        }

        public void setHx(String hx) {
            this.hx = hx;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getCouponID() {
            return couponID;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCouponNume() {
            return couponNume;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getUseDescribe() {
            return useDescribe;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setCouponID(String couponID) {
            this.couponID = couponID;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setCouponNume(String couponNume) {
            this.couponNume = couponNume;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setUseDescribe(String useDescribe) {
            this.useDescribe = useDescribe;
        }
    }
}
