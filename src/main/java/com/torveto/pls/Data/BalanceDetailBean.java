/*
 * Plain data holder for a paged list: errorNo and errorInfo, then a Data object with totalPage and
 * a bdList of resultList rows. Accessors store and return fields unchanged, so unset references
 * read as null and unset ints as 0.
 */
package com.torveto.pls.Data;

import java.util.List;

public class BalanceDetailBean {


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
     * Data and its resultList are non-static inner classes; building a resultList outside needs a
     * Data instance, which needs a BalanceDetailBean.
     */
    public class Data {

        private int totalPage;
        /**
         * getBdList returns this same list, so edits made through it change the bean.
         */
        private List<resultList> bdList;
        public int getTotalPage() {
            return totalPage;
        }

        public List<resultList> getBdList() {
            return bdList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setBdList(List<resultList> bdList) {
            this.bdList = bdList;
        }

        public class resultList{

            /**
             * amount and gmtCreate are Strings, so sorting or summing rows requires parsing in the
             * caller.
             */
            private String amount;
            private String gmtCreate;
            /**
             * bstatus is the only int among the row fields and reads 0 when never set.
             */
            private int bstatus;
            private String bsource;
            private String remarks;

            public int getBstatus() {
                return bstatus;
            }

            public String getAmount() {
                return amount;
            }

            public String getBsource() {
                return bsource;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setBsource(String bsource) {
                this.bsource = bsource;
            }

            public void setBstatus(int bstatus) {
                this.bstatus = bstatus;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }

    }



}
