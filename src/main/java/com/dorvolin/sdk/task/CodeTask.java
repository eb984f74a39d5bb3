/*
 * Interprets the response to a code request as ClearableResponseData and forwards the outcome to
 * the PresentCallback instead of the base class's logging.
 */
package com.dorvolin.sdk.task;

import android.util.Log;

import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ApiRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.ClearableResponseData;

public class CodeTask extends RequestTask {


    public CodeTask(PresentCallback present, ApiRequest request) {
        super(present, request);
    }

    @Override
    public void onSuccess(BaseResponseData baseResponse) {
        present.onSuccess(baseResponse);
    }

    @Override
    public void onError(Error error) {
        present.onError(error);
    }

    @Override
    protected void handleResponse(String result) {
        // Every raw body is logged at error level under the tag "response" before it is inspected.
        Log.e("response", "response_getcode:" + result);
        // Without a "{" the body becomes an Error with code -1010 and the body as its message;
        // otherwise state 1 is success and any other state reports the response's error.
        if (result.indexOf("{") != -1) {
            ClearableResponseData response = new ClearableResponseData(result);
            if (1 == response.getState()) {
                onSuccess(response);
            } else {
                onError(response.getError());
            }
        } else {
            onError(new Error(-1010, result));
        }
    }
}
