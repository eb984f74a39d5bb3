package com.dorvolin.sdk.app.view;

/**
 * A page that shows an H5 view and leaves on a second back press.
 */
public interface AccountView {
    void showToast(String msg);

    void closeActivity();

    void backWebview();
}
