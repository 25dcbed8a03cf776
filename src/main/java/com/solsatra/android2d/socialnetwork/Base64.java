/*
 * Encodes a byte array to text by computing the exact output size first, then letting one
 * Base64Encoder fill a buffer of that size in a single process call. The flag bits are decoded
 * only by the encoder, and this method reads its padding, wrapLines and lineSeparatorCr fields
 * back to size the buffer.
 */
package com.solsatra.android2d.socialnetwork;

import java.io.UnsupportedEncodingException;

public class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            int length = input.length;
            Base64Encoder base64Encoder = new Base64Encoder(flags, null);
            // Each whole 3-byte group gives 4 output bytes; length 10 gives 3 groups and 12 bytes,
            // and with padding the leftover byte adds 4 more, for 16.
            int outputLen = (length / 3) << 2;
            if (base64Encoder.padding) {
                if (length % 3 > 0) {
                    outputLen += 4;
                }
            } else {
                switch (length % 3) {
                    case 1:
                        outputLen += 2;
                        break;
                    case 2:
                        outputLen += 3;
                        break;
                }
            }
            if (base64Encoder.wrapLines && length > 0) {
                // One separator per started 57-byte input chunk (19 groups of 3), two bytes when
                // CR is on; length 10 adds one, giving 17.
                outputLen += (((length - 1) / 57) + 1) * (base64Encoder.lineSeparatorCr ? 2 : 1);
            }
            base64Encoder.buffer = new byte[outputLen];
            base64Encoder.process(input, 0, length, true);
            assert base64Encoder.outputLength == outputLen;
            byte[] output = base64Encoder.buffer;
            return new String(output, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
