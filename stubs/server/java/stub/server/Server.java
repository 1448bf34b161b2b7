// Stand-in for the app's backend (the one site behind api.shop.example, shop.example, mall.example, ...): the core.
// JDK only. It answers every host on the address that shop.example resolves to, http on 80 and https on 443.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    /** An endpoint: returns a Map/List (sent as JSON), a String (plain text) or a byte[] (a PNG). */
    public interface Handler { Object handle(Req q) throws Exception; }

    /** One client session, carried by the JSESSIONID cookie. */
    public static final class Session {
        public final String id;
        /** The member logged in (member.id), or null. */
        public String memberId;
        /** The code of the last captcha image this session fetched. */
        public String captcha;
        /** Free per-session values of the area classes. */
        public final Map<String, Object> attrs = new HashMap<>();
        final Set<String> used = new HashSet<>();
        final Map<String, Long> given = new HashMap<>();
        Session(String id) { this.id = id; }
    }

    public static final State state = new State();
    static final Random random = new Random();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static Session latest, captchaSession;
    private static String address;
    private static final boolean verbose = Boolean.getBoolean("stub.verbose");
    /** Requests being answered, and when the last one was answered (a test waits for quiet before it ends). */
    private static final AtomicInteger answering = new AtomicInteger();
    private static volatile long lastAnswered;
    /** The last request to each path: scheme, method and request target (tests check how the app sent it). */
    private static final Map<String, String> seen = new HashMap<>();
    /** Paths whose requests are dropped unanswered, as a broken network would (tests set them). */
    private static final Set<String> dropped = new HashSet<>();

    static {
        on(q -> { q.session.captcha = String.format("%04d", random.nextInt(10000)); captchaSession = q.session; return Png.text(q.session.captcha); },
                "/MyImageServlet");
        for (Api a : new Api[]{new HomeApi(), new ShopApi(), new PromoApi(), new CartOrderApi(), new CouponApi(),
                new OrderApi(), new PayApi(), new ScanApi(), new UserApi(), new LoginApi()}) a.routes();
    }

    /** Registers a handler for paths (duplicate slashes collapse; the host is ignored). */
    public static void on(Handler h, String... paths) {
        for (String p : paths) if (routes.put(norm(p), h) != null) throw new IllegalStateException("route twice: " + p);
    }

    /** Starts the server once per JVM (and class loader); returns the address it listens on. */
    public static synchronized String start() throws Exception {
        if (address != null) return address;
        InetAddress ip = InetAddress.getByName("shop.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", Server::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
        String ks = System.getProperty("stub.keystore");
        if (ks != null && new java.io.File(ks).exists()) {
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Server::exchange);
            https.setExecutor(http.getExecutor());
            https.start();
        } else log("no -Dstub.keystore: https is off");
        address = ip.getHostAddress();
        System.setProperty("stub.server", address);
        log("listening on " + address + " (http 80" + (ks != null ? ", https 443" : "") + "), data " + state.file);
        return address;
    }

    /** Back to the seed data, with no sessions. */
    public static synchronized void reset() {
        state.reset();
        sessions.clear();
        seen.clear();
        dropped.clear();
        latest = captchaSession = null;
    }

    /** The code of the captcha image fetched last. */
    public static synchronized String captcha() { return captchaSession == null ? null : captchaSession.captcha; }

    /** The last SMS code sent to a phone. */
    public static synchronized String sms(String mobile) { return state.sms.get(mobile); }

    /** How the last request to a path came: "https POST /path?query", or null. */
    public static synchronized String seen(String path) { return seen.get(norm(path)); }

    /** Drops the requests to a path unanswered until the next reset (the app sees a network failure). */
    public static synchronized void drop(String path) { dropped.add(norm(path)); }

    /** The rows of a table (live; each row is a Map). */
    public static synchronized List<State.Row> rows(String table) { return state.all(table); }

    /** True when no request is being answered and none was for ms milliseconds. */
    public static boolean quiet(long ms) { return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= ms; }

    /** Makes a new SMS code for a phone: kept in the state and printed to the log (a phone is a device). */
    public static String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        state.sms.put(mobile, code);
        log("SMS to " + mobile + ": " + code);
        return code;
    }

    public static void log(String s) { System.out.println("[stub] " + s); }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    static String norm(String path) { return path.replaceAll("/{2,}", "/"); }

    private static void exchange(HttpExchange x) {
        answering.incrementAndGet();
        int status = 200;
        Object out;
        String cookie = null;
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String target = x.getRequestURI().toString().replaceFirst("^https?://[^/]*", "");
            int qm = target.indexOf('?');
            String path = norm(URLDecoder.decode(qm < 0 ? target : target.substring(0, qm), "UTF-8"));
            Map<String, String> params = new LinkedHashMap<>();
            form(qm < 0 ? null : target.substring(qm + 1), params);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("urlencoded"))) form(new String(body, StandardCharsets.UTF_8), params);
            synchronized (Server.class) {
                seen.put(path, (x instanceof HttpsExchange ? "https " : "http ") + x.getRequestMethod() + " " + target);
                if (dropped.contains(path)) {
                    x.close();
                    lastAnswered = System.currentTimeMillis();
                    answering.decrementAndGet();
                    return;
                }
            }
            Handler h = routes.get(path);
            boolean image = h == null && path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$");
            // images (Picasso and Glide send no cookies) are answered outside the sessions
            if (image) out = Png.solid(path);
            else synchronized (Server.class) {
                String sid = null;
                String c = x.getRequestHeaders().getFirst("Cookie");
                if (c != null) for (String part : c.split(";\\s*")) if (part.startsWith("JSESSIONID=")) sid = part.substring(11);
                // The app's hosts were one site and its cookie jar keeps cookies per host: a request with no cookie joins the latest
                // session unless that session gave this host a cookie already (sent back since, or given >2 s ago): then (logout) a new one.
                Session s = sid == null ? null : sessions.get(sid);
                if (s == null && sid != null) sessions.put(sid, s = latest = new Session(sid));
                if (s == null) {
                    Long given = latest == null ? null : latest.given.get(host);
                    if (latest == null || latest.used.contains(host) || given != null && System.currentTimeMillis() - given > 2000) {
                        sessions.put(sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE), latest = new Session(sid));
                    }
                    s = latest;
                    cookie = "JSESSIONID=" + s.id + "; Path=/";
                    s.given.putIfAbsent(host, System.currentTimeMillis());
                } else s.used.add(host);
                Req q = new Req(x.getRequestMethod(), host, path, params, s);
                if (h != null) out = h.handle(q);
                else {
                    status = 404;
                    out = Api.err("404", "no stand-in for " + path);
                    log("no route: " + x.getRequestMethod() + " " + host + path);
                }
                if (verbose) log(x.getRequestMethod() + " " + host + path + " " + params + " -> " + status);
            }
        } catch (Throwable e) {
            status = 500;
            out = Api.err("500", String.valueOf(e));
            log("error in " + x.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
        }
        try {
            byte[] bytes;
            String type;
            if (out instanceof byte[]) { bytes = (byte[]) out; type = "image/png"; }
            else if (out instanceof String) { bytes = ((String) out).getBytes(StandardCharsets.UTF_8); type = "text/plain;charset=UTF-8"; }
            else { bytes = Json.write(out).getBytes(StandardCharsets.UTF_8); type = "application/json;charset=UTF-8"; }
            x.getResponseHeaders().set("Content-Type", type);
            if (cookie != null) x.getResponseHeaders().add("Set-Cookie", cookie);
            x.sendResponseHeaders(status, bytes.length);
            x.getResponseBody().write(bytes);
        } catch (Exception e) {
            log("reply failed: " + e);
        } finally {
            x.close();
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }
}
