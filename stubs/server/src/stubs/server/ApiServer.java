// Stand-in for the app's web API server (and its Qiniu upload host), on the JDK's HTTP server.
// Routes: POST /api/<request name> (form or multipart; the user is the `token` field), GET /files/<name>,
// POST / (Qiniu form upload: token, key, file -> {"key","hash"}), POST /admin/paid (ordernumber; tests only).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class ApiServer {
    static final String BASE = "/api/";
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    final HttpServer http;
    final Path dir;
    Store store;
    Api api;
    int reqId;

    ApiServer(HttpServer http, Path dir) {
        this.http = http;
        this.dir = dir;
    }

    public static ApiServer start(int port) throws Exception {
        HttpServer h = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ApiServer a = new ApiServer(h, dataDir());
        a.store = new Store(a.dir.resolve("data.json"), "http://localhost:" + h.getAddress().getPort());
        a.api = new Api(a.store);
        h.createContext("/", a::handle);
        h.start();
        return a;
    }

    static Path dataDir() {
        String d = System.getProperty("stubs.server.dir");
        if (d != null) return Paths.get(d);
        Path p = Paths.get("stubs/server");
        return Files.exists(p.resolve("data.json")) ? p : Paths.get(".");
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public JSONObject store() { return store.root; }

    public static void main(String[] args) throws Exception {
        ApiServer a = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub API server on " + a.store.host + BASE);
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
                return;
            }
            Map<String, String> p = params(ex);
            synchronized (this) {
                if (path.startsWith(BASE)) {
                    JSONObject r = api.call(path.substring(BASE.length()), p);
                    send(ex, r == null ? 404 : 200, r == null ? Api.fail(0, "no such request") : r);
                } else if (path.equals("/admin/paid")) {
                    JSONObject o = store.find("orders", "ordernumber", p.get("ordernumber"));
                    if (o != null) o.put("status", "1");
                    send(ex, 200, o == null ? Api.fail(0, "订单不存在") : Api.ok("已支付"));
                } else if (path.equals("/") && p.get("file") != null) {
                    byte[] b = p.get("file").getBytes(ISO_8859_1);
                    // Qiniu's hash is its etag, which for files up to 4 MB is the url-safe Base64
                    // of a one-byte prefix followed by the SHA-1; here it is the bare SHA-1, so
                    // the values differ.
                    String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
                    String key = p.get("key") != null ? p.get("key") : hash;
                    store.root.getJSONObject("uploads").put(key, b);
                    ex.getResponseHeaders().set("X-Reqid", "stub" + ++reqId);
                    send(ex, 200, Store.obj("key", key, "hash", hash));
                } else {
                    send(ex, 404, Store.obj("error", "not found"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Api.fail(0, e.toString()));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (ct != null && ct.startsWith("multipart/")) {
            String all = new String(body, ISO_8859_1), b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : all.split(Pattern.quote(b))) {
                int i = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(i < 0 ? "" : part.substring(0, i));
                if (!m.find()) continue;
                String v = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
                // file parts stay as raw bytes in an ISO-8859-1 string; text parts are UTF-8
                p.put(m.group(1), part.substring(0, i).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    void file(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = (byte[]) store.root.getJSONObject("uploads").get(name);
        }
        Path root = dir.resolve("files").normalize(), f = root.resolve(name).normalize();
        if (b == null && f.startsWith(root) && Files.isRegularFile(f)) b = Files.readAllBytes(f);
        if (b == null) {
            send(ex, 404, Store.obj("error", "not found"));
            return;
        }
        String n = name.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void send(HttpExchange ex, int code, JSONObject r) throws IOException {
        byte[] b = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
