/*
 * Gson model of the order list response: errorNo and errorInfo give the status, and data holds the
 * orders. Each Data order has a shop name, date, sale number and a list of PD lines, and each line
 * has a name and an amount. All values are kept as strings. The capitalised field names are what
 * Gson matches against the JSON keys, so renaming a field changes which key is read.
 */
package com.torveto.pls.Order.HxOrder;

import java.util.List;

public class HxOrderBean {

    /**
     * HxOrderActivity treats the string "0" as success.
     */
    private String errorNo;

    private String errorInfo;

    private List<Data> data;

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public class Data{

        private String OrgName;

        private String XsDate;

        private String SaleNo;

        /**
         * Used for both the nested detail list and the summed total, so it must be non-null for
         * each order.
         */
        private List<PD> PdList;

        public String getOrgName() {
            return OrgName;
        }

        public String getSaleNo() {
            return SaleNo;
        }

        public String getXsDate() {
            return XsDate;
        }

        public void setOrgName(String orgName) {
            OrgName = orgName;
        }

        public void setPdList(List<PD> pdList) {
            PdList = pdList;
        }

        public void setSaleNo(String saleNo) {
            SaleNo = saleNo;
        }

        public void setXsDate(String xsDate) {
            XsDate = xsDate;
        }

        public List<PD> getPdList() {
            return PdList;
        }

        public class PD{

            private String PluN;

            /**
             * Kept as text; HxOrderAdapter parses it with BigDecimal, so it must hold a plain
             * number such as "2.50".
             */
            private String SsTotal;

            public String getPluN() {
                return PluN;
            }

            public String getSsTotal() {
                return SsTotal;
            }

            public void setPluN(String pluN) {
                PluN = pluN;
            }

            public void setSsTotal(String ssTotal) {
                SsTotal = ssTotal;
            }
        }
    }
}
