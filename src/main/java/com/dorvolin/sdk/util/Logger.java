/*
 * Sends debug and error text to the Android log under one tag, only while DEBGU_ON is true.
 */
package com.dorvolin.sdk.util;

import android.util.Log;

public class Logger {
	public static boolean DEBGU_ON = false;
	private static String TAG = "77_sdk";

	public static void d(String msg) {
		if (DEBGU_ON)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (DEBGU_ON)
			Log.e(TAG, msg);
	}
}
