/*
 * Plain data holder: errorNo and errorInfo plus one Data object with flat address, shop, price and
 * time fields, and a cartList of cartlist lines, each carrying a giftMap of gift entries. Every
 * method only stores or returns a field, so totals such as totalPayPrice and totalPrice are never
 * derived from cartList here and stay whatever was set. Reference fields read null and numeric
 * fields read 0 until set. The three nested classes are non-static inner classes that need an
 * enclosing instance to be created.
 */
package com.torveto.pls.Data;

import java.util.List;

public class FillInBean {

    /**
     * errorNo : 000000
     * errorInfo : true
     */

    private String errorNo;
    private String errorInfo;
    /**
     * Null until setData; getData returns this same object, so edits made through it change the
     * bean for every holder.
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
         * adId and isZT are the only int fields of Data; both read 0 when unset, which cannot be
         * told apart from a real 0.
         */
        private int adId;
        /**
         * province, city, area, street and address are separate Strings; nothing here joins them
         * into one line.
         */
        private String address;
        private String area;
        private String city;
        private String consignee;
        /**
         * startTime and endTime are plain Strings with no parsing or ordering check between them.
         */
        private String endTime;
        private String mobile;
        private String noSendStr;
        private String packPrice;
        private String province;
        /**
         * Money values here are mostly Strings (sendPrice, packPrice, totalPayPrice, totalPrice,
         * totalSalePrice, startSendPrice), so callers must parse them before comparing or adding.
         */
        private String sendPrice;
        private String sendPriceStr;
        private String shopAddress;
        private String shopName;
        private String startSendPrice;
        private String street;
        /**
         * haveChannel and isSend are Boolean wrappers that stay null until set; unboxing null in a
         * condition throws NullPointerException.
         */
        private Boolean haveChannel;
        private Boolean isSend;
        private String totalPayPrice;
        private String totalPrice;
        private String totalSalePrice;
        /**
         * shopPayType is a String, not an enum, so any value set is accepted.
         */
        private String shopPayType;
        private String startTime;
        private int isZT;
        /**
         * pkmoney is a float while pkmoneymax is a String, so comparing the two needs pkmoneymax
         * parsed first; a float also stores most decimals inexactly, with 0.1f held as about
         * 0.100000001.
         */
        private float pkmoney;
        private String pkmoneymax;

        public String getPkmoneymax() {
            return pkmoneymax;
        }

        public void setPkmoneymax(String pkmoneymax) {
            this.pkmoneymax = pkmoneymax;
        }

        public int getIsZT() {
            return isZT;
        }

        public void setIsZT(int isZT) {
            this.isZT = isZT;
        }

        public float getPkmoney() {
            return pkmoney;
        }
        public void setPkmoney(float pkmoney) {
            this.pkmoney = pkmoney;
        }

        /**
         * cartList is returned as stored, not copied, and callers must handle both a null list and
         * an empty one.
         */
        private List<cartlist> cartList;
        private String totalOriginPrice;  //总的原价
        private String verticalReducte;  //红色提示信息
        public String getTotalOriginPrice() {
            return totalOriginPrice;
        }

        public String getVerticalReducte() {
            return verticalReducte;
        }

        public void setTotalOriginPrice(String totalOriginPrice) {
            this.totalOriginPrice = totalOriginPrice;
        }

        public void setVerticalReducte(String verticalReducte) {
            this.verticalReducte = verticalReducte;
        }

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNoSendStr() {
            return noSendStr;
        }

        public String getPackPrice() {
            return packPrice;
        }

        public String getProvince() {
            return province;
        }

        public String getSendPrice() {
            return sendPrice;
        }

        public String getSendPriceStr() {
            return sendPriceStr;
        }

        public List<cartlist> getCartList() {
            return cartList;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopName() {
            return shopName;
        }

        public String getStartSendPrice() {
            return startSendPrice;
        }

        public String getShopPayType() {
            return shopPayType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStreet() {
            return street;
        }

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTotalSalePrice() {
            return totalSalePrice;
        }

        public Boolean getHaveChannel() {
            return haveChannel;
        }

        /**
         * The isSend field is reached through getSend and setSend, without the is prefix.
         */
        public Boolean getSend() {
            return isSend;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setHaveChannel(Boolean haveChannel) {
            this.haveChannel = haveChannel;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNoSendStr(String noSendStr) {
            this.noSendStr = noSendStr;
        }

        public void setPackPrice(String packPrice) {
            this.packPrice = packPrice;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setSendPrice(String sendPrice) {
            this.sendPrice = sendPrice;
        }

        public void setSendPriceStr(String sendPriceStr) {
            this.sendPriceStr = sendPriceStr;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setStartSendPrice(String startSendPrice) {
            this.startSendPrice = startSendPrice;
        }

        public void setCartList(List<cartlist> cartList) {
            this.cartList = cartList;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setSend(Boolean send) {
            isSend = send;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setTotalSalePrice(String totalSalePrice) {
            this.totalSalePrice = totalSalePrice;
        }

        public void setShopPayType(String shopPayType) {
            this.shopPayType = shopPayType;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * cartlist is an inner class of Data, so outside code builds one with data.new cartlist();
         * its gift class then needs a cartlist instance.
         */
        public class cartlist{

            /**
             * giftMap is a List of gift, not a Map, so entries are read by index or iteration in
             * the order they were stored.
             */
            private List<gift> giftMap;

            public List<gift> getGiftMap() {
                return giftMap;
            }

            public void setGiftMap(List<gift> giftMap) {
                this.giftMap = giftMap;
            }

            /**
             * num and price describe one cart line; price is a String, and no line total is
             * computed from it and num here.
             */
            private int num;
            private String pdName;
            private String price;

            public int getNum() {
                return num;
            }

            public String getPdName() {
                return pdName;
            }

            public String getPrice() {
                return price;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setPdName(String pdName) {
                this.pdName = pdName;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * gift holds only num and pdName; unlike cartlist, it has no price field.
             */
            public class gift {

                /**
                 * pdName : 啦啦啦啦
                 * num : 1
                 */

                private int num;
                private String pdName;

                public int getNum() {
                    return num;
                }

                public String getPdName() {
                    return pdName;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public void setPdName(String pdName) {
                    this.pdName = pdName;
                }
            }
        }



    }






}
