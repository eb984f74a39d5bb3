/*
 * Callback interface with a single argumentless method, onHide.
 */
package com.dorvolin.sdk.callback;

public interface ChooseLoginLayoutCallback {
	void onHide();
}
