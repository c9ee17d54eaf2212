/*
 * TwitterStandIn: a STAND-IN for the Twitter REST API v1.1 (the calls twitter4j 4.0.7 makes for the player's Twitter
 * control, AxTwitterView), NOT the real service. Plain HTTP on 127.0.0.1, JDK only, state in memory, OAuth signatures
 * not checked. It answers from the accounts and tweets given through its control interface:
 *   GET /1.1/users/lookup.json?screen_name=a,b (or user_id=1,2)   the accounts found, each with its latest tweet as
 *                                                                 "status"; none found: 404, Twitter's error 17
 *   GET /1.1/statuses/user_timeline.json?user_id=N (or screen_name=..)&count=C&page=P   the account's tweets, newest
 *                                                                 first, each with its "user"; unknown: 404, error 34
 *   GET /profile_images/<id>.png                                  a generated avatar; each account's
 *                                                                 profile_image_url points here, at the address the
 *                                                                 stand-in was reached at
 *
 * Run:   java stubs/server/belsano/standin/TwitterStandIn.java [port]          (default port 8091)
 * Tests: TwitterStandIn t = TwitterStandIn.start(0); ... t.stop();            (port 0 = any free port, see getPort())
 *
 * The app reaches it only through twitter4j's own setting, the system property twitter4j.restBaseURL (on the start
 * command: -Dtwitter4j.restBaseURL=http://127.0.0.1:<port>/1.1/).
 *
 * Control interface (T=http://127.0.0.1:8091):
 *   curl -X POST "$T/standin/account?screen_name=belsano&name=Belsano%20Lobby"   add an account (or rename it)
 *   curl --data-binary 'Doors open at 9:00' "$T/standin/tweet?screen_name=belsano"   add a tweet (body = its text)
 *        to an account, which is added if new
 *   curl $T/standin/state                                         the accounts and their tweets
 *   curl $T/standin/received                                      the API requests received ("GET /1.1/...?...")
 * Java API (same JVM): start(port), stop(), getPort(), account(screenName, name), tweet(screenName, text), received().
 */
package belsano.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class TwitterStandIn {

    record Tweet(long id, String text, Date createdAt) {}

    static final class Account {
        long id; String screenName, name; Date createdAt = new Date();
        final List<Tweet> tweets = new ArrayList<>(); // newest first
    }

    private final HttpServer http;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private long nextAccountId = 1000, nextTweetId = 1_000_000;

    private TwitterStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "twitter-standin"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static TwitterStandIn start(int port) throws IOException { return new TwitterStandIn(port); }

    public void stop() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        TwitterStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Twitter API stand-in on http://127.0.0.1:" + s.getPort() + "  (start the player with -Dtwitter4j.restBaseURL=http://127.0.0.1:"
                + s.getPort() + "/1.1/; control: /standin/..., see the file's header)");
    }

    // ---------------------------------------------------------------- Java control API

    /** Adds an account (or renames the one with this screen name); returns its user id. */
    public synchronized long account(String screenName, String name) {
        Account a = find(screenName);
        if (a == null) {
            a = new Account(); a.id = nextAccountId++; a.screenName = screenName;
            accounts.put(a.id, a);
        }
        a.name = name == null ? screenName : name;
        return a.id;
    }

    /** Adds a tweet, the newest, to the account with this screen name (added if new); returns the tweet's id. */
    public synchronized long tweet(String screenName, String text) {
        Account a = find(screenName);
        if (a == null) a = accounts.get(account(screenName, null));
        Tweet t = new Tweet(nextTweetId++, text, new Date());
        a.tweets.add(0, t);
        return t.id;
    }

    /** The API requests received, as "GET /1.1/...?query". */
    public List<String> received() { return List.copyOf(received); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/standin/")) { control(ex, path.substring(9), q, body); return; }
            if (path.startsWith("/profile_images/")) { avatar(ex, path); return; }
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String base = base(ex);
            synchronized (this) {
                List<Account> found = new ArrayList<>();
                for (String s : q.getOrDefault("screen_name", "").split(",")) if (find(s) != null) found.add(find(s));
                for (String s : q.getOrDefault("user_id", "").split(",")) if (s.matches("\\d+") && accounts.containsKey(Long.valueOf(s))) found.add(accounts.get(Long.valueOf(s)));
                switch (path) {
                    case "/1.1/users/lookup.json" -> {
                        if (found.isEmpty()) { send(ex, 404, error(17, "No user matches for specified terms.")); return; }
                        send(ex, 200, found.stream().map(a -> user(a, base, a.tweets.isEmpty() ? "" : ",\"status\":" + status(a.tweets.get(0)) + "}"))
                                .collect(Collectors.joining(",", "[", "]")));
                    }
                    case "/1.1/statuses/user_timeline.json" -> {
                        if (found.isEmpty()) { send(ex, 404, error(34, "Sorry, that page does not exist.")); return; }
                        Account a = found.get(0);
                        int count = Integer.parseInt(q.getOrDefault("count", "20")), page = Integer.parseInt(q.getOrDefault("page", "1"));
                        send(ex, 200, a.tweets.stream().skip((long) (page - 1) * count).limit(count)
                                .map(t -> status(t) + ",\"user\":" + user(a, base, "") + "}").collect(Collectors.joining(",", "[", "]")));
                    }
                    default -> send(ex, 404, error(34, "Sorry, that page does not exist."));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(131, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void control(HttpExchange ex, String op, Map<String, String> q, String body) throws IOException {
        String base = base(ex);
        switch (op) {
            case "account" -> send(ex, 200, "{\"id\":" + account(q.get("screen_name"), q.get("name")) + "}");
            case "tweet" -> send(ex, 200, "{\"id\":" + tweet(q.get("screen_name"), body.trim()) + "}");
            case "state" -> {
                synchronized (this) {
                    send(ex, 200, accounts.values().stream().map(a -> user(a, base, a.tweets.stream().map(t -> status(t) + "}")
                            .collect(Collectors.joining(",", ",\"tweets\":[", "]")))).collect(Collectors.joining(",", "[", "]")));
                }
            }
            case "received" -> send(ex, 200, received.stream().map(TwitterStandIn::q).collect(Collectors.joining(",", "[", "]")));
            default -> send(ex, 404, error(34, "unknown control: " + op));
        }
    }

    /** A square of one colour per account, as PNG. */
    private void avatar(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream o = ex.getResponseBody()) { png.writeTo(o); }
    }

    // ---------------------------------------------------------------- helpers

    /** A user object, with more fields (extra: ",\"name\":value...") at its end. */
    private static String user(Account a, String base, String extra) {
        String image = q(base + "/profile_images/" + a.id + ".png");
        return "{\"id\":" + a.id + ",\"id_str\":\"" + a.id + "\",\"name\":" + q(a.name) + ",\"screen_name\":" + q(a.screenName)
                + ",\"profile_image_url\":" + image + ",\"profile_image_url_https\":" + image + ",\"created_at\":" + q(date(a.createdAt))
                + ",\"statuses_count\":" + a.tweets.size() + extra + "}";
    }

    /** A tweet object without its closing brace, so that a "user" can follow. */
    private static String status(Tweet t) {
        return "{\"id\":" + t.id + ",\"id_str\":\"" + t.id + "\",\"text\":" + q(t.text) + ",\"created_at\":" + q(date(t.createdAt));
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"message\":" + q(message) + "}]}";
    }

    private static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** A JSON string. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private Account find(String screenName) {
        for (Account a : accounts.values()) if (a.screenName.equalsIgnoreCase(screenName)) return a;
        return null;
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }
}
