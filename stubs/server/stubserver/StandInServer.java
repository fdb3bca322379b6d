/*
 * Stand-in for the app's backend (not available here): a small HTTP server answering the app's
 * calls as the app sends them. HTTP, routing, the DataResult envelope, sessions and uploaded files.
 * Each area of the API is a class of its own (AccountApi, HomeApi, ...) registering its methods here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The app's calls go to <server>/api/<Controller>/<Method> (ApiConfig.BASE_URL). */
    public static final String API = "/api/";
    /** Uploaded files are read back at <server>/szgc/ShareModule/<path> (ApiConfig.baseUrl). */
    public static final String FILES = "/szgc/ShareModule/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One method of the API: answers the whole response body, usually made with ok(...) / fail. */
    public interface Handler {
        JsonElement handle(Request req);
    }

    /** Thrown by a handler (or Request.user()) to answer another rescode with a message. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its parameters (query and form fields), path and body. */
    public static class Request {
        public final Store store;
        public final String method;
        public final String path;
        /** Path segments after a prefix route (see routePrefix), empty ones dropped. */
        public final List<String> rest = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String contentType;
        public final byte[] body;

        Request(Store store, String method, String path, String contentType, byte[] body) {
            this.store = store;
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        /** The parameter, or null when not sent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter, or "" when not sent. */
        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /**
         * The logged-in user: the Token sent must be the one given at the user's last login
         * (the user is found by ResID when sent, else by the Token). Otherwise answers "09".
         */
        public JsonObject user() {
            String token = str("Token");
            if (token.isEmpty()) throw new Fail("09", "请先登录");
            String resId = str("ResID");
            JsonObject u = resId.isEmpty() ? store.userByToken(token) : store.userByPhone(resId);
            if (u == null || !token.equals(Store.str(u, "Token")))
                throw new Fail("09", "登录已失效，请重新登录");
            return u;
        }

        /** The logged-in user when a Token is sent (checked as user() does), null when none is. */
        public JsonObject userIfSent() {
            return str("Token").isEmpty() ? null : user();
        }
    }

    // ---- answers ----

    public static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", "00");
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        if (data instanceof JsonArray) o.addProperty("totlecount", "" + ((JsonArray) data).size());
        return o;
    }

    /** One page (1-based page index) of all, with totlecount = all.size(). */
    public static JsonObject okPage(List<? extends JsonElement> all, String pageIndex, String pageSize) {
        int page = toInt(pageIndex, 1), size = toInt(pageSize, all.size());
        JsonArray a = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) a.add(all.get(i));
        JsonObject o = ok(a);
        o.addProperty("totlecount", "" + all.size());
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", code);
        o.addProperty("msg", msg);
        return o;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    // ---- server ----

    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** port 0 picks a free port (see getPort()); uploadsDir null makes a temp folder. */
    public StandInServer(int port, File dataFile, File uploadsDir) throws IOException {
        if (uploadsDir == null) uploadsDir = Files.createTempDirectory("standin-uploads").toFile();
        store = new Store(dataFile, uploadsDir);
        // each area registers its methods
        AccountApi.register(this);
        HomeApi.register(this);
        FinanceApi.register(this);
        CreditApi.register(this);
        CuringApi.register(this);
        CompanyApi.register(this);
        OrderApi.register(this);
        DeviceApi.register(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /** Registers "<Controller>/<Method>" (the path after /api/). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Registers every path after /api/ that starts with prefix; the segments after it are in req.rest. */
    public void routePrefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT — the value for the system property tianzheng.server. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith(API)) {
                answerApi(ex, path.substring(API.length()));
            } else if ("GET".equals(ex.getRequestMethod()) && serveFile(ex, path)) {
                return;
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void answerApi(HttpExchange ex, String rawPath) throws IOException {
        String path = decode(rawPath);
        Handler h = routes.get(path);
        Request req = new Request(store, ex.getRequestMethod(), path,
                ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    h = e.getValue();
                    for (String s : path.substring(e.getKey().length()).split("/"))
                        if (!s.isEmpty()) req.rest.add(s);
                    break;
                }
            }
        }
        if (h == null) {
            sendJson(ex, 404, fail("404", "没有这个接口：" + path));
            return;
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        if (req.contentType.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        JsonElement answer;
        int status = 200;
        try {
            synchronized (store) {
                answer = h.handle(req);
            }
        } catch (Fail f) {
            answer = fail(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail("99", "服务器错误：" + e);
        }
        sendJson(ex, status, answer);
    }

    /** GET /szgc/ShareModule/<path>, or any GET whose path ends with a stored upload's path. */
    private boolean serveFile(HttpExchange ex, String rawPath) throws IOException {
        String path = decode(rawPath);
        String rel = path.startsWith(FILES) ? path.substring(FILES.length()) : path;
        while (!rel.isEmpty()) {
            File f = store.upload(rel);
            if (f != null) {
                String name = f.getName().toLowerCase();
                String type = name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                        : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(f.toPath()));
                return true;
            }
            int slash = rel.indexOf('/');
            rel = slash < 0 ? "" : rel.substring(slash + 1);
        }
        return false;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decodeForm(k), decodeForm(v));
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-decoding of a path ("+" stays "+"). */
    private static String decode(String rawPath) {
        return decodeForm(rawPath.replace("+", "%2B"));
    }

    /** java stubserver.StandInServer <port> <data-file> [uploads-dir] */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubserver.StandInServer <port> <data-file> [uploads-dir]");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? new File(args[2]) : null).start();
        System.out.println("stand-in backend on port " + s.getPort() + " (uploads in " + s.store.uploadsDir() + ")");
    }
}
