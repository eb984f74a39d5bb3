/*
 * Parses the reply to a phone account registration request into PhoneRegisterResponseData and
 * forwards the result to the presenter held in mPresent, through onOpFail or onOpSuccess.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.PhoneRegisterResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class PhoneAccountRegisterModel extends AsyncRequestModel {

    public PhoneAccountRegisterModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {

        // Null and empty bodies both take this branch and are reported as an Error with the text
        // "404 error"; logging follows the report.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new PhoneRegisterResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "PhoneAccountRegisterResponseData");
    }
}
