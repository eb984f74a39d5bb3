/*
 * Adds nothing to StatesResponseData, so the reply is read entirely as that class reads it.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class CheckH5PaySignResponseData extends StatesResponseData {

    public CheckH5PaySignResponseData(String responseString) {
        super(responseString);
    }
}
