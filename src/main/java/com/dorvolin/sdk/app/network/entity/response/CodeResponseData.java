/*
 * Parses the reply to a user-name check. The base constructor hands the whole response text to
 * parseDataString, which reads "state", then "code" from the "data" object, or from the top level
 * when "data" is missing or not an object. parseDataJSON does nothing, and text that is not JSON
 * leaves both fields null.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user-name check: its state and data.code ("-2" when the name is taken).
 */
public class CodeResponseData extends ResponseData {

    private String stateText;
    private String code;

    public CodeResponseData(String responseString) {
        super(responseString);
    }

    public String getStateText() {
        return stateText;
    }

    public String getCode() {
        return code;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
    }

    @Override
    protected void parseDataString(String dataString) {
        try {
            JSONObject json = new JSONObject(dataString);
            stateText = json.optString("state");
            JSONObject data = json.optJSONObject("data");
            code = data == null ? json.optString("code") : data.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
