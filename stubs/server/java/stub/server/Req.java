// Stand-in backend (stubs/server): one request as the endpoints see it.
package stub.server;

import java.util.Map;

public final class Req {
    public final String method, host, path;
    /** Query and form parameters, decoded. */
    public final Map<String, String> params;
    public final Server.Session session;

    Req(String method, String host, String path, Map<String, String> params, Server.Session session) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.session = session;
    }

    /** A parameter, or null. */
    public String p(String k) { return params.get(k); }

    public String p(String k, String def) { String v = params.get(k); return v == null || v.isEmpty() ? def : v; }

    public int i(String k, int def) {
        try { return Integer.parseInt(params.get(k).trim()); } catch (Exception e) { return def; }
    }

    public double d(String k, double def) {
        try { return Double.parseDouble(params.get(k).trim()); } catch (Exception e) { return def; }
    }

    /** The member logged in on this session, or null. */
    public State.Row user() { return session.memberId == null ? null : Server.state.one("member", "id", session.memberId); }

    /** True when code matches this session's captcha (case ignored); the captcha is used up either way. */
    public boolean captchaOk(String code) {
        boolean ok = session.captcha != null && session.captcha.equalsIgnoreCase(code);
        session.captcha = null;
        return ok;
    }

    /** True when code is the last SMS code sent to mobile. */
    public boolean smsOk(String mobile, String code) {
        return code != null && code.equals(Server.state.sms.get(mobile));
    }
}
