/*
 * Tests HttpConnection, HttpsConnection and SocketConnection against servers started in the test
 * on 127.0.0.1. One server echoes the method, the body and a request header. A second thread
 * reverses four bytes over a socket. The HTTPS case checks that building a connection leaves the
 * JVM's default hostname verifier and socket factory unchanged.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

/** HTTP and socket connections against servers on 127.0.0.1. */
public class ConnectionTest {
	static String text(InputStream in) throws Exception {
		// Reads the whole stream and decodes it as UTF-8.
		return new String(in.readAllBytes(), "UTF-8");
	}

	@Test
	public void httpGetsAndPosts() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The reply is the method, the request body and the X-Game header joined by single
			// spaces, sent with status 201.
			byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
					+ " " + exchange.getRequestHeaders().getFirst("X-Game")).getBytes("UTF-8");
			exchange.sendResponseHeaders(201, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
			Connection get = new HttpConnection(url, 0);
			get.setRequestProperty("X-Game", "1");
			assertEquals(201, get.getResponseCode());
			// A GET sends no body, so the empty body leaves two spaces between GET and the header
			// value.
			assertEquals("GET  1", text(get.openInputStream()));
			get.close();
			Connection post = new HttpConnection(url, 0);
			post.setRequestMethod("POST");
			post.setRequestProperty("X-Game", "2");
			// The output stream is closed before the response is read, so the whole body reaches
			// the server first.
			try (OutputStream out = post.openOutputStream()) {
				out.write("score=7".getBytes("UTF-8"));
			}
			assertEquals("POST score=7 2", text(post.openInputStream()));
			post.close();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void socketRoundTrip() throws Exception {
		// A backlog of 1 is enough because only one client connects.
		try (ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread peer = new Thread(() -> {
				try (Socket s = echo.accept()) {
					byte[] line = new byte[4];
					s.getInputStream().read(line);
					// The four bytes read are sent back reversed, so writing ping must bring back
					// gnip.
					s.getOutputStream().write(new StringBuilder(new String(line)).reverse().toString().getBytes());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			SocketConnection socket = new SocketConnection("socket://127.0.0.1:" + echo.getLocalPort());
			socket.openOutputStream().write("ping".getBytes());
			byte[] back = new byte[4];
			socket.openInputStream().read(back);
			assertEquals("gnip", new String(back));
			socket.close();
			// join waits for the peer thread so its socket is closed before the server socket
			// closes.
			peer.join();
		}
	}

	@Test
	public void httpsLeavesThePlatformChecksInPlace() throws Exception {
		javax.net.ssl.HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		javax.net.ssl.SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Nothing is read from this connection, so only construction and close run against the
		// unused port.
		Connection https = new HttpsConnection("https://127.0.0.1:1/api", 0);
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
		https.close();
	}
}
