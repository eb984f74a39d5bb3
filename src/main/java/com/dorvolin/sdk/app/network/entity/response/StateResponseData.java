/*
 * Reads the top-level "state" exactly as FloatChangePasResponseData does.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class StateResponseData extends FloatChangePasResponseData {

    public StateResponseData(String responseString) {
        super(responseString);
    }
}
