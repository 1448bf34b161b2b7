/*
 * Carries the WeChat prepay reply: an error code and text, plus Data with the values a payment
 * request is built from.
 */
package com.torveto.pls.Data;

/**
 * WeChat prepay parameters for a PayReq.
 */
public class WXPayBean {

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
        /**
         * All seven values are text as the server produced them. sign is computed over the others,
         * so they must reach the payment request unchanged; a changed timestamp, for instance,
         * would no longer match.
         */
        private String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }
}
