/*
 * Reads the reply from the data string only, since parseDataJSON is empty: "state" at the top
 * level and "has_notice" inside the nested "data" object.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserGameNoticeResponseData extends ResponseData {

    private String state;
    private String hasNotice;

    public CheckUserGameNoticeResponseData(String responseString) {
        super(responseString);
    }

    public String getState() {
        return state;
    }

    public String getHasNotice() {
        return hasNotice;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
    }

    @Override
    protected void parseDataString(String dataString) {
        try {
            // Only this constructor can throw. On malformed text the catch runs and both fields
            // stay null.
            JSONObject data = new JSONObject(dataString);
            state = data.optString("state");
            JSONObject notice = data.optJSONObject("data");
            // For {"state":"1","data":{"has_notice":"1"}} this gives state "1" and hasNotice "1".
            // Without a "data" object, hasNotice becomes "" instead of null.
            hasNotice = notice == null ? "" : notice.optString("has_notice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
