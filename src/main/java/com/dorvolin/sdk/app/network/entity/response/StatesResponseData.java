package com.dorvolin.sdk.app.network.entity.response;

/**
 * A "state" and "msg" reply, read as ActionResponseData reads them.
 */
public class StatesResponseData extends ActionResponseData {

    public StatesResponseData(String responseString) {
        super(responseString);
    }

    public String getStates() {
        return getState();
    }
}
