/*
 * Holds a paged product listing reply: an error code and message, plus a Data payload whose PD
 * page carries a total page count and a list of PdData product records. The nested types are
 * non-static inner classes, so a PdData can only exist inside a PD, a PD inside a Data, and a Data
 * inside a StoreProBean. The class never creates its own nested objects, so code that fills one
 * must build each level through its outer instance. Every member is plain get/set state with no
 * checks, and any field not set keeps its Java default.
 */
package com.torveto.pls.Data;

import java.util.List;

public class StoreProBean {

    /**
     * Kept as text, not a number; nothing here checks or compares its value, and it is null until
     * set.
     */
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
     * Non-static, so every instance holds a hidden reference to the StoreProBean that created it.
     */
    public class Data {

        private PD pdpage;


        public PD getPdpage() {
            return pdpage;
        }

        public void setPdpage(PD pdpage) {
            this.pdpage = pdpage;
        }

        public class PD {

            /**
             * An int, so an unset count reads as 0 rather than null.
             */
            private int totalPage;
            /**
             * Null until set; setData stores the caller's list itself, so later changes to that
             * list show through getData.
             */
            private List<PdData> data;

            public int getTotalPage() {
                return totalPage;
            }

            public List<PdData> getData() {
                return data;
            }

            public void setData(List<PdData> data) {
                this.data = data;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public class PdData {

                private int pdId;
                private String pdName;
                /**
                 * Prices use float, which cannot hold most decimal amounts exactly; summing many
                 * of them can drift by small fractions.
                 */
                private float pdPrice;
                private int pdstore;
                private String introduce;
                private float pdPromotePrice;
                private String model;
                private int shopId;
                /**
                 * These three flags are Boolean wrappers, so each can be null as well as true or
                 * false. Their getters drop the "is" from the field name, and assigning a null
                 * result to a plain boolean throws NullPointerException.
                 */
                private Boolean isFullReduction;
                private Boolean isFullGift;
                private Boolean isDiscount;
                /**
                 * Same as the page list: the setter keeps the given reference, and the field is
                 * null when never set.
                 */
                private List<String> imageList;

                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }

                public String getIntroduce() {
                    return introduce;
                }

                public void setIntroduce(String introduce) {
                    this.introduce = introduce;
                }

                public float getPdPromotePrice() {
                    return pdPromotePrice;
                }

                public void setPdPromotePrice(float pdPromotePrice) {
                    this.pdPromotePrice = pdPromotePrice;
                }

                public float getPdPrice() {
                    return pdPrice;
                }

                public int getPdId() {
                    return pdId;
                }

                public int getPdstore() {
                    return pdstore;
                }

                public List<String> getImageList() {
                    return imageList;
                }

                public void setImageList(List<String> imageList) {
                    this.imageList = imageList;
                }

                public void setPdId(int pdId) {
                    this.pdId = pdId;
                }

                public void setPdName(String pdName) {
                    this.pdName = pdName;
                }

                public void setPdPrice(float pdPrice) {
                    this.pdPrice = pdPrice;
                }

                public void setPdstore(int pdstore) {
                    this.pdstore = pdstore;
                }

                public String getPdName() {
                    return pdName;
                }

                public int getShopId() {
                    return shopId;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                public Boolean getFullReduction() {
                    return isFullReduction;
                }

                public Boolean getFullGift() {
                    return isFullGift;
                }

                public Boolean getDiscount() {
                    return isDiscount;
                }

                public void setFullReduction(Boolean fullReduction) {
                    isFullReduction = fullReduction;
                }

                public void setFullGift(Boolean fullGift) {
                    isFullGift = fullGift;
                }

                public void setDiscount(Boolean discount) {
                    isDiscount = discount;
                }
            }
        }
    }
}
