/*
 * Plain data holder with no logic: an outer object carries errorNo, errorInfo and a list of
 * FAData, and each FAData carries its own list of Detail records. Every getter returns the field
 * exactly as last set, with no copying, validation or defaulting. Lists are therefore shared with
 * whoever passed them in, and they stay null until a setter runs. Both nested classes are inner,
 * not static, so creating either one needs an enclosing instance.
 */
package com.torveto.pls.Coupons;

import java.util.List;

public class ReceiveCouponsBean {

    /**
     * Null until setData is called; getData hands back this same list, so changes made through it
     * are seen by every holder of the bean.
     */
    private List<FAData> data;
    private String errorNo;
    private String errorInfo;

    public List<FAData> getData() {
        return data;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setData(List<FAData> data) {
        this.data = data;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * FAData is a non-static inner class: each instance is tied to a ReceiveCouponsBean, and
     * outside code must write outer.new FAData() to build one.
     */
    public class FAData{

        /**
         * hHMMSS also exists on Detail; the two fields are independent and nothing here copies one
         * into the other.
         */
        private String hHMMSS;
        private String name;
        private List<Detail> detailList;

        public String gethHMMSS() {
            return hHMMSS;
        }

        public String getName() {
            return name;
        }

        public List<Detail> getDetailList() {
            return detailList;
        }

        public void sethHMMSS(String hHMMSS) {
            this.hHMMSS = hHMMSS;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetailList(List<Detail> detailList) {
            this.detailList = detailList;
        }

        /**
         * Detail is nested one level deeper, so an instance needs an FAData, which in turn needs a
         * ReceiveCouponsBean.
         */
        public class Detail{

            /**
             * Numeric fields default to 0 when never set, so a zero here cannot be told apart from
             * a missing value.
             */
            private int allcount;
            private String name;
            private int couponRuleId;
            private int facevalue;
            private int fullamount;
            /**
             * gmtend is the only long in Detail; the other counters and ids are int.
             */
            private long gmtend;
            private String hHMMSS;
            private int hascount;
            private int islimit;
            private int receiveCouponId;
            private int usecount;
            private String useDescribe;

            public String getName() {
                return name;
            }

            public String gethHMMSS() {
                return hHMMSS;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void sethHMMSS(String hHMMSS) {
                this.hHMMSS = hHMMSS;
            }

            public int getAllcount() {
                return allcount;
            }

            public int getCouponRuleId() {
                return couponRuleId;
            }

            public int getFacevalue() {
                return facevalue;
            }

            public int getFullamount() {
                return fullamount;
            }

            public long getGmtend() {
                return gmtend;
            }

            public int getHascount() {
                return hascount;
            }

            public int getIslimit() {
                return islimit;
            }

            public int getReceiveCouponId() {
                return receiveCouponId;
            }

            public int getUsecount() {
                return usecount;
            }

            public String getUseDescribe() {
                return useDescribe;
            }

            public void setAllcount(int allcount) {
                this.allcount = allcount;
            }

            public void setCouponRuleId(int couponRuleId) {
                this.couponRuleId = couponRuleId;
            }

            public void setFacevalue(int facevalue) {
                this.facevalue = facevalue;
            }

            public void setFullamount(int fullamount) {
                this.fullamount = fullamount;
            }

            public void setGmtend(long gmtend) {
                this.gmtend = gmtend;
            }

            public void setHascount(int hascount) {
                this.hascount = hascount;
            }

            public void setIslimit(int islimit) {
                this.islimit = islimit;
            }

            public void setReceiveCouponId(int receiveCouponId) {
                this.receiveCouponId = receiveCouponId;
            }

            public void setUsecount(int usecount) {
                this.usecount = usecount;
            }

            public void setUseDescribe(String useDescribe) {
                this.useDescribe = useDescribe;
            }
        }

    }
}
