// Stand-in for the catalog server that the app reads, on the JDK alone. It serves the projects
// and updates of catalog.tsv: pages of rows with the "next" page or null, one project by id
// (404 when unknown), and the placeholder icon. From the project's root:
// java stubs/server/catalog/CatalogServer.java [port]
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Function;

public class CatalogServer {

    static final int PAGE_SIZE = 8;
    static final Path DATA = Path.of("stubs", "server", "catalog");

    /** The path and query of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    // Columns: P, id, name, type, rating, is_over, is_featured, community, opt_in, external,
    // is_standalone, description; or U, project_id, parsed_at, display_text.
    private final List<String[]> projects = new ArrayList<>();
    private final List<String[]> updates = new ArrayList<>();
    private final HttpServer server;

    public CatalogServer(int port) throws IOException {
        for (String line : Files.readAllLines(DATA.resolve("catalog.tsv"))) {
            String[] fields = line.replace("\\n", "\n").split("\t", -1);
            (fields[0].equals("P") ? projects : updates).add(fields);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        String icon = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icon.png";
        String[] p = path.startsWith("/projects/") ? project(path.substring(10)) : null;
        String json = null;
        if (path.equals("/icon.png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve("icon.png")));
            return;
        } else if (path.equals("/projects")) {
            json = page(projects, page, r -> "{\"name\":" + quote(r[2]) + ",\"project_id\":" + r[1]
                    + ",\"icon\":" + quote(icon) + ",\"rating\":" + r[4] + ",\"type\":" + quote(r[3])
                    + ",\"is_over\":" + r[5] + ",\"is_featured\":" + r[6] + "}");
        } else if (path.equals("/updates")) {
            json = page(updates, page, u -> "{\"project_name\":" + quote(project(u[1])[2])
                    + ",\"project_id\":" + u[1] + ",\"display_text\":" + quote(u[3])
                    + ",\"parsed_at\":" + quote(u[2]) + "}");
        } else if (p != null) {
            json = "{\"id\":" + p[1] + ",\"name\":" + quote(p[2]) + ",\"is_over\":" + p[5]
                    + ",\"description\":" + quote(p[11]) + ",\"community\":" + quote(p[7])
                    + ",\"opt_in\":" + quote(p[8]) + ",\"external\":" + (p[9].isEmpty() ? "null" : quote(p[9]))
                    + ",\"is_standalone\":" + p[10] + "}";
        }
        send(exchange, json == null ? 404 : 200, "application/json; charset=utf-8",
                (json == null ? "{\"detail\":\"Not found.\"}" : json).getBytes("UTF-8"));
    }

    private String[] project(String id) {
        return projects.stream().filter(p -> p[1].equals(id)).findFirst().orElse(null);
    }

    /** One page of rows, or null when the page is out of range. */
    private static String page(List<String[]> rows, int page, Function<String[], String> toJson) {
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, rows.size());
        if (page < 1 || from >= rows.size()) {
            return null;
        }
        StringJoiner results = new StringJoiner(",", "[", "]");
        rows.subList(from, to).forEach(row -> results.add(toJson.apply(row)));
        return "{\"next\":" + (to < rows.size() ? page + 1 : null) + ",\"results\":" + results + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        CatalogServer server = new CatalogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Catalog stand-in at http://localhost:" + server.getPort() + "/");
    }
}
