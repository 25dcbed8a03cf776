package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's welcome page server (a game's server that cannot be had), run on
 * 127.0.0.1: welcome.html, with an image-map banner from this server while withImages is set, and
 * the banner itself; any other path is not found.
 */
public final class WelcomeServer {
	public volatile boolean withImages = true;
	private final HttpServer http;

	public WelcomeServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public String url() {
		return base() + "/welcome.html";
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.equals("/welcome.html")) {
			String banner = withImages ? "<img src=\"" + base() + "/banner.png\" usemap=\"#links\">\n" : "";
			body = ("<html><body>\n<h1>Welcome</h1>\n" + banner
					+ "<map name=\"links\"><area shape=\"rect\" coords=\"0,0,64,32\" href=\"link:promo.html\"></map>\n"
					+ "</body></html>\n").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/banner.png")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
			body = png.toByteArray();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
