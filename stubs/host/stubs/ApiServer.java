package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's API server, the server behind R.string.main_url (a game's server is not
 * rebuilt here). It listens on 127.0.0.1, prints each request and answers what MStorage asks, in
 * JSON: a new user (no user_id) gets the next free id with the await and link settings, a known user
 * gets the link, and "statistic/" counts the visit.
 *
 * Run: java -cp target/test-classes stubs.ApiServer [--port 8089] [--link exit] [--await 0]
 */
public class ApiServer {

    /** The port that main_url names. */
    public static final int PORT = 8089;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    private final String link;

    private final int await;

    private int lastId;

    private int visits;

    public ApiServer(int port, String link, int await) throws IOException {
        this.link = link;
        this.await = await;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().toString();
        String query = "&" + exchange.getRequestURI().getRawQuery();
        requests.add(request);
        String url = "\"" + link.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        String answer;
        if (exchange.getRequestURI().getPath().endsWith("/statistic/")) {
            answer = "{}";
            System.out.println("api-server: visits: " + ++visits);
        } else if (!query.contains("&user_id=")) {
            answer = "{\"id\": " + ++lastId + ", \"await\": " + await + ", \"url\": " + url + "}";
        } else {
            answer = "{\"url\": " + url + "}";
        }
        System.out.println("api-server: " + request + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = PORT, await = 0;
        String link = "exit";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--link": link = args[i + 1]; break;
                case "--await": await = Integer.parseInt(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        new ApiServer(port, link, await);
        System.out.println("api-server: listening on 127.0.0.1:" + port + ", link " + link + ", await " + await);
    }
}
