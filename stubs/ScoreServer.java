/*
 * Stand-in for the RX score server that com.alderen.Connect posts to, which can't be had here.
 * Not the real server: it keeps what it is sent in memory and answers only from that.
 *
 *   java stubs/ScoreServer.java [port]      (default 8089; listens on 127.0.0.1 only)
 *
 * It answers the form posts (ISO-8859-1) that Connect sends: fields gid, cid, cpw, rvx and req,
 * plus the request's own fields.
 *   req=scoreadd  pid, score, scp      stores the player's best score for the game   -> 1000
 *   req=ach       pid, aid ("1;5;")    stores the player's achievements for the game -> 1000
 *   req=scoreget  vw, start, end       ranks start..end, best first, of view vw (0 all time,
 *                                      1 day, 2 week, 3 month)  -> 1000score;name;score;name;...
 * A request it can't serve gets a 3-digit code alone: 400 a field is missing or not a number,
 * 404 an unknown req, 405 not a POST.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ScoreServer {
	static final String OK = "1000";
	static final long[] VIEW_MILLIS = { Long.MAX_VALUE, 86400000L, 7 * 86400000L, 30 * 86400000L };

	record Score(String player, int points, long time) {}

	// game id -> player -> best score; game id -> player -> achievement ids
	static final Map<String, Map<String, Score>> scores = new HashMap<>();
	static final Map<String, Map<String, TreeSet<Integer>>> achievements = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ScoreServer::handle);
		server.start();
		System.out.println("score server stand-in on http://127.0.0.1:" + port + "/rxapi.php");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String answer;
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer = "405";
		} else {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			try {
				answer = answer(form(body));
			} catch (IllegalArgumentException e) {
				answer = "400";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	static String field(Map<String, String> fields, String name) {
		String value = fields.get(name);
		if (value == null || value.isEmpty()) throw new IllegalArgumentException(name);
		return value;
	}

	static int number(Map<String, String> fields, String name) {
		try {
			return Integer.parseInt(field(fields, name).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name);
		}
	}

	static synchronized String answer(Map<String, String> fields) {
		String game = Integer.toString(number(fields, "gid"));
		switch (field(fields, "req")) {
			case "scoreadd": {
				String player = field(fields, "pid");
				int points = number(fields, "score");
				Map<String, Score> table = scores.computeIfAbsent(game, g -> new HashMap<>());
				Score old = table.get(player);
				if (old == null || points >= old.points()) {
					table.put(player, new Score(player, points, System.currentTimeMillis()));
				}
				return OK;
			}
			case "ach": {
				String player = field(fields, "pid");
				TreeSet<Integer> ids = achievements.computeIfAbsent(game, g -> new HashMap<>())
						.computeIfAbsent(player, p -> new TreeSet<>());
				for (String id : field(fields, "aid").split(";")) {
					if (!id.isBlank()) ids.add(Integer.parseInt(id.trim()));
				}
				return OK;
			}
			case "scoreget": {
				int view = number(fields, "vw");
				int start = number(fields, "start");
				int end = number(fields, "end");
				if (view < 0 || view >= VIEW_MILLIS.length) throw new IllegalArgumentException("vw");
				long since = System.currentTimeMillis() - VIEW_MILLIS[view];
				List<Score> ranked = new ArrayList<>();
				for (Score score : scores.getOrDefault(game, Map.of()).values()) {
					if (view == 0 || score.time() >= since) ranked.add(score);
				}
				ranked.sort((a, b) -> b.points() - a.points());
				StringBuilder table = new StringBuilder(OK);
				for (int rank = Math.max(start, 0); rank <= end && rank < ranked.size(); rank++) {
					table.append(ranked.get(rank).points()).append(';').append(ranked.get(rank).player()).append(';');
				}
				return table.toString();
			}
			default:
				return "404";
		}
	}
}
