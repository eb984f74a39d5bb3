/*
 * Logs in with two requests inside one background run: doRequest sends the first ApiRequest and,
 * when its state is 1, sends a LoginRequest built from the returned user name and the stored
 * password. Whichever response doRequest returns is checked in handleResponse on the UI thread,
 * and success reaches the PresentCallback as LoginResponseData.
 */
package com.dorvolin.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ApiRequest;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.UserNameResponseData;
import com.dorvolin.sdk.util.HttpClient;

public class AuthTask extends RequestTask {

    /**
     * Used only for the follow-up LoginRequest in doRequest, together with context.
     */
    private String password;
    private Context context;

    public AuthTask(Context context,PresentCallback present, ApiRequest request, String password) {
        super(present, request);
        this.password = password;
        this.context = context;
    }


    // on success the first response yields a user name, which is then used for a follow-up login request
    @Override
    protected String doRequest(ApiRequest... params) {
        String response = super.doRequest(params);
        // When the first response is not a success, it is returned unchanged, and handleResponse
        // reports on it instead of on a login result.
        if (isSuccessState(response)) {
            UserNameResponseData nameResponse = new UserNameResponseData(response);
            response = HttpClient.send(new LoginRequest(context, nameResponse.getUserName(), password));
        }
        return response;
    }

    /**
     * Null or empty text counts as failure without parsing; any other body is parsed as
     * UserNameResponseData, and only state 1 passes.
     */
    private boolean isSuccessState(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        } else {
            UserNameResponseData nameResponse = new UserNameResponseData(response);
            return 1 == nameResponse.getState();
        }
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
        // A body without "{" becomes an Error with code -1010 carrying the body as its message;
        // otherwise the state decides between success and the response's own error.
        if (result.indexOf("{") != -1) {
            BaseResponseData response = new BaseResponseData(result);
            if (1 == response.getState()) {
                // The state is read from the plain BaseResponseData parse, but the presenter
                // receives the same body parsed again as LoginResponseData.
                onSuccess(new LoginResponseData(result));
            } else {
                onError(response.getError());
            }
        } else {
            onError(new Error(-1010, result));
        }
    }
}
