/*
 * Reads an operation reply's "state" string and, only when it equals "0", its "msg" text; getState
 * and getMsg hand both back.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResponseData extends ResponseData {

	private String state;
	private String msg;

	public OperationResponseData(String responseString) {
		super(responseString);
	}

	public String getState() {
		return state;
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
			// Other states skip "msg". A reply such as {"state":"0"} prints a JSONException and
			// keeps state as "0" with msg still null.
			if (state.equals("0")) {
				msg = data.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
