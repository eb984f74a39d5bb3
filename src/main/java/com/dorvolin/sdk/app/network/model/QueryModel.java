/*
 * Wraps a non-empty response string in SimpleStateResponseData and hands it to the presenter held
 * in mPresent; an empty or null string becomes a failure instead.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.SimpleStateResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class QueryModel extends AsyncRequestModel {


    public QueryModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {

        // The check covers null as well as "", so no parse is attempted on either; both are
        // reported with the message "404 error" and then logged.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {

            ResponseData responseData = new SimpleStateResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "QueryResponseData");
    }
}
