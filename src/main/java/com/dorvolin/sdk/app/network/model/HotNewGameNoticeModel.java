/*
 * Turns a response string into NumberResponseData and reports the outcome to the presenter in
 * mPresent: handleResponse picks failure or success, and onOpFail and onOpSuccess forward it.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.NumberResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class HotNewGameNoticeModel extends AsyncRequestModel {

    public HotNewGameNoticeModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // TextUtils.isEmpty is true for both null and "", so a missing body and an empty one fail
        // the same way; the failure is reported before it is logged.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new NumberResponseData(result);
            onOpSuccess(responseData);
        }
    }

    @Override
    public void onOpFail(Error error) {
        mPresent.onModelFail(error);

    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mPresent.onModelSuccess(responseData);
        mPresent.onModelSuccesses(responseData, "GetHotNewGameNoticeListResponseData");
    }
}
