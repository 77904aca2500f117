/*
 * Stand-in for the app's server: its REST API (the Java protocols and the Kotlin endpoints), its
 * picture host, its help pages and its SMS gateway. State in memory; reference data from data.json
 * and the help pages (help/*.html) on the class path. Listens on 127.0.0.1; routes by path only (case-insensitive), whatever host the app names.
 * Requests: POST {params, id, user_agent, session_id}; replies {id, code, msg, data}: code 200 on
 * success, 400/401 with a message for a refused call, 101 when the account logged in elsewhere.
 *
 * Start: java stubserver.StubServer <port>  (in-process: StubServer.start(port), 0 = any free port)
 *
 * Console commands (each is also a public method of this class):
 *   help                                       this list
 *   users                                      list the users (and the last position each reported)
 *   signups                                    list the companies' sign-up requests
 *   approve <phone> [<parent company phone>]   approve a sign-up: a company user (type 1) that can log
 *                                              in; prints its password (also its pay password; the
 *                                              app asks to change the login password at first login)
 *   audit <phone>                              audit a driver (u_iscomplete=1, u_isauth=1) and his
 *                                              trucks (t_isaudit=1)
 *   bankcard <phone> <card no> <holder> <bank> [<branch>]
 *                                              issue a bank card to a driver, with the bizType 14
 *                                              message he confirms it through
 *   gascard <phone> <card no> [<plate>]        issue a gas card for a driver's truck (default: his
 *                                              first), with the bizType 13 message
 *   msg <phone> <title> <text>                 send a plain message
 *   deposit <phone> <amount>                   add money to a driver's wallet or a company's account
 *   expire <om_sid>                            let a company's listing run out of validity now
 *   code <phone>                               the last verification code sent to the phone
 *   quit                                       stop the server
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    interface Handler {
        Object handle(Call c);
    }

    /** A refused call: its code and message go into the envelope. */
    static final class Refused extends RuntimeException {
        final int code;
        final Object data;

        Refused(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static Refused refuse(String msg) {
        return new Refused(400, msg, null);
    }

    /** One call: its params and the user its session belongs to (null on open paths without one). */
    static final class Call {
        final Store st;
        final JsonElement params;
        final Store.User user;

        Call(Store st, JsonElement params, Store.User user) {
            this.st = st;
            this.params = params;
            this.user = user;
        }

        JsonObject p() {
            return params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        }

        JsonElement e(String k) {
            JsonElement e = p().get(k);
            return e == null || e.isJsonNull() ? null : e;
        }

        String s(String k) {
            JsonElement e = e(k);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) {
                throw refuse(msg);
            }
            return v.trim();
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        Store.User driver() {
            if (!user.isDriver()) {
                throw refuse("仅限司机账号使用");
            }
            return user;
        }

        Store.Company company() {
            Store.Company c = st.companyOf(user);
            if (c == null) {
                throw refuse("仅限物流公司账号使用");
            }
            return c;
        }
    }

    private static final class Route {
        final boolean open;
        final Handler h;

        Route(boolean open, Handler h) {
            this.open = open;
            this.h = h;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    /** While true the picture host is down: it answers every upload 503. */
    private volatile boolean uploadsDown;

    private StubServer(HttpServer http, PrintStream out) {
        this.http = http;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort(), out);
        Users.register(this, store);
        Money.register(this, store);
        Trucks.register(this, store);
        Orders.register(this, store);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0: a free port). Throws BindException when taken. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, System.out);
        http.start();
        s.store.log("[stubserver] listening on " + s.store.host);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return store.host;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A path that needs a session. */
    void on(String path, Handler h) {
        routes.put(path.toLowerCase(), new Route(false, h));
    }

    /** A path open without a session. */
    void open(String path, Handler h) {
        routes.put(path.toLowerCase(), new Route(true, h));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase();
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                serveGet(ex, lower, path);
            } else if (lower.equals("/upload") || lower.equals("/upload_json")) {
                upload(ex, lower);
            } else {
                api(ex, lower);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(store.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, Object> reply = Store.map("id", 0, "code", 200, "msg", "操作成功", "data", null);
        String who = "";
        try {
            JsonObject env;
            try {
                env = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw refuse("请求格式错误");
            }
            JsonElement id = env.get("id");
            if (id != null && id.isJsonPrimitive()) {
                reply.put("id", id.getAsInt());
            }
            Route r = routes.get(path);
            if (r == null) {
                throw new Refused(404, "接口不存在", null);
            }
            synchronized (store) {
                Store.User u = user(env, r.open);
                if (u != null) {
                    who = " [" + u.u_account + "]";
                }
                reply.put("data", r.h.handle(new Call(store, env.get("params"), u)));
            }
        } catch (Refused e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
            reply.put("data", e.data);
        }
        store.log("POST " + ex.getRequestURI().getPath() + who + " -> " + reply.get("code")
                + (Integer.valueOf(200).equals(reply.get("code")) ? "" : " " + reply.get("msg")));
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The session's user; refuses unknown sessions (401) and replaced ones (101) on closed paths. */
    private Store.User user(JsonObject env, boolean open) {
        JsonElement se = env.get("session_id");
        String session = se == null || se.isJsonNull() ? null : se.getAsString();
        String sid = session == null ? null : store.sessions.get(session);
        Store.User u = sid == null ? null : store.users.get(sid);
        if (u != null && !session.equals(u.session)) {
            if (!open) {
                throw new Refused(101, "您的账号已在其他设备登录，请重新登录", null);
            }
            u = null;
        }
        if (u == null && !open) {
            throw new Refused(401, "登录已失效，请重新登录", null);
        }
        JsonElement ua = env.get("user_agent");
        if (u != null && ua != null && ua.isJsonObject()) {
            JsonObject o = ua.getAsJsonObject();
            if (o.has("std_lat") && o.has("std_lng") && !o.get("std_lat").isJsonNull()) {
                u.lat = o.get("std_lat").getAsDouble();
                u.lng = o.get("std_lng").getAsDouble();
                u.locTime = Store.now();
            }
        }
        return u;
    }

    private void upload(HttpExchange ex, String path) throws IOException {
        byte[] body = read(ex.getRequestBody());
        if (uploadsDown) {
            store.log("POST " + ex.getRequestURI().getPath() + " -> 503");
            send(ex, 503, "text/plain", "picture host unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] pic = body;
        if (path.equals("/upload_json")) {
            pic = part(body, ex.getRequestHeaders().getFirst("Content-Type"), "picture");
        }
        Map<String, Object> reply;
        if (pic == null || pic.length == 0) {
            reply = Store.map("ret", false, "info", Store.map("md5", ""));
        } else {
            String md5 = md5(pic);
            synchronized (store) {
                store.pictures.put(md5, pic);
            }
            reply = Store.map("ret", true, "info", Store.map("md5", md5));
        }
        store.log("POST " + ex.getRequestURI().getPath() + " (" + (pic == null ? 0 : pic.length) + " bytes) -> "
                + ((Map<?, ?>) reply.get("info")).get("md5"));
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveGet(HttpExchange ex, String lower, String path) throws IOException {
        String id = query(ex.getRequestURI().getRawQuery(), "id");
        byte[] bytes = null;
        String type = "image/jpeg";
        synchronized (store) {
            if (lower.equals("/apk/app.apk")) {
                bytes = "stand-in apk".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else if (lower.equals("/image/avatar/getuser")) {
                for (Store.User u : store.users.values()) {
                    if (u.u_sid.equals(id) || u.u_account.equals(id)) {
                        bytes = store.pictures.get(u.u_img == null ? "" : u.u_img);
                    }
                }
            } else if (lower.equals("/image/avatar/getcompany")) {
                for (Store.User u : store.users.values()) {
                    if (u.lcSid != null && u.lcSid.equals(id) && u.u_img != null && bytes == null) {
                        bytes = store.pictures.get(u.u_img);
                    }
                }
            } else if (path.lastIndexOf('/') == 0) {
                bytes = store.pictures.get(path.substring(1));
            }
        }
        if (lower.matches("/help/\\w+\\.html")) {
            InputStream page = StubServer.class.getResourceAsStream(lower.substring(1));
            bytes = page == null ? null : read(page);
            type = "text/html; charset=utf-8";
        }
        if (bytes != null && bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P') {
            type = "image/png";
        }
        store.log("GET " + ex.getRequestURI() + " -> " + (bytes == null ? 404 : 200));
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String query(String raw, String key) throws IOException {
        if (raw == null) {
            return null;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(key)) {
                return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"" + name + "\"")) {
                byte[] b = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, b, 0, b.length);
                return b;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- console commands

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("[stubserver] type help for the commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit") || line.equals("exit")) {
                s.stop();
                return;
            }
            if (!line.isEmpty()) {
                System.out.println(s.command(line));
            }
        }
        // No console (stdin closed): keep serving.
        Thread.currentThread().join();
    }

    /** Runs one console command line and returns what it prints. */
    public String command(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "help":
                    return help();
                case "users":
                    return users();
                case "signups":
                    return signups();
                case "approve":
                    return "company user " + a[1] + " approved, password (and pay password): "
                            + approveCompany(a[1], a.length > 2 ? a[2] : null);
                case "audit":
                    auditDriver(a[1]);
                    return "driver " + a[1] + " and his trucks audited";
                case "bankcard":
                    return "bank card issued, bc_sid " + issueBankCard(a[1], a[2], a[3], a[4], a.length > 5 ? a[5] : "");
                case "gascard":
                    return "gas card issued, gc_sid " + issueGasCard(a[1], a[2], a.length > 3 ? a[3] : null);
                case "msg":
                    String[] m = line.trim().split("\\s+", 4);
                    return "message sent, p_sid " + sendMessage(m[1], m[2], m.length > 3 ? m[3] : "");
                case "deposit":
                    deposit(a[1], Double.parseDouble(a[2]));
                    return "deposited " + a[2] + " to " + a[1];
                case "code":
                    return String.valueOf(lastCode(a[1]));
                case "expire":
                    expireOrderMarket(a[1]);
                    return "order market " + a[1] + " expired";
                default:
                    return "unknown command, type help";
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return "missing arguments, type help";
        } catch (RuntimeException e) {
            return "error: " + e.getMessage();
        }
    }

    public String help() {
        return "help | users | signups | approve <phone> [<parent company phone>] | audit <phone>\n"
                + "bankcard <phone> <card no> <holder> <bank> [<branch>] | gascard <phone> <card no> [<plate>]\n"
                + "msg <phone> <title> <text> | deposit <phone> <amount> | code <phone> | expire <om_sid> | quit";
    }

    public String users() {
        synchronized (store) {
            StringBuilder sb = new StringBuilder();
            for (Store.User u : store.users.values()) {
                Store.Company c = store.companyOf(u);
                sb.append(u.u_sid).append(' ').append(u.u_account).append(" type ").append(u.u_type)
                        .append(' ').append(u.u_name == null ? "-" : u.u_name)
                        .append(" complete ").append(u.u_iscomplete).append(" auth ").append(u.u_isauth)
                        .append(c == null ? " wallet " + Store.money(u.available)
                                : " company " + c.lc_sid + " " + c.lc_name + " balance " + Store.money(c.balance))
                        .append(u.locTime == 0 ? "" : " at " + u.lat + "," + u.lng)
                        .append('\n');
            }
            return sb.length() == 0 ? "no users" : sb.toString().trim();
        }
    }

    public String signups() {
        synchronized (store) {
            StringBuilder sb = new StringBuilder();
            for (Store.SignUp s : store.signups) {
                sb.append(s.phone).append(' ').append(s.name).append(' ').append(s.contact).append(' ')
                        .append(Store.time(s.time)).append('\n');
            }
            return sb.length() == 0 ? "no sign-up requests" : sb.toString().trim();
        }
    }

    /** The last verification code "sent" to the phone (any kind), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    public String approveCompany(String phone) {
        return approveCompany(phone, null);
    }

    /** Turns the sign-up request from phone into a company and its user; returns the password. */
    public String approveCompany(String phone, String parentPhone) {
        synchronized (store) {
            return Users.approve(store, phone, parentPhone);
        }
    }

    public void auditDriver(String phone) {
        synchronized (store) {
            Users.audit(store, phone);
        }
    }

    /** Returns the new card's bc_sid. */
    public String issueBankCard(String phone, String cardNo, String holder, String bank, String branch) {
        synchronized (store) {
            return Money.issueBankCard(store, phone, cardNo, holder, bank, branch);
        }
    }

    /** Returns the new card's gc_sid; plate null: the driver's first truck. */
    public String issueGasCard(String phone, String cardNo, String plate) {
        synchronized (store) {
            return Money.issueGasCard(store, phone, cardNo, plate);
        }
    }

    /** Returns the message's p_sid. */
    public int sendMessage(String phone, String title, String text) {
        synchronized (store) {
            return store.message(Users.byPhone(store, phone), title, text, null).p_sid;
        }
    }

    /** Ends the listing's validity now, as when its minutes have passed: status 2 from then on. */
    public void expireOrderMarket(String omSid) {
        synchronized (store) {
            Store.OrderMarket m = store.markets.get(omSid);
            if (m == null) {
                throw new IllegalArgumentException("no order market " + omSid);
            }
            m.om_valid_at_time = Store.now() - 1;
        }
    }

    /** Takes the picture host down (every upload answered 503) or brings it back. */
    public void uploadsDown(boolean down) {
        uploadsDown = down;
    }

    public void deposit(String phone, double amount) {
        synchronized (store) {
            Money.deposit(store, phone, amount);
        }
    }
}
