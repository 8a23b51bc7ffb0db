package scoreserver;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server (a server that can't be had here), run on the desktop,
 * not on the phone: GET /score?score=N&name=...&id=... keeps the score with its name and id and
 * answers with its rank among all the scores submitted. Usage: ScoreServer [port], 8765 by
 * default, on localhost.
 */
public final class ScoreServer {

    private final List scores = new ArrayList();

    public static HttpServer start(int port) throws Exception {
        final ScoreServer keeper = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/score", exchange -> keeper.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = null, id = null;
        long score = -1;
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8");
            if (key.equals("score")) {
                try {
                    score = Long.parseLong(value);
                } catch (NumberFormatException e) {
                }
            } else if (key.equals("name")) {
                name = value;
            } else if (key.equals("id")) {
                id = value;
            }
        }
        String answer;
        int status = 200;
        if (score < 0 || name == null || id == null) {
            status = 400;
            answer = "score, name and id are needed";
        } else {
            int rank = 1;
            synchronized (scores) {
                scores.add(new Object[] {Long.valueOf(score), name, id});
                for (Object entry : scores) {
                    if (((Long) ((Object[]) entry)[0]).longValue() > score) {
                        rank++;
                    }
                }
            }
            System.out.println("score " + score + " name " + name + " id " + id + " rank " + rank);
            answer = name + ", your score " + score + " ranks " + rank;
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("score server on http://localhost:" + port + "/score");
    }
}
