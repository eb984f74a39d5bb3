package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONObject;

/**
 * A reply whose outcome is told by its top-level "msg".
 */
public class AccountCheckCodeResponseData extends ResponseData {

    public AccountCheckCodeResponseData(String responseString) {
        super(responseString);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
    }

    @Override
    protected void parseDataString(String dataString) {
    }
}
