/*
 * Carries a web payment order to the pay endpoint for its signature to be checked. Unlike the
 * other request classes here, it extends BaseRequestData directly. buildRequestParams therefore
 * starts from the six base keys (imei, imsi, device_id, app_id, platform, sdk_version) and adds
 * fifteen order fields from the constructor. The full set is then key-sorted and encoded by
 * getEncodedRequestParams.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class CheckH5PaySignRequestData extends BaseRequestData {
    private String user_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String cp_trade_sn;
    private String money;
    private String extinfo;
    private String money_type;
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String server;
    private String time;
    /**
     * Stored under the parameter name game_sign, not sign, when the map is built.
     */
    private String sign;
    /**
     * The caller's app_id takes the place of the metadata value that the base class put in the
     * map.
     */
    private String app_id;

    /**
     * All fifteen strings are positional and of the same type, so a swapped argument compiles
     * without error; the order must match the field list.
     */
    public CheckH5PaySignRequestData(Context ctx, String user_id, String game_role_id, String game_role_name, String game_role_level, String cp_trade_sn, String money, String extinfo,
                                     String money_type, String goods_id, String goods_name, String goods_desc, String server, String time, String sign, String app_id) {
        super(ctx);
        this.user_id = user_id;
        this.game_role_id = game_role_id;
        this.game_role_name = game_role_name;
        this.game_role_level = game_role_level;
        this.cp_trade_sn = cp_trade_sn;
        this.money = money;
        this.extinfo = extinfo;
        this.money_type = money_type;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.server = server;
        this.time = time;
        this.sign = sign;
        this.app_id = app_id;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.sdk.example/?ct=index&ac=checkWebPaySign";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("user_id", this.user_id);
        params.put("game_role_id", this.game_role_id);
        params.put("game_role_name", this.game_role_name);
        params.put("game_role_level", this.game_role_level);
        params.put("cp_trade_sn", this.cp_trade_sn);
        params.put("money", this.money);
        params.put("extinfo", this.extinfo);
        params.put("money_type", this.money_type);
        params.put("goods_id", this.goods_id);
        params.put("goods_name", this.goods_name);
        params.put("goods_desc", this.goods_desc);
        params.put("server", this.server);
        params.put("time", this.time);
        // The key differs from the field name. After key sorting it comes between extinfo and
        // game_role_id.
        params.put("game_sign", this.sign);
        // Replaces the base class's MetadataHelper app_id, so the order is checked against the
        // caller-supplied id.
        params.put("app_id", this.app_id);
        return params;
    }
}
