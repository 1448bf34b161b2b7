/*
 * Holds an error number and text plus a Data object with two lists: nisList, a list of untyped
 * ArrayLists, and shopAdDtoList of ShopAdDto entries. Nothing is computed; every method only gets
 * or sets a field.
 */
package com.torveto.pls.Data;

import java.util.ArrayList;
import java.util.List;

public class SeckillingBean {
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
         * The inner ArrayLists are raw, so anything read from them comes back as Object and must
         * be cast, failing with ClassCastException if the type is wrong; the setter also takes
         * ArrayList, so other List implementations cannot be passed.
         */
        private ArrayList<ArrayList> nisList;

        public ArrayList<ArrayList> getNisList() {
            return nisList;
        }

        public void setNisList(ArrayList<ArrayList> nisList) {
            this.nisList = nisList;
        }

        private List<ShopAdDto> shopAdDtoList;

        public List<ShopAdDto> getShopAdDtoList() {
            return shopAdDtoList;
        }

        public void setShopAdDtoList(List<ShopAdDto> shopAdDtoList) {
            this.shopAdDtoList = shopAdDtoList;
        }

        /**
         * One entry of shopAdDtoList; its three ints read 0 when unset, its image and link strings
         * read null, and no field is checked against another.
         */
        public class ShopAdDto{
            private int adType;
            private int adTypeId;
            private int shopId;

            private String adImage;
            private String adLink;

            public int getAdType() {
                return adType;
            }

            public int getAdTypeId() {
                return adTypeId;
            }

            public int getShopId() {
                return shopId;
            }

            public String getAdImage() {
                return adImage;
            }

            public String getAdLink() {
                return adLink;
            }

            public void setAdImage(String adImage) {
                this.adImage = adImage;
            }

            public void setAdLink(String adLink) {
                this.adLink = adLink;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public void setAdTypeId(int adTypeId) {
                this.adTypeId = adTypeId;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }
        }

    }
}
