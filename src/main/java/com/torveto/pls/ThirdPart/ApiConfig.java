/*
 * Holds the base server addresses for debug, test and production; all three point to the same
 * host.
 */
package com.torveto.pls.ThirdPart;

public class ApiConfig {

    public static final String DEBUG_URL = "http://shop.example/";
    // 测试环境地址
    public static final String DEBUG_TEST_URL = "http://shop.example/";
    // 正式环境地址
    public static final String FORMAL_URL = "http://shop.example/";
}
