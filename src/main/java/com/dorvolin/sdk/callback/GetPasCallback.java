package com.dorvolin.sdk.callback;

/**
 * Hands on the saved password of the account picked from a list.
 */
public interface GetPasCallback {
    void onSuccess(String password);
}
