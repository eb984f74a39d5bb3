package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * Asks for the SMS code that resets the password of the account bound to the phone.
 */
public class SendCodeRequest extends FindPwdRequest {

    public SendCodeRequest(Context ctx, String phone) {
        super(ctx, phone, "find_pwd");
    }
}
