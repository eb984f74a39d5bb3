/*
 * Builds the role-creation report. Two constructors exist: the short one leaves time null and
 * game_sign empty, while the long one also passes time to the parent's two-argument constructor
 * and stores a caller-supplied game_sign. In both cases buildRequestParams adds channel, app,
 * user, role, platform and game_sign to the parent's map.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class CreateRoleRequestData extends BaseRequest {
    private String app_channel;
    private String app_id;
    private String user_id;
    private String role_id;
    private String platform;
    private String time;
    /**
     * Defaults to "" so that the short constructor still sends a game_sign key, with an empty
     * value.
     */
    private String game_sign = "";

    /**
     * Used when no signature is available; the parent gets only the context.
     */
    public CreateRoleRequestData(Context ctx, String app_channel, String app_id, String user_id, String role_id, String platform) {
        super(ctx);
        this.app_channel = app_channel;
        this.app_id = app_id;
        this.user_id = user_id;
        this.role_id = role_id;
        this.platform = platform;
    }

    /**
     * The argument order differs from the short form: time and game_sign come before platform, so
     * positional calls must follow this order.
     */
    public CreateRoleRequestData(Context ctx, String app_channel, String app_id, String user_id, String role_id, String time, String game_sign, String platform) {
        // time goes to the parent as well as into this class's field.
        super(ctx, time);
        this.app_channel = app_channel;
        this.app_id = app_id;
        this.user_id = user_id;
        this.role_id = role_id;
        this.time = time;
        this.game_sign = game_sign;
        this.platform = platform;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=createRole";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_channel", this.app_channel);
        params.put("app_id", this.app_id);
        params.put("user_id", this.user_id);
        params.put("role_id", this.role_id);
        // Set after the parent's map is built, so the caller's platform wins over any parent value
        // with the same key.
        params.put("platform", this.platform);
        params.put("game_sign", this.game_sign);
        return params;
    }
}
