// A plain stand-in for the app maker's servers, not the real service. Run it as
// `java stubs/server/BpInfoServer.java PORT DIR`. POST /bpinfo/check.php and /bpinfo/checkfb.php
// look the form field "name" up in DIR/check.properties resp. DIR/checkfb.properties ("no" when
// not listed); any other path is served as a file from DIR, with {host} in .json files replaced
// by the request's Host header.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class BpInfoServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, dir);
            }
        });
        server.start();
        System.out.println("BpInfoServer listening on http://127.0.0.1:" + port + "/ serving " + dir);
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/bpinfo/check.php")) {
            lookUp(exchange, dir.resolve("check.properties"), "response");
        } else if (path.equals("/bpinfo/checkfb.php")) {
            lookUp(exchange, dir.resolve("checkfb.properties"), "fbresponse");
        } else {
            Path file = dir.resolve(path.substring(1));
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String type = "application/octet-stream";
            if (path.endsWith(".json")) {
                type = "application/json";
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = new String(body, StandardCharsets.UTF_8).replace("{host}", host)
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png")) {
                type = "image/png";
            }
            send(exchange, 200, type, body);
        }
    }

    // Answers {"<key>":"<value>"}, the value being what the file gives for the posted name.
    private static void lookUp(HttpExchange exchange, Path file, String key) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = "";
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals("name")) {
                name = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        Properties answers = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            answers.load(reader);
        }
        String json = "{\"" + key + "\":\"" + answers.getProperty(name, "no") + "\"}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
