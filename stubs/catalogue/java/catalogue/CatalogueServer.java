/*
 * Stand-in for the app's catalogue server, written for this project: serves the song catalogue
 * (catalogue.json) and the song files it names from a folder, over HTTP on this machine. In a
 * .json file every "{server}" becomes this server's own address, so the songs' urls point here.
 */
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogueServer {

    public static final File FILES = new File("stubs/catalogue/files");

    private final HttpServer server;

    /** Serves root at the host and port of catalogueUrl (the app's Staticke.LINK_GLAVNI_JSON). */
    public CatalogueServer(File root, String catalogueUrl) throws IOException {
        URL url = new URL(catalogueUrl);
        String base = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", base).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
