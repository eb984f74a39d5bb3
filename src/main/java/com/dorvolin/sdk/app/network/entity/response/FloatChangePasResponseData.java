/*
 * Reads only the top-level "state" of a reply, from the raw text the base constructor passes to
 * parseDataString; "data" is ignored. A missing key gives "", and text that is not JSON leaves
 * state null.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatChangePasResponseData extends ResponseData {

    private String state;

    public FloatChangePasResponseData(String responseString) {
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
            state = new JSONObject(dataString).optString("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
