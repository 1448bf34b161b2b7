/*
 * Holds a paged list of shops with their products. At the top are an error number and error text,
 * then a Data object with an int totalPage and a list of shopProducts. Each shopProducts entry
 * carries an int id, strings for name, logo, notice, openingTime and endingTime, and its own list
 * of product entries. Each product repeats a shopId beside its pdId, name, typed image list and
 * float price. Nothing here checks that a product's shopId matches the id of the shop that holds
 * it.
 */
package com.torveto.pls.Data;

import java.util.ArrayList;
import java.util.List;

public class PlsShopsBean {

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
         * totalPage defaults to 0 and shopProductList to null when never set, so check the list
         * before iterating.
         */
        private int totalPage;
        private List<shopProducts> shopProductList;

        public int getTotalPage() {
            return totalPage;
        }

        public List<shopProducts> getShopProductList() {
            return shopProductList;
        }

        public void setShopProductList(List<shopProducts> shopProductList) {
            this.shopProductList = shopProductList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Non-static inner class of Data, and product is an inner class of shopProducts, so
         * building by hand needs both outer instances: data.new shopProducts(), then shop.new
         * product().
         */
        public class shopProducts {

            private String notice;
            private String shopLogo;
            private int id;  // 店铺ID
            private String shopName; //店铺名
            /**
             * openingTime and endingTime are plain strings. Nothing here parses them or checks
             * that one comes before the other.
             */
            private String openingTime;  //时间轴
            private String endingTime;  //时间轴
            /**
             * Null until setProducts is called, which is distinct from an empty list. Check for
             * both before reading the first element.
             */
            private List<product> products;

            public int getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public List<product> getProducts() {
                return products;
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

            public void setId(int id) {
                this.id = id;
            }

            public void setProducts(List<product> products) {
                this.products = products;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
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

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public class product {

                private int shopId;
                private int pdId;  //商品ID
                private String pdName; //商品名
                private ArrayList<String> imageList; //商品图片
                /**
                 * A float price: 19.99f is stored as about 19.9899997711, so format it to two
                 * places before display.
                 */
                private float pdPrice;  //商品价格

                public ArrayList<String> getImageList() {
                    return imageList;
                }

                public String getPdName() {
                    return pdName;
                }

                public int getPdId() {
                    return pdId;
                }

                public int getShopId() {
                    return shopId;
                }

                public float getPdPrice() {
                    return pdPrice;
                }

                public void setPdPrice(float pdPrice) {
                    this.pdPrice = pdPrice;
                }

                public void setImageList(ArrayList<String> imageList) {
                    this.imageList = imageList;
                }

                public void setPdName(String pdName) {
                    this.pdName = pdName;
                }

                public void setPdId(int pdId) {
                    this.pdId = pdId;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }
            }
        }
    }
}
