/*
 * Produces random bytes by hashing a block counter, the previous output block and a key with
 * HashDigest. When the block counter reaches a multiple of RESEED_INTERVAL, the key is rehashed
 * together with a separate reseed counter. setSeed mixes a seed into the key, and the constructor
 * seeds it from the current time. nextBytes and nextInt draw from fillBuffer, which holds the
 * instance lock.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.util.Random;

// Pseudo random generator driven by a message digest.
public final class CryptoRandom extends Random {
    private HashDigest digest = new HashDigest(0);
    private byte[] keyBuffer = new byte[this.digest.getDigestSize()];
    private long reseedCounter = 1;
    private byte[] outBuffer = new byte[this.digest.getDigestSize()];
    private long blockCounter = 1;
    private static long RESEED_INTERVAL = 10;

    public CryptoRandom() {
        super(0);
        setSeed(System.currentTimeMillis());
    }

    private void feedCounter(long value) {
        for (int i = 0; i != 8; ++i) {
            // Feeds the long as 8 bytes, low byte first.
            this.digest.update((byte) value); value >>>= 8;
        }
    }

    private void advance() {
        feedCounter(this.blockCounter++);
        this.digest.update(this.outBuffer, 0, this.outBuffer.length);
        this.digest.update(this.keyBuffer, 0, this.keyBuffer.length);
        this.digest.doFinal(this.outBuffer, 0);
        if ((this.blockCounter % RESEED_INTERVAL) != 0) return;
        this.digest.update(this.keyBuffer, 0, this.keyBuffer.length);
        feedCounter(this.reseedCounter++);
        this.digest.doFinal(this.keyBuffer, 0);
    }

    private void fillBuffer(byte[] bytes, int offset, int length) {
        synchronized (this) {
            // Advances once up front, so each call starts on a fresh block and drops any bytes
            // left over from the previous call.
            this.advance();
            int end = offset + length;
            int bufPos = 0;
            while (offset != end) {
                if (bufPos == this.outBuffer.length) {
                    this.advance();
                    bufPos = 0;
                }
                bytes[offset] = this.outBuffer[bufPos];
                ++offset; ++bufPos;
            }
        }
    }

    @Override
    public final void nextBytes(byte[] b) {
        this.fillBuffer(b, 0, b.length);
    }

    @Override
    public final int nextInt() {
        byte[] buf = new byte[4];
        this.nextBytes(buf);
        int val = 0;
        for (int i = 0; i < 4; ++i) {
            // Assembles big-endian: bytes 0x01, 0x02, 0x03, 0x04 give 0x01020304.
            val = (val << 8) + (0xff & buf[i]);
        }
        return val;
    }

    @Override
    public final void setSeed(long seed) {
        // Returns at once for zero, which covers the call from super(0) made before digest and
        // keyBuffer are set.
        if (seed == 0) return;
        synchronized (this) {
            this.feedCounter(seed);
            this.digest.update(this.keyBuffer, 0, this.keyBuffer.length);
            this.digest.doFinal(this.keyBuffer, 0);
        }
    }
}
