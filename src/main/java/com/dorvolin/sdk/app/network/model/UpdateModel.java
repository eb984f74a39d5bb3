/*
 * Parses the response to a version check into VersionResponseData and passes the outcome to the
 * presenter held in mPresent: success through onOpSuccess, and a null or empty body through
 * onOpFail.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.VersionResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.Logger;

public class UpdateModel extends AsyncRequestModel {

    public UpdateModel(BasePresent present, BaseRequest requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // String concatenation turns a null result into the text "null", so this line logs the raw
        // body on every path without throwing.
        Log.e("test1", "test1" + result);
        // Null and "" both fail here with an Error "404 error" and skip the VersionResponseData
        // parse; the report precedes the log line.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
            Logger.e("404 error");
        } else {
            ResponseData responseData = new VersionResponseData(result);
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
        mPresent.onModelSuccesses(responseData, "UpdatakReponseData");
    }
}
