// Stand-in for franmontiel's SharedPrefsCookiePersistor (the library isn't served here): keeps each cookie, session
// ones too, as its Set-Cookie text in the SharedPreferences file "CookiePersistence".
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return c.name() + "|" + c.domain() + "|" + c.path();
    }

    public List<Cookie> loadAll() {
        List<Cookie> list = new ArrayList<>();
        for (Object v : prefs.getAll().values()) {
            String[] s = ((String) v).split("\n", 2);
            HttpUrl url = HttpUrl.parse(s[0]);
            Cookie c = url == null ? null : Cookie.parse(url, s[1]);
            if (c != null) list.add(c);
        }
        return list;
    }

    /** Stores each cookie with a url it came from, so Cookie.parse gives back the same domain and path. */
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor e = prefs.edit();
        for (Cookie c : cookies) e.putString(key(c), "https://" + c.domain() + c.path() + "\n" + c);
        e.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor e = prefs.edit();
        for (Cookie c : cookies) e.remove(key(c));
        e.commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
