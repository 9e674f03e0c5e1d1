/*
 * Stand-in for the ad service's config server, which the app asks (ConfigFetcher, R.string.request_link)
 * which ads to show. It runs on this machine and answers GET /config with the JSON of stubs/data/ad_config.json
 * (or of the file a caller names), read on every request.
 */
package adconfig;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class AdConfigServer {
    public static final int PORT = 18081;
    private static HttpServer server;
    /** The JSON served; a test may point it at another file. */
    public static Path data = Paths.get("stubs/data/ad_config.json");

    private AdConfigServer() {}

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/config", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
