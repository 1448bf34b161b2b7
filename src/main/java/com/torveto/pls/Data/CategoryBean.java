/*
 * Plain data holder for a three-level tree: Data holds a list of OneList nodes, each OneList holds
 * TwoList nodes, and each TwoList holds ThreeList leaves. Accessors only store and return values,
 * so a level that was never set reads as null rather than as an empty list. The top also carries
 * errorNo and errorInfo. errorNo has a getter but no setter here, so code using only these methods
 * cannot assign it.
 */
package com.torveto.pls.Data;

import java.util.List;

public class CategoryBean {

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

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{

        /**
         * Data.cateList and OneList.cateList share a name but hold different element types,
         * OneList here and TwoList one level down.
         */
        private List<OneList> cateList;
        public List<OneList> getCateList() {
            return cateList;
        }

        public void setCateList(List<OneList> cateList) {
            this.cateList = cateList;
        }

        /**
         * OneList, TwoList and ThreeList are non-static inner classes, so each needs an instance
         * of the class enclosing it; a ThreeList is built as twoList.new ThreeList().
         */
        public class OneList{
            private int cateId;
            private String cateName;
            private List<TwoList> cateList;


            public int getCateId() {
                return cateId;
            }

            public List<TwoList> getCateList() {
                return cateList;
            }

            public String getCateName() {
                return cateName;
            }

            public void setCateList(List<TwoList> cateList) {
                this.cateList = cateList;
            }

            public void setCateId(int cateId) {
                this.cateId = cateId;
            }

            public void setCateName(String cateName) {
                this.cateName = cateName;
            }

            public class TwoList{
                /**
                 * cateId is an int in both OneList and TwoList and defaults to 0, so a zero id is
                 * indistinguishable from an unset one.
                 */
                private int cateId;
                private String cateName;
                private String cateImage;
                /**
                 * The third level is reached through typeList, not cateList, and its entries use
                 * typeId and typeName instead of the cate names.
                 */
                private List<ThreeList> typeList;

                public String getCateName() {
                    return cateName;
                }

                public int getCateId() {
                    return cateId;
                }

                public List<ThreeList> getTypeList() {
                    return typeList;
                }

                public String getCateImage() {
                    return cateImage;
                }

                public void setCateName(String cateName) {
                    this.cateName = cateName;
                }

                public void setCateId(int cateId) {
                    this.cateId = cateId;
                }

                public void setCateImage(String cateImage) {
                    this.cateImage = cateImage;
                }

                public void setTypeList(List<ThreeList> typeList) {
                    this.typeList = typeList;
                }

                public class ThreeList{
                    private int typeId;
                    private String typeName;
                    private String typeImage;

                    public int getTypeId() {
                        return typeId;
                    }

                    public String getTypeImage() {
                        return typeImage;
                    }

                    public String getTypeName() {
                        return typeName;
                    }

                    public void setTypeId(int typeId) {
                        this.typeId = typeId;
                    }

                    public void setTypeImage(String typeImage) {
                        this.typeImage = typeImage;
                    }

                    public void setTypeName(String typeName) {
                        this.typeName = typeName;
                    }
                }

            }
        }




    }


}
