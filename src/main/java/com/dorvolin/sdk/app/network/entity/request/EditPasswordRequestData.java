/*
 * Builds the password change request: the token, the old password and the new password twice are
 * added to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class EditPasswordRequestData extends BaseRequest {
    private String token;
    /**
     * Sent under the key old_password.
     */
    private String oldPassword;
    /**
     * The password and repassword values are sent as given; this class does not compare them.
     */
    private String password;
    private String repassword;

    public EditPasswordRequestData(Context ctx, String token, String oldPassword, String password, String repassword) {
        super(ctx);
        this.token = token;
        this.oldPassword = oldPassword;
        this.password = password;
        this.repassword = repassword;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=editPwdByOldPassword";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        // The key is in snake case while the field is in camel case; the server sees only
        // old_password.
        params.put("old_password", this.oldPassword);
        params.put("password", this.password);
        params.put("repassword", this.repassword);
        return params;
    }
}
