/*
 * Fills the profile fields from the reply's "data" object in parseDataJSON, which the base
 * constructor calls after reading "msg"; the raw-text hook is empty. The JSON key "headimg" feeds
 * headImg; every other key matches its field name.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONObject;

/**
 * The logged-in user's profile. A field the reply lacks reads as "".
 */
public class UserInfoResponseData extends ResponseData {

    private String username;
    private String headImg;
    private String qq;
    private String weixin;
    private String email;
    private String name;
    private String idcard;
    private String phone;
    private String level;

    public UserInfoResponseData(String responseString) {
        super(responseString);
    }

    public String getUsername() {
        return username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevel() {
        return level;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        // Using an empty object when "data" is missing or not an object makes every field "";
        // fields stay null only when the text was empty or failed to parse, because this method
        // then never runs.
        JSONObject data = dataJSON == null ? new JSONObject() : dataJSON;
        username = data.optString("username");
        headImg = data.optString("headimg");
        qq = data.optString("qq");
        weixin = data.optString("weixin");
        email = data.optString("email");
        name = data.optString("name");
        idcard = data.optString("idcard");
        phone = data.optString("phone");
        // optString turns non-string values into text, so "level": 3 reads as "3".
        level = data.optString("level");
    }

    @Override
    protected void parseDataString(String dataString) {
    }
}
