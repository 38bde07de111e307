// Small working replacement for the offers server that pantalla_portada registers the install with
// (the real one cannot be had here). Run: java stubs/OffersServer.java <port> <country>
// POST /apps/new_offers/mobilelegends/user_register.php with the form fields install_id, version,
// device and alias records the registration (one line on the output) and answers status "ok" with
// the country it was started with; without an install_id it answers "ko" and records nothing.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OffersServer {

    static final String PATH = "/apps/new_offers/mobilelegends/user_register.php";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String country = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> register(exchange, country));
        server.start();
        System.out.println("Offers server on port " + port);
    }

    static void register(HttpExchange exchange, String country) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        String reply;
        if (form.getOrDefault("install_id", "").isEmpty()) {
            reply = "{\"status\": \"ko\", \"country\": \"XX\"}";
        } else {
            System.out.println("registered install_id=" + form.get("install_id") + " version=" + form.get("version")
                    + " device=" + form.get("device") + " alias=" + form.get("alias"));
            reply = "{\"status\": \"ok\", \"country\": \"" + country + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
