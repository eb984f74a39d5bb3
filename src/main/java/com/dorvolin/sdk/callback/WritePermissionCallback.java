package com.dorvolin.sdk.callback;

/**
 * The answer to the storage permission request.
 */
public interface WritePermissionCallback {
    void onAgree();

    void onCancle();
}
