/*
 * Reads string values from the app's manifest meta-data. The two lookups differ only in the text
 * returned: getMetadataByName drops the first character and getRawMetadataByName keeps the value
 * as stored. Both return null when the context, name, package manager, app info or meta-data is
 * missing, and "" when the lookup throws.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

	public static String getAliSandbox(final Context context) {
		return getMetadataByName(context, "ALIPAY_SANDBOX");
	}

	public static String getAppId(final Context context) {
		return getMetadataByName(context, "SSWL_APPID");
	}

	private static String getMetadataByName(final Context context,
			final String name) {
		if (context == null || TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return null;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				return null;
			}
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return null;
			}
			// A missing key makes getString return null, so the substring call throws and the
			// catch returns ""; a value such as "x123" comes back as "123".
			return metaData.getString(name).substring(1);
		} catch (Exception e) {
			return "";
		}
	}

	private static String getRawMetadataByName(final Context context, final String name) {
		if (context == null || TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return null;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				return null;
			}
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return null;
			}
			return metaData.getString(name);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUrlScheme(final Context context) {
		return getRawMetadataByName(context, "URL_SCHEME");
	}
}
