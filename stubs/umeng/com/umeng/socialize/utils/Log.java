// Plain stand-in for the Umeng social SDK, which no registry serves: its log goes to Android's log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
