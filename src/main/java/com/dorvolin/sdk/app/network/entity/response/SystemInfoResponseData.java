/*
 * Parses the system-info reply. State "0" keeps only "msg"; any other state unpacks "data" into
 * URL fields and an "idcard_check" string, which is parsed a third time for six identity-check
 * flags. Parsing stops at the first missing key, so fields assigned before it keep their values
 * and the rest stay null.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoResponseData extends ResponseData {

    private String          state;
    private String          msg;
    private String bucketUrl;
    private String appUrl;
    private String ossUrl;
    private String tel;
    private String idcardCheck;
    private String regUserIdcardCheck;
    private String userIdcardCheck;
    private String payUserIdcardCheck;
    private String regUserIdcardCheckNeed;
    private String userIdcardCheckNeed;
    private String payUserIdcardCheckNeed;


    public SystemInfoResponseData(String responseString) {
        super(responseString);
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public String getRegUserIdcardCheck() {
        return regUserIdcardCheck;
    }

    public String getUserIdcardCheck() {
        return userIdcardCheck;
    }

    public String getPayUserIdcardCheck() {
        return payUserIdcardCheck;
    }

    public String getRegUserIdcardCheckNeed() {
        return regUserIdcardCheckNeed;
    }

    public String getUserIdcardCheckNeed() {
        return userIdcardCheckNeed;
    }

    public String getPayUserIdcardCheckNeed() {
        return payUserIdcardCheckNeed;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String dataString) {
        JSONObject data;
        try {
            data = new JSONObject(dataString);
            state = data.getString("state");
            if (state.equals("0")) {
                msg = data.getString("msg");
            } else {
                // Any state other than "0" counts as success, so the reply must then carry "data".
                // From here on, keys are read from that inner object.
                data = new JSONObject(data.getString("data"));
                bucketUrl = data.getString("bucket_url");
                appUrl = data.getString("app_url");
                ossUrl = data.getString("oss_url");
                // idcardCheck holds the raw "idcard_check" text, which the next step parses as its
                // own JSON object.
                tel = data.getString("tel");
                idcardCheck = data.getString("idcard_check");


                // The six flags are read from inside "idcard_check", in order, and each is
                // required. For example, if only "pay_user_idcard_check_need" is missing, the
                // first five flags are set and that one stays null.
                JSONObject idcardCheckJson = new JSONObject(idcardCheck);
                regUserIdcardCheck = idcardCheckJson.getString("reg_user_idcard_check");
                userIdcardCheck = idcardCheckJson.getString("user_idcard_check");
                payUserIdcardCheck = idcardCheckJson.getString("pay_user_idcard_check");
                regUserIdcardCheckNeed = idcardCheckJson.getString("reg_user_idcard_check_need");
                userIdcardCheckNeed = idcardCheckJson.getString("user_idcard_check_need");
                payUserIdcardCheckNeed = idcardCheckJson.getString("pay_user_idcard_check_need");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
