/*
 * Plain data holder: errorNo, errorInfo and a Data object whose only field, cityList, is a single
 * String rather than a list.
 */
package com.torveto.pls.Data;

public class CitysBean {

    /**
     * errorNo : string
     * errorInfo : string
     * data : {"cityList":"string"}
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

    public class Data {
        /**
         * cityList : string
         */

        private String cityList;

        /**
         * Returns one String as stored; any splitting into separate entries is left to the caller,
         * and the value is null until setCityList runs.
         */
        public String getCityList() {
            return cityList;
        }

        public void setCityList(String cityList) {
            this.cityList = cityList;
        }
    }



}
