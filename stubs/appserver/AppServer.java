// Stand-in for the app's web API, whose server can't be had here: a small HTTP server that knows
// the registered phones it is started with and keeps invites and follows in memory.
// Start: java -cp target/classes appserver.AppServer PORT [REGISTERED_PHONE ...]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private final HttpServer server;
    private final Set<String> registered;
    /** Invited phones. */
    public final Set<String> invites = ConcurrentHashMap.newKeySet();
    /** User ID to the phones that user follows. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();

    public AppServer(int port, String... registeredPhones) throws IOException {
        registered = Set.of(registeredPhones);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/index.php/Frontdisplay/Chat/tongxunlu", exchange -> {
            Map<String, String> form = formFields(exchange);
            Set<String> followed = follows.getOrDefault(form.getOrDefault("id", ""), Set.of());
            StringBuilder yaoqing = new StringBuilder();
            StringBuilder followList = new StringBuilder();
            for (String phone : form.getOrDefault("list", "").split(",", -1)) {
                if (!registered.contains(phone)) {
                    yaoqing.append(yaoqing.length() == 0 ? "" : ",").append(quote(phone));
                } else if (followed.contains(phone)) {
                    followList.append(followList.length() == 0 ? "" : ",").append("{\"phone\":").append(quote(phone)).append("}");
                }
            }
            reply(exchange, "{\"code\":\"200\",\"yaoqing\":[" + yaoqing + "],\"follows\":[" + followList + "]}");
        });
        server.createContext("/index.php/Frontdisplay/Chat/pushMess", exchange -> {
            String phone = query(exchange).getOrDefault("phone", "");
            if (phone.isEmpty()) {
                reply(exchange, "{\"code\":400}");
            } else {
                invites.add(phone);
                reply(exchange, "{\"code\":200}");
            }
        });
        server.createContext("/index.php/Frontdisplay/Index/android_follow", exchange -> {
            Map<String, String> query = query(exchange);
            String phone = query.getOrDefault("phone", "");
            if (registered.contains(phone)) {
                follows.computeIfAbsent(query.getOrDefault("pid", ""), id -> ConcurrentHashMap.newKeySet()).add(phone);
                reply(exchange, "{\"result\":\"200\"}");
            } else {
                reply(exchange, "{\"result\":\"400\"}");
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return fields;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> formFields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(part);
            if (start >= 0 && matcher.find() && matcher.start() < start) {
                fields.put(matcher.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        return fields;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("App server stand-in on port " + server.getPort());
    }
}
