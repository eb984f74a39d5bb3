/*
 * Reads the data object's username key into userName, defaulting to an empty string; a missing
 * data object leaves it null.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class UserNameResponseData extends BaseResponseData{

    private String userName;

    public UserNameResponseData(String rawResponse) {
        super(rawResponse);
    }

    public String getUserName(){
        return userName;
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
        if(o!=null){
            userName = o.optString("username","");
        }
    }

}
