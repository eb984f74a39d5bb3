/*
 * Parses a pay-order reply in two stages. The top-level JSON gives "state"; when that is "1", the
 * "data" value is parsed again as JSON for the order fields, and any other state keeps only "msg".
 * Each JSONException is printed and swallowed, so fields assigned before a missing key keep their
 * values and the later ones stay null.
 */
package com.dorvolin.sdk.app.network.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * state holds the top-level "state" value, which getState returns, and orderData the raw "data"
 * string.
 */
public class PayOrderResponseData extends ResponseData {

    private String orderData;
    private String state;
    private String msg;//失败描述
    private String payType;
    private String subPayType;
    private String orderSn;
    private String url;
    private String params;
    public String getState() {
        return state;
    }

    public String getPayType() {
        return payType;
    }

    public String getSubPayType() {
        return subPayType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public String getParams() {
        return params;
    }

    private String html;

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String dataString) {
        try {
            JSONObject data = new JSONObject(dataString);
            this.state = data.getString("state");
            // Here "1" is the success value. For example, {"state":"1","data":"{...}"} fills the
            // order fields, while {"state":"0","msg":"x"} or any other state fills only msg.
            if (this.state.equals("1")) {

                orderData = data.getString("data");
                // data now points at the inner object, so pay_type and every later key are looked
                // up inside "data", not at the top level.
                data = new JSONObject(orderData);
                payType = data.getString("pay_type");
                subPayType = data.getString("sub_pay_type");
                orderSn = data.getString("order_sn");
                // Whatever the pay_type and sub_pay_type pair, including pairs not named below,
                // html, url and params must all be present. If one is missing, parsing stops with
                // pay_type, sub_pay_type and order_sn already kept.
                if (payType.equals("nowpay") && subPayType.equals("wechatpay")) {
                    html = data.getString("html");
                    url = data.getString("url");
                    params = data.getString("params");
                } else if (payType.equals("nowpay") && subPayType.equals("alipay")) {
                    html = data.getString("html");
                    url = data.getString("url");
                    params = data.getString("params");
                } else if (payType.equals("alipay") && subPayType.equals("alipay")) {
                    html = data.getString("html");
                    url = data.getString("url");
                    params = data.getString("params");
                }else if (payType.equals("wftpay") && (subPayType.equals("wechatpay")||subPayType.equals("alipay")||subPayType.equals("qqpay"))) {
                    html = data.getString("html");
                    url = data.getString("url");
                    params = data.getString("params");
                }else {
                    html = data.getString("html");
                    url = data.getString("url");
                    params = data.getString("params");
                }
            } else {
                msg = data.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null as the response string. Being protected, it can be reached only from subclasses
     * or this package.
     */
    protected PayOrderResponseData() {
        super(null);
    }

    public PayOrderResponseData(String responseString) {
        super(responseString);
    }
}
