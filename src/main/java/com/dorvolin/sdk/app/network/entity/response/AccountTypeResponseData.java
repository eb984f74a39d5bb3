/*
 * Gives CheckUserGameNoticeResponseData's fields other names: getStateText returns the top-level
 * "state", and getType returns "has_notice" from the nested data object.
 */
package com.dorvolin.sdk.app.network.entity.response;

public class AccountTypeResponseData extends CheckUserGameNoticeResponseData {

    public AccountTypeResponseData(String responseString) {
        super(responseString);
    }

    public String getStateText() {
        return getState();
    }

    public String getType() {
        return getHasNotice();
    }
}
