/*
 * Same parsing as StatesResponseData; only the type name differs.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class ServerLoginResponseData extends StatesResponseData {

    public ServerLoginResponseData(String responseString) {
        super(responseString);
    }
}
