package com.dorvolin.sdk.app.home_page;

import com.dorvolin.sdk.app.handler.BackStackHandler;
import com.dorvolin.sdk.app.view.BackStackCallback;
import com.dorvolin.sdk.state.SdkState;

/**
 * 礼包
 */
public class GiftBagFragment extends WebFragment implements BackStackCallback {
    private BackStackHandler backHandler = new BackStackHandler(this);

    @Override
    protected String getUrl() {
        return getH5Url("gift?token=" + SdkState.token);
    }

    /**
     * Back goes back in the page, and from its first page leaves on a second press.
     */
    public void backListenForH5() {
        backHandler.handleBackKey(!webView.canGoBack());
    }
}
