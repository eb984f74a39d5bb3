/*
 * Same parsing as StatesResponseData; only the type name differs.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class RoleOnlineResponseData extends StatesResponseData {

    public RoleOnlineResponseData(String responseString) {
        super(responseString);
    }
}
