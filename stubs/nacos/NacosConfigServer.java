/*
 * NacosConfigServer: a stand-in for a Nacos config server, for local runs and tests.
 * It is NOT the real Nacos server. Written from what nacos-client 1.0.0 (the version
 * spring-cloud-alibaba 0.9.0 brings) sends; JDK only, configs kept in memory, nothing persisted.
 *
 * Supports, under any context path (the client's default is /nacos):
 *   GET    .../v1/cs/configs?dataId=&group=[&tenant=]  200 with the content, 404 when missing
 *   POST   .../v1/cs/configs  form dataId, group, content[, tenant]  publish, answers "true"
 *   DELETE .../v1/cs/configs?dataId=&group=[&tenant=]  remove, answers "true"
 *   POST   .../v1/cs/configs/listener  form Listening-Configs; long polling: answers the keys whose
 *          content md5 differs from the client's at once, else waits up to the Long-Pulling-Timeout
 *          header (less 0.5 s) for a change, then answers empty. Long-Pulling-Timeout-No-Hangup:
 *          true answers at once. group defaults to DEFAULT_GROUP, tenant (namespace) to blank.
 *
 * Start (Java 11+, source-file mode), listening on 127.0.0.1 only:
 *   java stubs/nacos/NacosConfigServer.java [port]     (or -Dnacos.port=PORT; default 8848)
 * Clients use serverAddr=127.0.0.1:PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class NacosConfigServer {
    static final char WORD = 2, LINE = 1; // separators the client uses in Listening-Configs
    static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    static final Object LOCK = new Object();
    static long version; // bumped (under LOCK) on every change, wakes long polls

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("nacos.port", "8848"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", NacosConfigServer::handle);
        server.start();
        System.out.println("Nacos config stand-in ready on 127.0.0.1:" + port);
    }

    static String key(String tenant, String group, String dataId) {
        return tenant + WORD + group + WORD + dataId;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> p = params(ex);
            String dataId = p.get("dataId"), tenant = p.getOrDefault("tenant", "");
            String group = p.getOrDefault("group", "");
            if (group.isEmpty()) group = "DEFAULT_GROUP";
            if (path.endsWith("/v1/cs/configs/listener") && method.equals("POST")) {
                listen(ex, p.getOrDefault("Listening-Configs", ""));
            } else if (!path.endsWith("/v1/cs/configs")) {
                reply(ex, 404, "not found");
            } else if (dataId == null || dataId.isEmpty()) {
                reply(ex, 400, "dataId required");
            } else if (method.equals("GET")) {
                String content = CONFIGS.get(key(tenant, group, dataId));
                reply(ex, content == null ? 404 : 200, content == null ? "config data not exist" : content);
            } else if (method.equals("POST") || method.equals("DELETE")) {
                synchronized (LOCK) {
                    if (method.equals("POST")) CONFIGS.put(key(tenant, group, dataId), p.getOrDefault("content", ""));
                    else CONFIGS.remove(key(tenant, group, dataId));
                    version++;
                    LOCK.notifyAll();
                }
                reply(ex, 200, "true");
            } else {
                reply(ex, 405, "method not allowed");
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    static void listen(HttpExchange ex, String listening) throws Exception {
        long timeout = 30000;
        try {
            timeout = Long.parseLong(ex.getRequestHeaders().getFirst("Long-Pulling-Timeout"));
        } catch (Exception ignored) { }
        boolean noHangup = "true".equals(ex.getRequestHeaders().getFirst("Long-Pulling-Timeout-No-Hangup"));
        long deadline = System.currentTimeMillis() + Math.max(0, timeout - 500);
        while (true) {
            long seen;
            synchronized (LOCK) { seen = version; }
            String changed = changed(listening);
            long left = deadline - System.currentTimeMillis();
            if (!changed.isEmpty() || noHangup || left <= 0) {
                reply(ex, 200, URLEncoder.encode(changed, "UTF-8"));
                return;
            }
            synchronized (LOCK) { if (seen == version) LOCK.wait(left); }
        }
    }

    // Lines "dataId WORD group WORD md5 [WORD tenant]"; answers "dataId WORD group [WORD tenant] LINE" per change.
    static String changed(String listening) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : listening.split(String.valueOf(LINE))) {
            String[] f = line.split(String.valueOf(WORD), -1);
            if (f.length < 3) continue;
            String tenant = f.length > 3 ? f[3] : "";
            String content = CONFIGS.get(key(tenant, f[1], f[0]));
            if (!md5(content).equals(f[2])) {
                out.append(f[0]).append(WORD).append(f[1]);
                if (!tenant.isEmpty()) out.append(WORD).append(tenant);
                out.append(LINE);
            }
        }
        return out.toString();
    }

    static String md5(String s) throws Exception {
        if (s == null) return ""; // the client sends an empty md5 for a config it has no content for
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        ex.close();
    }
}
