/*
 * Stand-in for the app's server (Constant.HOST, whose paths start with /index/) and the picture
 * CDN (Constant.OSS_IMAGE_CDN, which serves /<key>), neither of which can be reached here. A JVM
 * setting points those names at it: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>.
 * It makes upload tokens, keeps and prints each post it takes (a post or token request with an
 * empty user token is refused with state 503), and serves the objects that the OSS stand-in
 * stored under the "oss.root" folder.
 *
 * Start: java -Doss.root=<folder> -cp target/classes com.zenbelor.guaiguai.stub.StandInServer [port]
 */
package com.zenbelor.guaiguai.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    private static final int STATE_OK = 100;
    private static final int STATE_TOKEN_INVALID = 503;
    private static final long TOKEN_LIFETIME = 3600 * 1000;

    /** Each post taken, in order: its form fields plus "path". */
    public static final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Each upload token handed out. */
    public static final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StandInServer(port);
        System.out.println("stand-in server on localhost:" + port + ", objects from " + new File(root()).getAbsolutePath());
    }

    private static String root() {
        return System.getProperty("oss.root", new File(System.getProperty("java.io.tmpdir"), "oss").getPath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/index/")) {
                Map<String, String> form = readForm(exchange);
                String answer;
                if (form.getOrDefault("token", "").isEmpty()) {
                    answer = "{\"state\":" + STATE_TOKEN_INVALID + ",\"msg\":\"token invalid\"}";
                } else if (path.equals("/index/oss/token")) {
                    String securityToken = UUID.randomUUID().toString();
                    tokens.add(securityToken);
                    answer = "{\"state\":" + STATE_OK + ",\"msg\":\"ok\",\"data\":{\"accessKeyId\":\"" + UUID.randomUUID()
                            + "\",\"accessKeySecret\":\"" + UUID.randomUUID() + "\",\"securityToken\":\"" + securityToken
                            + "\",\"expiration\":" + (System.currentTimeMillis() + TOKEN_LIFETIME) + "}}";
                } else if (path.equals("/index/dynamic/publish") || path.equals("/index/notice/publish")) {
                    form.put("path", path);
                    posts.add(form);
                    System.out.println("stand-in server took " + form);
                    answer = "{\"state\":" + STATE_OK + ",\"msg\":\"ok\",\"data\":{}}";
                } else {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            } else {
                File object = findObject(path.substring(1));
                if (object == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(object.toPath()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static File findObject(String key) {
        File[] buckets = new File(root()).listFiles(File::isDirectory);
        if (buckets == null) {
            return null;
        }
        for (File bucket : buckets) {
            File object = new File(bucket, key);
            if (object.isFile()) {
                return object;
            }
        }
        return null;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
