/*
 * Stand-in for the outside servers the app talks to (JDK only). The app reaches it as its HTTP
 * proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so each request names its host, in an
 * absolute URI or in the Host header.
 * - Files: host + path -> <www>/<host>/<path> (a folder gives its index.html); 404 when missing.
 *   <www> is the system property stubserver.www, else stubs/www, relative to the working dir.
 * - The licence web service, license.vendor.example/<MethodName> (form fields p0, p1, ... in call
 *   order; plain-text reply, lines for a String[]): every method answers with a refusal.
 * Run alone: java stubserver.StubServer [port] (default 8080). In-process: start(port) (0 = any
 * free port) returns the bound port; stop() ends it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String LICENCE_HOST = "license.vendor.example";

    private static HttpServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer: proxy on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port
                + ", files from " + wwwRoot());
    }

    /**
     * Starts the server on the loopback address (once; a second call returns the running port).
     */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    static Path wwwRoot() {
        return Paths.get(System.getProperty("stubserver.www", "stubs/www")).toAbsolutePath().normalize();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = uri.getPath() == null ? "/" : uri.getPath();

            if (host.equals(LICENCE_HOST)) {
                String answer = Licence.refusal(path.substring(1), formFields(ex));
                if (answer != null) {
                    send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            serveFile(ex, host, path);
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String host, String path) throws IOException {
        Path root = wwwRoot();
        Path file = root.resolve(host).resolve(path.replaceFirst("^/+", "")).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index.html");
        }
        if (host.isEmpty() || !file.startsWith(root.resolve(host)) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The form fields of the request: the query string and an url-encoded body.
     */
    private static Map<String, String> formFields(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parseForm(body.toString(StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * The refusal each licence method answers, in the form its callers parse. State 20 is the
     * refusal state the app itself falls back to ("90,20,", "110,20,"); the first number is the
     * step's own code (90 request, 91 verify, 92 submit, 93 re-activation, 106 sale, 110 direct).
     */
    static final class Licence {
        private Licence() {
        }

        static String refusal(String method, Map<String, String> p) {
            switch (method) {
                case "SetDeviceActiveMode":
                    // 0 = noted, no other route imposed: the caller goes on with the route the user
                    // chose, which is refused further on. Nothing is activated by it.
                    return "0";
                case "SetDeviceActiveModeByProfile":
                    return "-1";
                case "GetAmount":
                    // mode 3: no prices ("-" labels, zero amounts); mode 2: the discount is invalid.
                    return "3".equals(p.get("p2")) ? "-,-,-:0,0,0" : "109^10^0^";
                case "MarketIsValidate":
                    // [0] error code (not "0"), [1] mode 0, [2] nothing paid, [3] no reagent.
                    return "-1\n0\n0\n0";
                case "GetActiveMode":
                    return "0";
                case "ReActive":
                    return "93,20";
                case "ReagentProfile":
                case "ReagentSheba":
                case "GiftState":
                    return "-1";
                case "requestActive":
                case "requestGiftActive":
                    return "90,20";
                case "verifyActive":
                    return "91,20";
                case "submitActive":
                    return "92,20";
                case "requestDirectActive":
                    return "110,20";
                case "SaleRequest":
                    return "106,20";
                default:
                    return null;
            }
        }
    }
}
