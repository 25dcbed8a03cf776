/*
 * Mutable static launch settings shared across classes: landscape by default, both alignment flags
 * false, an empty collector type and screen id 0 until code sets them.
 */
package com.solsatra.android.wrapper;

/**
 * The launch settings that Start writes and MultiScreen reads.
 */
public final class ScreenConfig {
	public static String ORIENTATION = "landscape";
	/** Canvas from device_align_table: the height stays 480. */
	public static boolean singleAxis;
	/** Canvas from device_align_table_alt: both axes may change. */
	public static boolean altAlign;
	public static String collectorType = "";
	public static int defaultScreenId;
}
