package com.dorvolin.sdk.app.view;

/**
 * A page that leaves on a second back press.
 */
public interface BlockView {
    void showToast(String msg);

    void closeActivity();
}
