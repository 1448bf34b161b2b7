/*
 * Carries a paged list result. At the top are an error number and error text, and below them a
 * Data object with a list of DataList rows, an int integralTotal and an int totalPage. Each row
 * holds gmtCreate and name as strings and plusInteger as an int. Nothing is computed here:
 * integralTotal is stored on its own, not summed from the rows.
 */
package com.torveto.pls.Data;

import java.util.List;

public class IntegralBean {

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

    /**
     * Unset int fields read as 0, so an integralTotal or totalPage of 0 looks the same as a value
     * that was never set. integralList stays null, not empty, until setIntegralList is called.
     */
    public class Data {
        private List<DataList> integralList;
        private int integralTotal;
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }

        public int getIntegralTotal() {
            return integralTotal;
        }

        public List<DataList> getIntegralList() {
            return integralList;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setIntegralTotal(int integralTotal) {
            this.integralTotal = integralTotal;
        }

        public void setIntegralList(List<DataList> integralList) {
            this.integralList = integralList;
        }

        public class DataList {

            private String gmtCreate;
            private String name;
            private int plusInteger;

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getName() {
                return name;
            }

            public int getPlusInteger() {
                return plusInteger;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPlusInteger(int plusInteger) {
                this.plusInteger = plusInteger;
            }
        }
    }
}
