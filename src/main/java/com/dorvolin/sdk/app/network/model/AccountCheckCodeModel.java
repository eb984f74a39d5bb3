/*
 * Runs the check-code request through AsyncRequestModel with no timeout. A non-empty reply is
 * wrapped in VerifyResponseData and reported to the presenter; an empty or null reply becomes an
 * Error instead.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.VerifyResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

public class AccountCheckCodeModel extends AsyncRequestModel {

	public AccountCheckCodeModel(BasePresent present,
			BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void handleResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			onOpFail(new Error("404 error"));
		} else {
			ResponseData rspData = new VerifyResponseData(result);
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
		// The tag "AccountCheckCodeResponseData" names this request, not the VerifyResponseData
		// class that is actually passed.
		mPresent.onModelSuccesses(data, "AccountCheckCodeResponseData");
	}
}
