/*
 * Fetches game information through AsyncRequestModel's default send. The reply is reported to the
 * presenter as AppConfigResponseData, or as an Error when it is empty or null.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.AppConfigResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class GetGameInfoModel  extends AsyncRequestModel {

	public GetGameInfoModel(BasePresent present,
			BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void handleResponse(String result) {
		// A null or empty reply fails with "404 error". Any other text is parsed by
		// AppConfigResponseData, not SystemInfoResponseData.
		if (TextUtils.isEmpty(result)) {
			onOpFail(new Error("404 error"));
			Logger.e("404 error");
		} else {
			ResponseData rspData = new AppConfigResponseData(result);
			onOpSuccess(rspData);
		}
	}

	/**
	 * Failure calls onModelFail alone; the tag "GetGameInfoResponseData" is sent only on success.
	 */
	@Override
	public void onOpFail(Error error) {
		mPresent.onModelFail(error);
	}

	@Override
	public void onOpSuccess(ResponseData data) {
		mPresent.onModelSuccess(data);
		mPresent.onModelSuccesses(data,"GetGameInfoResponseData");
	}
}
