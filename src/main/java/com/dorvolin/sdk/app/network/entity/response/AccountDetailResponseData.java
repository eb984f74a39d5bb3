/*
 * Fills phone from the "phone" key of the reply's data object; the string path adds nothing.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONObject;

/**
 * The server's account patterns; getPhone is the pattern a phone account matches.
 */
public class AccountDetailResponseData extends ResponseData {

    private String phone;

    public AccountDetailResponseData(String responseString) {
        super(responseString);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        if (dataJSON != null) {
            // optString gives "" when the key is missing. If there is no data object at all, phone
            // stays null.
            phone = dataJSON.optString("phone");
        }
    }

    @Override
    protected void parseDataString(String dataString) {
    }
}
