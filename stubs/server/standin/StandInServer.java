// Stand-in for the trader's server, written for running and testing the app (not the real server).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working stand-in for the trader's server that the app talks to: the calls under
 * /APIs/Name/ (those that src/main/java/soft/gen/ims/Service/Serverurl.java makes), the two
 * multipart image uploads, and the profile images under /bill/media/supplier/. Data lives in
 * memory, seeded from the data file (system property standin.data, else
 * stubs/server/standin/seed.txt) and the media folder beside it; uploads go to the folder in
 * system property standin.uploads, else a fresh temp folder. Every call and reset() run under
 * this object's lock.
 */
public final class StandInServer {
    private static final String API = "/APIs/", MEDIA = "/bill/media/supplier/";
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1");
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path dataFile, mediaDir, uploadDir;
    private Store store;
    private Api api;

    private StandInServer(HttpServer http, Path dataFile, Path uploadDir) {
        this.http = http;
        this.dataFile = dataFile;
        this.mediaDir = dataFile.getParent().resolve("media");
        this.uploadDir = uploadDir;
    }

    /** Binds 127.0.0.1:port (0 = a free port), seeds the store and starts serving. */
    public static StandInServer start(int port) throws IOException {
        Path data = Path.of(System.getProperty("standin.data", "stubs/server/standin/seed.txt")).toAbsolutePath();
        String up = System.getProperty("standin.uploads");
        Path uploads = up != null ? Files.createDirectories(Path.of(up)) : Files.createTempDirectory("standin-uploads");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StandInServer s = new StandInServer(http, data, uploads.toAbsolutePath());
        try {
            s.seed();
        } catch (IOException e) {
            s.pool.shutdownNow();
            http.stop(0);
            throw e;
        }
        http.createContext(API, ex -> s.serve(ex, false));
        http.createContext(MEDIA, ex -> s.serve(ex, true));
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Re-seeds the store from the data file and the seeded media; clears the uploads. */
    public synchronized void reset() {
        try {
            seed();
        } catch (IOException e) {
            throw new IllegalStateException("cannot seed from " + dataFile + ": " + e, e);
        }
    }

    private synchronized void seed() throws IOException {
        Store fresh = Store.load(dataFile);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(uploadDir)) {
            for (Path f : ds) if (Files.isRegularFile(f)) Files.delete(f);
        }
        if (Files.isDirectory(mediaDir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(mediaDir)) {
                for (Path f : ds) {
                    if (Files.isRegularFile(f)) Files.copy(f, uploadDir.resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        store = fresh;
        api = new Api(fresh);
    }

    /** A copy of the rows of a table (users, dealers, companies, orders, bills, …); empty when unknown. */
    public synchronized List<Map<String, String>> rows(String table) { return store.copy(table); }

    /** The bytes of a stored upload (either kind, or a seeded image), or null. */
    public synchronized byte[] upload(String name) {
        try {
            Path f = uploadDir.resolve(name);
            return safe(name) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.baseUrl() + "  (uploads in " + s.uploadDir + ")");
        for (Map<String, String> u : s.rows("users")) {
            System.out.println("  user " + u.get("username") + " / " + u.get("password") + "  " + u.get("utype") + "  id " + u.get("id"));
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex, boolean media) {
        try {
            String m = ex.getRequestMethod();
            if (!m.equals("GET") && !(m.equals("POST") && !media)) send(ex, 405, "text/plain", "method not allowed".getBytes());
            else if (media) media(ex);
            else api(ex, m.equals("POST"));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", "error".getBytes()); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, boolean post) throws IOException {
        String name = ex.getRequestURI().getPath().substring(API.length());
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Map<String, Object>> out;
        if (name.equals("ImageUpload") || name.equals("ProfileImgUpload")) {
            out = Api.answer(post && storeUpload(type, body));
        } else {
            Map<String, String> p = new HashMap<>();
            try {
                form(ex.getRequestURI().getRawQuery(), p);
                if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) form(new String(body, StandardCharsets.UTF_8), p);
                synchronized (this) { out = api.call(name, p); }
            } catch (IllegalArgumentException e) { // malformed %-escapes
                out = Api.no();
            }
        }
        if (out == null) send(ex, 404, "text/plain", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(MEDIA.length());
        byte[] b = upload(name);
        String n = name.toLowerCase(Locale.ROOT);
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
        else send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream", b);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- uploads ----

    /** Stores the multipart part named "file" under its filename; false when absent or refused. */
    private boolean storeUpload(String type, byte[] body) throws IOException {
        Matcher bm = BOUNDARY.matcher(type == null ? "" : type);
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) return false;
        byte[] dash = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, dash, 0); // parts: --boundary CRLF headers CRLF CRLF data CRLF--boundary …
        while (pos >= 0) {
            int start = pos + dash.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (end < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher n = PART_NAME.matcher(headers), f = FILE_NAME.matcher(headers);
            if (n.find() && n.group(1).equals("file") && f.find()) {
                String name = f.group(1);
                if (!safe(name)) return false;
                byte[] data = Arrays.copyOfRange(body, head + 4, end);
                synchronized (this) { Files.write(uploadDir.resolve(name), data); }
                return true;
            }
            pos = end + 2;
        }
        return false;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..") && name.indexOf(0) < 0;
    }

    // ---- JSON ----

    static String json(List<Map<String, Object>> rows) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, Object> r : rows) {
            if (b.length() > 1) b.append(',');
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : r.entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, e.getKey()).append(':');
                if (e.getValue() instanceof Number) b.append(e.getValue());
                else quote(b, String.valueOf(e.getValue()));
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    private static StringBuilder quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> {
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
            }
        }
        return b.append('"');
    }
}
