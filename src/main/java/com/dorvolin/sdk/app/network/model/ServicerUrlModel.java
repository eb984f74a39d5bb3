/*
 * Parses a non-empty response string into UrlResponseData and reports it to the presenter held in
 * mPresent; a null or empty string is reported as a failure, with success and failure routed
 * through onOpSuccess and onOpFail.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.UrlResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class ServicerUrlModel extends AsyncRequestModel {
    public ServicerUrlModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }


    @Override
    protected void handleResponse(String result) {

        // Both null and "" pass this check, so neither reaches the UrlResponseData parse; each
        // becomes an Error "404 error", reported and then logged.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new UrlResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "GetServicerURLResponseData");
    }
}
