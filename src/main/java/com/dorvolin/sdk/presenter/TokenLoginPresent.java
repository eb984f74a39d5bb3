/*
 * Logs in with a saved token for an account and, on success, re-saves that account's stored login
 * entry. login shows loading and reads the token from the private SharedPreferences file
 * "setToken" under the account key. It then sends the token with the account in a
 * CheckTokenRequest through a LoginResponseTask. onSuccess and onError hide loading and report to
 * the view with code 1. onError also swallows any exception the view throws.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.CheckTokenRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.LoginResponseTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginInfoStore;

import java.util.Map;

public class TokenLoginPresent implements PresentCallback {

    private Context context;
    private ViewCallback view;
    private Task loginTask;
    private String account;
    /**
     * Filled only in onSuccess, with a fresh read on each success; it is not carried over between
     * logins.
     */
    private Map<String, String> accountTokens;
    private String token;

    public TokenLoginPresent(Context context) {
        this.context = context;
    }


    public void login(String account, String token){
        Logger.d("LoginPresent login() is called");
        if (isViewAttached())
            view.showLoading();
        this.account = account;
        SharedPreferences preferences = context.
                getSharedPreferences("setToken", Context.MODE_PRIVATE);
        // Yields the empty string when nothing is stored for the account, and the request is still
        // sent with that value.
        this.token = preferences.getString(this.account, "");
        Log.e("test", "test_token2");
        CheckTokenRequest request = new CheckTokenRequest(context,
                account, this.token);
        loginTask = new LoginResponseTask(this, request);
        loginTask.executeTask();
    }

    @Override
    public void onSuccess(BaseResponseData responseData) {
        if (isViewAttached()) {
            // 成功登录后，缓存账号和已保存的token
            accountTokens = LoginInfoStore.getLoginInfo(context);
            // Looked up by account in the map returned by LoginInfoStore.getLoginInfo. It is
            // written back under the same account before the account becomes the current username.
            String savedToken = accountTokens.get(account);
            LoginInfoStore.saveLoginInfo(context, account, savedToken);
            // 设置当前登录的用户名
            LoginInfoStore.setUsername(context, account);
            view.hideLoading();
            view.onResult(1, responseData);
        }
    }

    @Override
    public void onError(Error error) {
        try {
            if (isViewAttached()) {
                view.hideLoading();
                view.onFailure(1, error);
            }
        } catch (Exception ignored) {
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
        return null != view;
    }

    public void attachView(ViewCallback view) {
        this.view = view;
    }

    public void detachView(ViewCallback view) {
        this.view = null;
    }
}
