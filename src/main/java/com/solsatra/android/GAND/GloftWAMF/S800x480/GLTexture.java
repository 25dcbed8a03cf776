/*
 * Turns a block of ARGB pixels into an OpenGL ES texture lazily. createRGB copies the pixels and
 * picks power-of-two texture sizes; the first bind generates a texture name, uploads the pixels
 * into an RGBA buffer of those sizes and drops the copy, and later binds only rebind. free deletes
 * the GL texture when a GL context is available and always forgets the name and pixels.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import app.view.GLContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL texture made from ARGB pixels. The pixels are kept until the texture is first bound
 * on the render thread, where it is uploaded; its size is padded to powers of two.
 */
final class GLTexture {
	final int width, height;
	final int textureWidth, textureHeight;
	private int[] pixels;
	private int name;

	private GLTexture(int[] argb, int width, int height) {
		this.width = width;
		this.height = height;
		// Rounds up to a power of two: width 800 gives highestOneBit(1599) = 1024, width 512 gives
		// highestOneBit(1023) = 512, and widths 1 and 0 both give 1.
		textureWidth = Integer.highestOneBit(Math.max(1, width * 2 - 1));
		textureHeight = Integer.highestOneBit(Math.max(1, height * 2 - 1));
		// argb must hold at least width * height values, or arraycopy throws.
		pixels = new int[width * height];
		System.arraycopy(argb, 0, pixels, 0, pixels.length);
	}

	/** A texture of the first width x height ARGB values, which are copied. */
	static GLTexture createRGB(int[] argb, int width, int height) {
		return new GLTexture(argb, width, height);
	}

	/** Binds the texture on the render thread, uploading it the first time. */
	void bind(GL10 gl) {
		// A name of 0 marks a texture that has not been uploaded, because glGenTextures never
		// hands out 0.
		if (name == 0) {
			int[] names = new int[1];
			gl.glGenTextures(1, names, 0);
			name = names[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
			// The filter is fixed at upload, so a later change to GLLib filtering does not reach a
			// texture that is already uploaded.
			int filter = GLLib.isFilteringEnabled() ? GL10.GL_LINEAR : GL10.GL_NEAREST;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
			// allocateDirect fills the buffer with zeros, so the padding beyond width and height
			// stays fully transparent.
			ByteBuffer rgba = ByteBuffer.allocateDirect(textureWidth * textureHeight * 4).order(ByteOrder.nativeOrder());
			for (int y = 0; y < height; y++) {
				// Each row starts at a stride of textureWidth * 4 bytes and not width * 4, which
				// leaves the padding at the end of the row untouched.
				rgba.position(y * textureWidth * 4);
				for (int x = 0; x < width; x++) {
					int argb = pixels[y * width + x];
					// Reorders each ARGB int into the R, G, B, A bytes that GL_RGBA with
					// GL_UNSIGNED_BYTE expects; >>> keeps the alpha byte free of sign bits.
					rgba.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
				}
			}
			// put advanced the position; glTexImage2D reads from the current position, so it must
			// be rewound to 0.
			rgba.position(0);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA,
					GL10.GL_UNSIGNED_BYTE, rgba);
			pixels = null;
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
		}
	}

	/** Gives the texture back; it is not drawn again. */
	void free() {
		// Without a GL context the texture is not deleted, but it is still forgotten.
		GL10 gl = GLContext.getGL();
		if (name != 0 && gl != null)
			gl.glDeleteTextures(1, new int[] { name }, 0);
		name = 0;
		pixels = null;
	}

	void release() {
		free();
	}
}
