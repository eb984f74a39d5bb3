/*
 * Parses a reply exactly as StatesResponseData does, under its own type.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class CreateRoleResponseData extends StatesResponseData {

    public CreateRoleResponseData(String responseString) {
        super(responseString);
    }
}
