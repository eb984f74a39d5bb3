/*
 * Receives model outcomes and manages a view and its tasks; onModelSuccesses adds a tag string
 * naming the reply type, as PayOrderModel sends it.
 */
package com.dorvolin.sdk.app.network.present;

import android.view.View;

import com.dorvolin.sdk.app.network.entity.response.ResponseData;

/**
 * Receives what the models of app.network report.
 */
public interface BasePresent {

    void attachView(View view);

    void detachView();

    boolean isViewAttached();

    void cancelTask(int type);

    void onModelSuccess(ResponseData responseData);

    void onModelSuccesses(ResponseData responseData, String tag);

    void onModelFail(Error error);
}
