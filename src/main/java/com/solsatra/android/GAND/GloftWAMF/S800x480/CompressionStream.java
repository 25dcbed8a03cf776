package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte stream with LSB-first bit I/O, optional CRC-32 and an optional window of 2^n recent bytes
 * for back-references.
 */
final class CompressionStream {
    private static int[] crcTable;
    private boolean crcEnabled;
    private int crc;
    private InputStream in;
    private OutputStream out;
    private int byteCount;
    private boolean unaligned;
    private int bitCount;
    private int bitBuffer;
    private boolean hasWindow;
    private byte[] window;
    private int windowMask;
    private int windowFill;
    private int windowPos;

    public CompressionStream(InputStream inputStream, boolean bl, int n) {
        // Reading passes size 0, so it never keeps a window.
        this(bl, 0);
        this.in = inputStream;
    }

    public CompressionStream(OutputStream outputStream, boolean bl, int n) {
        this(bl, n);
        this.out = outputStream;
    }

    private CompressionStream(boolean bl, int n) {
        // CRC-32 starts from all ones, and getCrc returns the complement.
        this.crc = -1;
        this.crcEnabled = bl;
        // The mask needs a power-of-two size: n = 15 gives 32768 bytes and mask 0x7FFF.
        if (n > 0) {
            this.hasWindow = true;
            this.windowMask = (1 << n) - 1;
            this.window = new byte[1 << n];
        }
    }

    // CRC-32 lookup table
    static {
        int n;
        crcTable = new int[256];
        for (n = 0; n < 256; ++n) {
            int n2 = n;
            int n3 = 0;
            while (n3 < 8) {
                n2 = (n2 & 1) != 0 ? n2 >>> 1 ^ 0xEDB88320 : n2 >>> 1;
                ++n3;
            }
            CompressionStream.crcTable[n] = n2;
        }
    }

    private void updateCrc(byte by) {
        this.crc = this.crc >>> 8 ^ CompressionStream.crcTable[(this.crc & 255) ^ (by & 255)];
    }

    private void writeByte(int by) throws IOException {
        this.out.write(by);
        ++this.byteCount;
        if (this.crcEnabled) {
            this.updateCrc((byte)by);
        }
        if (this.hasWindow) {
            this.window[this.windowPos] = (byte)by;
            this.windowPos = this.windowPos + 1 & this.windowMask;
            if (this.windowFill < this.window.length) {
                ++this.windowFill;
            }
        }
    }

    private static void checkEof(int n) throws IOException {
        if (n < 0) {
            throw new IOException("Unexpected EOF.");
        }
    }

    private int readByte() throws IOException {
        int n = this.in.read();
        if (n >= 0) {
            ++this.byteCount;
            if (this.crcEnabled) {
                this.updateCrc((byte)n);
            }
            if (this.hasWindow) {
                this.window[this.windowPos] = (byte)n;
                this.windowPos = this.windowPos + 1 & this.windowMask;
                if (this.windowFill < this.window.length) {
                    ++this.windowFill;
                }
            }
        }
        return n;
    }

    /**
     * Writes low byte first: 0x1234 with n2 = 2 writes 0x34, then 0x12.
     */
    final void writeLittleEndian(int n, int n2) throws IOException {
        int n3 = 0;
        while (n3 < n2) {
            this.write(n >>> n3 * 8 & 255);
            ++n3;
        }
    }

    /**
     * Copies n2 bytes starting n bytes back. Each written byte joins the window, so a length past
     * the distance repeats the pattern: distance 1, length 4 writes the last byte four times.
     */
    final void copyFromWindow(int n, int n2) throws IOException {
        if (!this.hasWindow) {
            throw new RuntimeException("buffer unavailable");
        }
        if (n > this.windowFill) {
            throw new RuntimeException("invalid distance");
        }
        int n3 = this.windowPos - n + this.window.length & this.windowMask;
        int n4 = 0;
        while (n4 < n2) {
            int n5 = n4 + n3 & this.windowMask;
            this.write(this.window[n5]);
            ++n4;
        }
    }

    /**
     * Marks the stream unaligned, so byte writes throw until flushBits.
     */
    final void writeBits(int n, int n2) throws IOException {
        this.unaligned = true;
        this.bitBuffer = this.bitBuffer | (n & (1 << n2) - 1) << this.bitCount;
        this.bitCount += n2;
        while (this.bitCount > 8) {
            this.writeByte((byte)this.bitBuffer);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
    }

    final void skipBytes(int n) throws IOException {
        int n2 = n;
        while (n2-- > 0) {
            CompressionStream.checkEof(this.read());
        }
    }

    /**
     * Bytes 0x34, 0x12 with n = 2 give 0x1234. End of stream throws.
     */
    final int readLittleEndian(int n) throws IOException {
        int n2 = 0;
        int n3 = 0;
        while (n3 < n) {
            int n4 = this.read();
            CompressionStream.checkEof(n4);
            n2 |= n4 << (n3 << 3);
            ++n3;
        }
        return n2;
    }

    /**
     * Marks the stream unaligned, so byte reads throw until alignToByte.
     */
    final int readBits(int n) throws IOException {
        this.unaligned = true;
        while (this.bitCount < n) {
            int n2 = this.readByte();
            if (n2 < 0) {
                CompressionStream.checkEof(n2);
            }
            this.bitBuffer |= n2 << this.bitCount;
            this.bitCount += 8;
        }
        int n3 = this.bitBuffer & (1 << n) - 1;
        this.bitBuffer >>>= n;
        this.bitCount -= n;
        return n3;
    }

    /**
     * Also turns CRC on again.
     */
    final void resetCrc() {
        this.crc = -1;
        this.crcEnabled = true;
    }

    final int getCrc() {
        return ~this.crc;
    }

    /**
     * Stops at a zero byte or the end of the stream. The zero is read but not kept, and each byte
     * becomes one char.
     */
    final String readCString() throws IOException {
        StringBuffer stringBuffer = new StringBuffer(128);
        do {
            int n;
            if ((n = this.read()) <= 0) break;
            stringBuffer.append((char)n);
        } while (true);
        return stringBuffer.toString();
    }

    /**
     * Drops the bits still buffered from the current byte.
     */
    final void alignToByte() throws IOException {
        this.readBits(this.bitCount);
        this.unaligned = false;
    }

    /**
     * The last partial byte is padded with zero bits before the output is flushed.
     */
    final void flushBits() throws IOException {
        while (this.bitCount > 0) {
            this.writeByte(this.bitBuffer & 255);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.unaligned = false;
        this.out.flush();
    }

    public final int getSize() {
        return this.byteCount;
    }

    public final void disableCrc(boolean bl) {
        this.crcEnabled = false;
    }

    final int read() throws IOException {
        if (this.unaligned) {
            throw new RuntimeException("Unaligned byte");
        }
        return this.readByte();
    }

    /**
     * Returns fewer than n2 when the stream ends early.
     */
    final int read(byte[] byArray, int n, int n2) throws IOException {
        for (int i = 0; i < n2; ++i) {
            int n3 = this.read();
            if (n3 < 0) {
                n2 = i;
                break;
            }
            byArray[n + i] = (byte)n3;
        }
        return n2;
    }

    final void write(int by) throws IOException {
        if (this.unaligned) {
            throw new RuntimeException("Unaligned byte");
        }
        this.writeByte(by);
    }
}
