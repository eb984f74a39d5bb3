/*
 * Holds a parsed response whose data object carries one account string, read once during
 * construction through the base class's parse hook.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class AccountLookupResponseData extends BaseResponseData {

    private String account;

    public AccountLookupResponseData(String rawResponse) {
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
