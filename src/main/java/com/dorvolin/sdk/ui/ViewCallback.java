package com.dorvolin.sdk.ui;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponseData;

/**
 * desc 界面回调
 */
public interface ViewCallback {
    /**
     * Four outcomes a page can report: result, cancel, failure, completion.
     */
    void onResult(int state, BaseResponseData result);
    void onCancel2();
    void onFailure(int errorCode, Error error);
    void onComplete();
}
