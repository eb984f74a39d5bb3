/*
 * Parses a reply exactly as StatesResponseData does, under this type.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class RoleLevelResponseData extends StatesResponseData {

    public RoleLevelResponseData(String responseString) {
        super(responseString);
    }
}
