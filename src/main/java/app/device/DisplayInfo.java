/*
 * Static fields only; GLLib uses its own defaults while a canvas size is zero or less.
 */
package app.device;

/**
 * The screen and canvas sizes chosen at launch.
 */
public final class DisplayInfo {
	public static int canvasWidth;
	public static int canvasHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static double screenInches;
}
