/*
 * Holds the evaluation form that Gson parses from the server response, which the screen then edits
 * in place before submission. It has an error code and message, plus a nested Data block for the
 * shop. Data carries the shop's logo, name, a text comment and two integer scores. It also holds a
 * list of Evapd entries, one per product, each with its own comment and score. The activity sets
 * the scores to 5 on load, the adapter writes user edits into these same objects, and the submit
 * step reads them back out.
 */
package com.torveto.pls.Order.Evaluation;

import java.util.List;

public class FillEvaBean {

    private Data data;
    /**
     * The activity compares this with "0"; any other value makes it show errorInfo instead of
     * building the form.
     */
    private String errorNo;
    private String errorInfo;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public class Data {

        private int shopId;
        private String shopName;
        private String shopLogo;
        /**
         * One entry per product row. Its size fixes the product section's row count, and at
         * submission each entry becomes one element of the pdScoreJson array.
         */
        private List<Evapd> pdList;
        /**
         * Shop-level comment, sent as content. If it is left empty it is replaced with a random
         * canned phrase at submit.
         */
        private String pingjia;
        /**
         * Set to 5 after loading. The shop rating bar then overwrites it with the truncated star
         * count, and it is sent as serviceScore; psscore is handled the same way and sent as
         * sendScore.
         */
        private int sjscore;
        private int psscore;

        public int getPsscore() {
            return psscore;
        }

        public int getSjscore() {
            return sjscore;
        }

        public void setPsscore(int psscore) {
            this.psscore = psscore;
        }

        public void setSjscore(int sjscore) {
            this.sjscore = sjscore;
        }

        public int getShopId() {
            return shopId;
        }

        public List<Evapd> getPdList() {
            return pdList;
        }

        public String getPingjia() {
            return pingjia;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopName() {
            return shopName;
        }

        public void setPdList(List<Evapd> pdList) {
            this.pdList = pdList;
        }

        public void setPingjia(String pingjia) {
            this.pingjia = pingjia;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public class Evapd {

            private int pdId;
            private String pdName;
            private String pingjia;
            /**
             * Starts at 5 after loading and is sent as a quoted string under pdScore.
             */
            private int score;

            public String getPingjia() {
                return pingjia;
            }

            public int getScore() {
                return score;
            }

            public int getPdId() {
                return pdId;
            }

            public String getPdName() {
                return pdName;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setPingjia(String pingjia) {
                this.pingjia = pingjia;
            }

            public void setPdId(int pdId) {
                this.pdId = pdId;
            }

            public void setPdName(String pdName) {
                this.pdName = pdName;
            }
        }
    }
}
