/*
 * Requests a password-recovery verification code for a phone number and passes the server reply to
 * an attached ViewCallback. requireCode sets step to 1 and runs a FindPwdRequest through a
 * CodeTask. The task calls back onSuccess or onError on this presenter, which forward the reply to
 * the view tagged with the current step. Replies that arrive while no view is attached are
 * dropped, so attachView should be called before requireCode.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.FindPwdRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.CodeTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.util.Logger;

public class CodeFindPwdPresent implements PresentCallback {

    private Context context;
    private ViewCallback view;
    private Task requireCodeTask;// 请求验证码任务
    private Task checkCodeTask;
    private Task resetTask;
    /**
     * Tag passed to the view with each reply; cancel also uses it to choose which task to stop.
     */
    private int step;// 执行的步骤

    public CodeFindPwdPresent(Context context) {
        this.context = context;
    }

    public void requireCode(String phone, String type) {
        Logger.d("FindPwdPresent requireCode() is called");
        step = 1;
        FindPwdRequest request = new FindPwdRequest(context,
                phone, type);
        requireCodeTask = new CodeTask(this, request);
        requireCodeTask.executeTask();
    }

    @Override
    public void onSuccess(BaseResponseData responseData) {
        if (isViewAttached())
            view.onResult(step, responseData);
    }

    @Override
    public void onError(Error error) {
        if (isViewAttached()) {
            view.hideLoading();
            view.onFailure(step, error);
        }
    }

    /**
     * Reports the cancel to the view under the caller's sdkCode rather than the step, even when no
     * task was stopped.
     */
    public void cancel(int sdkCode) {
        Logger.d("user cancel the task of the FindPwdPresent");
        Task task = null;
        if (requireCodeTask != null && 1 == step) {
            task = requireCodeTask;
        } else if (resetTask != null && 2 == step) {
            task = resetTask;
        }
        if (task != null) {
            task.cancelTask();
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
