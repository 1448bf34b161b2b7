/*
 * Holds a shop details reply: an error code and message, plus a Data payload with one Shop and a
 * list of Cate categories, each carrying its own list of Type entries. The types nest as
 * non-static inner classes, so a Type needs an enclosing Cate, a Cate and a Shop need a Data, and
 * a Data needs a StoreShopBean. Fields are plain get/set state with no validation.
 */
package com.torveto.pls.Data;

import java.util.List;

public class StoreShopBean {

    private Data data;
    private String errorNo;
    private String errorInfo;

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

    public class Data {

        private Shop shop;
        /**
         * Null until set; the setter stores the given list reference, not a copy.
         */
        private List<Cate> cateList;

        public List<Cate> getCateList() {
            return cateList;
        }

        public Shop getShop() {
            return shop;
        }

        public void setCateList(List<Cate> cateList) {
            this.cateList = cateList;
        }

        public void setShop(Shop shop) {
            this.shop = shop;
        }

        public class Cate {

            private int cateId;
            private String cateName;
            /**
             * Each category owns its own type list, which is null when never set.
             */
            private List<Type> typelist;

            public int getCateId() {
                return cateId;
            }

            public List<Type> getTypelist() {
                return typelist;
            }

            public String getCateName() {
                return cateName;
            }

            public void setCateId(int cateId) {
                this.cateId = cateId;
            }

            public void setCateName(String cateName) {
                this.cateName = cateName;
            }

            public void setTypelist(List<Type> typelist) {
                this.typelist = typelist;
            }

            /**
             * Inner to Cate, so building one needs an existing Cate instance, e.g. cate.new
             * Type().
             */
            public class Type {

                private int typeId;
                private String typeName;

                public int getTypeId() {
                    return typeId;
                }

                public String getTypeName() {
                    return typeName;
                }

                public void setTypeId(int typeId) {
                    this.typeId = typeId;
                }

                public void setTypeName(String typeName) {
                    this.typeName = typeName;
                }


            }
        }

        public class Shop {

            private String shopLogo;
            private String shopName;
            /**
             * An int, so an unset id reads as 0.
             */
            private int shopId;
            private String notice;
            /**
             * Opening and ending times stay as plain text; nothing here parses them or checks that
             * one comes before the other.
             */
            private String openingTime;
            private String endingTime;
            /**
             * An int status that defaults to 0 when never set; no meaning is attached to its
             * values here.
             */
            private int shopStatus;

            public int getShopStatus() {
                return shopStatus;
            }

            public void setShopStatus(int shopStatus) {
                this.shopStatus = shopStatus;
            }

            public int getShopId() {
                return shopId;
            }

            public String getEndingTime() {
                return endingTime;
            }

            public String getNotice() {
                return notice;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public void setEndingTime(String endingTime) {
                this.endingTime = endingTime;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public void setOpeningTime(String openingTime) {
                this.openingTime = openingTime;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }
        }
    }
}
