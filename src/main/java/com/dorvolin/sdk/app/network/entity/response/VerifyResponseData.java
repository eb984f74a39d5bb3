/*
 * Parses a reply exactly as AccountCheckCodeResponseData does, under this type.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class VerifyResponseData extends AccountCheckCodeResponseData {

    public VerifyResponseData(String responseString) {
        super(responseString);
    }
}
