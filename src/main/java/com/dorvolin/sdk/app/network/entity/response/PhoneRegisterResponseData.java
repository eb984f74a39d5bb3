/*
 * Parses a phone-registration reply. State "0" yields the failure "msg"; any other state parses
 * the nested "data" JSON for the issued username and password, which the getters return.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterResponseData extends ResponseData {

    private String state;
    private String msg;
    private String username;
    private String password;

    public PhoneRegisterResponseData(String responseString) {
        super(responseString);

    }

    public String getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String dataString) {
        try {
            JSONObject data = new JSONObject(dataString);
            state = data.getString("state");

            if (state.equals("0")) {
                msg = data.getString("msg");
            } else {
                // Every non-"0" state takes this branch. A reply without "data" throws here,
                // keeping state but leaving username and password null.
                data = new JSONObject(data.getString("data"));
                username = data.getString("username");
                password = data.getString("password");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
