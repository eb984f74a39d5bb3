/*
 * Request for the editPwd action, carrying an SMS code and the new password twice.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class EditPwdRequest extends ApiRequest {
    private String code;
    private String password;
    private String repassword;

    public EditPwdRequest(Context ctx, String code, String password, String repassword) {
        super(ctx);
        this.code = code;
        this.password = password;
        this.repassword = repassword;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=editPwd";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // The base parameters come first, then the code, password and repassword, which replace
        // any base keys with those names.
        Map<String, String> params = super.buildRequestParams();
        params.put("code", this.code);
        params.put("password", this.password);
        params.put("repassword", this.repassword);
        return params;
    }
}
