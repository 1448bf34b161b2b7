/*
 * Holds the reply of the saved-address list: an error code and text beside a list of Data entries,
 * each one address with its id, contact, region parts and position. The fields are only read
 * through getters, and nothing in the class sets them.
 */
package com.torveto.pls.Data;

import java.util.List;

/**
 * Saved delivery addresses of the member (address/list.htm).
 */
public class AddressBean {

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

    /**
     * One address. lat/lon are BD-09 coordinates as text; detailAddress and detail may be null.
     */
    public static class Data {
        /**
         * adId is the only numeric field. Every other part of the address, the coordinates
         * included, is kept as text, so a caller must parse lat and lon before using them as
         * numbers.
         */
        private int adId;
        private String name, mobile, city, area, street, detailAddress, detail, lat, lon;

        public int getAdId() {
            return adId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getStreet() {
            return street;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getDetail() {
            return detail;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
