/*
 * Reads a login reply as LoginResponseData and passes success or error to the PresentCallback,
 * replacing the logging-only handlers of RequestTask.
 */
package com.dorvolin.sdk.task;

import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ApiRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;

public class LoginResponseTask extends RequestTask {

    public LoginResponseTask(PresentCallback present, ApiRequest request) {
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
        // A body lacking "{" is not parsed and yields an Error with code -1010 holding the body as
        // its message; a parsed body succeeds only with state 1.
        if (result.indexOf("{") != -1) {
            LoginResponseData response = new LoginResponseData(result);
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
