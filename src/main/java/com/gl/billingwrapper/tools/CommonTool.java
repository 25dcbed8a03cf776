/*
 * Static Android helpers that read a string resource by name, create an object by reflection from
 * a class name, and show a titled alert dialog. Resource and reflection problems are logged under
 * the GARRONEX tag.
 */
package com.gl.billingwrapper.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;

public class CommonTool {
	static String TAG = "GARRONEX";

	public static String getConfigStringFromRes(Activity ma, String configName) {
		Resources resources = ma.getResources();
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException rather than returning null.
		String configString = resources.getString(resources.getIdentifier(
				configName, "string", ma.getPackageName()));

		// an unreplaced "${...}" placeholder means the value was never configured
		if (configString.startsWith("${"))
		{
			Log.v(TAG, "Please config " + configName);
			// Callers receive null for a value that is still a placeholder and must treat null as
			// not configured.
			configString = null;
		}
		return configString;
	}

	public static Object newClassFromClassname(String classname) {
		Object obj = null;
		try {
			Class<?> cls = Class.forName(classname);
			// Needs an accessible no-argument constructor. Any failure, including a missing class,
			// is logged and null is returned.
			obj = cls.newInstance();
		} catch (Exception e) {
			Log.v(TAG, "newClassFromClassname:" + e.toString());
		}
		return obj;
	}

	public static void showMessageByDialog(Activity ma, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ma);
		builder.setTitle("GarroNex Tip");
		builder.setMessage(message);
		// No buttons are added, so the dialog only shows the message.
		builder.show();
	}

}
