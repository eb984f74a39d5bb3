/*
 * Parses a reply exactly as AccountGetCodeResponseData does, under this type.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class SendCodeResponseData extends AccountGetCodeResponseData {

    public SendCodeResponseData(String responseString) {
        super(responseString);
    }
}
