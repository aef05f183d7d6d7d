// Stand-in for the maker's promo server, which is not here. It answers every host: point the
// JVM's http.proxyHost and http.proxyPort at it and the app's promo URLs reach it unchanged.
// A list the app asks for (the last part of the path, such as getexitadv.php) is built from the
// lines of apps.txt in its folder, as {"application":[{"url":"<package>","image":"<image URL>"}]};
// any other name is a file of that folder (the images), or 404.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PromoServer {

    private final HttpServer server;
    private final File folder;

    public PromoServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder list = new StringBuilder();
        for (String line : Files.readAllLines(new File(folder, "apps.txt").toPath())) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && fields[0].equals(name)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"url\":\"").append(fields[1])
                        .append("\",\"image\":\"http://").append(host).append("/android_promo/images/")
                        .append(fields[2]).append("\"}");
            }
        }
        File file = new File(folder, name);
        byte[] body = list.length() > 0
                ? ("{\"application\":[" + list + "]}").getBytes(StandardCharsets.UTF_8)
                : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * Serves stubs/promo on the port given (8080 without one) until stopped.
     */
    public static void main(String[] args) throws IOException {
        PromoServer server = new PromoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/promo"));
        System.out.println("Promo server on 127.0.0.1:" + server.getPort());
    }
}
