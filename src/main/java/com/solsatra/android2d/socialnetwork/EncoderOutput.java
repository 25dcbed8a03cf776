/*
 * Shared encoder output: the byte buffer an encoder fills and how many bytes it wrote.
 */
package com.solsatra.android2d.socialnetwork;

abstract class EncoderOutput {
    public byte[] buffer;
    public int outputLength;
}
