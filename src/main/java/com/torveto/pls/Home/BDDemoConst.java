/*
 * Groups string constants for code in the Home package; each is a compile-time constant, so
 * classes that use it copy its value in when they are compiled.
 */
package com.torveto.pls.Home;

/**
 * demo使用的公共常量
 */
public class BDDemoConst {
    //默认的使用的应用的AppKey
    public static final String DEFAULT_TEST_APPKEY = "YOUR_APP_KEY";
    //默认的使用的平台二级域名
    public static final String DEFAULT_TEST_SUBDOMAIN = "YOUR_SUBDOMAIN";
    //默认的使用的平台管理员的uid
    public static final String DEFAULT_TEST_ADMIN_UID = "YOUR_ADMIN_UID";
    /**
     * Separate from DEFAULT_TEST_ADMIN_UID even where the text matches; changing one leaves the
     * other as it is.
     */
    public static final String wId = "YOUR_W_ID";
    public static final String agentUid = "YOUR_ADMIN_UID";
}
