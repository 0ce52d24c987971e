// Stand-in for the update server at https://update-server.example/, which can't be had here: a small working
// HTTPS server on 127.0.0.1 that answers GET /AntiLemes/next.php?id=N from updates.properties beside it; an unknown
// id answers 404. Its certificate for update-server.example is in update-server.p12 beside it (password update-server;
// made with keytool -genkeypair -alias update-server -keyalg RSA -dname CN=update-server.example
// -ext SAN=dns:update-server.example -validity 36500 -storepass update-server -keystore update-server.p12).
// It is reached as an HTTPS proxy: PORT takes the proxy's CONNECT and tunnels it to that server.
// Run from the project root: java stubs/update-server/UpdateServer.java PORT
// and point the app at it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT
// -Djavax.net.ssl.trustStore=stubs/update-server/update-server.p12 -Djavax.net.ssl.trustStorePassword=update-server.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        Properties updates = new Properties();
        try (FileReader in = new FileReader("stubs/update-server/updates.properties")) {
            updates.load(in);
        }
        char[] password = "update-server".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("stubs/update-server/update-server.p12"), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
        try (ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Update server on 127.0.0.1:" + args[0]);
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client, server.getAddress())).start();
            }
        }
    }

    // Reads the proxy request's head, answers the CONNECT and passes the bytes both ways to the HTTPS server.
    private static void tunnel(Socket client, InetSocketAddress target) {
        try (client; Socket upstream = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
                head.append((char) c);
            }
            System.out.println(head.toString().split("\r\n")[0]);
            // Unlike a real HTTPS proxy, which opens a connection to the host and port named in
            // the CONNECT line, this one ignores the request head, answers 200 to anything, and
            // always tunnels to the local server.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(upstream.getOutputStream());
                    upstream.shutdownOutput();
                } catch (IOException e) {
                    // the tunnel is closed
                }
            }).start();
            upstream.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            System.out.println("tunnel closed: " + e);
        }
    }
}
