package com.dorvolin.sdk.app.network.model;

import android.os.AsyncTask;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.HttpClient;

/**
 * 用于处理网络请求
 * 
 */
public abstract class AsyncRequestModel extends AsyncTask<BaseRequest, Void, String> implements BaseModel {

	protected BaseRequest mRequestData;
	protected BasePresent mPresent;
	/**
	 * 0 means HttpClient's default request; any other value selects the overload that takes a
	 * timeout.
	 */
	protected int timeOuts = 0;

	/**
	 * 
	 * @param present
	 *            {@link BasePresent}接口的实现类
	 * @param request
	 *            继承与{@link BaseRequest}实体类
	 */
	public AsyncRequestModel(BasePresent present,
			BaseRequest request) {
		mPresent = present;
		mRequestData = request;
		timeOuts = 0;
	}

	/**
	 * 
	 * @param present
	 *            {@link BasePresent}接口的实现类
	 * @param request
	 *            继承与{@link BaseRequest}实体类
	 */
	public AsyncRequestModel(BasePresent present,
			BaseRequest request, int timeOuts) {
		mPresent = present;
		mRequestData = request;
		this.timeOuts = timeOuts;
	}

	@Override
	protected String doInBackground(BaseRequest... params) {
		// Only the first argument is used, and executeTask always passes mRequestData.
		BaseRequest requestData = params[0];
		String result;
        if(0 != timeOuts)
        {
            result = HttpClient.sendWithTimeout(requestData, timeOuts);
        }
        else
        {
            result = HttpClient.send(requestData);
        }
        
		return result;
	}

	/**
	 * 处理返回结果 post方式处理
	 * 
	 * @param result
	 */
	protected abstract void handleResponse(String result);

	/**
	 * Runs on the main thread. AsyncTask skips this after a cancel, so a cancelled task never
	 * reaches handleResponse or the presenter.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		handleResponse(result);
	}

	@Override
	public void executeTask() {
		// An AsyncTask runs only once; calling executeTask again on the same instance throws
		// IllegalStateException.
		execute(mRequestData);
	}

	@Override
    public boolean cancelTask() {
        // true allows interrupting the thread if the request is already running.
        return cancel(true);
    }

}
