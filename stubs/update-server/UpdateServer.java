// Stand-in for the update server at http://update-server.example/, which can't be had here: a small working
// server on 127.0.0.1 that answers GET /AntiLemes/next.php?id=N (also in a proxy's absolute form) from
// updates.properties beside it; an unknown id answers 404.
// Run from the project root: java stubs/update-server/UpdateServer.java PORT
// and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer {
    public static void main(String[] args) throws IOException {
        Properties updates = new Properties();
        try (FileReader in = new FileReader("stubs/update-server/updates.properties")) {
            updates.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/AntiLemes/next.php", (HttpExchange exchange) -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
            String showUpdate = updates.getProperty(id + ".showUpdate");
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (showUpdate == null ? 404 : 200));
            if (showUpdate == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = ("{\"isUpdateGame\":{\"showUpdate\":" + showUpdate + ",\"com_Update\":\""
                        + updates.getProperty(id + ".com_Update") + "\"}}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("Update server on 127.0.0.1:" + args[0]);
    }
}
