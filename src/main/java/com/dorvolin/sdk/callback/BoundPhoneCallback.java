/*
 * Carries the phone number on success; onError carries no detail.
 */
package com.dorvolin.sdk.callback;

public interface BoundPhoneCallback {
    void onSuccess(String phone);

    void onError();
}
