/*
 * Collects app and device details as strings for the rest of the SDK, turning failures into empty
 * strings or fixed fallbacks instead of exceptions. The device id is the one value with state.
 * getDeviceId looks in a private file first, then in a per-package path through FileStore. It
 * generates a fresh id only when both are empty, and on every call it writes the result back to
 * both places, so either copy can restore the other.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

public class DeviceUtil {
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		String appName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appName = pi.applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static String getAppVersionCode(Context context) {
		String appVercode = "";

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays -1, returned as "-1", when the package lookup failed and pi is still null.
		int versionCode = -1;
		if (pi != null) {
			versionCode = pi.versionCode;
		}
		appVercode += versionCode;
		return appVercode;
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		String uuid = getDeviceIdFromLocal(context);
		if (TextUtils.isEmpty(uuid)) {
			uuid = DeviceIdGenerator.generate();
		}
		saveDeviceIdToLocal(context, uuid);
		return uuid;
	}

	/**
	 * The private file wins over the FileStore copy; the result is an empty string when neither
	 * has content.
	 */
	private static String getDeviceIdFromLocal(Context context) {

		String uuid = "";
		// The key and path must match those in saveDeviceIdToLocal exactly, or a saved id is never
		// found again.
		String device_id_key = MessageDigestHelper
				.MD5_DIGEST_HEX("min77_sdk_deviceId");
		String path = "Android" + File.separator + "min77" + File.separator
				+ context.getPackageName() + File.separator + device_id_key;

		String uuid1 = PrivateFileIo.readFile(context, device_id_key);
		if (!TextUtils.isEmpty(uuid1)) {
			uuid = uuid1;
		} else {
			String uuid2 = FileStore.read(context, path);
			if (!TextUtils.isEmpty(uuid2)) {
				uuid = uuid2;
			}
		}
		return uuid;
	}

	public static String getIMEI(Context context) {
		String imei = "";
		// Without phone permission the platform is never queried and "" is returned; a null from
		// getDeviceId is also turned into "", so the result is never null.
		if (PermissionChecker.hasPhonePermission(context)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
			} catch (Exception e) {
				imei = "";
				e.printStackTrace();
			}
			if (imei == null) {
				imei = "";
			}
		}
		return imei;
	}

	public static String getIMSI(Context context) {
		String imsi = "";
		if (PermissionChecker.hasPhonePermission(context)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSubscriberId();
			} catch (Exception e) {
				imsi = "";
				e.printStackTrace();
			}
			if (imsi == null) {
				imsi = "";
			}
		}
		return imsi;
	}

	/** 手机型号 */
	public static String getModel() {
		String ret = "";
		try {
			ret = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Height comes first, e.g. "1920*1080" for a display 1080 pixels wide and 1920 pixels
		// high.
		return dm.heightPixels + "*" + dm.widthPixels;
	}

	public static String getSystemVersion() {
		String ret = "";
		try {
			ret = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isNewDevice(Context context) {
		// True only when the login store holds no entries at all.
		return LoginInfoStore.getLoginInfo(context).size() == 0;
	}

	public static String isRoot() {
		String bool = "0";

		try {
			// Returns "1" if either su path exists, and "0" otherwise or when the check throws.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				return bool;
			} else {
				return "1";
			}

		} catch (Exception e) {
			return bool;
		}

	}

	private static void saveDeviceIdToLocal(Context context, String uuid) {

		String device_id_key = MessageDigestHelper
				.MD5_DIGEST_HEX("min77_sdk_deviceId");
		String path = "Android" + File.separator + "min77" + File.separator
				+ context.getPackageName() + File.separator + device_id_key;

		// Both copies are rewritten on each call, replacing any older value in either place.
		PrivateFileIo.writeFile(context, device_id_key, uuid);
		FileStore.write(context, path, uuid);
	}
}
