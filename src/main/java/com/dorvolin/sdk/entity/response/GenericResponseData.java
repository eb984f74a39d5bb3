/*
 * Exposes only the base state, msg and data object, parsing nothing extra from the response.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class GenericResponseData extends BaseResponseData{

    public GenericResponseData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
    }

}
