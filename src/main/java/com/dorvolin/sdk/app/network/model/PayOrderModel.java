/*
 * Turns the raw text of a pay-order request into a PayOrderResponseData and reports it to
 * mPresent, the BasePresent inherited from AsyncRequestModel. An empty or null result is reported
 * as a failure instead.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.PayOrderResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class PayOrderModel extends AsyncRequestModel {

    public PayOrderModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            onOpSuccess(new PayOrderResponseData(result));
        }
    }

    @Override
    public void onOpFail(Error error) {
        mPresent.onModelFail(error);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mPresent.onModelSuccess(responseData);
        // Success is reported twice: first plainly, then with a tag naming the reply type, so a
        // presenter serving several models can tell the replies apart.
        mPresent.onModelSuccesses(responseData, "PayOrderResponseData");
    }
}
