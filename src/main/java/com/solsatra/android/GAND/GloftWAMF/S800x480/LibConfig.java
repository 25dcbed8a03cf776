package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Build settings of the game code.
 */
final class LibConfig {
	/** Fraction bits of the game's fixed-point values. */
	static final int fixedPointShift = 8;
	/** Whether CommandThread handles network requests. */
	static final boolean requestsEnabled = true;
}
