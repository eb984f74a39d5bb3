/*
 * Turns a response string into SystemInfoResponseData and reports it to the presenter held in
 * mPresent; handleResponse decides between success and failure, and onOpSuccess and onOpFail pass
 * the outcome to the presenter methods.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class SystemInfoModel extends AsyncRequestModel {


    public SystemInfoModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }
    /**
     * A null or empty result is logged and reported as "404 error". Any other body is parsed into
     * SystemInfoResponseData and reported as success.
     */
    @Override
    protected void handleResponse(String result) {
        // The failure is handed to the presenter before it is logged, so the log line runs after
        // the presenter has handled it.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new SystemInfoResponseData(result);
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
        mPresent.onModelSuccesses(responseData,"GetSystemInfoResponseData");
    }
}
