package com.dorvolin.sdk.app.network.model;

import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.task.Task;

/**
 * A request task that reports its outcome to a BasePresent.
 */
public interface BaseModel extends Task {

    void onOpFail(Error error);

    void onOpSuccess(ResponseData responseData);
}
