package com.dorvolin.sdk.task;

import android.os.AsyncTask;

import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ApiRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.HttpClient;

/**
 * This raw AsyncTask base sends the request through HttpClient off the UI thread. Subclasses
 * then interpret the returned string on the UI thread in handleResponse.
 */
public abstract class RequestTask extends AsyncTask implements Task {

    protected PresentCallback present;
    protected ApiRequest request;

    public RequestTask(PresentCallback present, ApiRequest request) {
        this.present = present;
        this.request = request;
    }

    @Override
    public void executeTask() {
        // a typed array so that doInBackground can cast its params back
        execute(new ApiRequest[]{request});
    }

    @Override
    public boolean cancelTask() {
        return cancel(true);
    }

    /**
     * This runs on the background thread and sends only params[0]. Subclasses can override it to
     * chain further requests.
     */
    protected String doRequest(ApiRequest... params) {
        return HttpClient.send(params[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest((ApiRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    /**
     * super here is AsyncTask.onPostExecute, not this class's override, so there is no recursion.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
        handleResponse(result);
    }

    protected abstract void handleResponse(String result);

    /**
     * The default handlers only log. Subclasses override them to forward results to the presenter.
     */
    public void onSuccess(BaseResponseData baseResponse) {
        Logger.d(baseResponse.getDataJSON().toString());
    }

    public void onError(Error error) {
        Logger.d(error.getCode() + ":" + error.getMsg());
    }

}
