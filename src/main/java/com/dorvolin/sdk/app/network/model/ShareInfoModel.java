/*
 * Parses a non-empty response into ShareResponseData and passes it to the presenter in mPresent; a
 * null or empty response is passed on as a failure instead.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.ShareResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

public class ShareInfoModel extends AsyncRequestModel {


    public ShareInfoModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }
    @Override
    protected void handleResponse(String result) {
        // Null and "" both count as empty, giving an Error "404 error"; unlike the sibling models
        // this failure is reported without a log line.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
        } else {
            ResponseData responseData = new ShareResponseData(result);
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
        mPresent.onModelSuccesses(responseData,"GetShareInfoResponseData");
    }
}
