/*
 * Builds the role level report. The short constructor leaves time null and game_sign empty; the
 * long one also passes time to the parent's two-argument constructor and stores a game_sign.
 * buildRequestParams adds app, user, role, level, platform and game_sign to the parent's map.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class RoleLevelRequestData extends BaseRequest {
    private String app_id;
    private String user_id;
    private String role_id;
    private String level;
    private String platform;
    private String time;
    /**
     * An empty default keeps the game_sign key in the map even when the short constructor was
     * used.
     */
    private String game_sign = "";

    public RoleLevelRequestData(Context ctx, String app_id, String user_id, String role_id, String level, String platform) {
        super(ctx);
        this.app_id = app_id;
        this.user_id = user_id;
        this.role_id = role_id;
        this.level = level;
        this.platform = platform;
    }

    /**
     * time and game_sign come before platform here, unlike the short form, so positional arguments
     * must follow this order.
     */
    public RoleLevelRequestData(Context ctx, String app_id, String user_id, String role_id, String level, String time, String game_sign, String platform) {
        // time is passed to the parent as well as kept in this class's field.
        super(ctx, time);
        this.app_id = app_id;
        this.user_id = user_id;
        this.role_id = role_id;
        this.level = level;
        this.time = time;
        this.game_sign = game_sign;
        this.platform = platform;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=roleLevel";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", this.app_id);
        params.put("user_id", this.user_id);
        params.put("role_id", this.role_id);
        // level is sent as the string the caller passed; this class does not parse or check it.
        params.put("level", this.level);
        params.put("platform", this.platform);
        params.put("game_sign", this.game_sign);
        return params;
    }
}
