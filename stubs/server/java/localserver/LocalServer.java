package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Local replacement servers for every host the app names (the *.example hosts), on one loopback
 * port the OS picks. start() also sets the one setting that points the app at them: the system
 * property funnet.proxy.base (base URL + /proxy), which tv.fun.com.funnet.proxy.ProxyHost reads to
 * send every request here with the original Host header. Requests are dispatched on that Host header; when
 * a client drops it (the JDK only sends it with sun.net.http.allowRestrictedHeaders=true, which
 * start() sets), the path alone picks the server family. Static files (img/, video/) come from the
 * data folder stubs/server/data, which the pom puts on the test class path under localserver/.
 */
public final class LocalServer {

    /** The setting ProxyHost reads. */
    public static final String PROXY_PROPERTY = "funnet.proxy.base";

    /**
     * Path prefix of the proxy base: ProxyHost appends the original path, and a path that starts
     * with "//" (the code's anchor list URL) would otherwise reach the JDK server as an authority
     * and be refused; the prefix is stripped again on arrival.
     */
    static final String PROXY_PREFIX = "/proxy";

    /** One server family: answers a request or returns null when the path is not its own. */
    interface Family {
        Resp handle(Req r);
    }

    private static HttpServer server;
    private static String base;
    private static final Map<String, List<Family>> byHost = new HashMap<>();
    private static List<Family> all;
    private static ContentServer content;

    private LocalServer() {
    }

    /** Starts the servers once (later calls return the same base URL) and turns the setting on. */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
            Catalog catalog = Catalog.load();
            content = new ContentServer(catalog);
            Family account = new AccountServer(catalog);
            Family ads = new AdServer();
            Family reports = new ReportServer();
            Family growth = new GrowthServer();
            Family campaigns = new CampaignServer();
            Family upgrade = new UpgradeServer(catalog);
            Family pages = new WebPages();
            all = Arrays.asList(content, account, campaigns, growth, ads, upgrade, reports, pages);
            for (String h : new String[]{"recommend.example", "media.example", "boot.example",
                    "geo.example", "img4.media.example", "rewards.example", "video-share.example"}) {
                byHost.put(h, Collections.singletonList(content));
            }
            byHost.put("content.example", Arrays.asList(content, ads));
            byHost.put("service.example", Arrays.asList(content, account, campaigns));
            byHost.put("portal.example", Arrays.asList(content, pages));
            for (String h : new String[]{"vip-api.example", "tv-api.example", "api.example"}) {
                byHost.put(h, Collections.singletonList(account));
            }
            byHost.put("conf.example", Collections.singletonList(ads));
            for (String h : new String[]{"stat.report.example", "ipdx.report.example", "stat.adstats.example",
                    "collector.example", "service-log.tvstats.example", "stat.tvstats.example"}) {
                byHost.put(h, Collections.singletonList(reports));
            }
            for (String h : new String[]{"growth-api.example", "ad-api.example", "points-tv.example"}) {
                byHost.put(h, Collections.singletonList(growth));
            }
            byHost.put("events.example", Collections.singletonList(campaigns));
            byHost.put("activities-tvapi.tvportal.example", Collections.singletonList(campaigns));
            byHost.put("upgrade.example", Collections.singletonList(upgrade));
            for (String h : new String[]{"tv-portal.example", "pay-web.example", "wx-tv.example", "m.example",
                    "mobile.example"}) {
                byHost.put(h, Collections.singletonList(pages));
            }
            server.createContext("/", LocalServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "localserver");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it: started from a
            // daemon thread, the servers never keep a finished run's JVM alive.
            Thread starter = new Thread(server::start, "localserver-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(PROXY_PROPERTY, base + PROXY_PREFIX);
            // the one picture the code names by a fixed address (the custom tab's sample card) is
            // fetched straight, not through ProxyHost: this server stands in as the proxy for its host
            final java.net.ProxySelector plain = java.net.ProxySelector.getDefault();
            final java.net.Proxy local = new java.net.Proxy(java.net.Proxy.Type.HTTP, server.getAddress());
            java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
                @Override
                public List<java.net.Proxy> select(java.net.URI uri) {
                    return "img4.media.example".equals(uri.getHost()) ? Collections.singletonList(local)
                            : plain != null ? plain.select(uri) : Collections.singletonList(java.net.Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, IOException e) {
                }
            });
            return base;
        } catch (IOException | InterruptedException e) {
            if (server != null) {
                server.stop(0);
            }
            server = null;
            throw new IllegalStateException("local servers did not start", e);
        }
    }

    /** Base URL of the running servers ("http://127.0.0.1:PORT"); starts them if needed. */
    public static String base() {
        return start();
    }

    /**
     * The length (ms) of the video a served /video/ file stands for, as a player reads it from the
     * file: under an infohash, the catalog's episode or short video of that id; an ad's material,
     * the ad's served time; else the sample file's own 2 s.
     */
    public static int videoLength(String url) {
        start();
        java.util.regex.Matcher hash = java.util.regex.Pattern.compile("/video/([0-9a-f]{40})/").matcher(url);
        int seconds = hash.find() ? content.seconds(hash.group(1)) : AdServer.seconds(url);
        return (seconds > 0 ? seconds : 2) * 1000;
    }

    /** What a phone does after scanning the sign-in QR code with this id: the next poll signs in. */
    public static void scanQr(String qrId) {
        AccountServer.scan(qrId);
    }

    /** Same as scanQr for the QR code the app asked for last. */
    public static void scanLatestQr() {
        AccountServer.scan(AccountServer.latestQr());
    }

    private static void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req(ex);
            resp = Static.serve(r);
            if (resp == null) {
                List<Family> families = byHost.get(r.host);
                if (families == null) {
                    families = all;
                }
                for (Family f : families) {
                    resp = f.handle(r);
                    if (resp != null) {
                        break;
                    }
                }
            }
            if (resp == null) {
                resp = Resp.json(Resp.error("404", "no such endpoint: " + r.path));
            }
        } catch (RuntimeException e) {
            resp = Resp.json(Resp.error("500", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    /** One request: host (without port), path, query and body parameters, raw body. */
    static final class Req {
        final String host;
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        final String remote;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            h = h == null ? "" : h.toLowerCase();
            if (h.startsWith("[")) {
                h = h.substring(0, h.indexOf(']') + 1);
            } else if (h.contains(":")) {
                h = h.substring(0, h.indexOf(':'));
            }
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            if (p.startsWith(PROXY_PREFIX + "/")) {
                p = p.substring(PROXY_PREFIX.length());
            }
            path = p.replaceAll("/{2,}", "/");
            parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            if (!body.isEmpty()) {
                if (body.trim().startsWith("{")) {
                    try {
                        JSONObject o = JSON.parseObject(body);
                        for (Map.Entry<String, Object> e : o.entrySet()) {
                            params.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
                        }
                    } catch (RuntimeException ignored) {
                        // a body that is not JSON is kept only as text
                    }
                } else {
                    parseForm(body);
                }
            }
            // ProxyHost.toProxyPlayUrl keeps the original host as a host= parameter.
            if (h.isEmpty() || h.equals(InetAddress.getLoopbackAddress().getHostAddress()) || h.equals("localhost")) {
                h = params.containsKey("host") ? params.get("host").toLowerCase() : "";
            }
            host = h;
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
        }

        private void parseForm(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    params.putIfAbsent(k, v);
                }
            }
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(Object o) {
            String s = o instanceof String ? (String) o : JSON.toJSONString(o);
            return new Resp(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String s) {
            return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        /** The envelope every bean of the app reads: retCode "200", retMsg "ok", data. */
        static JSONObject ok(Object data) {
            JSONObject o = new JSONObject(true);
            o.put("retCode", "200");
            o.put("retMsg", "ok");
            o.put("data", data);
            return o;
        }

        /** The envelope's error form: the app shows its own empty or error state. */
        static JSONObject error(String code, String msg) {
            JSONObject o = new JSONObject(true);
            o.put("retCode", code);
            o.put("retMsg", msg);
            return o;
        }
    }

    /** Images, the video and other files of the data folder, at /img/..., /video/... (or /video/INFOHASH/...) on any host. */
    static final class Static {
        static Resp serve(Req r) {
            String type;
            if (r.path.startsWith("/img/") && r.path.endsWith(".png")) {
                type = "image/png";
            } else if (r.path.startsWith("/video/") && r.path.endsWith(".avi")) {
                type = "video/x-msvideo";
            } else if (r.host.equals("img4.media.example") || r.path.equals("/sdw")) {
                return file("/img/still0.png", "image/png");
            } else {
                return null;
            }
            Resp f = file(r.path.replaceFirst("^/video/[0-9a-f]{40}/", "/video/"), type);
            return f != null ? f : new Resp(404, "text/plain", new byte[0]);
        }

        static Resp file(String path, String type) {
            if (path.contains("..")) {
                return null;
            }
            try (InputStream in = LocalServer.class.getResourceAsStream("/localserver" + path)) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new Resp(200, type, out.toByteArray());
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Web pages the app opens in a WebView (agreements, help, phone pages): a small page each. */
    static final class WebPages implements Family {
        @Override
        public Resp handle(Req r) {
            if (!(r.path.endsWith(".html") || r.path.startsWith("/mediapage") || r.path.startsWith("/rewardedad"))) {
                return null;
            }
            return Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Local page</title></head>"
                    + "<body><p>Local stand-in page for " + r.host + r.path.replace("<", "") + "</p></body></html>");
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
