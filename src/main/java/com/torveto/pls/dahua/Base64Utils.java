/*
 * Thin wrappers over android.util.Base64, where DEFAULT output contains line breaks and NO_WRAP
 * keeps the output on a single line.
 */
package com.torveto.pls.dahua;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] bytes)
    {
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }
    public static String encodeNoWrap(byte[] bytes)
    {
        return Base64.encodeToString(bytes,Base64.NO_WRAP);
    }
    public static byte[] decode(String str)
    {
        return Base64.decode(str,Base64.DEFAULT);
    }

    public static byte[] decodeToBytesByBase64(String base64String) {
        byte[] bitmapArray = null;
        try {
            if(!TextUtils.isEmpty(base64String)){
                // Restores '+' characters that arrived as spaces, as form-URL decoding produces,
                // before decoding; empty input or any decode error returns null instead of
                // throwing.
                base64String = base64String.replaceAll(" ", "+");
                bitmapArray = Base64.decode(base64String, Base64.DEFAULT);
            }
        }catch (Exception e){

        }
        return bitmapArray;
    }
}
