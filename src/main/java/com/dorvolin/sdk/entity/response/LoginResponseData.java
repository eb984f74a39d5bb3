/*
 * Parses a login response by copying six string fields from its data object; each missing key
 * becomes an empty string. SavedAccountResponseData takes an instance of this class and parses its
 * raw body again.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class LoginResponseData extends BaseResponseData {

    private String h5_game_url;
    private String code;
    private String token;
    private String user_id;
    private String username;
    private String auth_type;

    /**
     * 从返回的JSON信息中解析出LoginResponseData对象
     * @param rawResponse 接口返回的JSON格式字符串
     */
    public LoginResponseData(String rawResponse) {
        super(rawResponse);
    }

    public String getAuthType(){
        return auth_type;
    }

    public String getCode(){
        return code;
    }

    public String getGameUrl(){
        return h5_game_url;
    }

    public String getToken(){
        return token;
    }

    public String getUserId(){
        return user_id;
    }

    public String getUserName(){
        return username;
    }

    @Override
    protected void parseDataJSON(JSONObject o) {
        // Without a data object every field stays null rather than empty.
        if(o!=null){
            h5_game_url = o.optString("h5_game_url","");
            code = o.optString("code","");
            token = o.optString("token","");
            user_id = o.optString("user_id","");
            username = o.optString("username","");
            auth_type = o.optString("auth_type","");
        }
    }

}
