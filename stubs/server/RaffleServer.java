package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's raffle server (a game's server that cannot be had), run on 127.0.0.1.
 * A raffle check (contentId, uid, sign = md5(uid_contentId_key), header x-up-uid) answers
 * SUCCESS and an order number while the raffle is open and the request is signed, else FAIL.
 */
public final class RaffleServer {
	public volatile boolean open = true;
	private final String key;
	private final HttpServer http;
	private int orders;

	public RaffleServer(String key) throws IOException {
		this.key = key;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::check);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/freemium/cn/common_api/iap_check_raffle.php";
	}

	public void stop() {
		http.stop(0);
	}

	private void check(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String uid = query.getOrDefault("uid", "");
		String header = exchange.getRequestHeaders().getFirst("x-up-uid");
		boolean signed = md5(uid + "_" + query.get("contentId") + "_" + key).equals(query.get("sign"))
				&& uid.equals(header == null ? "" : header);
		String answer;
		synchronized (this) {
			answer = open && signed ? "SUCCESS" + (++orders) : "FAIL";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
