/*
 * Exercises the game's helpers one at a time: a background HTTP fetch into a RequestBuffer,
 * CompressionStream writing bits and reading bytes, CryptoRandom, the growable ObjectVector, the
 * texture-releasing ObjectCache and Base64's flags. The tests share only the static RequestManager
 * and ObjectCache, so each test sets up everything it checks.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android2d.socialnetwork.Base64;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request thread and the data utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	@Test
	public void requestFillsItsBuffer() throws Exception {
		byte[] body = new byte[10000];
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) i;
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			RequestBuffer buffer = new RequestBuffer();
			assertTrue(RequestManager.start(4, "http://127.0.0.1:" + server.getAddress().getPort() + "/data", buffer));
			// The first request is still running, so a second start is refused.
			assertFalse("one request at a time", RequestManager.start(1));
			// Polls at most 100 times 50 ms, about five seconds, for the worker to finish before
			// the buffer is compared.
			for (int i = 0; i < 100 && RequestManager.isBusy(); i++)
				Thread.sleep(50);
			assertArrayEquals(body, buffer.data.bytes);
			assertEquals(200, RequestManager.responseCode);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void compressionStreamBitsCrcAndWindow() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CompressionStream out = new CompressionStream(bytes, true, 4);
		// Bits are packed from the low end. 5 fills bits 0–2 and 22 fills bits 3–7, so the first
		// byte is 0xB0 | 0x05 = 0xB5. The single 1 bit starts the second byte, which the flush
		// pads out to 0x01, giving a size of 2.
		out.writeBits(5, 3);
		out.writeBits(22, 5);
		out.writeBits(1, 1);
		out.flushBits();
		assertEquals(2, out.getSize());
		out.writeBits(0xAB, 8);
		out.flushBits();
		for (char c : "abc".toCharArray())
			out.write(c);
		// Copies 5 bytes starting 3 back. The source overlaps what is being written, so "abc"
		// repeats as "abcab".
		out.copyFromWindow(3, 5);
		out.flushBits();
		assertArrayEquals(new byte[] { (byte) 0xB5, 1, (byte) 0xAB, 'a', 'b', 'c', 'a', 'b', 'c', 'a', 'b' }, bytes.toByteArray());

		CompressionStream in = new CompressionStream(new ByteArrayInputStream("123456789".getBytes()), true, 0);
		byte[] read = new byte[12];
		assertEquals(9, in.read(read, 3, 9));
		assertEquals("123456789", new String(read, 3, 9));
		assertEquals(0xCBF43926, in.getCrc());
	}

	@Test
	public void cryptoRandomFillsEveryByte() {
		byte[] a = new byte[45], b = new byte[45];
		CryptoRandom random = new CryptoRandom();
		random.nextBytes(a);
		random.nextBytes(b);
		assertFalse(java.util.Arrays.equals(a, b));
		int zeros = 0;
		// Five trailing zero bytes by chance are very unlikely, so fewer than five zeros shows
		// that the tail was written too.
		for (byte x : java.util.Arrays.copyOfRange(a, 40, 45))
			zeros += x == 0 ? 1 : 0;
		assertTrue("the last block is filled too", zeros < 5);
	}

	@Test
	public void objectVectorGrowsAndRemoves() {
		ObjectVector vector = new ObjectVector();
		for (int i = 0; i < 31; i++)
			vector.addElement("e" + i);
		assertEquals(31, vector.size());
		assertEquals(60, vector.elements.length);
		assertEquals(30, vector.indexOf("e30"));
		vector.removeElementAt(0);
		assertEquals("e1", vector.elementAt(0));
		assertFalse(vector.removeElement("absent"));
		assertTrue(vector.removeElement("e30"));
		assertEquals(29, vector.size());
	}

	@Test
	public void cacheEvictionReleasesTheTexture() {
		GameHarness harness = new GameHarness();
		harness.frames(1);
		GLTexture first = GLTexture.createRGB(new int[4], 2, 2);
		first.bind(harness.gl);
		ObjectCache.put("first", first);
		for (int i = 0; i < 49; i++)
			ObjectCache.put("t" + i, GLTexture.createRGB(new int[1], 1, 1));
		assertTrue(ObjectCache.containsKey("first"));
		// Clearing the recorded calls first means glDeleteTextures can only come from the eviction
		// that the next put triggers.
		harness.clear();
		ObjectCache.put("last", GLTexture.createRGB(new int[1], 1, 1));
		// With "first" there were 50 entries, all kept; the 51st put drops "first" and deletes its
		// GL texture.
		assertFalse(ObjectCache.containsKey("first"));
		assertTrue(harness.calls.contains("glDeleteTextures"));
	}

	@Test
	public void base64FollowsItsFlags() throws Exception {
		assertEquals("Zm9vYmFy\n", Base64.encodeToString("foobar".getBytes(), 0));
		assertEquals("Zg==\n", Base64.encodeToString("f".getBytes(), 0));
		byte[] bytes = new byte[58];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		// 58 bytes give 80 characters, broken after 76 by a newline, and the last byte is padded
		// with "==".
		assertEquals("AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8gISIjJCUmJygpKissLS4vMDEyMzQ1Njc4\nOQ==\n",
				Base64.encodeToString(bytes, 0));
		// Flags 1|2|8 drop the padding and the newline and use the URL alphabet. 0xFB 0xFF splits
		// into the 6-bit groups 62, 63 and 60, which are written as '-', '_' and '8'.
		assertEquals("-_8", Base64.encodeToString(new byte[] { (byte) 0xFB, (byte) 0xFF }, 1 | 2 | 8));
	}
}
