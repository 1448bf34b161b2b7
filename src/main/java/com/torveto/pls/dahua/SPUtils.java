package com.torveto.pls.dahua;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the video platform login, kept in SharedPreferences.
 * The system property pls.dahua.ip, when set, replaces the default of the "ip" key (the platform's address).
 */
public class SPUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("dahua", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        if ("ip".equals(key)) {
            def = System.getProperty("pls.dahua.ip", def);
        }
        return sp.getString(key, def);
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
