/*
 * hasBound receives the phone number; notBound takes no argument.
 */
package com.dorvolin.sdk.callback;

public interface IsBoundCallback {
    void hasBound(String phone);

    void notBound();
}
