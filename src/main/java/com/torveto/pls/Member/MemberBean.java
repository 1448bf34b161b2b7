package com.torveto.pls.Member;

import java.util.List;

/**
 * Picture list from the image channel (listjson): data holds one entry per picture.
 */
public class MemberBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** One picture: abs is its caption, image_url its address. */
    public static class Data {
        private String abs;
        private String image_url;

        public String getAbs() {
            return abs;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
