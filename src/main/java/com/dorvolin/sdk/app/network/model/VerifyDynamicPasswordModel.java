/*
 * Parses the reply to a dynamic password check into ActionResponseData and reports it to the
 * presenter in mPresent through onOpSuccess, or through onOpFail when the body is empty.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ActionResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

public class VerifyDynamicPasswordModel extends AsyncRequestModel {

    public VerifyDynamicPasswordModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // Null and "" both take this branch and become an Error "404 error"; this file logs the
        // failure with android.util.Log at warning level instead of through Logger.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Log.w("!!", "404 error!!!");
        } else {
            ResponseData responseData = new ActionResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "VerifyDynamicPasswordResponseData");
    }


}
