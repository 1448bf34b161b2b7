/*
 * Holds an error number and text plus a Data object with a shop list and a total page count. Each
 * shop entry keeps every value, including its id, prices, rating, sales and times, as a String.
 * The classes only store values; nothing is parsed, checked or derived.
 */
package com.torveto.pls.Data;

import java.util.List;

/**
 * 商铺列表bean
 */
public class StoreListBean {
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
        /**
         * Null until set; totalPage is stored separately, and nothing keeps it in step with the
         * list size.
         */
        private List<shop> shopList;

        /**
         * Primitive int, so an unset page count reads 0.
         */
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }

        public List<shop> getShopList() {
            return shopList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setShopList(List<shop> shopList) {
            this.shopList = shopList;
        }


        /**
         * Inner class of Data, so an instance needs an enclosing Data; its lowercase name is still
         * a type name, used as List<shop>.
         */
        public class shop{
            /**
             * All fourteen fields are String, so numeric ones such as sendPrice or shopGoodRate
             * need parsing before arithmetic, and two values are compared with equals, not ==.
             */
            private String endingTime,juli,min,now,openingTime,perPrice,sendPrice,shopGoodRate,shopId,shopLogo,shopName,shopStatus,startSendPrice,shopMonthSale;

            public String getShopMonthSale() {
                return shopMonthSale;
            }

            public void setShopMonthSale(String shopMonthSale) {
                this.shopMonthSale = shopMonthSale;
            }

            public String getStartSendPrice() {
                return startSendPrice;
            }

            public void setStartSendPrice(String startSendPrice) {
                this.startSendPrice = startSendPrice;
            }

            public String getEndingTime() {
                return endingTime;
            }

            public void setEndingTime(String endingTime) {
                this.endingTime = endingTime;
            }

            public String getMin() {
                return min;
            }

            public void setMin(String min) {
                this.min = min;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public void setOpeningTime(String openingTime) {
                this.openingTime = openingTime;
            }

            public String getPerPrice() {
                return perPrice;
            }

            public void setPerPrice(String perPrice) {
                this.perPrice = perPrice;
            }

            /**
             * Stored as given; nothing here compares it with openingTime or endingTime.
             */
            public String getNow() {
                return now;
            }

            public void setNow(String now) {
                this.now = now;
            }

            public String getShopGoodRate() {
                return shopGoodRate;
            }

            public void setShopGoodRate(String shopGoodRate) {
                this.shopGoodRate = shopGoodRate;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getShopStatus() {
                return shopStatus;
            }

            public void setShopStatus(String shopStatus) {
                this.shopStatus = shopStatus;
            }

            /**
             * Unlike shopId in the search and advertisement beans, which is an int, this one is
             * text, so matching shops across them needs a conversion.
             */
            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getJuli() {
                return juli;
            }

            public void setJuli(String juli) {
                this.juli = juli;
            }

            public String getSendPrice() {
                return sendPrice;
            }

            public void setSendPrice(String sendPrice) {
                this.sendPrice = sendPrice;
            }
        }
    }
}
