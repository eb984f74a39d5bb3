package com.dorvolin.sdk.app.view;

/**
 * The same page contract as AccountView.
 */
public interface BackStackCallback extends AccountView {
}
