/*
 * Holds a search result: an error number and text plus a Data object with a list of Pd entries and
 * a Page object carrying the total page count. All classes only store and return values, with no
 * checks or derived fields. Data, Page and Pd are inner classes, so each needs an enclosing
 * instance to be created.
 */
package com.torveto.pls.Data;

import java.util.List;

/**
 * 搜索bean
 */
public class SearchBean {
    private String errorNo;

    private String errorInfo;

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
     * Declared after its accessors, which Java allows; it stays null until setData is called.
     */
    private Data data;

    public class Data{
        private List<Pd> pdMapList;

        /**
         * The page count sits in its own object, so reading it takes getPageMap().getTotalPage(),
         * which throws NullPointerException if pageMap was never set.
         */
        private Page pageMap;

        public List<Pd> getPdMapList() {
            return pdMapList;
        }

        public Page getPageMap() {
            return pageMap;
        }

        public void setPageMap(Page pageMap) {
            this.pageMap = pageMap;
        }

        public void setPdMapList(List<Pd> pdMapList) {
            this.pdMapList = pdMapList;
        }

        public class Page{
            /**
             * Primitive int, so an unset total reads 0, the same as a search with no pages.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * One search hit: name, image, price, promotePrice and shop details as separate fields,
         * with no rule linking price to promotePrice.
         */
        public class Pd{
            private String pdName;

            public String getPdName() {
                return pdName;
            }

            /**
             * The promotion flags are Boolean wrappers: null when unset, and unboxing a null
             * throws NullPointerException.
             */
            public Boolean getDiscount() {
                return isDiscount;
            }

            public Boolean getFullGift() {
                return isFullGift;
            }

            public Boolean getFullReduction() {
                return isFullReduction;
            }

            public int getPdId() {
                return pdId;
            }

            public int getShopId() {
                return shopId;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getPrice() {
                return price;
            }

            public String getShopName() {
                return shopName;
            }

            public void setPdName(String pdName) {
                this.pdName = pdName;
            }

            public void setDiscount(Boolean discount) {
                isDiscount = discount;
            }

            public void setFullGift(Boolean fullGift) {
                isFullGift = fullGift;
            }

            public void setFullReduction(Boolean fullReduction) {
                isFullReduction = fullReduction;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public void setPdId(int pdId) {
                this.pdId = pdId;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            /**
             * Text like price; either can be null without the other being null.
             */
            private String promotePrice;

            public String getPromotePrice() {
                return promotePrice;
            }

            public void setPromotePrice(String promotePrice) {
                this.promotePrice = promotePrice;
            }

            private Boolean isDiscount,isFullReduction,isFullGift;

            private String imageurl,price,shopName;

            private int pdId,shopId;
        }
    }
}
