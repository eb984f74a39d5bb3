/*
 * The base constructor runs parseDataString, which reads the top-level "state" from the raw text,
 * then parseDataJSON, which reads "number" from the "data" object.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A count reply: its state and data.number.
 */
public class NumberResponseData extends ResponseData {

    private String stateText;
    private String number;

    public NumberResponseData(String responseString) {
        super(responseString);
    }

    public String getStateText() {
        return stateText;
    }

    public String getNumber() {
        return number;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        // A missing "data" object or "number" key gives "0"; text that fails to parse never
        // reaches this method, so number stays null.
        number = dataJSON == null ? "0" : dataJSON.optString("number", "0");
    }

    @Override
    protected void parseDataString(String dataString) {
        try {
            stateText = new JSONObject(dataString).optString("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
