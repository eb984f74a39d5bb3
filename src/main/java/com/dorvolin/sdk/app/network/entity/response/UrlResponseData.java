/*
 * Reads "url" from the reply's "data" object in parseDataJSON and ignores the raw text. url stays
 * null when "data" is missing or not an object, and is "" when "url" is missing.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONObject;

public class UrlResponseData extends ResponseData {

    private String url;

    public UrlResponseData(String responseString) {
        super(responseString);
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        if (dataJSON != null) {
            url = dataJSON.optString("url");
        }
    }

    @Override
    protected void parseDataString(String dataString) {
    }
}
