/*
 * Closes a BlockView only when back is pressed twice within 2000 ms. Otherwise it shows a toast
 * and restarts the timer.
 */
package com.dorvolin.sdk.app.handler;

import com.dorvolin.sdk.app.view.BlockView;

public class ExitPressHandler{
	private BlockView host;
	private long lastBackPressTime = 0;

	public ExitPressHandler(BlockView host) {
		this.host = host;
	}

	public void handleBackPress(){
		long current = System.currentTimeMillis();
		if (current - lastBackPressTime > 2000) {
			host.showToast("再按一次返回");
			lastBackPressTime = current;
			return;
		}
		host.closeActivity();
	}
}
