package com.torveto.pls.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Order.Orders;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.OkHttp;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the user-centre tests: login, typing, texts, toasts, the next screen. */
public final class Users {
    /** Logs a seeded member in (password 123456) through the app's own OkHttp, on a fresh session. */
    public static void login(String phone) {
        OkHttp.getLogin(RuntimeEnvironment.getApplication());
        Map<String, String> p = new HashMap<>();
        p.put("name", phone);
        p.put("password", "123456");
        boolean[] done = {false};
        OkHttp.postAsync(RuntimeEnvironment.getApplication(), "http://api.shop.example/pls/appapi/member/login.htm", p,
                new OkHttp.DataCallBack() {
                    public void requestFailure(okhttp3.Request r, java.io.IOException e) { }
                    public void requestSuccess(String s) { done[0] = s.contains("\"0\""); }
                });
        assertTrue(StubServerRule.waitFor(() -> done[0]));
    }

    public static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    public static void type(Activity a, int id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view id in row pos of a list. */
    public static String cell(RecyclerView rv, int pos, int id) {
        return ((TextView) Orders.row(rv, pos).findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    public static void shows(Activity a, int id, String s) {
        assertTrue(s, StubServerRule.waitFor(() -> s.equals(text(a, id))));
    }

    /** Waits for the toast. */
    public static void toast(String s) {
        assertTrue(s, StubServerRule.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Runs what the main looper holds (dialog button clicks arrive through it). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the next screen the activity started. */
    public static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The first view of a type (or the TextView showing text, when text is given) under v. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    /** The stand-in server's lock: while a test holds it, the server answers nothing (a slow network). */
    public static Object serverLock() {
        try {
            return ClassLoader.getSystemClassLoader().loadClass("stub.server.Server");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens a screen while the stand-in server answers nothing. */
    public static <T extends Activity> T openOnSlowServer(Class<T> type, Intent intent) {
        synchronized (serverLock()) {
            return Robolectric.buildActivity(type, intent).setup().get();
        }
    }

    /** Waits for the captcha image (view id) of a screen and gives its code. */
    public static String captcha(Activity a, int id, StubServerRule server) {
        assertTrue(StubServerRule.waitFor(() -> ((ImageView) a.findViewById(id)).getDrawable() != null));
        return server.captcha();
    }

    /** On a captcha + SMS form (activity_bdmobile) with the phone typed: types the captcha, gets the SMS code, types it. */
    public static void smsCode(Activity a, StubServerRule server) {
        type(a, R.id.bd_mobile_image_pass, captcha(a, R.id.bd_mobile_imageBtn, server));
        a.findViewById(R.id.bd_mobile_getTelBtn).performClick();
        assertTrue(StubServerRule.waitFor(() -> text(a, R.id.bd_mobile_getTelBtn).startsWith("已发送(")));
        type(a, R.id.bd_mobile_tel_pass, server.sms(text(a, R.id.bd_mobile_mobile)));
    }
}
