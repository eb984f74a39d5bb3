/*
 * Reads the app's channel id. A bundled asset file supplies JSON by default. A file at a
 * per-package path, read through FileStore, replaces that JSON whenever it has content. The
 * CHANNEL_ID value is then taken from whichever text was kept.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtil {

	public static String getChannelId(Context context) {

		String content = getContent(context, "sdk_Channel.json");

		// The override file is named by the MD5 hex of a fixed key, so every call builds the same
		// path.
		String channel_id_key = MessageDigestHelper.MD5_DIGEST_HEX("channel_id");
		String path = "Android" + File.separator + "min77" + File.separator
				+ context.getPackageName() + File.separator + channel_id_key;

		if (!TextUtils.isEmpty(FileStore.read(context, path))) {
			content = FileStore.read(context, path);
		}

		String cannel_id = "";

		// No content, or JSON without CHANNEL_ID or that fails to parse, all give an empty id.
		if (TextUtils.isEmpty(content))
			return cannel_id;

		try {
			JSONObject json = new JSONObject(content);
			cannel_id = json.optString("CHANNEL_ID");
		} catch (JSONException e) {
			e.printStackTrace();
			cannel_id = "";
		}

		return cannel_id;
	}

	public static String getContent(final Context context, final String fileName) {
		ByteArrayOutputStream returnValue = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			byte[] buffer = new byte[256];
			int count = 0;

			// read returns -1 at end of stream; after an IOException, such as a missing asset, the
			// bytes read so far (possibly none) are returned.
			while ((count = is.read(buffer)) > -1) {
				returnValue.write(buffer, 0, count);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamCloser.closeQuietly(is);
		}
		return returnValue.toString();
	}
}
