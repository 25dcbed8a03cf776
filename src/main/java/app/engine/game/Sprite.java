/*
 * Static engine flags and strings with no logic of their own, plus one lookup of the manifest's
 * application meta-data.
 */
package app.engine.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The engine's build settings, written by Start before anything else runs.
 */
public final class Sprite {
	public static boolean gameStarted;
	public static boolean box2dDebug, paramListDebug, textOptimization, enhancedMemoryManagement, fastLaunch,
			downSizing, createIntermediateImages, restoreResourceState, useRestoreCache, useDeflate, useGc,
			useFontPng, useShader20, useAds, usePartnerAds, usePad, useSmsBilling, useLocalAds, useLastSmsConfig,
			useSuffix, useOgg, useAppDataRecordStore, redownloadData, verifyData, usePushNotifications;
	public static String shopType, deviceId, channel, igpCode, VERSION;

	/**
	 * The manifest's application meta-data value for the key, or null.
	 */
	public static String getMetaValue(Context context, String key) {
		// If the package manager cannot find this package, the answer is null rather than an
		// exception.
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all, so that case also
			// answers null; getString gives null for a missing key or a non-string value.
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
