/*
 * Builds the server login report. The short constructor leaves time null and game_sign empty; the
 * long one passes time to the parent's two-argument constructor and stores a game_sign.
 * buildRequestParams adds app, server, user, login time, platform and game_sign.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class ServerLoginRequestData extends BaseRequest {
    private String app_id;
    private String server_id;
    private String user_id;
    /**
     * login_time is separate from time: it is always put in the map, while time is only given to
     * the parent constructor.
     */
    private String login_time;
    private String platform;
    private String time;
    /**
     * The default "" keeps game_sign in the map when the short constructor is used.
     */
    private String game_sign = "";

    public ServerLoginRequestData(Context ctx, String app_id, String server_id, String user_id, String login_time, String platform) {
        super(ctx);
        this.app_id = app_id;
        this.server_id = server_id;
        this.user_id = user_id;
        this.login_time = login_time;
        this.platform = platform;
    }

    /**
     * time and game_sign come before platform, so positional arguments differ from the short form.
     */
    public ServerLoginRequestData(Context ctx, String app_id, String server_id, String user_id, String login_time, String time, String game_sign, String platform) {
        super(ctx, time);
        this.app_id = app_id;
        this.server_id = server_id;
        this.user_id = user_id;
        this.login_time = login_time;
        this.time = time;
        this.game_sign = game_sign;
        this.platform = platform;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=serverLogin";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", this.app_id);
        params.put("server_id", this.server_id);
        params.put("user_id", this.user_id);
        // Sent as the caller passed it; this class does no formatting.
        params.put("login_time", this.login_time);
        params.put("platform", this.platform);
        params.put("game_sign", this.game_sign);
        return params;
    }
}
