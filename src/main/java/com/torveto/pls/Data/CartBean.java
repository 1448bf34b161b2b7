/*
 * Plain data holder mirroring the response shape in the class comment: errorNo and errorInfo, then
 * Data with a cartList of cart entries. Each cart holds a pdlist of pd items, and each pd holds
 * giftList and bqList. Every method only stores or returns a field, with no copying, validation or
 * derived values, so totals such as totalPriceNew and totalNum are whatever was set and are never
 * computed from pdlist. All nested classes are non-static inner classes, so every level needs an
 * instance of the level above to be created.
 */
package com.torveto.pls.Data;

import java.util.List;

public class CartBean {

    /**
     * errorNo : string
     * errorInfo : string
     * data : {"cartList":[{"shopId":0,"shopName":"string","startSendPrice":"string","sendPrice":"string","canSend":false,"pdlist":[{"giftList":[{"pdId":0,"pdName":"string","isSel":0,"shopId":0,"num":0}],"isDiscount":false,"isFullGift":false,"isFullReduction":false,"shopId":0,"pdId":0,"pdName":"string","promteName":"string","price":"string","num":0,"pdstore":0,"imageurl":"string","isSel":0,"isSelling":false,"bqList":[{"name":"string","link":"string"}]}],"totalPriceNew":0}]}
     */

    private String errorNo;
    private String errorInfo;
    /**
     * Null until setData; getData returns this same object, so changes made through it are visible
     * to every holder.
     */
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

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * cartList has package access, unlike the private fields around it. Code in
         * com.torveto.pls.Data can read and replace it without going through the accessors.
         */
        List<cart> cartList;

        /**
         * getCartList returns the live list; adding or removing through it changes this Data.
         */
        public List<cart> getCartList() {
            return cartList;
        }

        public void setCartList(List<cart> cartList) {
            this.cartList = cartList;
        }

        /**
         * cart is an inner class of Data, so code outside builds one with data.new cart(); a pd in
         * turn needs a cart, and gift or BQ need a pd.
         */
        public class cart{

            /**
             * shopId appears on cart, pd and gift alike; the three are stored separately and
             * nothing checks that they agree.
             */
            private int shopId;
            private String shopName;
            /**
             * startSendPrice, sendPrice and toSendPrice are Strings while totalPriceNew is a
             * float, so comparing them means parsing the strings first.
             */
            private String startSendPrice;
            private String sendPrice;
            /**
             * canSend is a Boolean wrapper and stays null until set; using it directly in a
             * condition unboxes it and throws NullPointerException when null.
             */
            private Boolean canSend;
            /**
             * float holds most decimal amounts only approximately, for example 0.1f is stored as
             * about 0.100000001, so exact equality checks on this total can fail.
             */
            private float totalPriceNew;
            private List<pd> pdlist;
            /**
             * totalNum and toSendPrice are not in the JSON sample above and stay at 0 and null
             * unless something sets them.
             */
            private int totalNum;
            private String toSendPrice;

            public String getToSendPrice() {
                return toSendPrice;
            }

            public void setToSendPrice(String toSendPrice) {
                this.toSendPrice = toSendPrice;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public String getStartSendPrice() {
                return startSendPrice;
            }

            public void setStartSendPrice(String startSendPrice) {
                this.startSendPrice = startSendPrice;
            }

            /**
             * Returns 0.0f when never set, which reads the same as a real zero total.
             */
            public float getTotalPriceNew() {
                return totalPriceNew;
            }

            public int getShopId() {
                return shopId;
            }

            /**
             * pdlist is returned as stored, so callers must handle both null and empty.
             */
            public List<pd> getPdlist() {
                return pdlist;
            }

            public String getShopName() {
                return shopName;
            }

            public void setPdlist(List<pd> pdlist) {
                this.pdlist = pdlist;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setTotalPriceNew(float totalPriceNew) {
                this.totalPriceNew = totalPriceNew;
            }

            public Boolean getCanSend() {
                return canSend;
            }

            public String getSendPrice() {
                return sendPrice;
            }

            public void setCanSend(Boolean canSend) {
                this.canSend = canSend;
            }

            public void setSendPrice(String sendPrice) {
                this.sendPrice = sendPrice;
            }

            /**
             * pd mixes Boolean wrappers (isDiscount, isFullGift, isFullReduction, isSelling) with
             * an int isSel; the wrappers can be null, while isSel defaults to 0 and must be
             * compared numerically.
             */
            public class pd{
                private Boolean isDiscount;
                private Boolean isFullGift;
                private Boolean isFullReduction;
                private String promteName;
                private int shopId;
                private int pdId;
                private String pdName;
                private String price;
                /**
                 * num and pdstore are ints set independently; nothing here limits num to pdstore.
                 */
                private int num;
                private int pdstore;
                private String imageurl;
                /**
                 * bqList and giftList have package access, so code in com.torveto.pls.Data can
                 * read or replace them directly as well as through the accessors.
                 */
                List<BQ> bqList;
                List<gift> giftList;
                private Boolean isSelling;
                private int isSel;

                public List<BQ> getBqList() {
                    return bqList;
                }

                public void setBqList(List<BQ> bqList) {
                    this.bqList = bqList;
                }

                /**
                 * Accessors for Boolean fields named isX drop the prefix (getSelling, getDiscount,
                 * getFullGift, getFullReduction), so a search for getIsSelling finds nothing.
                 */
                public Boolean getSelling() {
                    return isSelling;
                }

                public void setSelling(Boolean selling) {
                    isSelling = selling;
                }

                public int getShopId() {
                    return shopId;
                }

                public int getNum() {
                    return num;
                }

                public int getIsSel() {
                    return isSel;
                }

                public int getPdId() {
                    return pdId;
                }

                public int getPdstore() {
                    return pdstore;
                }

                public List<gift> getGiftList() {
                    return giftList;
                }

                public String getImageurl() {
                    return imageurl;
                }

                public String getPdName() {
                    return pdName;
                }

                public String getPrice() {
                    return price;
                }

                public String getPromteName() {
                    return promteName;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                /**
                 * Accepts any int, including zero or negative values; no bounds are checked.
                 */
                public void setNum(int num) {
                    this.num = num;
                }

                public void setGiftList(List<gift> giftList) {
                    this.giftList = giftList;
                }

                public void setImageurl(String imageurl) {
                    this.imageurl = imageurl;
                }

                public void setIsSel(int isSel) {
                    this.isSel = isSel;
                }

                public void setPdId(int pdId) {
                    this.pdId = pdId;
                }

                public void setPdName(String pdName) {
                    this.pdName = pdName;
                }

                public void setPdstore(int pdstore) {
                    this.pdstore = pdstore;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setPromteName(String promteName) {
                    this.promteName = promteName;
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

                /**
                 * gift repeats pdId, pdName, shopId, isSel and num from pd but is a separate
                 * class, so a gift entry and its parent pd are not interchangeable and share no
                 * values.
                 */
                public class gift{
                    private int pdId;
                    private String pdName;
                    private int isSel;
                    private int shopId;
                    private String imageurl;
                    private int num;

                    public String getPdName() {
                        return pdName;
                    }

                    public String getImageurl() {
                        return imageurl;
                    }

                    public int getPdId() {
                        return pdId;
                    }

                    public int getIsSel() {
                        return isSel;
                    }

                    public int getNum() {
                        return num;
                    }

                    public int getShopId() {
                        return shopId;
                    }

                    public void setPdName(String pdName) {
                        this.pdName = pdName;
                    }

                    public void setPdId(int pdId) {
                        this.pdId = pdId;
                    }

                    public void setIsSel(int isSel) {
                        this.isSel = isSel;
                    }

                    public void setImageurl(String imageurl) {
                        this.imageurl = imageurl;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    public void setShopId(int shopId) {
                        this.shopId = shopId;
                    }
                }

                /**
                 * BQ holds a name and link pair, and each pd may carry a list of them in bqList;
                 * both Strings stay null until set.
                 */
                public class BQ {
                    private String name;
                    private String link;

                    public String getLink() {
                        return link;
                    }

                    public void setLink(String link) {
                        this.link = link;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

            }
        }

    }




}
