/*
 * A constant false, so branches that test it compile away.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Build settings of the game's features.
 */
final class Config {
	static final boolean featureEnabled = false;
}
