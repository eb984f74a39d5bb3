/*
 * Loads SDK configuration into SdkState. The channel id sets the real-name flag, and the bundled
 * AppLog JSON asset supplies the game name, channel and AID. SdkState only holds these values
 * after init has run, and init keeps the passed context in a static field.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.state.SdkState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAPPLogConf {
	private static Context mContext;
	static String mApp_channel;

	public static String getContent(final Context context, final String fileName) {
		ByteArrayOutputStream returnValue = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			byte[] buffer = new byte[256];
			int count = 0;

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

	public static void init(Context context) {
		mContext = context;
		mApp_channel = AssetsUtil.getChannelId(mContext);
		// The flag is "1" only when the third underscore-separated part is exactly "1", e.g.
		// "a_b_1"; an empty id splits into one part and gives "0".
		String[] s = mApp_channel.split("_");
		if (s.length > 2 && s[2].equals("1")) {
			SdkState.setRealNameState("1");
		} else {
			SdkState.setRealNameState("0");
		}
		String content = getContent(context, "sdk_AppLog.json");
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				// A missing AID sets the aid 0.
				SdkState.setAppLogGameName(json.optString("GAME_NAME"));
				SdkState.setAppLogChannel(json.optString("CHANNEL"));
				SdkState.setAppLogAid(json.optInt("AID"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
