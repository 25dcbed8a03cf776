/*
 * Lets only one network request run at a time. start claims the busy flag under the class lock and
 * launches a CommandThread with the arguments; finishRequest must clear the flag when the request
 * ends, or start refuses every later request. The two data handlers open an HttpConnection, record
 * the HTTP status or -1 in responseCode and log failures.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import android.util.Log;

import app.net.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one network request at a time on a CommandThread. Type 3 posts a body to a URL, type 4
 * reads a URL into a RequestBuffer; types 1, 2 and 5 carry no data.
 */
final class RequestManager {
	static int requestType;
	/** The HTTP status of the last request, or -1 when it failed. */
	static int responseCode;
	private static boolean busy;

	/** Starts a request; false while another one runs. */
	static synchronized boolean start(int type, Object... args) {
		if (busy)
			return false;
		busy = true;
		requestType = type;
		new CommandThread(args).start();
		return true;
	}

	static synchronized boolean isBusy() {
		return busy;
	}

	static void handleFirstRequestType() {
		Log.d("RequestManager", "request 1 has no data");
	}

	static void handleSecondRequestType() {
		Log.d("RequestManager", "request 2 has no data");
	}

	static void handleFifthRequestType() {
		Log.d("RequestManager", "request 5 has no data");
	}

	/** Posts the body to the URL. */
	static void handleStringPairRequest(String url, String body) {
		try {
			HttpConnection connection = new HttpConnection(url, 0);
			connection.setRequestMethod("POST");
			try (OutputStream out = connection.openOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// The status is read only after the body is written and its stream is closed.
			responseCode = connection.getResponseCode();
			connection.close();
		} catch (IOException e) {
			Log.e("RequestManager", url + ": " + e);
			responseCode = -1;
		}
	}

	/** Reads the URL's answer into the buffer, a chunk for each read. */
	static void handleBufferRequest(String url, RequestBuffer buffer) {
		buffer.url = url;
		// The URL and start time are set before connecting, so they are filled in even when the
		// request fails.
		buffer.startTime = System.currentTimeMillis();
		try {
			HttpConnection connection = new HttpConnection(url, 0);
			// The status is read before the body, so a failure while reading still leaves -1 here.
			responseCode = connection.getResponseCode();
			try (InputStream in = connection.openInputStream()) {
				byte[] read = new byte[4096];
				// read returns -1 at the end of the stream; the loop also stops on a read of 0.
				for (int n; (n = in.read(read)) > 0;) {
					ByteChunk chunk = new ByteChunk();
					// The read buffer is reused, so each chunk gets its own copy, cut to the n
					// bytes read, which is at most 4096.
					chunk.bytes = java.util.Arrays.copyOf(read, n);
					buffer.appendData(chunk);
				}
			}
			connection.close();
		} catch (IOException e) {
			Log.e("RequestManager", url + ": " + e);
			responseCode = -1;
		}
	}

	static synchronized void finishRequest() {
		busy = false;
	}
}
