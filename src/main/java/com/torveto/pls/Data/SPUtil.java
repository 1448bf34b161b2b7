/*
 * Stores and reads single values in one private preferences file. It picks the typed putter or
 * getter from the runtime class of the value passed. put writes through an editor and applies it.
 * get chooses its getter from the class of the default, so a reader must pass a default of the
 * same kind that was stored.
 */
package com.torveto.pls.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small SharedPreferences store. put keeps Integer, Boolean, Long and Float as such and everything
 * else (String, Double) as text; get returns the type of its default.
 */
public class SPUtil {

    private static final String FILE_NAME = "pls_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Anything not matched above goes in as its toString text. A Double 2.5 is stored as
            // "2.5" and must be read back with a String default. SharedPreferences treats a null
            // string here as removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so put
        // does not block and reports no outcome.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Every default not matched above reaches getString, so here the default must be a String
        // or null.
        return sp.getString(key, (String) defaultObject);
    }
}
