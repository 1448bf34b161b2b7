// Stand-in for the Tencent place search SDK's SearchParam (keyword search in a city)
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public String keyword;
    public Region region;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region region) {
        this.region = region;
        return this;
    }

    public static class Region {
        public String city;

        public Region poi(String city) {
            this.city = city;
            return this;
        }
    }
}
