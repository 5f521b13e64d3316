/*
 * Debug-only logging: messages reach Logcat only in debug builds.
 */
package com.dallalor.utils;

import android.util.Log;

import com.dallalor.BuildConfig;

public class AppLog {

	public static void Log(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}
}
