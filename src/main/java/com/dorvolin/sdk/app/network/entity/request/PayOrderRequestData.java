/*
 * Carries the game's order, the player's token and the role details to the pay host, along with
 * the base request's time. The constructor takes the same values in the same order as the array
 * SYSSWLSDK.pay builds, with the token added first. Each field is sent under its own name as a
 * parameter key.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Places the game's order on the pay host; the reply tells how to pay it.
 */
public class PayOrderRequestData extends BaseRequest {
    /**
     * The snake_case field names match the parameter keys that buildRequestParams sends.
     */
    private String token;
    private String user_id;
    private String game_role_id;
    private String game_role_name;
    private String cp_trade_sn;
    private String money;
    private String extinfo;
    private String money_type;
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String server;
    private String game_role_level;

    public PayOrderRequestData(Context ctx, String token, String user_id, String game_role_id, String game_role_name, String cp_trade_sn, String money,
                               String extinfo, String money_type, String goods_id, String goods_name, String goods_desc, String server, String game_role_level) {
        super(ctx);
        this.token = token;
        this.user_id = user_id;
        this.game_role_id = game_role_id;
        this.game_role_name = game_role_name;
        this.cp_trade_sn = cp_trade_sn;
        this.money = money;
        this.extinfo = extinfo;
        this.money_type = money_type;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.server = server;
        this.game_role_level = game_role_level;
    }

    @Override
    public String getRequestUrl() {
        // A fixed pay-host address that does not change with the order's values.
        return "https://pay.sdk.example/?ct=index&ac=pay";
    }

    /**
     * Starts from the parent's map, which already holds "time", and then adds the order fields. A
     * key that is also set by the parent would be overwritten here.
     */
    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        params.put("user_id", this.user_id);
        params.put("game_role_id", this.game_role_id);
        params.put("game_role_name", this.game_role_name);
        params.put("cp_trade_sn", this.cp_trade_sn);
        // money is passed on exactly as the game gave it, as a string, with no parsing or
        // formatting.
        params.put("money", this.money);
        params.put("extinfo", this.extinfo);
        params.put("money_type", this.money_type);
        params.put("goods_id", this.goods_id);
        params.put("goods_name", this.goods_name);
        params.put("goods_desc", this.goods_desc);
        params.put("server", this.server);
        params.put("game_role_level", this.game_role_level);
        return params;
    }
}
