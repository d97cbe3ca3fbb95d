/*
 * Loads readers, posts and the day's message from tab-separated files once, turning the day and
 * hour ages in those files into times before now. handle decodes the query into a map and calls
 * the synchronized answer. It sends 404 when answer gives null or throws a runtime exception.
 * Posts are kept per language taken from the first path segment and numbered from one shared
 * counter; those from posts.txt go under ko. An unknown id creates a reader named User- plus the
 * id's first five characters.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's web back ends (the hosts server-a.example, server-b.example,
 * sync.example, workbook.example, talk.example, login.example, lesson-sync.example and
 * images.example), which can't be had here. One program answers every path that the app asks
 * for, by path, whatever the host. Its readers, posts and today's message start from the data
 * files beside it (readers.txt, posts.txt, today.txt; images in w/ and w2/) and are kept in
 * memory while it runs. The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort on
 * 127.0.0.1), so it sees the absolute URL. Text answers start with the UTF-8 byte-order mark, as
 * the app's own text does, which the app strips.
 *
 * Run alone: java stubs/stub/StubServer.java [port]
 */
public class StubServer {
    static final long DAY = 24L * 60 * 60 * 1000;
    static final String BOM = "\uFEFF";

    static class Reader {
        String nickname, country, lesson = "";
        long seen;
        boolean online;
    }

    static class Post {
        int no;
        String author, title, body;
        long time;
    }

    final Path dir;
    final Map<String, Reader> readers = new LinkedHashMap<>();
    final Map<String, List<Post>> posts = new HashMap<>();
    int lastNo = 0;
    String todayMessage, todayImage;
    long todayTime;

    StubServer(Path dir) throws IOException {
        this.dir = dir;
        long now = System.currentTimeMillis();
        for (String[] f : rows("readers.txt")) {
            Reader r = new Reader();
            r.nickname = f[1];
            r.country = f[2];
            r.seen = now - Long.parseLong(f[3]) * DAY;
            r.online = f[4].equals("1");
            readers.put(f[0], r);
        }
        for (String[] f : rows("posts.txt")) {
            add("ko", f[0], f[1], f[2], now - Long.parseLong(f[3]) * 60 * 60 * 1000);
        }
        String[] today = rows("today.txt").get(0);
        todayMessage = today[0];
        todayImage = today[1];
        todayTime = now;
    }

    /** The tab-separated rows of a data file, less blank lines and # comments. */
    List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    void add(String lang, String author, String title, String body, long time) {
        Post p = new Post();
        p.no = ++lastNo;
        p.author = author;
        p.title = title;
        p.body = body;
        p.time = time;
        posts.computeIfAbsent(lang, k -> new ArrayList<>()).add(p);
    }

    Reader reader(String id) {
        return readers.computeIfAbsent(id, k -> {
            Reader r = new Reader();
            r.nickname = "User-" + k.substring(0, Math.min(5, k.length()));
            r.country = "KR";
            return r;
        });
    }

    static String escape(String s) {
        return s.replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The answer to a path and its query, or null for 404. */
    synchronized byte[] answer(String path, Map<String, String> q) throws IOException {
        long now = System.currentTimeMillis();
        StringBuilder out = new StringBuilder(BOM);
        String[] part = path.split("/");
        if (path.startsWith("/w/") || path.startsWith("/w2/")) {
            Path file = dir.resolve(part[1]).resolve(part[2]).normalize();
            return file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        switch (path) {
            case "/e/cloud.php":
                out.append(readers.values().stream().filter(r -> now - r.seen <= 14 * DAY).count());
                break;
            case "/e/map.php":
                out.append(readers.values().stream().filter(r -> r.online).count()).append("<br>");
                for (Reader r : readers.values()) if (r.online) out.append(r.country).append("<br>");
                break;
            case "/e/map2.php": {
                List<String> online = new ArrayList<>();
                for (Reader r : readers.values()) {
                    if (r.online) online.add(r.nickname.replace(" ", "_") + "//" + r.country);
                }
                out.append(String.join("<br>", online));
                break;
            }
            case "/e/login.php": {
                Reader r = reader(q.get("id"));
                r.online = "3".equals(q.get("login"));
                r.seen = now;
                break;
            }
            case "/e/naming3.php":
                reader(q.get("id")).nickname = URLDecoder.decode(q.get("name2").replace("@!!@", "%"), StandardCharsets.UTF_8);
                break;
            case "/e/update.php":
                reader(q.get("id")).lesson = q.get("lesson");
                break;
            case "/today/view1.php":
                out.append(todayMessage).append("<br>").append(todayTime).append("<br>").append(todayImage).append("<br>");
                break;
            default: {
                if (part.length != 3) return null;
                List<Post> list = posts.computeIfAbsent(part[1], k -> new ArrayList<>());
                if (part[2].equals("view.php")) {
                    // ranked newest = 1; ranks s..e, written oldest first
                    int s = Integer.parseInt(q.get("s")), e = Integer.parseInt(q.get("e"));
                    for (int rank = Math.min(e, list.size()); rank >= s; rank--) {
                        Post p = list.get(list.size() - rank);
                        out.append(p.no).append("#%%#").append(p.author).append("#%%#").append(p.title)
                                .append("#%%#").append(p.body).append("#%%#").append(p.time).append("<br>");
                    }
                } else if (part[2].equals("write.php")) {
                    add(part[1], q.get("id"), escape(q.get("title")), escape(q.get("body")), now);
                } else if (part[2].equals("delete.php")) {
                    list.removeIf(p -> Integer.toString(p.no).equals(q.get("no").trim()));
                } else {
                    return null;
                }
            }
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            body = answer(path, q);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    /** Starts the stub on 127.0.0.1:port with the data of stubs/; does nothing if it already runs there. */
    public static void start(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        StubServer stub = new StubServer(Paths.get("stubs").toAbsolutePath());
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("stub on 127.0.0.1:" + port + "; point http.proxyHost/http.proxyPort at it");
    }
}
