/*
 * Fetches the account list for this device with an 8000 timeout and logs the raw reply. The
 * presenter then receives either AccountListResponseData or an Error whose message names this
 * request. The result arrives through AsyncRequestModel's onPostExecute, so these callbacks run
 * only after the background send finishes.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.AccountListResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

/**
 * 获取用户信息
 * 
 */
public class AccountInfoByDeviceIdModel extends AsyncRequestModel {

	public AccountInfoByDeviceIdModel(BasePresent present,
			BaseRequest request) {
		// A non-zero timeout of 8000 makes doInBackground use HttpClient.sendWithTimeout.
		super(present, request, 8000);
	}

	@Override
	protected void handleResponse(String result) {

		// This runs before the empty check, so a null reply is logged as "null".
		Log.e("response", "response>>>AccountInfoByDeviceIdResponseData>>>"+result);
		if (TextUtils.isEmpty(result)) {
			onOpFail(new Error("AccountInfoByDeviceIdRequest 404 error"));
			Logger.e("404 error");
		} else {
			ResponseData rspData = new AccountListResponseData(result);
			onOpSuccess(rspData);
		}
	}

	@Override
	public void onOpFail(Error error) {
		mPresent.onModelFail(error);
	}

	@Override
	public void onOpSuccess(ResponseData data) {
		mPresent.onModelSuccess(data);
		mPresent.onModelSuccesses(data, "AccountInfoByDeviceIdResponseData");
	}
}
