/*
 * Parses the reply to an ID card check into OperationResponseData and reports the outcome to the
 * presenter in mPresent, passing through onOpSuccess on success or through onOpFail when the body
 * is empty.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.OperationResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class VerifyIdCardModel extends AsyncRequestModel {

    public VerifyIdCardModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // TextUtils.isEmpty treats null and "" alike, so both fail as "404 error" without a parse;
        // the failure is reported before it is logged.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new OperationResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "VerifyIdCardResponseData");
    }
}
