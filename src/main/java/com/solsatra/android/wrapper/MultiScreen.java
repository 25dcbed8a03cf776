/*
 * Picks which of the game's resolution-specific activities to launch for the current display, and
 * sets up scaling before starting it. The constructor stores the activity, the alignment levels
 * and the optimization lists in static fields, so it must run before applyDisplay. applyDisplay
 * normalizes the display size to the configured orientation, may switch bitmaps to RGB565, scans
 * the game package's activities into screenEntries and stores the chosen index in matchedIndex.
 * When an entry matches, a billing logo is shown and LogoCallback then calls startGame, which
 * writes canvas, screen and GL settings into shared static state and launches the chosen activity.
 */
package com.solsatra.android.wrapper;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import app.device.DisplayInfo;
import app.view.BitmapImage;
import app.view.GLContext;

import com.gl.mul.billing.MulBilling;

import java.util.ArrayList;
import java.util.List;

public final class MultiScreen {
	/**
	 * Shared with LogoCallback and StartGameTask, which finish it after startGame. getScreenInches
	 * and getNavigationBarHeight read resources through it, so the constructor must set it first.
	 */
	static Activity activity;

	static float scaleEpsilon = 0.01f;

	/**
	 * One entry per alignment level: findBestScreen tries levels 0 to length-1 in order and only
	 * accepts entries whose findQualityIndex equals the current level. The constructor replaces
	 * these defaults with the parsed alignments.
	 */
	public static float alignOffsets[] = { 0, 25f, 50f };

	private static String gamePackage;

	/**
	 * The data set size that the table alignment step looks for, accepted as either 800x480 or
	 * 480x800.
	 */
	private static int reference_short = 800;
	private static int reference_long = 480;

	// each row: device width, device height, canvas width, canvas height,
	// followed by further alignment values
	private static float device_align_table[][] = { { 800, 480, 800, 480, 1.0f, 0f, 0f },

	{ 854, 480, 854, 480, 1.0f, 0f, 0f },

	{ 897, 540, 800, 480, 1.1f, 0f, 0f },
	{ 896, 540, 800, 480, 1.1f, 0f, 0f },
	{ 960, 540, 854, 480, 1.1f, 0f, 0f },

	{ 960, 640, 800, 480, 1.2f, 27f, 0f },
	{ 1024, 552, 888, 480, 1.2f, 0f, 0f },
	{ 1024, 580, 847, 480, 1.2f, 0f, 0f },

	{ 1024, 600, 819, 480, 1.3f, 0f, 0f },
	{ 1024, 672, 800, 480, 1.3f, 22f, 0f },
	{ 1024, 720, 800, 480, 1.3f, 41f, 0f },
	{ 1024, 768, 800, 480, 1.3f, 60f, 0f },

	{ 1196, 720, 800, 480, 1.5f, 0f, 0f },
	{ 1196, 768, 800, 480, 1.5f, 17f, 0f },
	{ 1196, 800, 800, 480, 1.5f, 27f, 0f },

	{ 1280, 720, 854, 480, 1.5f, 0f, 0f },
	{ 1280, 736, 835, 480, 1.5f, 0f, 0f },
	{ 1280, 752, 817, 480, 1.6f, 0f, 0f },
	{ 1280, 768, 800, 480, 1.6f, 0f, 0f },
	{ 1280, 800, 800, 480, 1.6f, 10f, 0f },

	{ 1440, 816, 847, 480, 1.7f, 0f, 0f },
	{ 1794, 1080, 800, 480, 2.2f, 0f, 0f },
	{ 1800, 1080, 800, 480, 2.3f, 0f, 0f },
	{ 1920, 1080, 854, 480, 2.2f, 0f, 0f },
	{ 1920, 1128, 817, 480, 2.4f, 0f, 0f },
	{ 1920, 1152, 800, 480, 2.4f, 0f, 0f },
	{ 1920, 1200, 800, 480, 2.4f, 10f, 0f },
	{ 1920, 1196, 800, 480, 2.4f, 9f, 0f },
	{ 2560, 1504, 817, 480, 3.1f, 0f, 0f },

	};

	/**
	 * Same row layout as device_align_table, searched after it when ScreenConfig.altAlign is on,
	 * so a match here overwrites the base size taken from the first table. Some rows here map to a
	 * canvas about 600 high, such as 1024x768 to 800x600.
	 */
	private static float device_align_table_alt[][] = {
			{ 800, 480, 800, 480, 1.0f, 0f, 0f },

			{ 854, 480, 854, 480, 1.0f, 0f, 0f },

			{ 896, 540, 800, 480, 1.1f, 0f, 0f },
			{ 897, 540, 800, 480, 1.1f, 0f, 0f },

			{ 1196, 720, 800, 480, 1.5f, 0f, 0f },
			{ 1794, 1080, 800, 480, 2.2f, 0f, 0f },
			{ 1280, 768, 800, 480, 1.6f, 0f, 0f },
			{ 1800, 1080, 800, 480, 2.3f, 0f, 0f },

			{ 1920, 1152, 800, 480, 2.4f, 0f, 0f },

			{ 1280, 752, 817, 480, 1.6f, 0f, 0f },

			{ 1920, 1128, 817, 480, 2.4f, 0f, 0f },
			{ 2560, 1504, 817, 480, 3.1f, 0f, 0f },

			{ 1024, 600, 819, 480, 1.3f, 0f, 0f },

			{ 1280, 736, 835, 480, 1.5f, 0f, 0f },

			{ 1440, 816, 847, 480, 1.7f, 0f, 0f },
			{ 1024, 580, 847, 480, 1.2f, 0f, 0f },

			{ 960, 540, 854, 480, 1.1f, 0f, 0f },
			{ 1280, 720, 854, 480, 1.5f, 0f, 0f },
			{ 1920, 1080, 854, 480, 2.4f, 0f, 0f },

			{ 1024, 552, 891, 480, 1.1f, 0f, 0f },

			{ 1920, 1104, 835, 480, 2.3f, 0f, 0f },

			{ 640, 480, 800, 600, 0.8f, 0f, 0f },

			{ 1024, 768, 800, 600, 1.3f, 0f, 0f },

			{ 1024, 720, 853, 600, 1.2f, 0f, 0f },
			{ 1196, 800, 888, 594, 1.3f, 0f, 0f },

			{ 960, 640, 888, 592, 1.1f, 0f, 0f },

			{ 1024, 672, 888, 583, 1.2f, 0f, 0f },

			{ 1196, 768, 888, 570, 1.3f, 0f, 0f },

			{ 1280, 800, 888, 555, 1.4f, 0f, 0f },

			{ 1920, 1200, 888, 555, 2.2f, 0f, 0f },

			{ 1920, 1196, 888, 553, 2.2f, 0f, 0f } };

	/**
	 * Gates the GL scale and viewport setup in startGame and the ratio pass in findBestScreen.
	 */
	public static boolean multiScreenEnabled = true;

	/**
	 * Set by applyDisplay after the orientation and device adjustments. The table lookup in
	 * findBestScreen and startGame both read them, so applyDisplay must run first.
	 */
	private static int screenWidth = 0;
	private static int screenHeight= 0;

	private static String resourcePath = "";
	private static String dataResolution = "";

	/**
	 * Index into screenEntries chosen by applyDisplay, or -1 when no entry fits. LogoCallback and
	 * StartGameTask read it only after a match has shown the logo.
	 */
	public static int matchedIndex = 0;

	/**
	 * Filled once by scanActivities with one ScreenScaler per game activity whose name yields a
	 * width and a height. Each findBestScreen call rewrites the fit values of these entries.
	 */
	public static ArrayList<ScreenScaler> screenEntries = new ArrayList<ScreenScaler>();

	/**
	 * Device models and WxH sizes that switch bitmaps to RGB565 on an exact match; the constructor
	 * replaces both lists with its arguments.
	 */
	private static String[] optimizeModels = {""};
	private static String[] optimizeResolutions = {""};

	public MultiScreen(Activity activity, float scale_epsilon,
			String[] alignments, String[] optimize_models,
			String[] optimize_resolutions, String ga_game_package) {
		// Assigns static fields through this, so all instances share one activity and one
		// configuration, and the last one constructed wins.
		this.activity = activity;
		this.scaleEpsilon = scale_epsilon;

		MulBilling.init(this.activity, "", "");

		if (multiScreenEnabled) {
			alignOffsets = new float[alignments.length];
			for (int i = 0; i < alignments.length; i++) {
				// Each alignment string must be a plain integer; a value such as 25.5 makes
				// Integer.parseInt throw NumberFormatException out of the constructor.
				alignOffsets[i] = Integer.parseInt(alignments[i]);
			}
		} else {
			alignOffsets = new float[] { 0 };
			multiScreenEnabled = false;
		}

		this.optimizeModels = optimize_models;
		this.optimizeResolutions = optimize_resolutions;
		gamePackage = ga_game_package;
	}

	/**
	 * Set by startGame. Once it is true, a later applyDisplay that finds a match finishes the
	 * activity and exits the process instead of showing the logo again.
	 */
	private static boolean gameStarted = false;

	/**
	 * Must run after the constructor. When neither search pass finds an entry, it leaves
	 * matchedIndex at -1 and only logs, without launching anything.
	 */
	public static void applyDisplay(PackageManager pm, Display display) {

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		Log.d("MultipleScreen",
				" getNavigationBarHeight === " + getNavigationBarHeight());

		// Swaps width and height so they follow ScreenConfig.ORIENTATION; for example, a 720x1280
		// display in landscape becomes 1280x720.
		if ((ScreenConfig.ORIENTATION.compareTo("landscape")) == 0
				&& (screenWidth < screenHeight)) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
			// Only when a landscape swap happened on a screen of 6 inches or more, the navigation
			// bar height moves from height to width. With a 96-pixel bar, 1920x1200 becomes
			// 2016x1104.
			if (getScreenInches() >= 6) {
				screenWidth += getNavigationBarHeight();
				screenHeight -= getNavigationBarHeight();
			}
		} else if ((ScreenConfig.ORIENTATION.compareTo("portrait")) == 0
				&& (screenWidth > screenHeight)) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;

		}

		// These model overrides turn the reported sizes into ones that have rows in the alignment
		// tables, such as 1196x720 and 1794x1080.
		if (getDeviceModel().equals("Galaxy Nexus")) {
			if (screenHeight == 1184) {
				screenHeight = 1196;
			} else if (screenWidth == 1184) {
				screenWidth = 1196;
			}
		}

		else if (getDeviceModel().equals("C6603")) {
			screenWidth = 1794;
			screenHeight = 1080;
		}

		Log.d("MultipleScreen", " Width = " + screenWidth + " Height = "
				+ screenHeight);

		// The size is tried in both orders, so one entry in optimizeResolutions covers both
		// orientations.
		if (matchesAny(screenWidth + "x" + screenHeight,
				optimizeResolutions)) {
			Log.d("MultipleScreen", " Optimize Solution 1");
			BitmapImage.useRgb565 = true;
		}
		if (matchesAny(screenHeight + "x" + screenWidth,
				optimizeResolutions)) {
			Log.d("MultipleScreen", " Optimize Solution 2");
			BitmapImage.useRgb565 = true;
		}
		if (matchesAny(getDeviceModel(), optimizeModels)) {
			BitmapImage.useRgb565 = true;
		}

		// Compares the API level against the comma-separated entries of this literal string; any
		// exact match enables RGB565.
		if (matchesAny("" + Build.VERSION.SDK_INT,
				("${env.FIRMWARE_OPTIMIZE}").split(","))) {
			Log.d("MultipleScreen", " Optimize firmware");
			BitmapImage.useRgb565 = true;
		}

		scanActivities(pm);

		// The full pass runs first. The pass with full set to false runs only when the full pass
		// finds nothing, and the log banner records which pass succeeded.
		int bestIndex = findBestScreen(screenWidth, screenHeight, true);

		if (bestIndex >= 0) {
			Log.d("MultipleScreen",
					"========================================");
			Log.d("MultipleScreen",
					"=========LANDSCAPE OR PORTRAIT==========");
			Log.d("MultipleScreen",
					"========================================");
		} else {
			bestIndex = findBestScreen(screenWidth, screenHeight, false);

			if (bestIndex >= 0) {
				Log.d("MultipleScreen",
						"========================================");
				Log.d("MultipleScreen",
						"=========CENTER LANDSCAPE OR PORTRAIT===");
				Log.d("MultipleScreen",
						"========================================");
			} else {
				bestIndex = -1;
			}
		}

		matchedIndex = bestIndex;

		// Only the first match shows the logo; LogoCallback later calls startGame with this index.
		if (bestIndex != -1) {
			if (!gameStarted) {
				MulBilling.showLogo(activity, new LogoCallback());
			} else {
				// Once the game activity has been started, a repeat call ends the launcher
				// process.
				activity.finish();
				System.exit(0);
			}
		} else {
			Log.d("MultipleScreen",
					"====================================");
			Log.d("MultipleScreen",
					"\tDON'T SUPPORT THIS SCREEN        ");
			Log.d("MultipleScreen",
					"====================================");
		}

	}

	/**
	 * Needs a non-null activity and the screen size set by applyDisplay. Without an activity it
	 * does nothing and does not set gameStarted.
	 */
	public static void startGame(ScreenScaler screenScaler) {
		if (activity != null) {
			gameStarted = true;

			Log.d("MultipleScreen",
					"StartGamePackageName = " + screenScaler.name
							+ " Data Width=" + screenScaler.width
							+ " Data Height=" + screenScaler.height + " ScaleW = "
							+ screenScaler.scaleX + " ScaleH = "
							+ screenScaler.scaleY + " TranslateX= "
							+ screenScaler.translateX + " TranslateY= "
							+ screenScaler.translateY + " CanvasWidth= "
							+ screenScaler.baseWidth + " CanvasHeight= "
							+ screenScaler.baseHeight + " Inch Screen = "
							+ getScreenInches());

			DisplayInfo.canvasWidth = screenScaler.baseWidth;
			DisplayInfo.canvasHeight = screenScaler.baseHeight;

			DisplayInfo.screenWidth = screenWidth;
			DisplayInfo.screenHeight = screenHeight;
			DisplayInfo.screenInches = getScreenInches();

			dataResolution = screenScaler.width + "x"
					+ screenScaler.height;

			// AnimPlayer resources are looked up in the chosen data set's WxH folder, such as
			// 800x480/.
			AnimPlayer.resourceDir = dataResolution + "/";
			if (resourcePath.length() > 0)
				resourcePath += "/";

			if (multiScreenEnabled) {
				GLContext.setScale(screenScaler.scaleX, screenScaler.scaleY);
			}
			// Marks GL as scaled only when both axes differ from 1, so a 1.0 by 1.5 fit stays
			// unscaled. This check runs even when multi-screen is off.
			if (screenScaler.scaleX != 1 && screenScaler.scaleY != 1) {
				GLContext.setScaled(true);
			}

			// The table alignment modes size the viewport by the base canvas that findBestScreen
			// set from a table row. The other mode uses the data set's own size.
			if (multiScreenEnabled
					&& (ScreenConfig.singleAxis || ScreenConfig.altAlign)) {
				GLContext.setViewport(screenScaler.translateX,
						screenScaler.translateY, screenScaler.baseWidth,
						screenScaler.baseHeight);
			} else if (multiScreenEnabled) {
				GLContext.setViewport(screenScaler.translateX,
						screenScaler.translateY, screenScaler.width,
						screenScaler.height);
			}
			if (multiScreenEnabled
					&& (ScreenConfig.singleAxis || ScreenConfig.altAlign)) {
				GLContext.setVirtualSize(screenScaler.baseWidth,
						screenScaler.baseHeight);
			}
			if (screenScaler.baseWidth >= 800 || screenScaler.baseHeight >= 800) {
				
				Log.d("MultipleScreen", "Virtual screen "+screenScaler.baseWidth+"x"+screenScaler.baseHeight);
				DisplayInfo.canvasWidth = screenScaler.baseWidth;
				DisplayInfo.canvasHeight = screenScaler.baseHeight;
			}

			// Reuses the intent that launched this activity, so its extras carry over, and points
			// it at the chosen activity class in this app's package.
			Intent i = activity.getIntent();
			i.setClassName(activity.getPackageName(), screenScaler.name);

			// pass the orientation of the chosen data set to the game activity
			if(screenScaler.width > screenScaler.height){
				i.putExtra("SCREEN_ORIENTATION", SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				// Equal width and height also land here, so square data sets launch in portrait.
				i.putExtra("SCREEN_ORIENTATION", SCREEN_ORIENTATION_PORTRAIT);
				
			}				
			
			// getExtras is checked for null first, because an intent without extras returns null
			// there.
			if ((i.getExtras() != null)
					&& (i.getExtras().getBundle(
							"pn_data_bundle") != null)) {
				i.putExtra("START_FROM_PUSH", true);
			}
			activity.startActivity(i);
		}
	}

	/**
	 * Any failure, such as gamePackage not being installed, is caught and logged, and
	 * screenEntries keeps whatever it held at that point.
	 */
	private static void scanActivities(PackageManager pm) {

		try {

			// Runs only while the list is empty, so the package is scanned once per process unless
			// a scan added nothing.
			if (screenEntries.size() <= 0) {

				ApplicationInfo info = pm.getApplicationInfo(gamePackage, 0);

				List<ResolveInfo> activityInfoList;

				// Lists the activities through an intent that is limited to the game package.
				Intent needIntent = new Intent();
				needIntent.setPackage(info.packageName);

				activityInfoList = pm.queryIntentActivities(needIntent, 0);

				for (ResolveInfo row : activityInfoList) {
					String rowName = row.activityInfo.name;
					String activityName = null;
					int startSubstr = 0;
					int substrEnd = rowName.length();
					// The name runs from the first occurrence of gamePackage in the activity's
					// class name up to the next space, or to the end.
					if ((startSubstr = rowName.indexOf(gamePackage)) >= 0) {
						substrEnd = rowName.indexOf(" ", startSubstr);
						// indexOf returns -1 when no space follows, so the name then runs to the
						// end. For example, gamePackage com.a.game and class
						// com.a.game.Play800x480 give com.a.game.Play800x480.
						if (substrEnd <= 0)
							substrEnd = rowName.length();
						activityName = rowName.substring(startSubstr,
								substrEnd);
					}

					if (activityName != null
							&& !activityName.equalsIgnoreCase("")) {

						int width = parseDimension(activityName, true);
						int height = parseDimension(activityName, false);

						// Activities without both a positive width and a positive height are
						// skipped.
						if (width != -1 && height != -1) {
							ScreenScaler os = new ScreenScaler(activityName,
									width, height);
							screenEntries.add(os);
						}
					}
				}
				for (int i = 0; i < screenEntries.size(); i++) {
					Log.d("MultipleScreen", "ActivitiesGame "
							+ screenEntries.get(i).name + " w= "
							+ screenEntries.get(i).width + " h= "
							+ screenEntries.get(i).height);
				}
			}

		} catch (Exception e) {
			Log.d("MultipleScreen", "getAllActivitiesError " + e.toString());
		}
	}

	/**
	 * Exact, case-sensitive comparison; an empty refs array gives false. The log labels every
	 * value as a device model, including sizes and API levels.
	 */
	private static boolean matchesAny(String value, String[] refs) {
		boolean m = false;
		Log.d("MultipleScreen", "==============================");
		Log.d("MultipleScreen", " DEVICE MODEL: " + value);
		Log.d("MultipleScreen", "==============================");

		for (int i = 0; i < refs.length; i++) {
			if ((value.compareTo(refs[i])) == 0) {
				m = true;
				break;
			}
		}
		return m;
	}

	/**
	 * Returns the first positive number in the selected half (before or after the x) of a token
	 * that splits on x into exactly two parts, or -1 if there is none. Width and height are
	 * searched separately, so they can come from different tokens when one half fails to parse. A
	 * token 800x480 gives 800 for width and 480 for height, while 800x splits into a single part
	 * and is skipped.
	 */
	static final private int parseDimension(String action, boolean width) {
		String[] tokens = action.split("[^[0-9][x][0-9]]");
		String[] currentToken;
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].split("x").length == 2) {
				currentToken = tokens[i].split("x");
				int selectedValue = width ? 0 : 1;
				// A parse error on one token is logged, and the search moves on to the next token.
				try {
					int number = Integer.parseInt(currentToken[selectedValue]);
					if (number > 0) {
						return number;
					}
				} catch (Exception e) {
					Log.d(
							"MultipleScreen",
							"getWidthHeightParammeterError "
									+ e);
				}
			}
		}
		return -1;
	}

	private static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Get screen inches
	 * 
	 * @return screen inches in double format
	 */
	private static double getScreenInches() {
		// Diagonal in inches from pixels divided by dpi on each axis; for 1280x720 at 320 dpi that
		// is sqrt(16 + 5.06), about 4.59. It reads the activity's display metrics, not the Display
		// passed to applyDisplay.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		Log.d("MultipleScreen", "Screen inch of devices : " + screenInches);
		return screenInches;
	}

	/**
	 * Returns 0 when the platform defines no navigation_bar_height dimension.
	 */
	private static int getNavigationBarHeight() {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier(
				"navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Returns an index into screenEntries or -1, trying three strategies in order: a ratio match
	 * with zero translation, table alignment, then least unused area per alignment level. It
	 * rewrites the fit values of every entry, so the chosen entry describes this screen only until
	 * the next call.
	 */
	private static int findBestScreen(
			int cwidth, int cheight, boolean full) {

		System.out.println("MultipleScreen GetGameModule w=" + cwidth + " h="
				+ cheight);

		int bestResult=-1;
		float smallestScaleX=1000;

		for (int i = 0; i < screenEntries.size(); i++) {
			// Fits every entry to this screen first, because the ratio pass reads the resulting
			// scale and translation.
			screenEntries.get(i).fitToScreen(cwidth, cheight, full);
		}

		// Ratio pass, run only for screens narrower than 1000 pixels with multi-screen on. Among
		// entries no wider than the screen that fit with zero translation, it keeps the one with
		// the smallest scaleX.
		for (int i = 0; i < screenEntries.size() && multiScreenEnabled
				&& cwidth < 1000; i++) {
			if (cwidth >= screenEntries.get(i).width
					&& screenEntries.get(i).translateX == 0
					&& screenEntries.get(i).translateY == 0) {
				if (screenEntries.get(i).scaleX < smallestScaleX) {
					smallestScaleX = screenEntries.get(i).scaleX;
					bestResult = i;
				}
			}
		}

		// Table alignment needs the 800x480 entry in either orientation and, in each table that is
		// on, a row for the exact screen size. In portrait the row's canvas columns are swapped. Without a matching
		// row, the result falls back to -1.
		if (bestResult < 0) {
			if (ScreenConfig.singleAxis || ScreenConfig.altAlign) {
				for (int i = 0; i < screenEntries.size(); ++i) {
					// The first 800x480 or 480x800 entry in list order is the one whose base size
					// the tables adjust.
					if ((screenEntries.get(i).width == reference_short && screenEntries
							.get(i).height == reference_long)
							|| screenEntries.get(i).width == reference_long
							&& screenEntries.get(i).height == reference_short) {
						bestResult = i;
						break;
					}
				}

				System.out
						.println("MultipleScreen use_Single_axis_auto_align "
								+ ScreenConfig.singleAxis + " index:"
								+ bestResult);

				if (bestResult >= 0) {

					if (ScreenConfig.singleAxis) {
						int j;
						// Square screens match neither branch, so no row is found and the table
						// step fails.
						for (j = 0; j < device_align_table.length; ++j) {
							if (screenWidth > screenHeight
									&& device_align_table[j][0] == screenWidth
									&& device_align_table[j][1] == screenHeight) {
								screenEntries.get(bestResult).baseWidth = (int) device_align_table[j][2];
								screenEntries.get(bestResult).baseHeight = (int) device_align_table[j][3];

								// With the base size taken from the row, the physical screen size
								// is passed to setToLogicalResolution; a 1280x720 landscape screen
								// gets a base of 854x480.
								screenEntries.get(bestResult)
										.setToLogicalResolution(screenWidth,
												screenHeight, full);
								break;
							} else if (screenWidth < screenHeight
									&& device_align_table[j][0] == screenHeight
									&& device_align_table[j][1] == screenWidth) {
								screenEntries.get(bestResult).baseWidth = (int) device_align_table[j][3];
								screenEntries.get(bestResult).baseHeight = (int) device_align_table[j][2];

								screenEntries.get(bestResult)
										.setToLogicalResolution(screenWidth,
												screenHeight, full);
								break;
							}
						}

						// The loop ran to the end without a break, so there is no row for this
						// size.
						if (j == device_align_table.length) {
							bestResult = -1;
						}
					}
					// Runs after the first table, so when both modes are on, the alt row's base
					// size replaces the first one, and a missing alt row cancels the whole match.
					if (ScreenConfig.altAlign && bestResult >= 0) {
						int j;
						for (j = 0; j < device_align_table_alt.length; ++j) {
							if (screenWidth > screenHeight
									&& device_align_table_alt[j][0] == screenWidth
									&& device_align_table_alt[j][1] == screenHeight) {
								screenEntries.get(bestResult).baseWidth = (int) device_align_table_alt[j][2];
								screenEntries.get(bestResult).baseHeight = (int) device_align_table_alt[j][3];
								screenEntries.get(bestResult)
										.setToLogicalResolution(screenWidth,
												screenHeight, full);
								break;
							} else if (screenWidth < screenHeight
									&& device_align_table_alt[j][0] == screenHeight
									&& device_align_table_alt[j][1] == screenWidth) {
								screenEntries.get(bestResult).baseWidth = (int) device_align_table_alt[j][3];
								screenEntries.get(bestResult).baseHeight = (int) device_align_table_alt[j][2];
								screenEntries.get(bestResult)
										.setToLogicalResolution(screenWidth,
												screenHeight, full);
								break;
							}
						}

						if (j == device_align_table_alt.length) {
							bestResult = -1;
						}
					}
				}

				// A table match returns at once; otherwise the area search below still runs, even
				// with the alignment modes on.
				if (bestResult >= 0) {
					System.out.println("MultipleScreen AUTO ALIGNMENT  "
							+ bestResult);
					return bestResult;
				}
			}

			// The table step may have called setToLogicalResolution on an entry before failing, so
			// every entry is fitted again before the areas are compared.
			for (int i = 0; i < screenEntries.size(); i++) {
				screenEntries.get(i).fitToScreen(cwidth, cheight,
						full);
			}

			// Levels are tried in order, and the first level with any candidate wins, even if a
			// later level would leave less unused area.
			for (int alignLevel = 0; alignLevel < alignOffsets.length; alignLevel++) {
				bestResult = -1;
				int currentMaxArea = cwidth * cheight;

				// keep the entry that leaves the least unused screen area
				for (int i = 0; i < screenEntries.size(); i++) {
					if (alignLevel != screenEntries.get(i).findQualityIndex())
						continue;

					// The first candidate of a level is always taken; after that, an entry
					// replaces it only if it leaves less unused area. Example: on 1280x720
					// (921600), an 800x480 entry at scale 1.5 covers 1200x720 = 864000, leaving
					// 57600.
					if (bestResult == -1
							|| currentMaxArea > (cwidth * cheight)
									- ((int) ((screenEntries
											.get(i).width
											* screenEntries.get(i).scaleX
											* screenEntries.get(i).height * screenEntries
											.get(i).scaleY)))) {
						currentMaxArea = (cwidth * cheight)
								- ((int) ((screenEntries
										.get(i).width
										* screenEntries.get(i).scaleX
										* screenEntries.get(i).height * screenEntries
										.get(i).scaleY)));
						bestResult = i;
					}
				}

				if (bestResult >= 0) {
					return bestResult;
				}
			}
			// No alignment level had a candidate.
			bestResult = -1;
		}
		else
		{
			System.out.println("MultipleScreen MATCH RATIO  "
					+ bestResult);
			return bestResult;
		}
		return bestResult;
	}
}
