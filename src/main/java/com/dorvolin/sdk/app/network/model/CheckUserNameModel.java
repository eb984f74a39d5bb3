/*
 * Checks a user name with the server. The reply is logged, then parsed as CodeResponseData when
 * non-empty, or turned into a "404 error" failure when null or empty.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.CodeResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class CheckUserNameModel extends AsyncRequestModel {

	public CheckUserNameModel(BasePresent present,
			BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void handleResponse(String result) {
		// This runs before the empty check, so every reply, including null, is written to the log
		// at error level.
		Log.e("responseresponse", "testresponse" + result);
		if (TextUtils.isEmpty(result)) {
			onOpFail(new Error("404 error"));
			Logger.e("404 error");
		} else {
			ResponseData rspData = new CodeResponseData(result);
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
		mPresent.onModelSuccesses(data,"CheckUserNameResponseData");
	}
}
