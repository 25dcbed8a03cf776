/*
 * Turns bytes into 4-symbol groups using one of two 64-entry lookup tables, writing into the
 * inherited buffer and recording the bytes written in outputLength. The caller must allocate that
 * buffer large enough before calling process. The constructor turns the flag bits into padding,
 * line wrapping, CR-before-newline and table choice. process first completes any group started
 * from bytes held in tail, then encodes whole 3-byte groups, then emits a 1- or 2-byte remainder,
 * inserting a line separator every 19 groups; count carries the groups left on the current line
 * into the next call.
 */
package com.solsatra.android2d.socialnetwork;

final class Base64Encoder extends EncoderOutput {
    private static final byte[] STANDARD_ENCODE_TABLE = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    /**
     * Differs from the standard table only in its last two entries, the symbols for 6-bit values
     * 62 and 63.
     */
    private static final byte[] URL_SAFE_ENCODE_TABLE = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 45, 95};
    private final byte[] alphabet;
    /**
     * Groups still allowed on the current line before a separator; -1 when wrapping is off, so
     * each decrement moves it further from zero.
     */
    private int count;
    public final boolean padding;
    /**
     * Number of bytes in tail (0 to 2) that belong to an incomplete group; process asserts it ends
     * at 0.
     */
    private int pendingBytes;
    private final byte[] tail;
    public final boolean wrapLines;
    public final boolean lineSeparatorCr;

    public Base64Encoder(int flags, byte[] output) {
        this.buffer = null;
        // Clear bits turn padding and wrapping on, while set bits select CR and the second table;
        // flags 0 gives padded, wrapped, newline-only output with the standard table.
        this.padding = (flags & 1) == 0;
        this.wrapLines = (flags & 2) == 0;
        this.lineSeparatorCr = (flags & 4) != 0;
        this.alphabet = (flags & 8) == 0 ? STANDARD_ENCODE_TABLE : URL_SAFE_ENCODE_TABLE;
        this.tail = new byte[2];
        this.pendingBytes = 0;
        // 19 groups of 4 symbols make 76 symbols per line.
        this.count = this.wrapLines ? 19 : -1;
    }

    public final boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] alphabet = this.alphabet;
        byte[] output = this.buffer;
        int op = 0;
        int lineCount = this.count;
        int end = len + offset;
        int value;
        int p;
        // Complete a group left over from a previous call
        switch (this.pendingBytes) {
            case 0:
                value = -1;
                p = offset;
                break;
            case 1:
                if (offset + 2 <= end) {
                    int high = (this.tail[0] & 255) << 16;
                    int next = offset + 1;
                    value = high | ((input[offset] & 255) << 8) | (input[next] & 255);
                    this.pendingBytes = 0;
                    p = next + 1;
                    break;
                }
                value = -1;
                p = offset;
                break;
            case 2:
                if (offset + 1 <= end) {
                    int high = ((this.tail[0] & 255) << 16) | ((this.tail[1] & 255) << 8);
                    p = offset + 1;
                    value = high | (input[offset] & 255);
                    this.pendingBytes = 0;
                    break;
                }
                value = -1;
                p = offset;
                break;
            default:
                value = -1;
                p = offset;
                break;
        }
        // value is -1 when no leftover group was completed; otherwise its four symbols go first,
        // followed by a separator if they fill the line.
        if (value != -1) {
            output[0] = alphabet[(value >> 18) & 63];
            output[1] = alphabet[(value >> 12) & 63];
            output[2] = alphabet[(value >> 6) & 63];
            int newlinePos = 4;
            output[3] = alphabet[value & 63];
            if (--lineCount == 0) {
                if (this.lineSeparatorCr) {
                    newlinePos = 5;
                    output[4] = 13;
                }
                op = newlinePos + 1;
                output[newlinePos] = 10;
                lineCount = 19;
            } else {
                op = 4;
            }
        }
        while (p + 3 <= end) {
            // Packs three bytes into 24 bits; masking with 255 stops sign extension of negative
            // bytes, and each 6-bit slice indexes the table.
            int group = ((input[p] & 255) << 16) | ((input[p + 1] & 255) << 8) | (input[p + 2] & 255);
            output[op] = alphabet[(group >> 18) & 63];
            output[op + 1] = alphabet[(group >> 12) & 63];
            output[op + 2] = alphabet[(group >> 6) & 63];
            output[op + 3] = alphabet[group & 63];
            p += 3;
            op += 4;
            lineCount--;
            // When the line fills, write byte 13 first if CR is on, then byte 10, and start a new
            // line of 19 groups.
            if (lineCount == 0) {
                int pos;
                if (this.lineSeparatorCr) {
                    pos = op + 1;
                    output[op] = 13;
                } else {
                    pos = op;
                }
                op = pos + 1;
                output[pos] = 10;
                lineCount = 19;
            }
        }
        // Exactly one byte remains, counting held bytes; it becomes two symbols, plus two pad
        // bytes (61) when padding is on.
        if (p - this.pendingBytes == end - 1) {
            int used;
            byte b;
            if (this.pendingBytes > 0) {
                used = 1;
                b = this.tail[0];
            } else {
                b = input[p];
                p++;
                used = 0;
            }
            // Shifting 8 bits left by 4 gives 12 bits for two symbols; byte 255 gives 4080, which
            // slices to 63 and 48.
            int bits = (b & 255) << 4;
            this.pendingBytes -= used;
            int pos = op + 1;
            output[op] = alphabet[(bits >> 6) & 63];
            op = pos + 1;
            output[pos] = alphabet[bits & 63];
            if (this.padding) {
                int padPos = op + 1;
                output[op] = 61;
                op = padPos + 1;
                output[padPos] = 61;
            }
            // A partial group always ends the text, so when wrapping, a separator follows even on
            // a short line.
            if (this.wrapLines) {
                if (this.lineSeparatorCr) {
                    output[op] = 13;
                    op++;
                }
                int next = op + 1;
                output[op] = 10;
                op = next;
            }
        } else if (p - this.pendingBytes == end - 2) {
            int used;
            byte b;
            if (this.pendingBytes > 1) {
                used = 1;
                b = this.tail[0];
            } else {
                b = input[p];
                p++;
                used = 0;
            }
            int high = (b & 255) << 10;
            byte b1;
            if (this.pendingBytes > 0) {
                b1 = this.tail[used];
                used++;
            } else {
                b1 = input[p];
                p++;
            }
            int bits = ((b1 & 255) << 2) | high;
            this.pendingBytes -= used;
            int pos1 = op + 1;
            output[op] = alphabet[(bits >> 12) & 63];
            int pos2 = pos1 + 1;
            output[pos1] = alphabet[(bits >> 6) & 63];
            int pos3 = pos2 + 1;
            output[pos2] = alphabet[bits & 63];
            if (this.padding) {
                op = pos3 + 1;
                output[pos3] = 61;
            } else {
                op = pos3;
            }
            if (this.wrapLines) {
                if (this.lineSeparatorCr) {
                    output[op] = 13;
                    op++;
                }
                int next = op + 1;
                output[op] = 10;
                op = next;
            }
        } else if (this.wrapLines && op > 0 && lineCount != 19) {
            int pos;
            if (this.lineSeparatorCr) {
                pos = op + 1;
                output[op] = 13;
            } else {
                pos = op;
            }
            op = pos + 1;
            output[pos] = 10;
        }
        assert this.pendingBytes == 0;
        assert p == end;
        // Publishes the byte count to the caller and saves the line position for a following call.
        this.outputLength = op;
        this.count = lineCount;
        return true;
    }
}
