/*
 * Holds a reply listing text reviews: an error code and message, plus a Data payload with a list
 * of Score entries, each giving content, a score time and a member name. The nested types are
 * non-static inner classes, so each Score needs an enclosing Data, and each Data needs an
 * enclosing ValuationBean.
 */
package com.torveto.pls.Data;

import java.util.List;

public class ValuationBean {

    private Data data;
    private String errorNo;
    private String errorInfo;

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

    public class Data {
        /**
         * Package access, unlike the private fields elsewhere, so code in com.torveto.pls.Data can
         * assign it without the setter. Null when absent.
         */
        List<Score> scorePdList;

        public List<Score> getScorePdList() {
            return scorePdList;
        }

        /**
         * Stores the given list reference, so later changes to that list are visible through the
         * getter.
         */
        public void setScorePdList(List<Score> scorePdList) {
            this.scorePdList = scorePdList;
        }

        /**
         * Inner to Data, so creating one needs an existing Data instance.
         */
        public class Score {

            private String content;
            /**
             * Kept as raw text; nothing here parses it into a date or orders entries by it.
             */
            private String gmtScore;
            private String memberName;

            public String getContent() {
                return content;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getGmtScore() {
                return gmtScore;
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
        }
    }
}
