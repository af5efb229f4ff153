// Stand-in for the results server that com.app.lucky3star.API.API asks, on the JDK's own HTTP
// server. Start: java stubs/resultsserver/ResultsServer.java PORT DRAWS_FILE
// The draws file is read anew for each request, a draw a line (date, time, then one three-digit
// number or four four-digit numbers):
//   2026-12-16,12:45,123
//   2026-12-16,14:00,1234,5678,9012,3456
// GET /link                      the stream address it hands out: this server's /stream
// GET /stream                    a short answer that stands for the live stream
// GET /draws?type=3|4&date=D     that date's draws of the type, by time, as a JSON array
// GET /latest?type=3|4[&date=D]  the newest draw of the type (on that date) as JSON, else 404
package resultsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor binds the HTTP server to the loopback address only and starts it at once, and
 * stop(0) ends it without waiting. Every request goes through answer, which splits the query into
 * a map, with later duplicate keys winning. A type of exactly 4 selects six-field lines, and any
 * other or missing type selects three-field lines. draws sorts these by the text "date time", so
 * /latest answers the last entry. json names the numbers in the order of NUMBERS.
 */
public class ResultsServer {
    private static final String[] NUMBERS = {"number", "number2", "number3", "number4"};

    private final HttpServer server;
    private final Path draws;

    public ResultsServer(int port, Path draws) throws IOException {
        this.draws = draws;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int status = 200;
        String body;
        if (path.equals("/link")) {
            body = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/stream";
        } else if (path.equals("/stream")) {
            body = "live";
        } else if (path.equals("/draws") || path.equals("/latest")) {
            List<String[]> found = draws("4".equals(query.get("type")) ? 6 : 3, query.get("date"));
            if (path.equals("/draws")) {
                StringBuilder list = new StringBuilder("[");
                for (String[] draw : found) {
                    list.append(list.length() > 1 ? "," : "").append(json(draw));
                }
                body = list.append("]").toString();
            } else if (found.isEmpty()) {
                status = 404;
                body = "no such draw";
            } else {
                body = json(found.get(found.size() - 1));
            }
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The draws of the file with that many fields, on the date when one is given, by date and time. */
    private List<String[]> draws(int fields, String date) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(draws, StandardCharsets.UTF_8)) {
            String[] draw = line.trim().split("\\s*,\\s*");
            if (draw.length == fields && (date == null || draw[0].equals(date))) {
                found.add(draw);
            }
        }
        found.sort(new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return (a[0] + " " + a[1]).compareTo(b[0] + " " + b[1]);
            }
        });
        return found;
    }

    private static String json(String[] draw) {
        StringBuilder object = new StringBuilder("{\"date\":\"" + draw[0] + "\",\"time\":\"" + draw[1] + "\"");
        for (int i = 2; i < draw.length; i++) {
            object.append(",\"").append(NUMBERS[i - 2]).append("\":\"").append(draw[i]).append("\"");
        }
        return object.append("}").toString();
    }

    public static void main(String[] args) throws IOException {
        new ResultsServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Results server on port " + args[0] + ", draws from " + args[1]);
    }
}
