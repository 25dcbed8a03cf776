/*
 * Holds one byte array, which other classes set and read directly.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * A piece of a response, as RequestBuffer collects it.
 */
final class ByteChunk {
	byte[] bytes;
}
