/*
 * Receives the full LoginResponseData on success, or a com.dorvolin.sdk.entity.Error on failure.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.LoginResponseData;

public interface LoginCallback {
    void onSuccess(LoginResponseData loginResponseData);

    void onError(Error error);
}
