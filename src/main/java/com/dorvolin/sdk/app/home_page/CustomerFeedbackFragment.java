/*
 * Shows the customer service page at the address held in SdkState.serviceUrl, and lets
 * TokenBackHandler decide what a back press does.
 */
package com.dorvolin.sdk.app.home_page;

import com.dorvolin.sdk.app.handler.TokenBackHandler;
import com.dorvolin.sdk.app.view.BaseView;
import com.dorvolin.sdk.state.SdkState;

/**
 * 客服反馈
 */
public class CustomerFeedbackFragment extends WebFragment implements BaseView {
    private TokenBackHandler backHandler = new TokenBackHandler(this);

    /**
     * The customer service page the server named at login.
     */
    @Override
    protected String getUrl() {
        return SdkState.serviceUrl;
    }

    public void backListenForH5() {
        // True tells the handler that the page has no history left to go back through.
        backHandler.handleBackKey(!webView.canGoBack());
    }
}
