package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStateResponseData extends ResponseData {

	private String state;
	
	public SimpleStateResponseData(String responseString) {
		super(responseString);
	}
	
	public String getState() {
		return state;
	}
	
	@Override
	protected void parseDataJSON(JSONObject dataJSON) {

	}

	@Override
	protected void parseDataString(String dataString) {
		try {
			JSONObject data = new JSONObject(dataString);
			// Only "state" is read; getState returns null if the string isn't JSON or has no
			// "state".
			state = data.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
