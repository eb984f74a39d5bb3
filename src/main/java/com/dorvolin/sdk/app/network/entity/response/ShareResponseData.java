/*
 * Parses a reply exactly as SimpleStateResponseData does, under this type.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class ShareResponseData extends SimpleStateResponseData {

    public ShareResponseData(String responseString) {
        super(responseString);
    }
}
