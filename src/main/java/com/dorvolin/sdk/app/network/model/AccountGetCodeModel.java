/*
 * Sends the get-code request on AsyncRequestModel's default HttpClient.send path. The reply
 * becomes SendCodeResponseData for the presenter, or an Error when it is empty or null.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.SendCodeResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

public class AccountGetCodeModel extends AsyncRequestModel {

	public AccountGetCodeModel(BasePresent present,
			BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void handleResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			// The presenter is told of the failure before the warning is logged. The message is
			// the fixed text "404 error", whatever HttpClient returned.
			onOpFail(new Error("404 error"));
			Log.w("!!", "404 error!!!");
		} else {
			ResponseData rspData = new SendCodeResponseData(result);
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
		mPresent.onModelSuccesses(data, "AccountGetCodeResponseData");
	}
}
