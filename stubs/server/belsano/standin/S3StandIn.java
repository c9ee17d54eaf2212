/*
 * S3StandIn: a STAND-IN for Amazon S3 (the object GET and PUT that the aws-android-sdk-s3 client and its
 * TransferUtility send), NOT the real service. HTTPS on 127.0.0.1, JDK only, objects in memory, signatures not checked
 * (the access key is read from the Authorization header and recorded with each request).
 *
 * The player's AmazonS3Client names no endpoint, so it calls the SDK's default https://<bucket>.s3.amazonaws.com
 * (virtual-host style; path style s3.amazonaws.com/<bucket>/<key> is understood too) on port 443, after a HEAD of the
 * bucket at <bucket>.s3-us-west-1.amazonaws.com for its region (answered "us-east-1"). The test JVM reaches this
 * stand-in through its own settings only (surefire argLine):
 *   -Djdk.net.hosts.file=src/test/resources/s3-standin.hosts      (those host names -> 127.0.0.1)
 *   -Djavax.net.ssl.trustStore=src/test/resources/s3-standin.p12 -Djavax.net.ssl.trustStorePassword=standin
 *   -Djavax.net.ssl.trustStoreType=PKCS12                          (trusts the stand-in's self-signed certificate)
 * The same PKCS12 file (alias s3-standin, password "standin"; SAN s3.amazonaws.com, *.s3.amazonaws.com,
 * s3-us-west-1.amazonaws.com, *.s3-us-west-1.amazonaws.com) is the stand-in's key store. Port 443 needs root (or
 * net.ipv4.ip_unprivileged_port_start <= 443).
 *
 * Run:   java stubs/server/belsano/standin/S3StandIn.java src/test/resources/s3-standin.p12 [port]   (default 443)
 * Tests: S3StandIn s = S3StandIn.start(443, keyStorePath, "standin".toCharArray()); s.put(bucket, key, bytes); ...
 * Java API: start(..), stop(), getPort(), put(bucket, key, bytes), get(bucket, key), received().
 * PUT bodies in the SDK's aws-chunked encoding (x-amz-content-sha256: STREAMING-AWS4-HMAC-SHA256-PAYLOAD) are decoded.
 */
package belsano.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3StandIn {

    /** One request: method, bucket, key, access key of its Authorization header, status answered. */
    public record Received(String method, String bucket, String key, String accessKey, int status) {}

    private static final Pattern ACCESS_KEY = Pattern.compile("^(?:AWS4-HMAC-SHA256 Credential=([^/,\\s]+)|AWS ([^:\\s]+):)");

    private final HttpsServer https;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // "<bucket>/<key>" -> bytes
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private S3StandIn(int port, String keyStorePath, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "s3-standin"); t.setDaemon(true); return t; }));
        https.start();
    }

    public static S3StandIn start(int port, String keyStorePath, char[] password) throws Exception {
        return new S3StandIn(port, keyStorePath, password);
    }

    public void stop() { https.stop(0); }

    public int getPort() { return https.getAddress().getPort(); }

    public void put(String bucket, String key, byte[] data) { objects.put(bucket + "/" + key, data); }

    public byte[] get(String bucket, String key) { return objects.get(bucket + "/" + key); }

    public List<Received> received() { return List.copyOf(received); }

    public static void main(String[] args) throws Exception {
        S3StandIn s = start(args.length > 1 ? Integer.parseInt(args[1]) : 443, args[0], "standin".toCharArray());
        System.out.println("S3 stand-in on https://127.0.0.1:" + s.getPort() + " (map s3.amazonaws.com and <bucket>.s3.amazonaws.com there)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8).substring(1);
            Matcher virtualHost = Pattern.compile("^(.+)\\.s3[.-].*").matcher(host);
            boolean inHost = virtualHost.matches();
            String bucket = inHost ? virtualHost.group(1) : path.replaceFirst("/.*", "");
            String key = inHost ? path : path.substring(Math.min(bucket.length() + 1, path.length()));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher m = ACCESS_KEY.matcher(auth == null ? "" : auth);
            String accessKey = m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
            byte[] body = ex.getRequestBody().readAllBytes();
            int status;
            String op = ex.getRequestMethod().equals("HEAD") && key.isEmpty() ? "HEAD bucket" : ex.getRequestMethod();
            switch (op) {
                case "PUT" -> {
                    String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                    byte[] data = sha != null && sha.startsWith("STREAMING-") ? dechunk(body) : body;
                    objects.put(bucket + "/" + key, data);
                    ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                    status = send(ex, 200, null, new byte[0]);
                }
                case "HEAD bucket" -> { // the SDK asks for the bucket's region
                    ex.getResponseHeaders().set("x-amz-bucket-region", "us-east-1");
                    status = send(ex, 200, null, new byte[0]);
                }
                case "GET", "HEAD" -> {
                    byte[] data = objects.get(bucket + "/" + key);
                    if (data == null) {
                        status = send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                                + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
                    } else {
                        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                        String range = ex.getRequestHeaders().getFirst("Range");
                        Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
                        if (r.matches()) {
                            int from = Integer.parseInt(r.group(1));
                            int to = r.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r.group(2)), data.length - 1);
                            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                            byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
                            status = send(ex, 206, "application/octet-stream", "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : part);
                        } else {
                            status = send(ex, 200, "application/octet-stream", "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : data);
                        }
                    }
                }
                default -> status = send(ex, 405, null, new byte[0]);
            }
            received.add(new Received(ex.getRequestMethod(), bucket, key, accessKey, status));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** aws-chunked: "<hex size>;chunk-signature=<sig>\r\n<data>\r\n" ... ending with a chunk of size 0. */
    private static byte[] dechunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (in[eol] != '\r') eol++;
            String header = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.substring(0, header.indexOf(';') < 0 ? header.length() : header.indexOf(';')), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static int send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("x-amz-request-id", "standin");
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
        return code;
    }

    private static String md5(byte[] data) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data)); } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
