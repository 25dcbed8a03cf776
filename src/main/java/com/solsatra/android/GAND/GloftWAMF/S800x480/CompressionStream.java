/*
 * Wraps one byte stream for bit- and byte-level reading or writing. It keeps a byte count, an
 * optional CRC-32 and an optional window of recent bytes, which copyFromWindow replays for
 * back-references. Bits are packed least significant first into bitBuffer. The bit methods set an
 * unaligned flag that makes the byte methods throw until alignToByte, when reading, or flushBits,
 * when writing, clears it. Every byte passing through readByte or writeByte updates the count, the
 * CRC and the window.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CompressionStream {
    /**
     * Shared by all instances; the static block fills it once, with one entry per byte value.
     */
    private static int[] crcTable;
    private boolean crcEnabled;
    /**
     * Held inverted: it starts at all ones, and getCrc returns its complement.
     */
    private int crc;
    private InputStream in;
    private OutputStream out;
    private int byteCount;
    /**
     * Set by readBits and writeBits; while it is true, read and write throw.
     */
    private boolean unaligned;
    private int bitCount;
    /**
     * Holds bitCount valid bits at its low end, and bits leave from the bottom.
     */
    private int bitBuffer;
    private boolean hasWindow;
    private byte[] window;
    private int windowMask;
    /**
     * Bytes stored so far, capped at the window length; copyFromWindow rejects distances beyond
     * it.
     */
    private int windowFill;
    private int windowPos;

    public CompressionStream(InputStream inputStream, boolean crcEnabled, int windowBits) {
        // The reading side passes 0, so it never gets a window, and copyFromWindow throws on such
        // a stream.
        this(crcEnabled, 0);
        this.in = inputStream;
    }

    public CompressionStream(OutputStream outputStream, boolean crcEnabled, int windowBits) {
        this(crcEnabled, windowBits);
        this.out = outputStream;
    }

    private CompressionStream(boolean crcEnabled, int windowBits) {
        this.crc = -1;
        this.crcEnabled = crcEnabled;
        // The mask needs a power-of-two size: windowBits = 15 gives 32768 bytes and mask 0x7FFF.
        if (windowBits > 0) {
            this.hasWindow = true;
            this.windowMask = (1 << windowBits) - 1;
            this.window = new byte[1 << windowBits];
        }
    }

    // CRC-32 lookup table
    static {
        crcTable = new int[256];
        for (int n = 0; n < 256; ++n) {
            int c = n;
            for (int bit = 0; bit < 8; ++bit) {
                // Right-shifting form of the standard CRC-32 polynomial.
                c = (c & 1) != 0 ? c >>> 1 ^ 0xEDB88320 : c >>> 1;
            }
            CompressionStream.crcTable[n] = c;
        }
    }

    private void updateCrc(byte b) {
        // Indexes the table by the low crc byte XOR the input byte, then shifts the rest of crc
        // down by 8.
        this.crc = this.crc >>> 8 ^ CompressionStream.crcTable[(this.crc & 255) ^ (b & 255)];
    }

    private void writeByte(int b) throws IOException {
        this.out.write(b);
        ++this.byteCount;
        if (this.crcEnabled) {
            this.updateCrc((byte)b);
        }
        if (this.hasWindow) {
            this.window[this.windowPos] = (byte)b;
            // The mask wraps the position: in a 32768-byte window, 32767 + 1 becomes 0.
            this.windowPos = this.windowPos + 1 & this.windowMask;
            if (this.windowFill < this.window.length) {
                ++this.windowFill;
            }
        }
    }

    private static void checkEof(int b) throws IOException {
        if (b < 0) {
            throw new IOException("Unexpected EOF.");
        }
    }

    private int readByte() throws IOException {
        int b = this.in.read();
        if (b >= 0) {
            ++this.byteCount;
            if (this.crcEnabled) {
                this.updateCrc((byte)b);
            }
            if (this.hasWindow) {
                this.window[this.windowPos] = (byte)b;
                this.windowPos = this.windowPos + 1 & this.windowMask;
                if (this.windowFill < this.window.length) {
                    ++this.windowFill;
                }
            }
        }
        return b;
    }

    /**
     * Writes low byte first: 0x1234 with byteCount = 2 writes 0x34, then 0x12.
     */
    final void writeLittleEndian(int value, int byteCount) throws IOException {
        for (int i = 0; i < byteCount; ++i) {
            this.write(value >>> i * 8 & 255);
        }
    }

    /**
     * Copies length bytes starting distance bytes back. Each written byte joins the window, so a
     * length past the distance repeats the pattern: distance 1, length 4 writes the last byte four
     * times.
     */
    final void copyFromWindow(int distance, int length) throws IOException {
        if (!this.hasWindow) {
            throw new RuntimeException("buffer unavailable");
        }
        if (distance > this.windowFill) {
            throw new RuntimeException("invalid distance");
        }
        // Adding the window length before masking keeps the index non-negative: with position 2,
        // distance 5 and size 8, (2 - 5 + 8) & 7 = 5.
        int start = this.windowPos - distance + this.window.length & this.windowMask;
        for (int i = 0; i < length; ++i) {
            this.write(this.window[i + start & this.windowMask]);
        }
    }

    final void writeBits(int value, int bits) throws IOException {
        this.unaligned = true;
        // Masks value to its low bits and places them above the pending ones: with 3 bits pending,
        // writeBits(5, 3) fills bits 3 to 5 and bitCount becomes 6.
        this.bitBuffer = this.bitBuffer | (value & (1 << bits) - 1) << this.bitCount;
        this.bitCount += bits;
        // Uses > 8, so a complete byte stays pending until more bits arrive or flushBits writes
        // it.
        while (this.bitCount > 8) {
            this.writeByte((byte)this.bitBuffer);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
    }

    final void skipBytes(int count) throws IOException {
        while (count-- > 0) {
            // Goes through read, so it throws while unaligned and at end of stream.
            CompressionStream.checkEof(this.read());
        }
    }

    /**
     * Bytes 0x34, 0x12 with byteCount = 2 give 0x1234. End of stream throws.
     */
    final int readLittleEndian(int byteCount) throws IOException {
        int value = 0;
        for (int i = 0; i < byteCount; ++i) {
            int b = this.read();
            CompressionStream.checkEof(b);
            value |= b << (i << 3);
        }
        return value;
    }

    final int readBits(int bits) throws IOException {
        this.unaligned = true;
        // Calls readByte directly, which bypasses the alignment check; end of stream throws.
        while (this.bitCount < bits) {
            int b = this.readByte();
            if (b < 0) {
                CompressionStream.checkEof(b);
            }
            this.bitBuffer |= b << this.bitCount;
            this.bitCount += 8;
        }
        // Takes the lowest bits: with a buffer of 0b10110 and bits = 3, it returns 0b110 and
        // leaves 0b10.
        int value = this.bitBuffer & (1 << bits) - 1;
        this.bitBuffer >>>= bits;
        this.bitCount -= bits;
        return value;
    }

    final void resetCrc() {
        this.crc = -1;
        // Also turns CRC back on after disableCrc.
        this.crcEnabled = true;
    }

    final int getCrc() {
        return ~this.crc;
    }

    final String readCString() throws IOException {
        StringBuffer stringBuffer = new StringBuffer(128);
        int b;
        // A zero byte or end of stream ends the string without error. The zero is consumed but not
        // appended, and each byte maps to one char.
        while ((b = this.read()) > 0) {
            stringBuffer.append((char)b);
        }
        return stringBuffer.toString();
    }

    final void alignToByte() throws IOException {
        // readBits always leaves fewer than 8 bits, so this drops the partial byte without reading
        // another.
        this.readBits(this.bitCount);
        this.unaligned = false;
    }

    final void flushBits() throws IOException {
        while (this.bitCount > 0) {
            // Pending bits go out as whole bytes, with the last one padded by zero bits; writeByte
            // skips the alignment check.
            this.writeByte(this.bitBuffer & 255);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.unaligned = false;
        this.out.flush();
    }

    /**
     * Counts every byte through readByte or writeByte, including bit-packed and window-copied
     * ones.
     */
    public final int getSize() {
        return this.byteCount;
    }

    public final void disableCrc(boolean unused) {
        this.crcEnabled = false;
    }

    final int read() throws IOException {
        if (this.unaligned) {
            throw new RuntimeException("Unaligned byte");
        }
        return this.readByte();
    }

    /**
     * Returns fewer than length when the stream ends early.
     */
    final int read(byte[] buffer, int offset, int length) throws IOException {
        for (int i = 0; i < length; ++i) {
            int b = this.read();
            if (b < 0) {
                length = i;
                break;
            }
            buffer[offset + i] = (byte)b;
        }
        return length;
    }

    final void write(int b) throws IOException {
        if (this.unaligned) {
            throw new RuntimeException("Unaligned byte");
        }
        this.writeByte(b);
    }
}
