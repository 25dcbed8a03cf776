/*
 * Holds a single private static counter that starts at zero.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class StateHolder {

	private static int stateCounter = 0;
}
