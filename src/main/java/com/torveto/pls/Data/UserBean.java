/*
 * Holds a member account reply: an error code and message, plus a Data payload with the member's
 * id, balances, points total, barcode and phone fields. Data is a non-static inner class, so each
 * instance needs an enclosing UserBean. Every member is a plain getter or setter with no checks.
 */
package com.torveto.pls.Data;

public class UserBean {

    private String errorNo;
    private String errorInfo;
    private Data data;

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Data getData() {
        return data;
    }

    public class Data {

        /**
         * A primitive int, so an unset id reads as 0, not null.
         */
        private int memberId;
        private String nicheng;
        /**
         * Both balances are Float wrappers: they can be null, and unboxing a null into a plain
         * float throws NullPointerException. Float also cannot hold most decimal amounts exactly.
         */
        private Float myBalance;
        /**
         * Stored as a String, not a number, so any arithmetic on it needs parsing first.
         */
        private String integralTotal;
        private String barcodeImage;
        /**
         * Phone numbers are kept as text, which keeps any leading zeros.
         */
        private String mobile;
        private Float myczBalance;
        private String barcode;
        private String jfbdingmobile;
        private String bdingmobile;
        /**
         * A Boolean wrapper, so it has three states (true, false or null) rather than two.
         */
        private Boolean iszb;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public Boolean getIszb() {
            return iszb;
        }

        public void setIszb(Boolean iszb) {
            this.iszb = iszb;
        }

        public Float getMyczBalance() {
            return myczBalance;
        }

        public void setMyczBalance(Float myczBalance) {
            this.myczBalance = myczBalance;
        }

        public String getBdingmobile() {
            return bdingmobile;
        }

        public void setBdingmobile(String bdingmobile) {
            this.bdingmobile = bdingmobile;
        }

        public String getJfbdingmobile() {
            return jfbdingmobile;
        }

        public void setJfbdingmobile(String jfbdingmobile) {
            this.jfbdingmobile = jfbdingmobile;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public void setMyBalance(Float myBalance) {
            this.myBalance = myBalance;
        }

        public void setIntegralTotal(String integralTotal) {
            this.integralTotal = integralTotal;
        }

        public void setBarcodeImage(String barcodeImage) {
            this.barcodeImage = barcodeImage;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNicheng() {
            return nicheng;
        }

        public Float getMyBalance() {
            return myBalance;
        }

        public String getIntegralTotal() {
            return integralTotal;
        }

        public String getBarcodeImage() {
            return barcodeImage;
        }

        public String getMobile() {
            return mobile;
        }

    }
}
