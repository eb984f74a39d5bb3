/*
 * Adds nothing to SimpleStateResponseData, so the reply is read entirely as that class reads it.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class AccountListResponseData extends SimpleStateResponseData {

    public AccountListResponseData(String responseString) {
        super(responseString);
    }
}
