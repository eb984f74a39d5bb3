/*
 * Checks an H5 payment signature. The reply given to handleResponse is parsed as
 * CheckH5PaySignResponseData and sent to the presenter, or an empty reply becomes an Error. Unlike
 * the other models here, it extends BaseModelTask and takes a BaseRequestData.
 */
package com.dorvolin.sdk.app.network.model;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequestData;
import com.dorvolin.sdk.app.network.entity.response.CheckH5PaySignResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;

public class CheckH5PaySignModel  extends BaseModelTask{

    public CheckH5PaySignModel(BasePresent present, BaseRequestData request) {
        super(present, request);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(new Error("404 error"));
        } else {
            ResponseData rspData = new CheckH5PaySignResponseData(result);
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
        // Success is reported twice: first plain, then tagged "CheckH5PaySignResponseData".
        mPresent.onModelSuccesses(data, "CheckH5PaySignResponseData");
    }
}
