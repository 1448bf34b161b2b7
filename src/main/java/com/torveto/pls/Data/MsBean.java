/*
 * Holds a result whose Data part mixes three string fields HH, MM and SS, a Boolean boo, an int
 * shopId and a list of Product entries. Each Product carries ids, a name, a raw image list, an int
 * percent and three float prices. All members are plain getters and setters with no checks. Data
 * and Product are non-static inner classes that need an enclosing instance.
 */
package com.torveto.pls.Data;

import java.util.ArrayList;
import java.util.List;

public class MsBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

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

        private String HH;
        private String MM;
        private String SS;
        /**
         * A Boolean wrapper, so it may be null. Using getBoo() directly in an if or with ! unboxes
         * it and throws NullPointerException when it is null.
         */
        private Boolean boo;
        private List<Product> productList;
        private int shopId;

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getSS() {
            return SS;
        }

        public String getMM() {
            return MM;
        }

        public String getHH() {
            return HH;
        }

        public Boolean getBoo() {
            return boo;
        }

        public void setSS(String SS) {
            this.SS = SS;
        }

        public void setMM(String MM) {
            this.MM = MM;
        }

        public void setHH(String HH) {
            this.HH = HH;
        }

        public void setBoo(Boolean boo) {
            this.boo = boo;
        }

        public List<Product> getProductList() {
            return productList;
        }

        public void setProductList(List<Product> productList) {
            this.productList = productList;
        }

        public class Product {

            /**
             * Raw ArrayList: elements come back as Object and need a cast, and the compiler does
             * not check what is added.
             */
            private ArrayList imageList;
            private Boolean isSelling; //商品是否在售
            /**
             * marketPrice, price and promotePrice are float, so a value such as 0.1 is held as a
             * binary approximation. Round it when formatting for display.
             */
            private float marketPrice;
            /**
             * percent is a separate int and is not derived from the prices in this class.
             */
            private int percent;
            private float price;
            private int productId;
            private String productName;
            private float promotePrice;


            public float getMarketPrice() {
                return marketPrice;
            }

            public float getPromotePrice() {
                return promotePrice;
            }

            public void setMarketPrice(float marketPrice) {
                this.marketPrice = marketPrice;
            }

            public void setPromotePrice(float promotePrice) {
                this.promotePrice = promotePrice;
            }

            /**
             * The accessors are named getSelling/setSelling rather than after the isSelling field.
             * Like boo, the value can be null.
             */
            public Boolean getSelling() {
                return isSelling;
            }

            public void setSelling(Boolean selling) {
                isSelling = selling;
            }

            public ArrayList getImageList() {
                return imageList;
            }

            public float getPrice() {
                return price;
            }

            public int getPercent() {
                return percent;
            }


            public int getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setImageList(ArrayList imageList) {
                this.imageList = imageList;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }
        }
    }
}
