/*
 * Queries the login notice with a 5000 timeout. The reply goes to the presenter as
 * BasicResponseData, or an Error is reported when the reply is empty or null.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.BasicResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class CheckLoginNoticeModel extends AsyncRequestModel {

    public CheckLoginNoticeModel(BasePresent present,
                        BaseRequest request) {
        // A non-zero timeout of 5000 makes doInBackground use HttpClient.sendWithTimeout.
        super(present, request, 5000);
    }

    @Override
    protected void handleResponse(String result) {
        // TextUtils.isEmpty is true for both null and "", so BasicResponseData is never built from
        // a null or zero-length string.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData rspData = new BasicResponseData(result);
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
        // The tag is "CheckLoginNoticeResponseData", even though the data object is a
        // BasicResponseData.
        mPresent.onModelSuccesses(data,"CheckLoginNoticeResponseData");
    }
}
