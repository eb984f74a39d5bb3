package com.dorvolin.sdk.app.network.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Base of the app.network replies. Subclass fields are filled during this constructor, so they
 * take no initializers.
 */
public abstract class ResponseData {
    private String msg;

    public ResponseData(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            return;
        }
        parseDataString(responseString);
        try {
            JSONObject json = new JSONObject(responseString);
            msg = json.optString("msg", "");
            parseDataJSON(json.optJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void parseDataJSON(JSONObject dataJSON);

    protected abstract void parseDataString(String dataString);

    public String getMsg() {
        return msg;
    }
}
