/*
 * Resets a password with an SMS code and then updates the cached credentials. resetPwd shows
 * loading and runs an EditPwdRequest, carrying the code and both password entries, through a
 * VerifyTask. onSuccess and onError hide loading and report to the view with code 1. On success,
 * the stored login for userName is replaced with the new password so that a later login can reuse
 * it.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.task.VerifyTask;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.entity.request.EditPwdRequest;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginInfoStore;

public class ResetPwdPresent implements PresentCallback {

    private Context context;
    private ViewCallback view;
    private Task resetTask;
    private String newPassword;
    private String phone;

    public ResetPwdPresent(Context context) {
        this.context = context;
    }

    public void resetPwd(String sms, String newPwd, String newPwd2, String userName) {
        Logger.d("ResetPwdPresent resetPwd() is called");

        // newPwd2, the second entry, is the one that gets cached. The request carries both
        // entries, and nothing here compares them.
        this.newPassword = newPwd2;
        this.phone = userName;
        if (isViewAttached())
            view.showLoading();
        EditPwdRequest
                request = new EditPwdRequest(context, sms,
                newPwd, newPwd2);
        resetTask = new VerifyTask(this, request);
        resetTask.executeTask();
    }

    @Override
    public void onSuccess(BaseResponseData responseData) {
        // Skipped entirely while no view is attached, in which case the cache keeps the old
        // password.
        if (isViewAttached()) {
            LoginInfoStore.saveLoginInfo(context, phone, newPassword);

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
        Logger.d("user cancel the task of the ResetPwdPresent");
        if (resetTask != null) {
            resetTask.cancelTask();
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
