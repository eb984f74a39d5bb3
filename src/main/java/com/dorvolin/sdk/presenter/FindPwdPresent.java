/*
 * Drives a two-step password-recovery check. requireCode sends an SMS code request for a phone
 * through a BindTask, then checkCode submits the phone and the received code through an
 * ActionTask. Both tasks report to the same onSuccess and onError, which pass the reply to the
 * attached view together with step (1 or 2), so the view can tell which request finished. Each
 * call overwrites step, so a reply is tagged with the step of the latest call rather than the
 * request that produced it.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.CheckEditPwdSmsRequest;
import com.dorvolin.sdk.entity.request.SendCodeRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.ActionTask;
import com.dorvolin.sdk.task.BindTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.util.Logger;

public class FindPwdPresent implements PresentCallback {

    private Context context;
    private ViewCallback view;
    private Task checkCodeTask;
    private Task requireCodeTask;
    private int step;// 执行的步骤

    public FindPwdPresent(Context context) {
        this.context = context;
    }

    public void requireCode(String phone) {
        Logger.d("FindPwdPresent requireCode() is called");
        step = 1;
        SendCodeRequest request = new SendCodeRequest(context, phone);
        requireCodeTask = new BindTask(this, request);
        requireCodeTask.executeTask();
    }

    public void checkCode(String phone, String code) {
        Logger.d("FindPwdPresent checkCode() is called");
        step = 2;
        Toast.makeText(context,"test2",Toast.LENGTH_LONG).show();
        CheckEditPwdSmsRequest
                request = new CheckEditPwdSmsRequest(context,
                phone, code);
        checkCodeTask = new ActionTask(this, request);
        checkCodeTask.executeTask();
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
     * Stops only the task of the current step. If step is still 0, no task is stopped, but the
     * view still receives the user-cancel error under sdkCode.
     */
    public void cancel(int sdkCode) {
        Logger.d("user cancel the task of the FindPwdPresent");
        Task task = null;
        if (requireCodeTask != null && 1 == step) {
            task = requireCodeTask;
        } else if (checkCodeTask != null && 2 == step) {
            task = checkCodeTask;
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
