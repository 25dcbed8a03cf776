/*
 * Holds four floats in an array that starts at zero.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class Vec4 {
   public float[] values = new float[4];
}
