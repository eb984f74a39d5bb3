package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequest;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.ServerLoginResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

/**
 * If cancelTask runs first, AsyncTask calls onCancelled instead of onPostExecute, so
 * handleResponse and both presenter callbacks are skipped.
 */
public class ServerLoginModel extends AsyncRequestModel {


    public ServerLoginModel(BasePresent present, BaseRequest request) {
        super(present, request);
    }

    @Override
    protected void handleResponse(String result) {
        // An empty or null reply is turned into an Error rather than a ServerLoginResponseData,
        // and nothing is logged.
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
        } else {
            ResponseData rspData = new ServerLoginResponseData(result);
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
        // The tag "ServerLoginResponseData" follows the untagged onModelSuccess call on the same
        // object.
        mPresent.onModelSuccesses(data, "ServerLoginResponseData");
    }
}
