/*
 * Parses the raw body of an existing login response a second time, reading username, pic and
 * password from the same data object, and keeps the login response it came from.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class SavedAccountResponseData extends BaseResponseData {

    private String pic;
    private String username;
    private String password;
    private LoginResponseData loginData;

    public SavedAccountResponseData(LoginResponseData loginResponseData) {
        // loginData is set only after this parse finishes.
        super(loginResponseData.getRawResponse());
        loginData = loginResponseData;
    }

    public String getUserName(){
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
        if(o!=null){
            username = o.optString("username","");
            pic = o.optString("pic","");
            password = o.optString("password","");
        }
    }

}
