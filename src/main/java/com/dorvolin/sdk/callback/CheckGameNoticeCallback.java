package com.dorvolin.sdk.callback;

/**
 * Asks again whether the user has unread game notices.
 */
public interface CheckGameNoticeCallback {
    void onCheck();
}
