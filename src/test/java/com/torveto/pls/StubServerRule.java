package com.torveto.pls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Test helper for the stand-in backend (stubs/server): starts it once per JVM, resets its state before each test
 * (Robolectric gives each test a fresh app, SharedPreferences and LitePal tables), waits for the app's callbacks
 * (and, at the end of a test, for the server to be quiet),
 * and gives the captcha and SMS codes. The server runs from the system class loader, outside Robolectric's sandbox,
 * so a sandbox that loads the test classes again still finds the one server ("stub.server" property once started).
 */
public class StubServerRule extends ExternalResource {

    /** Calls a public static method of stub.server.Server. */
    public static Object call(String method, Object... args) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stub.server.Server");
            for (Method m : c.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
            throw new NoSuchMethodException(method);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void before() {
        if (System.getProperty("stub.server") == null) call("start");
        call("reset");
    }

    /** Lets the requests still in flight land in this test: their answers would reach the next one (its new session, its looper). */
    @Override
    protected void after() {
        waitFor(() -> (Boolean) call("quiet", 150L));
    }

    /** The code of the captcha image the app fetched last. */
    public String captcha() {
        return (String) call("captcha");
    }

    /** The last SMS code sent to a phone. */
    public String sms(String mobile) {
        return (String) call("sms", mobile);
    }

    /** How the app sent its last request to a path: "https POST /path?query" (scheme, method, target), or null. */
    public String seen(String path) {
        return (String) call("seen", path);
    }

    /** Drops the app's requests to a path unanswered for the rest of the test: the app sees a network failure. */
    public void drop(String path) {
        call("drop", path);
    }

    /** The live rows of a server table (see stubs/server/data.txt); values are Strings. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) call("rows", table);
    }

    /** The first row of a table whose column equals value, or null. */
    public Map<String, Object> row(String table, String column, Object value) {
        for (Map<String, Object> r : rows(table)) if (String.valueOf(value).equals(String.valueOf(r.get(column)))) return r;
        return null;
    }

    /** Idles the main looper until the condition holds (true) or about 10 s pass (false). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
