package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's news server, which can't be had here: it answers the app's JSON POSTs to
 * .../esc_api/index.php (list 2001, hot 2006, detail 2002, version check 1005, share result 2004)
 * and to the share collector, and serves thumbs, content images and the APK from files, all
 * computed from the content set in stubs/server/data/documents.json. It listens on the loopback
 * and is reached as the HTTP proxy (http.proxyHost/http.proxyPort), so the app's URLs stay as
 * written and requests are routed by path alone, whatever the host. HTTPS comes through a second
 * port as the HTTPS proxy (https.proxyHost/https.proxyPort): each CONNECT tunnel is answered with
 * TLS under a certificate for the app's hosts, made once per JVM with the JDK's keytool, which the
 * JVM's HttpsURLConnection is set to trust, and its requests go on to the same handler.
 */
public final class NewsServer {
    /** Folder with data/ and files/, relative to the project root (Maven's working directory). */
    static final Path ROOT = Path.of(System.getProperty("standin.server.dir", "stubs/server"));
    static final String API = "/esc_api/index.php";
    static final String COLLECTOR = "/newsapp/newsapp_collector_callee.php";
    /** The hosts the app reaches over HTTPS. */
    static final String TLS_HOSTS = "dns:www.api-server.example,dns:www.videoportal.example,"
            + "dns:www.newsapp.example,dns:m.newsapp.example,dns:img.newsapp.example";
    static final char[] STORE_PASS = "standin".toCharArray();

    /** One document: list fields plus detail. */
    static final class Doc {
        int id, type, views, shared;
        String title, thumb, url, description, content;
        long inputtime;
    }

    private final HttpServer http;
    private final ServerSocket tunnels;
    private final SSLContext tls;
    private final ExecutorService executor;
    private final Map<Integer, Doc> docs = new LinkedHashMap<>();
    private final List<String[]> collected = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    private int versionCode;
    private String versionName, versionUrl;

    private NewsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tls = tlsContext();
    }

    /** TLS with the stand-in's certificate, which it also trusts; the key store is made once per JVM. */
    private static SSLContext tlsContext() throws IOException {
        try {
            String store = System.getProperty("standin.server.keystore");
            if (store == null) {
                Path folder = Files.createTempDirectory("standin-tls");
                folder.toFile().deleteOnExit();
                store = folder.resolve("standin.p12").toString();
                new java.io.File(store).deleteOnExit();
                Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=news server stand-in", "-ext", "SAN=" + TLS_HOSTS, "-validity", "3650",
                        "-storetype", "PKCS12", "-keystore", store, "-storepass", new String(STORE_PASS))
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0)
                    throw new IOException("keytool failed");
                System.setProperty("standin.server.keystore", store);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, STORE_PASS);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, STORE_PASS);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("news server TLS: " + e, e);
        }
    }

    /** Loads the content set, serves on 127.0.0.1 at free ports and points http.proxy* and https.proxy* at them. */
    public static NewsServer start() {
        try {
            NewsServer s = new NewsServer();
            s.reset();
            s.http.start();
            s.executor.execute(s::acceptTunnels);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.tlsPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(s.tls.getSocketFactory());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("news server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The HTTPS proxy's port. */
    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            // closing anyway
        }
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        if (String.valueOf(tlsPort()).equals(System.getProperty("https.proxyPort"))) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Reloads the content set (inputtime = now - age) and forgets everything recorded. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        Map<String, Object> set;
        try {
            set = (Map<String, Object>) Json.parse(
                    Files.readString(ROOT.resolve("data/documents.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("news server data: " + e, e);
        }
        long now = System.currentTimeMillis() / 1000;
        docs.clear();
        for (Object o : (List<Object>) set.get("documents")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Doc d = new Doc();
            d.id = num(m, "id", 0);
            d.type = num(m, "type", 1);
            d.title = (String) m.get("title");
            d.thumb = (String) m.get("thumb");
            d.inputtime = now - ((Number) m.get("age")).longValue();
            d.views = num(m, "views", 0);
            d.shared = num(m, "shared", 0);
            d.url = (String) m.get("url");
            d.description = (String) m.get("description");
            d.content = (String) m.get("content");
            docs.put(d.id, d);
        }
        Map<String, Object> v = (Map<String, Object>) set.get("version");
        versionCode = num(v, "versionCode", 0);
        versionName = (String) v.get("versionName");
        versionUrl = (String) v.get("url");
        collected.clear();
        bodies.clear();
    }

    /** Adds (or replaces) a document published ageSeconds ago, with a generated detail. */
    public synchronized void addDocument(int id, int type, String title, long ageSeconds) {
        Doc d = new Doc();
        d.id = id;
        d.type = type;
        d.title = title;
        d.thumb = "http://img.newsapp.example/thumbs/t" + (id % 4 + 1) + ".png";
        d.inputtime = System.currentTimeMillis() / 1000 - ageSeconds;
        if (type == 3) {
            d.url = "http://www.video-portal.example/play/" + id + ".html";
            d.description = "视频：" + title;
            d.content = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><video src=\"http://www.videoportal.example/media/v"
                    + (id % 2 + 1) + ".mp4\" poster=\"" + d.thumb
                    + "\" controls width=\"100%\"></video><p>" + title + "</p></body></html>";
        } else {
            d.url = "http://www.newsapp.example/news/" + id + ".html";
            d.description = title + "。详情请看正文。";
            d.content = "<p>" + title + "。</p><p><strong>本网讯</strong> 记者从有关方面获悉，"
                    + "相关情况正在进一步核实中。</p><p><img src=\"http://img.newsapp.example/content/p"
                    + (id % 2 + 1) + ".jpg\"></p><p>更多报道：<a href=\"" + d.url + "\"><strong>"
                    + title + "</strong></a></p>";
        }
        docs.put(id, d);
    }

    public synchronized void setNewestVersion(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** The document's shared count now, or -1 for an unknown id. */
    public synchronized int shared(int id) {
        Doc d = docs.get(id);
        return d == null ? -1 : d.shared;
    }

    /** Every {url, device} posted to the collector, in order. */
    public synchronized List<String[]> collected() {
        return new ArrayList<>(collected);
    }

    /** Every POST body received, in order. */
    public synchronized List<String> requestBodies() {
        return new ArrayList<>(bodies);
    }

    // ---- serving ----

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers a CONNECT with TLS and passes what comes through it to the HTTP port and back. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, ends = 0; ends < 4 && (b = in.read()) != -1; ends = b == '\r' || b == '\n' ? ends + 1 : 0)
                head.write(b);
            if (!head.toString(StandardCharsets.US_ASCII).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
            secure.setUseClientMode(false);
            try (secure; Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
                executor.execute(() -> pass(plain, secure));
                pass(secure, plain);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pass(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                to.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(); // absolute-URI (proxy) requests too
            String method = ex.getRequestMethod();
            if (method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    bodies.add(body);
                }
                Object json;
                try {
                    json = Json.parse(body);
                } catch (IllegalArgumentException e) {
                    json = null;
                }
                if (!(json instanceof Map<?, ?> req)) {
                    send(ex, 400, "text/plain; charset=utf-8", "body is not a JSON object\n");
                } else if (path.endsWith(API)) {
                    sendJson(ex, api(req));
                } else if (path.equals(COLLECTOR)) {
                    synchronized (this) {
                        collected.add(new String[] {str(req.get("url")), str(req.get("device"))});
                    }
                    sendJson(ex, Map.of("data", "ok"));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found\n");
                }
            } else {
                file(ex, path);
            }
        }
    }

    private synchronized Map<String, Object> api(Map<?, ?> req) {
        Map<String, Object> out = new LinkedHashMap<>();
        int action = num(req, "action", 0);
        switch (action) {
            case 2001 -> { // list: newest first, from offset, at most size
                int offset = Math.max(0, num(req, "offset", 0));
                int size = Math.max(0, num(req, "size", 20));
                out.put("data", page(req, Comparator.comparingLong((Doc d) -> d.inputtime), offset, size));
            }
            case 2006 -> { // hot: most viewed or most shared
                Comparator<Doc> by = "shares".equals(req.get("order"))
                        ? Comparator.comparingInt((Doc d) -> d.shared)
                        : Comparator.comparingInt((Doc d) -> d.views);
                out.put("data", page(req, by.thenComparingLong(d -> d.inputtime), 0,
                        Math.max(0, num(req, "size", 20))));
            }
            case 2002 -> { // detail
                Doc d = docs.get(num(req, "id", 0));
                if (d == null) {
                    out.put("data", null);
                    out.put("error", "no such document");
                } else {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("url", d.url);
                    m.put("description", d.description);
                    m.put("shared", d.shared);
                    m.put("content", d.content);
                    out.put("data", m);
                }
            }
            case 1005 -> { // check version: force only when the asker is older
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("versionCode", versionCode);
                m.put("versionName", versionName);
                m.put("forceUpdate", req.get("versionCode") instanceof Number n && n.intValue() < versionCode);
                m.put("url", versionUrl);
                out.put("data", m);
            }
            case 2004 -> { // share result
                Doc d = docs.get(num(req, "news", 0));
                if (d == null) {
                    out.put("data", null);
                    out.put("error", "no such document");
                } else {
                    d.shared++;
                    out.put("data", "ok");
                }
            }
            default -> {
                out.put("data", null);
                out.put("error", "unknown action " + action);
            }
        }
        return out;
    }

    /** Documents of the asked type (all when absent), best first by the order, as list items. */
    private List<Object> page(Map<?, ?> req, Comparator<Doc> order, int offset, int size) {
        int type = num(req, "type", 0);
        return docs.values().stream()
                .filter(d -> type <= 0 || d.type == type)
                .sorted(order.thenComparingInt((Doc d) -> d.id).reversed())
                .skip(offset).limit(size)
                .map(d -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", d.id);
                    m.put("title", d.title);
                    m.put("thumb", d.thumb);
                    m.put("inputtime", d.inputtime);
                    m.put("shared", d.shared);
                    m.put("views", d.views);
                    m.put("news_type", d.type);
                    return (Object) m;
                })
                .toList();
    }

    private void file(HttpExchange ex, String path) throws IOException {
        Path base = ROOT.resolve("files").toAbsolutePath().normalize();
        Path f = base.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n");
            return;
        }
        String name = f.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(json));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int num(Map<?, ?> m, String key, int dflt) {
        Object v = m.get(key);
        if (v instanceof Number n) return n.intValue();
        if (v instanceof String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
        return dflt;
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    /** Runs the server alone: prints the port and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        NewsServer s = start();
        System.out.println("news server on 127.0.0.1:" + s.port()
                + " (use it as the HTTP proxy, e.g. curl -x http://127.0.0.1:" + s.port() + " ...)"
                + " and on 127.0.0.1:" + s.tlsPort() + " as the HTTPS proxy (its key store: "
                + System.getProperty("standin.server.keystore") + ")");
        Thread.currentThread().join();
    }
}
