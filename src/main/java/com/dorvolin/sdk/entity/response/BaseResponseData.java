/*
 * Parses a JSON response body once, at construction: it stores state and msg, keeps the data
 * object and hands it to the overridable parseDataJSON hook so subclasses fill their own fields.
 * getError turns any state other than 1 into an Error.
 */
package com.dorvolin.sdk.entity.response;

import com.dorvolin.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseData {

    private String rawResponse;
    private int state;
    private String msg;
    private JSONObject dataJSON;

    /**
     * 构造函数，接受一个JSON格式的字符串，解析出其中的部分字段，其他数据，交由子类解析
     * @param rawResponse 接口返回的JSON格式字符串
     */
    public BaseResponseData(String rawResponse) {
        this.rawResponse = rawResponse;
        this.state = -1;
        // This runs the subclass parseDataJSON before subclass field initializers, so a subclass
        // field set there must have no initializer or it would be overwritten.
        parseResponse(rawResponse);
    }

    private void parseResponse(String rawResponse) {
        // the raw body may carry tokens and passwords, so it is not logged
        Logger.d("response received");
        try {
            JSONObject json = new JSONObject(rawResponse);
            state = json.optInt("state",-1);
            msg = json.optString("msg","");
            dataJSON = json.optJSONObject("data");
            parseDataJSON(dataJSON);
        } catch(JSONException e){
            // On malformed JSON, state stays -1 and msg stays null, so getError still reports a
            // failure.
            e.printStackTrace();
        }
    }

    protected void parseDataJSON(JSONObject data) {
    }

    public JSONObject getDataJSON(){
        return dataJSON;
    }

    public com.dorvolin.sdk.entity.Error getError(){
        if(1 != state){
            return new com.dorvolin.sdk.entity.Error(state,msg);
        }
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public String getRawResponse(){
        return rawResponse;
    }

    public int getState() {
        return state;
    }

}
