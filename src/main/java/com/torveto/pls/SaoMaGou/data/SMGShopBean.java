/*
 * Maps the reply listing scan-and-go shops: an error code and text, and a list of Data entries,
 * each with a numeric id and its name, logo and address as text.
 */
package com.torveto.pls.SaoMaGou.data;

import java.util.List;

/**
 * Scan-and-go shops (nearest first). shopLogo is a host-relative path.
 */
public class SMGShopBean {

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

    public static class Data {
        private int id;
        /**
         * shopLogo must be joined to the server host before it can be loaded as an image.
         */
        private String shopName, shopLogo, address;

        public int getId() {
            return id;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getAddress() {
            return address;
        }
    }
}
