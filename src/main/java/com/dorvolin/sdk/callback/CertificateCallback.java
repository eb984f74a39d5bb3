/*
 * A single no-argument onSuccess; no failure path is declared.
 */
package com.dorvolin.sdk.callback;

public interface CertificateCallback {
    void onSuccess();
}
