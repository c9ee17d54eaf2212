/*
 * TicketStandIn: a STAND-IN for the ticket (queue) service that the player's queue viewer (AxQueueViewer, through
 * TicketWebSocket) talks to over a WebSocket, NOT the real service. JDK only (a minimal WebSocket server: the
 * handshake, text frames, ping and close), on 127.0.0.1, state in memory. It answers from the services and the waiting
 * list given through its control interface. The messages (JSON text frames):
 *   device -> {"id":"get_services"}   (on connecting)  answer {"id":"get_services","payload":{"1":{"id":"10","name":
 *                                     "Cashier"},"2":{...}}}, the services in the order given
 *   device -> {"id":"get_tickets"}    answer {"id":"get_tickets","payload":{"1":[{"identifier":"A1","slot":"3","color":
 *                                     "#ffffff","service":"10"},...]}}, the waiting list in order
 *   stand-in -> {"id":"call_ticket","payload":{"identifier":..,"slot":..,"color":..,"service":..}} to every socket when a
 *                                     ticket is called (the viewer shows it, then asks get_tickets again)
 *   stand-in -> {"id":"refresh_marquees"} to every socket when the waiting list changes (the viewer asks get_tickets)
 *
 * Run:   java stubs/server/belsano/standin/TicketStandIn.java [port]           (default port 8092)
 * Tests: TicketStandIn s = TicketStandIn.start(0); ... s.stop();              (port 0 = any free port, see getPort())
 *
 * The app reaches it only through the template: <queueviewer url="ws://127.0.0.1:<port>/ws" url2="" .../> (the viewer
 * tells its sockets apart by "ws://" + host:port + "/ws", so the url ends in /ws).
 *
 * Control interface (plain HTTP on the same port; Q=http://127.0.0.1:8092):
 *   curl -X POST "$Q/standin/service?id=10&name=Cashier"          add (or rename) a service; viewers read the
 *                                                                services when they connect
 *   curl -X POST "$Q/standin/ticket?identifier=A1&service=10&slot=3[&color=%23ffffff]"   put a ticket at the end of the
 *        waiting list (slot: its module, default "-"; color default #ffffff)
 *   curl -X POST "$Q/standin/call?identifier=A1[&slot=2][&color=%2300ff00]"   call a waiting ticket (to this slot): it
 *        leaves the waiting list and goes out as call_ticket
 *   curl $Q/standin/state                                         services, waiting list, sockets open
 *   curl $Q/standin/received                                      the message ids the devices sent
 * Java API (same JVM): start(port), stop(), getPort(), service(id, name), ticket(identifier, service, slot, color),
 *   call(identifier, slot, color), received().
 */
package belsano.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TicketStandIn {

    record Ticket(String identifier, String slot, String color, String service) {
        String json() {
            return "{\"identifier\":" + q(identifier) + ",\"slot\":" + q(slot) + ",\"color\":" + q(color) + ",\"service\":" + q(service) + "}";
        }
    }

    /** One open WebSocket: frames written whole, one writer at a time. */
    static final class Connection {
        final Socket socket; final DataOutputStream out;
        Connection(Socket socket) throws IOException { this.socket = socket; out = new DataOutputStream(socket.getOutputStream()); }

        synchronized void frame(int opcode, byte[] data) throws IOException {
            out.writeByte(0x80 | opcode);
            if (data.length < 126) out.writeByte(data.length);
            else if (data.length < 65536) { out.writeByte(126); out.writeShort(data.length); }
            else { out.writeByte(127); out.writeLong(data.length); }
            out.write(data);
            out.flush();
        }

        void send(String text) throws IOException { frame(1, text.getBytes(StandardCharsets.UTF_8)); }
    }

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");

    private final ServerSocket server;
    private final Map<String, String> services = new LinkedHashMap<>(); // id -> name
    private final List<Ticket> waiting = new ArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    private TicketStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!server.isClosed()) {
                try { Socket s = server.accept(); daemon(() -> serve(s)); } catch (IOException e) { /* closed */ }
            }
        });
    }

    public static TicketStandIn start(int port) throws IOException { return new TicketStandIn(port); }

    public void stop() {
        try { server.close(); } catch (IOException ignored) {}
        for (Connection c : connections) try { c.socket.close(); } catch (IOException ignored) {}
    }

    public int getPort() { return server.getLocalPort(); }

    public static void main(String[] args) throws Exception {
        TicketStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("Ticket service stand-in on ws://127.0.0.1:" + s.getPort() + "/ws  (template: <queueviewer url=\"ws://127.0.0.1:"
                + s.getPort() + "/ws\" url2=\"\" .../>; control: http://127.0.0.1:" + s.getPort() + "/standin/..., see the file's header)");
        Thread.currentThread().join(); // the server's threads are daemons
    }

    // ---------------------------------------------------------------- Java control API

    /** Adds a service (or renames the one with this id). */
    public synchronized void service(String id, String name) { services.put(id, name); }

    /** Puts a ticket at the end of the waiting list and tells the viewers. */
    public void ticket(String identifier, String service, String slot, String color) {
        synchronized (this) { waiting.add(new Ticket(identifier, slot == null ? "-" : slot, color == null ? "#ffffff" : color, service)); }
        broadcast("{\"id\":\"refresh_marquees\"}");
    }

    /** Calls a waiting ticket (to slot, null: its own; color, null: its own): it leaves the waiting list, call_ticket goes out. */
    public Ticket call(String identifier, String slot, String color) {
        Ticket t;
        synchronized (this) {
            t = waiting.stream().filter(w -> w.identifier.equals(identifier)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no waiting ticket " + identifier));
            waiting.remove(t);
            t = new Ticket(t.identifier, slot == null ? t.slot : slot, color == null ? t.color : color, t.service);
        }
        broadcast("{\"id\":\"call_ticket\",\"payload\":" + t.json() + "}");
        return t;
    }

    /** The message ids the devices sent, in order. */
    public List<String> received() { return List.copyOf(received); }

    // ---------------------------------------------------------------- WebSocket and HTTP

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + accept(headers.get("sec-websocket-key")) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                System.out.println("WebSocket open " + request[1]);
                Connection c = new Connection(socket);
                connections.add(c);
                try {
                    for (String m; (m = message(new DataInputStream(in), c)) != null; ) answer(c, m);
                } finally {
                    connections.remove(c);
                    System.out.println("WebSocket closed");
                }
            } else {
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                System.out.println(request[0] + " " + request[1]);
                control(socket, URI.create(request[1]), new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private void answer(Connection c, String message) throws IOException {
        Matcher m = ID.matcher(message);
        String id = m.find() ? m.group(1) : "";
        received.add(id);
        System.out.println("<- " + message);
        String payload;
        synchronized (this) {
            switch (id) {
                case "get_services" -> payload = servicesJson();
                case "get_tickets" -> payload = waiting.stream().map(Ticket::json).collect(Collectors.joining(",", "{\"1\":[", "]}"));
                default -> { return; }
            }
        }
        c.send("{\"id\":" + q(id) + ",\"payload\":" + payload + "}");
    }

    private void control(Socket socket, URI uri, String body) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) for (String p : uri.getRawQuery().split("&")) {
            String[] kv = p.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String json;
        try {
            switch (uri.getPath()) {
                case "/standin/service" -> { service(required(q, "id"), required(q, "name")); json = state(); }
                case "/standin/ticket" -> { ticket(required(q, "identifier"), required(q, "service"), q.get("slot"), q.get("color")); json = state(); }
                case "/standin/call" -> json = call(required(q, "identifier"), q.get("slot"), q.get("color")).json();
                case "/standin/state" -> json = state();
                case "/standin/received" -> json = received.stream().map(TicketStandIn::q).collect(Collectors.joining(",", "[", "]"));
                default -> { status = 404; json = "{\"error\":" + q("unknown: " + uri.getPath()) + "}"; }
            }
        } catch (IllegalArgumentException e) {
            status = 400; json = "{\"error\":" + q(e.getMessage()) + "}";
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        socket.getOutputStream().write(data);
    }

    // ---------------------------------------------------------------- helpers

    private synchronized String state() {
        return "{\"services\":" + servicesJson()
                + ",\"waiting\":" + waiting.stream().map(Ticket::json).collect(Collectors.joining(",", "[", "]"))
                + ",\"sockets\":" + connections.size() + "}";
    }

    /** {"1":{"id":..,"name":..},"2":..}: the viewer reads the keys "1" to "n". */
    private synchronized String servicesJson() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        int n = 0;
        for (Map.Entry<String, String> s : services.entrySet())
            j.add("\"" + ++n + "\":{\"id\":" + q(s.getKey()) + ",\"name\":" + q(s.getValue()) + "}");
        return j.toString();
    }

    private void broadcast(String message) {
        for (Connection c : connections) try { c.send(message); } catch (IOException e) { connections.remove(c); }
    }

    /** The next whole text message (null when the socket closes); pings are answered. */
    private static String message(DataInputStream in, Connection c) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
            long length = b1 & 0x7f;
            if (length == 126) length = in.readUnsignedShort(); else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] data = in.readNBytes((int) length);
            for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
            switch (b0 & 0x0f) {
                case 8 -> { c.frame(8, data); return null; }
                case 9 -> c.frame(10, data);
                case 0, 1 -> {
                    text.write(data);
                    if ((b0 & 0x80) != 0) return text.toString(StandardCharsets.UTF_8);
                }
                default -> { } // pong, binary: not used by the viewer
            }
        }
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static String required(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + name);
        return v;
    }

    /** A JSON string. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "ticket-standin");
        t.setDaemon(true);
        t.start();
    }
}
