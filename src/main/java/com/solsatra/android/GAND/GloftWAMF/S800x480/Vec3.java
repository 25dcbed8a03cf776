/*
 * Holds three floats in an array, zeroed by the no-argument constructor or set to x, y and z.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class Vec3 {
    public float[] values;
    
    public Vec3() {
        values = new float[3];
    }
    
    public Vec3(float x, float y, float z) {
        values = new float[]{x, y, z};
    }
}
