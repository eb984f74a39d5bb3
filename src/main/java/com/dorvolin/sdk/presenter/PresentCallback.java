package com.dorvolin.sdk.presenter;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponseData;

/**
 * A callback that transfers the response data of a request.
 */
public interface PresentCallback {
    /**
     * Called when the request is not successful
     *
     * @param error the error
     */
    void onError(Error error);

    /**
     * Called when the request is successful
     *
     * @param data response data
     */
    void onSuccess(BaseResponseData data);
}
