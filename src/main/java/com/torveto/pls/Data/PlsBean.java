/*
 * Holds a multi-part result. At the top are an error number and error text, then a Data object
 * with three strings HH, MM and SS, a Boolean booSeckill, a name and three lists. The lists hold
 * news items, image entries with a default image and link, and module entries. Each module in turn
 * holds two lists, mo entries with ad fields and pro entries with product fields, giving four
 * levels of nesting from PlsBean down to pro and mo. Every nested type is a non-static inner
 * class, so each instance needs its enclosing one, and all lists stay null until set.
 */
package com.torveto.pls.Data;

import java.util.ArrayList;
import java.util.List;

public class PlsBean {

    private Data data;
    private String errorInfo;
    private String errorNo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public Data getData() {
        return data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Building by hand needs each outer instance in turn: bean.new Data(), then data.new module(),
     * then mod.new pro().
     */
    public class Data {

        /**
         * HH, MM and SS are strings, not numbers. Any arithmetic on them needs Integer.parseInt,
         * which throws NumberFormatException on null or non-digit text.
         */
        private String HH;
        private String MM;
        private String SS;
        /**
         * A Boolean wrapper that may be null. Unboxing it in a condition, as in if
         * (data.getBooSeckill()), throws NullPointerException when it is null, while
         * Boolean.TRUE.equals(data.getBooSeckill()) reads null as false.
         */
        private Boolean booSeckill;
        private String name;
        /**
         * moduleList, newsList and imageAdList default to null, not empty, so each must be checked
         * before iterating.
         */
        private List<module> moduleList;
        private List<news> newsList;
        private List<image> imageAdList;

        public List<image> getImageAdList() {
            return imageAdList;
        }

        public List<module> getModuleList() {
            return moduleList;
        }

        public List<news> getNewsList() {
            return newsList;
        }

        public void setImageAdList(List<image> imageAdList) {
            this.imageAdList = imageAdList;
        }

        public void setModuleList(List<module> moduleList) {
            this.moduleList = moduleList;
        }

        public void setNewsList(List<news> newsList) {
            this.newsList = newsList;
        }

        public Boolean getBooSeckill() {
            return booSeckill;
        }

        public String getHH() {
            return HH;
        }

        public String getMM() {
            return MM;
        }

        public String getSS() {
            return SS;
        }

        public void setBooSeckill(Boolean booSeckill) {
            this.booSeckill = booSeckill;
        }

        public void setHH(String HH) {
            this.HH = HH;
        }

        public void setMM(String MM) {
            this.MM = MM;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSS(String SS) {
            this.SS = SS;
        }

        public String getName() {
            return name;
        }

        /**
         * Two string fields, newsFilePath and newsTitle, with no checks. Both are null until set.
         */
        public class news {

            private String newsFilePath;
            private String newsTitle;

            public String getNewsFilePath() {
                return newsFilePath;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public void setNewsFilePath(String newsFilePath) {
                this.newsFilePath = newsFilePath;
            }

            public void setNewsTitle(String newsTitle) {
                this.newsTitle = newsTitle;
            }
        }

        /**
         * Groups a list of mo entries with a list of pro entries. Nothing here ties a given mo to
         * a given pro, and the two lists may differ in length.
         */
        public class module {

            private List<mo> modules;
            private List<pro> products;

            public List<mo> getModules() {
                return modules;
            }

            public List<pro> getProducts() {
                return products;
            }

            public void setModules(List<mo> modules) {
                this.modules = modules;
            }

            public void setProducts(List<pro> products) {
                this.products = products;
            }

            /**
             * Product entry: ints for shopId, pdId and store, float prices, a typed image list,
             * and three Boolean flags whose accessors drop the is prefix, as getDiscount does for
             * isDiscount.
             */
            public class pro {

                private int shopId;
                private int pdId;
                private String pdName;
                /**
                 * Typed as ArrayList<String>, unlike the raw list in MsBean, so elements need no
                 * cast. The list is null until set.
                 */
                private ArrayList<String> imageList;
                /**
                 * pdPrice and pdPromotePrice are float, so cents are binary approximations. Format
                 * them with a fixed scale: String.format("%.2f", 9.9f) gives 9.90 in an English
                 * locale.
                 */
                private float pdPrice;
                /**
                 * store and the int ids read 0 when never set, which cannot be told apart from a
                 * real 0.
                 */
                private int store;
                private float pdPromotePrice;
                private Boolean isDiscount; //是否促销
                private Boolean isFullGift; //是否满赠
                private Boolean isFullReduction;    //是否满减

                public float getPdPromotePrice() {
                    return pdPromotePrice;
                }

                public void setPdPromotePrice(float pdPromotePrice) {
                    this.pdPromotePrice = pdPromotePrice;
                }

                /**
                 * Returns the wrapper as stored, so null is possible.
                 * Boolean.TRUE.equals(getDiscount()) reads null as false.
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

                public void setFullReduction(Boolean fullReduction) {
                    isFullReduction = fullReduction;
                }

                public void setFullGift(Boolean fullGift) {
                    isFullGift = fullGift;
                }

                public void setDiscount(Boolean discount) {
                    isDiscount = discount;
                }

                public int getShopId() {
                    return shopId;
                }

                public int getPdId() {
                    return pdId;
                }

                public String getPdName() {
                    return pdName;
                }

                public ArrayList<String> getImageList() {
                    return imageList;
                }

                public float getPdPrice() {
                    return pdPrice;
                }

                public int getStore() {
                    return store;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                public void setPdId(int pdId) {
                    this.pdId = pdId;
                }

                public void setPdName(String pdName) {
                    this.pdName = pdName;
                }

                public void setImageList(ArrayList<String> imageList) {
                    this.imageList = imageList;
                }

                public void setPdPrice(float pdPrice) {
                    this.pdPrice = pdPrice;
                }

                public void setStore(int store) {
                    this.store = store;
                }
            }

            /**
             * Ad entry: the strings info, adImage and adLink, plus the ints adType, adStatus, id,
             * shopId and adTypeId. The int codes are kept as given and are not mapped to meanings
             * here.
             */
            public class mo {

                private String info;
                /**
                 * adType and adTypeId are separate fields with separate setters, and neither is
                 * derived from the other.
                 */
                private int adType;
                private String adImage;
                private String adLink;
                private int adStatus;
                private int id;
                private int shopId;
                private int adTypeId;

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

                public int getShopId() {
                    return shopId;
                }

                public int getAdStatus() {
                    return adStatus;
                }

                public int getAdType() {
                    return adType;
                }

                public int getAdTypeId() {
                    return adTypeId;
                }

                public int getId() {
                    return id;
                }

                public String getAdImage() {
                    return adImage;
                }

                public String getAdLink() {
                    return adLink;
                }

                public void setShopId(int shopId) {
                    this.shopId = shopId;
                }

                public void setAdImage(String adImage) {
                    this.adImage = adImage;
                }

                public void setAdLink(String adLink) {
                    this.adLink = adLink;
                }

                public void setAdStatus(int adStatus) {
                    this.adStatus = adStatus;
                }

                public void setAdType(int adType) {
                    this.adType = adType;
                }

                public void setAdTypeId(int adTypeId) {
                    this.adTypeId = adTypeId;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }
        }

        /**
         * Pairs a defaultImage string with a linkUrl string. Either may be null.
         */
        public class image {

            private String defaultImage;
            private String linkUrl;

            public String getDefaultImage() {
                return defaultImage;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setDefaultImage(String defaultImage) {
                this.defaultImage = defaultImage;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }
    }
}
