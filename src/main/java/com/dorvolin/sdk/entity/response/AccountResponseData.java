/*
 * Reads the account string from a response's data object; a missing key gives an empty string, and
 * a missing data object leaves it null.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class AccountResponseData extends BaseResponseData{

    private String account;

    public AccountResponseData(String rawResponse) {
        super(rawResponse);
    }

    public String getAccount() {
        return account;
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
        if(o!=null){
            account = o.optString("account","");
        }
    }

}
