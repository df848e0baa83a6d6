// The small HTTP server that the cloud stand-ins share: 127.0.0.1 at a given port (0 picks a free
// one), one handler for every path, replies written as UTF-8 text.
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves every path through one handler that calls answer; when answer has not sent headers itself
 * (the response code is still -1), start sends 200 with a JSON content type, and a
 * RuntimeException or JSONException becomes a 500 whose body is the exception text. Query values
 * are URL-decoded as UTF-8, and a key without "=" maps to "".
 */
abstract class StandInServer {
    public static final String HOST = "127.0.0.1";

    private HttpServer server;

    /** Answers one request: sets the status and returns the body. */
    protected abstract String answer(HttpExchange exchange) throws IOException, JSONException;

    public synchronized StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try {
                body = answer(exchange).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException | JSONException e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
            }
            if (exchange.getResponseCode() == -1) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's setting takes: http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    static void run(StandInServer server, String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: " + server.getClass().getName() + " <port>");
            System.exit(2);
        }
        server.start(Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getClass().getSimpleName() + " on " + server.getBaseUrl());
    }
}
