/*
 * Holds the home page ad reply: an error code and a Data object of six text fields. tktype chooses
 * the behaviour, and tkimageurl, tkshopid, tkpdid, tksubjecturl and tkcateid01 supply what the
 * chosen type uses.
 */
package com.torveto.pls.Main;

/**
 * Pop-up ad of the home page (GET .../pls/lunch/ad.htm). tktype "0" hides it; "1".."8" pick the target.
 */
public class LunchAdBean {

    private String errorNo;
    private String errorInfo;
    private Data data;

    public String getErrorNo() {
        return errorNo;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Because tktype is text, it is compared as a string, for example "0".equals(tktype). A
         * missing field stays null.
         */
        private String tktype, tkimageurl, tkshopid, tkpdid, tksubjecturl, tkcateid01;

        public String getTktype() {
            return tktype;
        }

        public String getTkimageurl() {
            return tkimageurl;
        }

        public String getTkshopid() {
            return tkshopid;
        }

        public String getTkpdid() {
            return tkpdid;
        }

        public String getTksubjecturl() {
            return tksubjecturl;
        }

        public String getTkcateid01() {
            return tkcateid01;
        }
    }
}
