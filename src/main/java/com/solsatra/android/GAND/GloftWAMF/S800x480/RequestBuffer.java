/*
 * Collects appended byte chunks into one contiguous array held in data, while counting total bytes
 * and chunks. It also keeps a stack of string tags next to request fields such as url, name and
 * version.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.util.Vector;

/**
 * Accumulates appended byte chunks and keeps a stack of string tags.
 */
public final class RequestBuffer {

	String url;

	String name;

	private Vector tagStack = new Vector();

	/** Total bytes across all appended chunks. */
	private long totalLength = 0L;

	/** Number of chunks appended. */
	private int chunkCount = 0;

	long startTime = 0L;

	String sourceName = "anonymous";

	String version = "1";

	ByteChunk data = new ByteChunk();

	RequestBuffer() { }

	/**
	 * Appends a chunk to the accumulated data buffer.
	 * Increments the total length and chunk count.
	 *
	 * @param chunk the chunk data to append
	 */
	public final void appendData(ByteChunk chunk) {
		// Example: 10 stored bytes plus a 4-byte chunk produce a new 14-byte array, with the chunk
		// at offsets 10..13. Both chunk and chunk.bytes must be non-null.
		if (data.bytes != null) {
			int oldSize = data.bytes.length;
			int newSize = oldSize + chunk.bytes.length;
			byte[] tmp = new byte[oldSize];

			System.arraycopy(data.bytes, 0, tmp, 0, oldSize);

			data.bytes = new byte[newSize];

			System.arraycopy(tmp, 0, data.bytes, 0, oldSize);
			System.arraycopy(chunk.bytes, 0, data.bytes, oldSize, chunk.bytes.length);
		} else {
			// On the first chunk, the array is allocated to exactly the chunk length.
			data.bytes = new byte[chunk.bytes.length];
			System.arraycopy(chunk.bytes, 0, data.bytes, 0, chunk.bytes.length);
		}

		// The total is kept as a long and counts only bytes added through this method.
		totalLength = totalLength + chunk.bytes.length;
		chunkCount = chunkCount + 1;
	}

	public final String peekTag() {
		// Returns the most recently pushed tag without removing it; on an empty stack
		// Vector.lastElement throws NoSuchElementException.
		return (String) tagStack.lastElement();
	}

	public final void pushTag(String tag) {
		tagStack.addElement(tag);
	}
}
