/*
 * Holds one product's detail: an error number and error text alongside a nested Data object
 * carrying the product's codes, price, stock, ratings, images, similar products and promotion
 * flags with their lists. Every class here only stores values through getters and setters, with no
 * checks, conversions or shared state, so the order of set calls does not matter. The nested
 * classes are inner, not static, so each Data is tied to a ProDetailBean and each MZ, ZK, MJ,
 * CateList, scoreList or BQ to a Data; code building them directly must write outer.new Data().
 */
package com.torveto.pls.Data;

import java.util.List;

public class ProDetailBean {
    /**
     * Payload reference; it stays null until setData is called, so callers of getData must allow
     * for null.
     */
    private Data data;
    private String errorInfo;
    /**
     * The error number is kept as text, not as a number, so any check against it has to be a
     * string comparison with equals.
     */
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

    /**
     * Inner rather than static nested class: its constructor takes a hidden reference to the
     * enclosing ProDetailBean, so a Data cannot be created without one.
     */
    public class Data{
        private String k3code;

        public String getK3code() {
            return k3code;
        }

        public void setK3code(String k3code) {
            this.k3code = k3code;
        }

        private String model;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        /**
         * Kept as text with no parsing here, so any arithmetic on the weight has to convert it
         * first and must cope with null.
         */
        private String weight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        private String barcode;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }
        //基本
        private List<BQ> bqList;

        public List<BQ> getBqList() {
            return bqList;
        }

        public void setBqList(List<BQ> bqList) {
            this.bqList = bqList;
        }

        /**
         * Primitive int, so it reads 0 when never set, which cannot be told apart from a real
         * zero.
         */
        private int pdstore;

        public int getPdstore() {
            return pdstore;
        }

        public void setPdstore(int pdstore) {
            this.pdstore = pdstore;
        }

        /**
         * Boolean wrapper with three states: true, false, and null when never set; unboxing a null
         * into a boolean throws NullPointerException.
         */
        private Boolean isSelling;

        /**
         * The accessors are named getSelling and setSelling, so bean-style introspection sees the
         * property as selling, not isSelling.
         */
        public Boolean getSelling() {
            return isSelling;
        }

        public void setSelling(Boolean selling) {
            isSelling = selling;
        }

        /**
         * Its elements are the inner scoreList type declared below, one per rating entry.
         */
        private List<scoreList> scorePdList;

        public List<scoreList> getScorePdList() {
            return scorePdList;
        }

        public void setScorePdList(List<scoreList> scorePdList) {
            this.scorePdList = scorePdList;
        }

        /**
         * Stored separately from scorePdList, so nothing here keeps it equal to that list's size.
         */
        private int scoreCount;

        public int getScoreCount() {
            return scoreCount;
        }

        public void setScoreCount(int scoreCount) {
            this.scoreCount = scoreCount;
        }

        private String introduce;

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        /**
         * Both fields share one declaration and default to null; price is text like weight, so no
         * numeric checks happen on it.
         */
        private String pdName,price;

        public String getPdName() {
            return pdName;
        }

        public String getPrice() {
            return price;
        }

        public List<CateList> getCatePdList() {
            return catePdList;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setPdName(String pdName) {
            this.pdName = pdName;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCatePdList(List<CateList> catePdList) {
            this.catePdList = catePdList;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public void setImageText(String imageText) {
            this.imageText = imageText;
        }

        //相似商品列表
        private List<CateList> catePdList;
        //进货价
        private String cost;
        //轮播图片
        private List<String> imageList;
        /**
         * Like the other String fields, it stays null until its setter runs.
         */
        private String imageText;

        public String getCost() {
            return cost;
        }

        public String getImageText() {
            return imageText;
        }

        /**
         * The flag getters return the stored wrapper as is, so null means the value was never set
         * rather than false.
         */
        public Boolean getFullReduction() {
            return isFullReduction;
        }

        public Boolean getFullGift() {
            return isFullGift;
        }

        public Boolean getDiscount() {
            return isDiscount;
        }

        public List<MJ> getFullReductionList() {
            return fullReductionList;
        }

        public List<MZ> getFullGiftList() {
            return fullGiftList;
        }

        public List<ZK> getDiscountList() {
            return discountList;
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

        public void setDiscountList(List<ZK> discountList) {
            this.discountList = discountList;
        }

        public void setFullGiftList(List<MZ> fullGiftList) {
            this.fullGiftList = fullGiftList;
        }

        public void setFullReductionList(List<MJ> fullReductionList) {
            this.fullReductionList = fullReductionList;
        }

        //活动
        private Boolean isFullReduction,isFullGift,isDiscount;

        /**
         * Each promotion flag and its list are set independently, so a true flag does not
         * guarantee a non-null or non-empty list, and a filled list does not force the flag to
         * true.
         */
        private List<MJ> fullReductionList;

        private List<MZ> fullGiftList;

        private List<ZK> discountList;

        /**
         * Element type of fullGiftList; it carries one name string and nothing else.
         */
        public class MZ{
            private String giftName;

            public String getGiftName() {
                return giftName;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }
        }

        /**
         * Element type of discountList; it carries only a name string.
         */
        public class ZK{
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Element type of fullReductionList; both amounts are int, so fractional values cannot be
         * held, unset ones read 0, and nothing here compares one with the other.
         */
        public class MJ{
            private int discountPrice;

            private int lowerLimitPrice;

            public int getDiscountPrice() {
                return discountPrice;
            }

            public int getLowerLimitPrice() {
                return lowerLimitPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setLowerLimitPrice(int lowerLimitPrice) {
                this.lowerLimitPrice = lowerLimitPrice;
            }
        }

        /**
         * Element type of catePdList; price is text while pdId is int, so an unset pdId reads 0.
         */
        public class CateList{
            private String price,pdName,imageurl;

            public String getPrice() {
                return price;
            }

            public String getPdName() {
                return pdName;
            }

            public String getImageurl() {
                return imageurl;
            }

            public int getPdId() {
                return pdId;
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

            public void setPdId(int pdId) {
                this.pdId = pdId;
            }

            private int pdId;
        }

        /**
         * Element type of scorePdList; pdScore is an int that reads 0 when unset, and gmtScore is
         * kept as text with no date parsing.
         */
        public class scoreList{
            private int pdScore;

            private String content;

            private String gmtScore;

            private String memberName;

            public int getPdScore() {
                return pdScore;
            }

            public String getContent() {
                return content;
            }

            public String getGmtScore() {
                return gmtScore;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setGmtScore(String gmtScore) {
                this.gmtScore = gmtScore;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setPdScore(int pdScore) {
                this.pdScore = pdScore;
            }
        }
        /**
         * Element type of bqList; link and name are plain strings with no format check.
         */
        public class BQ{
            private String link;

            private String name;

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
