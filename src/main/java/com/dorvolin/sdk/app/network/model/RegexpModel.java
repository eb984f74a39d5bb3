/*
 * Requests account details with a 10000 timeout and parses a non-empty reply into
 * AccountDetailResponseData; handleResponse sends the result to the presenter in mPresent through
 * onOpSuccess, or through onOpFail when the body is empty.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.AccountDetailResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class RegexpModel extends AsyncRequestModel {
    /**
     * A non-zero timeout of 10000 makes doInBackground use HttpClient.sendWithTimeout.
     */
    public RegexpModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData, 10000);
    }


    @Override
    protected void handleResponse(String result) {

        // TextUtils.isEmpty is true for null and "", so both outcomes of the request become an
        // Error "404 error"; the presenter is told before the log line runs.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new AccountDetailResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "GetRegexpResponseData");
    }
}
