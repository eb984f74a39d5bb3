/*
 * Logs in with a phone number and password and, on success, remembers both. login shows the
 * loading indicator, keeps the two values and runs a LoginRequest through a LoginResponseTask. The
 * task calls onSuccess or onError here, which hide the indicator and report to the view with code
 * 1. Before notifying the view, onSuccess caches the credentials through LoginInfoStore and marks
 * the phone as the current user.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.LoginResponseTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginInfoStore;

public class LoginPresent implements PresentCallback {

    private Context context;
    private ViewCallback view;
    private Task loginTask;
    private String phone;
    private String password;

    public LoginPresent(Context context) {
        this.context = context;
    }

    public void login(String phone, String password){
        Logger.d("LoginPresent login() is called");
        if (isViewAttached())
            view.showLoading();
        // Kept because onSuccess runs later and has no other access to the submitted values.
        this.phone = phone;
        this.password = password;
        LoginRequest request = new LoginRequest(context,phone, password);
        loginTask = new LoginResponseTask(this, request);
        loginTask.executeTask();
    }

    @Override
    public void onSuccess(BaseResponseData responseData) {
        // If the view was detached before the reply arrived, the credentials are not cached, the
        // current username is not set and the view is not told.
        if (isViewAttached()) {
            // 成功登录后，缓存账号手机号码和密码
            LoginInfoStore.saveLoginInfo(context, phone, password);
            // 设置当前登录的用户名
            LoginInfoStore.setUsername(context, phone);

            view.hideLoading();
            view.onResult(1, responseData);
        }
    }

    @Override
    public void onError(Error error) {
        if (isViewAttached()) {
            view.hideLoading();
            view.onFailure(1, error);
        }
    }

    public void cancel(int sdkCode) {
        Logger.d("user cancel the task of the LoginPresent");
        if (loginTask != null) {
            loginTask.cancelTask();
        }

        if (isViewAttached())
            view.onFailure(sdkCode, SdkState.userCancelError);
    }

    public boolean isViewAttached() {
        return null != view ? true : false;
    }

    public void attachView(ViewCallback view) {
        this.view = view;
    }

    public void detachView(ViewCallback view) {
        this.view = null;
    }
}
