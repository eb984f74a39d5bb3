/*
 * Reads app_logo and bbs_fid from the reply's data object; the string path adds nothing.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONObject;

/**
 * The game's info: its logo and its forum id.
 */
public class AppConfigResponseData extends ResponseData {

    private String appLogo;
    private String bbsFid;

    public AppConfigResponseData(String responseString) {
        super(responseString);
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getBbsFid() {
        return bbsFid;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        if (dataJSON != null) {
            // optString turns a missing key into "". If there is no data object at all, both
            // fields stay null.
            appLogo = dataJSON.optString("app_logo");
            bbsFid = dataJSON.optString("bbs_fid");
        }
    }

    @Override
    protected void parseDataString(String dataString) {
    }
}
