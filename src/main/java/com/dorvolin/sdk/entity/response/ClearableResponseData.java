/*
 * Keeps no data from the response; clearValue blanks the private value field and always returns an
 * empty string.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class ClearableResponseData extends BaseResponseData{

    private String value;

    public ClearableResponseData(String rawResponse) {
        super(rawResponse);
    }

    public String clearValue() {
        value = "";
        return "";
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
    }

}
