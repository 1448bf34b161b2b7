/*
 * Holds an error number and text plus a Data object that may carry a CouPon with an amount and a
 * RedCouPon with info text and an image URL. The coupon and redCoupon fields are set separately,
 * so either, both or neither can be null, and callers must check each before use.
 */
package com.torveto.pls.Data;

/**
 * 摇一摇得到的结果类
 */
public class ShakeResultBean {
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

    public class Data{
        private CouPon coupon;

        private RedCouPon redCoupon;

        public CouPon getCoupon() {
            return coupon;
        }

        public RedCouPon getRedCoupon() {
            return redCoupon;
        }

        public void setCoupon(CouPon coupon) {
            this.coupon = coupon;
        }

        public void setRedCoupon(RedCouPon redCoupon) {
            this.redCoupon = redCoupon;
        }

        /**
         * Inner class of Data, so each instance needs a Data instance to be created.
         */
        public class RedCouPon{
            private String info;

            public String getInfo() {
                return info;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            private String imageUrl;
        }

        public class CouPon{
            /**
             * The amount is kept as text, so any arithmetic needs parsing outside this class and
             * must cope with null.
             */
            private String camount;

            public String getCamount() {
                return camount;
            }

            public void setCamount(String camount) {
                this.camount = camount;
            }
        }
    }
}
