/*
 * Runs one request off the UI thread: executeTask hands the stored request data to AsyncTask,
 * doInBackground sends it through HttpClient, and onPostExecute passes the returned string to the
 * subclass's handleResponse on the UI thread. cancelTask asks AsyncTask to cancel and allows it to
 * interrupt the worker.
 */
package com.dorvolin.sdk.app.network.model;

import android.os.AsyncTask;

import com.dorvolin.sdk.app.network.entity.request.BaseRequestData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.HttpClient;

public abstract class BaseModelTask extends
        AsyncTask<BaseRequestData, Void, String> implements BaseModel {

    protected BasePresent mPresent;
    protected BaseRequestData mRequestData;

    public BaseModelTask(BasePresent present, BaseRequestData requestData) {
        mPresent = present;
        mRequestData = requestData;
    }

    @Override
    public void executeTask() {
        execute(mRequestData);
    }

    @Override
    public boolean cancelTask() {
        return cancel(true);
    }

    @Override
    protected String doInBackground(BaseRequestData... params) {
        // Only the first element is sent; executeTask passes exactly one, mRequestData.
        return HttpClient.send(params[0]);
    }

    /**
     * AsyncTask calls onCancelled instead of this method after a successful cancel, so
     * handleResponse never sees the result of a cancelled run.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        handleResponse(result);
    }

    protected abstract void handleResponse(String result);

}
