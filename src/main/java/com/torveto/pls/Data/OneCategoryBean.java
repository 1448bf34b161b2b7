/*
 * Holds a paged product list. At the top are an error number and error text, then a Data object
 * that pairs a PageMap with a list of PDList rows. PageMap carries only an int totalPage, so the
 * page count sits one level below Data rather than beside the list. Each PDList row mixes ints for
 * ids and stock, strings for names, image URL and both prices, and three Boolean flags. All types
 * are plain holders with getters and setters.
 */
package com.torveto.pls.Data;

import java.util.List;

public class OneCategoryBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

    public Data getData() {
        return data;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public class Data {

        /**
         * pageMap is null until set, so getPageMap().getTotalPage() throws NullPointerException
         * when no PageMap was stored.
         */
        private PageMap pageMap;
        private List<PDList> pdList;

        public List<PDList> getPdList() {
            return pdList;
        }

        public PageMap getPageMap() {
            return pageMap;
        }

        public void setPageMap(PageMap pageMap) {
            this.pageMap = pageMap;
        }

        public void setPdList(List<PDList> pdList) {
            this.pdList = pdList;
        }

        public class PageMap {

            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * Non-static inner class of Data, so a row built by hand needs a Data instance: data.new
         * PDList().
         */
        public class PDList {

            private String imageurl;
            /**
             * The three flags are Boolean wrappers that may be null. Their accessors drop the is
             * prefix, as getDiscount does for isDiscount.
             */
            private Boolean isDiscount;
            private Boolean isFullGift;
            private Boolean isFullReduction;
            /**
             * pdId, pdstore and shopId read 0 when never set.
             */
            private int pdId;
            private String pdName;
            private int pdstore;
            /**
             * price and promotePrice are strings here, unlike the float prices in MsBean and
             * PlsBean. Comparing them needs parsing first, as new BigDecimal("12.50"), which
             * throws NumberFormatException on text that is not a number.
             */
            private String price;
            private String promotePrice;
            private int shopId;
            private String shopName;

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public int getPdstore() {
                return pdstore;
            }

            public void setPdstore(int pdstore) {
                this.pdstore = pdstore;
            }

            public String getPromotePrice() {
                return promotePrice;
            }

            public void setPromotePrice(String promotePrice) {
                this.promotePrice = promotePrice;
            }

            public int getShopId() {
                return shopId;
            }

            public int getPdId() {
                return pdId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setPdId(int pdId) {
                this.pdId = pdId;
            }

            public String getPrice() {
                return price;
            }

            public String getPdName() {
                return pdName;
            }

            public String getImageurl() {
                return imageurl;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setPdName(String pdName) {
                this.pdName = pdName;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public Boolean getDiscount() {
                return isDiscount;
            }

            public Boolean getFullGift() {
                return isFullGift;
            }

            public Boolean getFullReduction() {
                return isFullReduction;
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
        }
    }
}
