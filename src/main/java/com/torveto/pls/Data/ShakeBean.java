/*
 * Holds an error number and text plus a list of shakeData entries, each with a red coupon id, a
 * background image URL, start and end times as text, an info string and an int syTime. All methods
 * only get or set fields.
 */
package com.torveto.pls.Data;

import java.util.List;

/**
 * 摇一摇首页数据类
 */
public class ShakeBean {
    /**
     * Here the payload is a list directly rather than a wrapper object as in the other beans; it
     * stays null until setData is called.
     */
    private List<shakeData> data;

    private String errorInfo;

    private String errorNo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public List<shakeData> getData() {
        return data;
    }

    public void setData(List<shakeData> data) {
        this.data = data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public class shakeData{
        private int redCouponId;

        /**
         * gmtStart and gmtEnd are plain strings; nothing here parses them or checks that the start
         * comes before the end.
         */
        private String bgImageUrl,gmtStart,gmtEnd,info;

        /**
         * Primitive int, so it reads 0 when never set.
         */
        private int syTime;

        public String getInfo() {
            return info;
        }

        public String getGmtStart() {
            return gmtStart;
        }

        public String getGmtEnd() {
            return gmtEnd;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public int getSyTime() {
            return syTime;
        }

        public int getRedCouponId() {
            return redCouponId;
        }

        public void setSyTime(int syTime) {
            this.syTime = syTime;
        }

        public void setRedCouponId(int redCouponId) {
            this.redCouponId = redCouponId;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setGmtStart(String gmtStart) {
            this.gmtStart = gmtStart;
        }

        public void setGmtEnd(String gmtEnd) {
            this.gmtEnd = gmtEnd;
        }

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }
    }
}
