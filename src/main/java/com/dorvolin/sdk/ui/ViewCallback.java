package com.dorvolin.sdk.ui;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponseData;

/**
 * desc 界面回调
 */
public interface ViewCallback {
    /**
     * What a presenter tells its page: the result, a failure, and when to show and hide the
     * loading dialog.
     */
    void onResult(int state, BaseResponseData result);
    void hideLoading();
    void onFailure(int errorCode, Error error);
    void showLoading();
}
