/*
 * Returns the app-private SharedPreferences file with a fixed name, the same one for every caller.
 */
package com.torveto.pls.Live.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("io.agora.openlive", Context.MODE_PRIVATE);
    }

}
