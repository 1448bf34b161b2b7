// Stand-in backend (stubs/server): base of the area classes. Each registers its endpoints in routes() with
// on(handler, paths...) and answers with the envelope the app's Gson beans read: {"errorNo","errorInfo","data"}.
package stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Api {
    static final State st = Server.state;

    abstract void routes();

    static void on(Server.Handler h, String... paths) { Server.on(h, paths); }

    /** {"errorNo":"0","errorInfo":"请求成功","data":data} */
    static Map<String, Object> ok(Object data) { return env("0", "请求成功", data); }

    static Map<String, Object> err(String no, String info) { return env(no, info, null); }

    /** The answer of the endpoints that need a login, when there is none. */
    static Map<String, Object> notLoggedIn() { return err("101", "用户未登入"); }

    static Map<String, Object> env(String no, String info, Object data) {
        return obj("errorNo", no, "errorInfo", info, "data", data);
    }

    /** A JSON object from name/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) { return new ArrayList<>(Arrays.asList(items)); }

    /** Money with two decimals, as text ("12.50"). */
    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
}
