/*
 * Holds an error number and text plus a Data object with a red coupon id, an info string and an
 * int canLimit; there are only getters and setters, with no logic.
 */
package com.torveto.pls.Data;

/**
 * 开始摇一摇得到的数据类
 */
public class ShakeBeginBean
{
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
     * Both error fields share one declaration and default to null.
     */
    private String errorNo,errorInfo;

    private Data data;

    public class Data{
        private int redCouponId;

        private String info;

        /**
         * Primitive int, so an unset canLimit reads 0; no method here compares or decrements it.
         */
        private int canLimit;

        public int getRedCouponId() {
            return redCouponId;
        }

        public String getInfo() {
            return info;
        }

        public int getCanLimit() {
            return canLimit;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setRedCouponId(int redCouponId) {
            this.redCouponId = redCouponId;
        }

        public void setCanLimit(int canLimit) {
            this.canLimit = canLimit;
        }
    }
}
