/*
 * The replacement backend (stubs/server). It stands in for the two servers the app talks to and
 * that can't be had here: the shop's web services (/~shopapp/shop_ecommerce/skartwebservices/*.php,
 * banner.php among them) and the electrician customer API (/~shopapp/app/customer_api/*.php); and,
 * at the same paths as the code's addresses, for the outside services the code calls: the Paytm
 * checksum and status pages, Google's geocoding and the PayU hash pages (the payment ones answer
 * unpaid). It also serves the catalogue's images and the files uploaded with bookings.
 * JDK only, loopback only, data in memory seeded from data.json beside this file.
 *
 *   java backend.Backend <port>           serve on 127.0.0.1:<port> (run from the project root)
 *   Backend.start(0) ... url() ... stop() in-process on a free port (tests)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Routes every HTTP request it receives. read merges the query string and a form-urlencoded or
 * multipart body into one Request, and serve then chooses a handler by path prefix. Any name under
 * the images path gets a generated PNG. Uploads come from store.uploads, or a 404 when absent.
 * Shop and customer ".php" names go, with the prefix and ".php" cut off, to ShopApi or
 * CustomerApi, and every other path goes to Gateways. Those handlers run while holding the store's
 * monitor, so requests reach the shared data one at a time even though the pool has many threads.
 * A null reply becomes a 404 JSON error and a RuntimeException a 500 one; call start, then url,
 * then stop, which ends the server and its daemon threads.
 */
public class Backend {

    static final String SHOP = "/~shopapp/shop_ecommerce/skartwebservices/";
    static final String CUSTOMER = "/~shopapp/app/customer_api/";
    static final String IMAGES = "/~shopapp/images/";
    static final String UPLOADS = "/~shopapp/app/uploads/";

    /** One request: its parameters (query and form or multipart body merged) and uploaded files. */
    static class Request {
        String path;
        /** http://host:port as the client addressed this server, for the URLs in replies. */
        String base;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> fileNames = new LinkedHashMap<String, String>();

        /** The parameter, trimmed; "" when absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** What the backend holds; tests read it and move bookings and orders on through it. */
    public final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final ShopApi shop;
    private final CustomerApi customer;
    private final Gateways gateways;
    private boolean log;

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        shop = new ShopApi(store);
        customer = new CustomerApi(store);
        gateways = new Gateways(store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts the backend in-process on 127.0.0.1 (port 0: a free one), with the seeded data. */
    public static Backend start(int port) throws IOException {
        return new Backend(Store.load(), port);
    }

    /** http://127.0.0.1:port, the value for the app's "backend" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java backend.Backend <port>   (run from the project root)");
            System.exit(2);
        }
        Backend backend = start(Integer.parseInt(args[0]));
        backend.log = true;
        System.out.println("Replacement backend on " + backend.url() + " (set -Dbackend=" + backend.url() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request req = read(ex);
            String path = req.path;
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.startsWith(IMAGES)) {
                send(ex, 200, "image/png", png(path.substring(IMAGES.length())));
                return;
            }
            if (path.startsWith(UPLOADS)) {
                byte[] file;
                synchronized (store) {
                    file = store.uploads.get(path.substring(UPLOADS.length()));
                }
                if (file == null) {
                    sendJson(ex, 404, error("No such file"));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
                return;
            }
            Object reply = null;
            synchronized (store) {
                if (path.startsWith(SHOP) && path.endsWith(".php")) {
                    reply = shop.handle(path.substring(SHOP.length(), path.length() - 4), req);
                } else if (path.startsWith(CUSTOMER) && path.endsWith(".php")) {
                    reply = customer.handle(path.substring(CUSTOMER.length(), path.length() - 4), req);
                } else {
                    reply = gateways.handle(path, req);
                }
            }
            if (reply == null) {
                sendJson(ex, 404, error("No such service: " + path));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error("Server error: " + e));
        }
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", Boolean.FALSE);
        m.put("message", message);
        return m;
    }

    // ---- reading requests ----

    private static Request read(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, Charset.forName("UTF-8"), req.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                Charset cs = charset(type, "UTF-8");
                form(new String(body, "ISO-8859-1"), cs, req.params);
            } else if (lower.startsWith("multipart/form-data")) {
                multipart(body, type, req);
            }
        }
        return req;
    }

    private static Charset charset(String contentType, String fallback) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("charset=")) {
                try {
                    return Charset.forName(part.substring(8).replace("\"", "").trim());
                } catch (RuntimeException e) {
                    break;
                }
            }
        }
        return Charset.forName(fallback);
    }

    /** Decodes k=v&k=v (a bare "k" is an empty value); lenient with a "%" that starts no escape. */
    static void form(String text, Charset cs, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
            into.put(key, value);
        }
    }

    static String decode(String s, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c); // a raw byte of the request line or body
            } else {
                byte[] b = String.valueOf(c).getBytes(cs);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static void multipart(byte[] body, String type, Request req) throws IOException {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, "ISO-8859-1");
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, data);
                    req.fileNames.put(name, fileName);
                } else {
                    Charset cs = Charset.forName("UTF-8");
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            cs = charset(line.substring(13), "UTF-8");
                        }
                    }
                    req.params.put(name, new String(data, cs));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    return part.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- writing replies ----

    private static void sendJson(HttpExchange ex, int code, Object reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(reply).getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A small solid-colour PNG, its colour taken from the name, so each picture looks different. */
    static byte[] png(String name) throws IOException {
        int size = 48, rgb = name.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(zipped);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes("ISO-8859-1");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
