package com.calradex.aimiandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (login state, member id and name, tutorial flags) in one
 * SharedPreferences file.
 */
public class SharedDataUtil {
	private static final String NAME = "shared_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** Returns "" when the key was never saved. */
	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
