/*
 * Parses a version-check reply. State "0" gives "msg"; any other state parses "data" for the
 * version number and Android download link, returned by getVersionNo and getDownloadAndroid.
 */
package com.dorvolin.sdk.app.network.entity.response;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponseData extends ResponseData {

	private String state;
	private String msg;
	private String downloadAndroid;
	private String versionNo;

	public String getDownloadAndroid() {
		return downloadAndroid;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public VersionResponseData(String responseString) {
		super(responseString);
	}
	
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	protected void parseDataJSON(JSONObject dataJSON) {

	}

	@Override
	protected void parseDataString(String dataString) {
		try {
			JSONObject data = new JSONObject(dataString);
			state = data.getString("state");
			if (state.equals("0")) {
				msg = data.getString("msg");
			} else {
				// version_no is read before download_android, so a reply missing only
				// "download_android" still leaves versionNo set. When both are found, both are
				// logged at error level.
				data = new JSONObject(data.getString("data"));
				versionNo = data.getString("version_no");
				downloadAndroid = data.getString("download_android");
				Log.e("version_n", "version_n" + versionNo);
				Log.e("TESTURL", "TESTURL" + downloadAndroid);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
