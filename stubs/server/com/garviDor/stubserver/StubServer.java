/*
 * Stand-in for the app's servers (main 18002, common 18999, relay 18502), which can't be had.
 * It listens on the loopback address only; stubs/hosts maps api-server.example there
 * (-Djdk.net.hosts.file). Plain paths are served from the files under stubs/server/data/;
 * actions (the last path segment, e.g. "szGetCommList") answer from that data and from
 * the state kept per device id (the "udid" query parameter that JniEncode adds).
 */
package com.garviDor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final int[] PORTS = {18002, 18999, 18502};

    /** What an action sees of a request. */
    public static class Request {
        public final String method, path, udid;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<String, String>();
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.udid = query.get("udid");
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    /** An action answers with a body, or null for 404. */
    public interface Action {
        String answer(Request request) throws Exception;
    }

    private static StubServer running;

    public final File dataDir;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Map<String, List<Action>> actions = new HashMap<String, List<Action>>();
    /** Every request line served, newest last: tests read it to see what the app asked. */
    public final List<String> log = new ArrayList<String>();

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts one shared server for the whole JVM (tests and the start). */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer(new File("stubs/server/data"));
            for (int port : PORTS) {
                server.listen(port);
            }
            // each part of the app registers its actions here
            ServiceActions.register(server);
            LiveActions.register(server);
            PaperActions.register(server);
            CommunityActions.register(server);
            running = server;
        }
        return running;
    }

    /** Adds a handler for an action; where several parts answer one action, the first non-null answer wins. */
    public void on(String action, Action handler) {
        actions.computeIfAbsent(action, k -> new ArrayList<Action>()).add(handler);
    }

    private void listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        servers.add(http);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), path, query, body);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            synchronized (log) {
                log.add(request.method + " " + exchange.getRequestURI());
            }
            byte[] answer = null;
            String type = "text/xml; charset=utf-8";
            List<Action> handlers = actions.get(path);
            if (handlers != null) {
                String text = null;
                synchronized (this) {
                    for (int i = 0; text == null && i < handlers.size(); i++) {
                        text = handlers.get(i).answer(request);
                    }
                }
                answer = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(dataDir, URLDecoder.decode(path, "UTF-8"));
                if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    answer = Files.readAllBytes(file.toPath());
                    type = contentType(file.getName());
                }
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A data file's text (UTF-8), or null when there is no such file. */
    public static String text(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "text/xml; charset=utf-8";
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
