/*
 * Wraps a java.security.MessageDigest fixed to SHA-1: bytes go in through either update, and
 * doFinal writes the 20-byte result into a caller's array and resets the digest for the next use.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-1 digest that CryptoRandom runs on.
 */
final class HashDigest {
	private final MessageDigest digest;

	HashDigest(int kind) {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this turns a checked exception that
			// cannot occur into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	int getDigestSize() {
		return digest.getDigestLength();
	}

	void update(byte b) {
		digest.update(b);
	}

	void update(byte[] in, int offset, int length) {
		digest.update(in, offset, length);
	}

	/** Writes the digest at offset and starts over. */
	int doFinal(byte[] out, int offset) {
		try {
			// out must have getDigestSize() bytes free from offset, or the DigestException comes
			// out as an IllegalArgumentException; the return value is the number of bytes written.
			return digest.digest(out, offset, out.length - offset);
		} catch (DigestException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
