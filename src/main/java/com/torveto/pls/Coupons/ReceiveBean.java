/*
 * Gson target for the coupon-claim response. errorNo is compared with "0" to detect success,
 * errorInfo is shown on failure, and data.camount carries the claim result code.
 */
package com.torveto.pls.Coupons;

public class ReceiveBean {

    private String errorNo;
    private String errorInfo;
    private Data data;

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Read by pickCoupon: 0, 1, 404, 444 and 999 each pick a toast, and any other value shows
         * none.
         */
        private int camount;

        public int getCamount() {
            return camount;
        }

        public void setCamount(int camount) {
            this.camount = camount;
        }
    }
}
