package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.util.Random;

// Pseudo random generator driven by a message digest.
public final class CryptoRandom extends Random {
    /**
     * Output blocks and the key are both hashed states of this digest, so both buffers are one
     * digest long.
     */
    private HashDigest cipher = new HashDigest(0);
    private byte[] keyBuffer = new byte[this.cipher.getDigestSize()];
    private long reseedCounter = 1;
    private byte[] outBuffer = new byte[this.cipher.getDigestSize()];
    private long blockCounter = 1;
    private static long RESEED_INTERVAL = 10;

    public CryptoRandom() {
        super(0);
        // super(0) passes zero, which setSeed ignores, so the clock value is the first seed mixed
        // into the key.
        setSeed(System.currentTimeMillis());
    }

    /**
     * Hashes all 8 bytes of the counter, low byte first.
     */
    private void feedCounter(long j) {
        for (int i = 0; i != 8; ++i) {
            this.cipher.update((byte) j); j >>>= 8;
        }
    }

    /**
     * Each block hashes the counter, the previous block and the key. The key is rehashed each time
     * blockCounter reaches a multiple of 10.
     */
    private void advance() {
        long bc = this.blockCounter++;
        feedCounter(bc);
        this.cipher.update(this.outBuffer, 0, this.outBuffer.length);
        this.cipher.update(this.keyBuffer, 0, this.keyBuffer.length);
        this.cipher.doFinal(this.outBuffer, 0);
        if ((this.blockCounter % RESEED_INTERVAL) != 0) return;
        this.cipher.update(this.keyBuffer, 0, this.keyBuffer.length);
        long counterCopy = this.reseedCounter++;
        feedCounter(counterCopy);
        this.cipher.doFinal(this.keyBuffer, 0);
    }

    /**
     * Always advances first, so bytes are never reused between calls. The unused rest of the last
     * block is dropped.
     */
    private void fillBuffer(byte[] bs, int i, int i2) {
        synchronized (this) {
            this.advance();
            int end = i + i2;
            int bufPos = 0;
            while (i != end) {
                if (bufPos == this.outBuffer.length) {
                    this.advance();
                    bufPos = 0;
                }
                bs[i] = this.outBuffer[bufPos];
                ++i; ++bufPos;
            }
        }
    }

    @Override
    public final void nextBytes(byte[] b) {
        this.fillBuffer(b, 0, b.length);
    }

    @Override
    public final int nextInt() {
        // Packs the 4 bytes big-endian: bytes 01 02 03 04 give 0x01020304.
        byte[] buf = new byte[4];
        this.nextBytes(buf);
        int val = 0;
        int i = 0;
        do {
            if (i >= 4) return val;
            val = (val << 8) + (0xff & buf[i]);
            ++i;
        } while (true);
    }

    @Override
    public final void setSeed(long j) {
        if (j == 0) return;
        synchronized (this) {
            this.feedCounter(j);
            this.cipher.update(this.keyBuffer, 0, this.keyBuffer.length);
            this.cipher.doFinal(this.keyBuffer, 0);
        }
    }
}
