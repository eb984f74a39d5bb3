/*
 * Success carries no data; failure carries the SDK's own Error type.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.Error;

public interface LogoutCallback {
    void onSuccess();

    void onError(Error error);
}
