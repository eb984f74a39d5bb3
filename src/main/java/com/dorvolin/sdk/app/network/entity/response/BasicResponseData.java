/*
 * Adds nothing to SimpleStateResponseData, so the reply is read entirely as that class reads it.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class BasicResponseData extends SimpleStateResponseData {

    public BasicResponseData(String responseString) {
        super(responseString);
    }
}
