/*
 * Describes one page of the takeaway shop list. The outer object carries the error code and text,
 * Data wraps the page's shop list and the number of pages, and ShopData is one shop. Every shop
 * value, prices, rates and distances included, is held as text, so callers parse numbers
 * themselves.
 */
package com.torveto.pls.Data;

import java.util.List;

/**
 * Delivery shops of the takeaway channel, one page at a time. All shop fields are text.
 */
public class WMShopBean {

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
        private List<ShopData> shopList;
        /**
         * Stays 0 when the reply leaves it out, since an int field cannot be null.
         */
        private int totalPage;

        public List<ShopData> getShopList() {
            return shopList;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * shopGoodRate is a fraction ("0.96"), juli metres (may be empty), min delivery minutes.
         */
        public static class ShopData {
            /**
             * Showing shopGoodRate as a percentage needs parsing and scaling, so "0.96" becomes
             * 96%. Because juli may be empty, it has to be checked before any numeric parse.
             */
            private String shopId, shopLogo, shopName, shopGoodRate, shopMonthSale, openingTime, endingTime,
                    startSendPrice, sendPrice, juli, min;

            public String getShopId() {
                return shopId;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopGoodRate() {
                return shopGoodRate;
            }

            public String getShopMonthSale() {
                return shopMonthSale;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public String getEndingTime() {
                return endingTime;
            }

            public String getStartSendPrice() {
                return startSendPrice;
            }

            public String getSendPrice() {
                return sendPrice;
            }

            public String getJuli() {
                return juli;
            }

            public String getMin() {
                return min;
            }
        }
    }
}
