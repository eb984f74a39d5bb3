/*
 * Holds the SDK's process-wide session values as public static fields, plus fixed error objects.
 * Fields can be assigned directly or through the static setters, which only store their argument.
 * Readers take the current value at use time: PopupActivity reads webUrl and token here, so later
 * writes are seen by later reads.
 */
package com.dorvolin.sdk.state;

import com.dorvolin.sdk.entity.Error;

/**
 * SDK 全局状态
 */
public class SdkState {

	/**
	 * 在线客服页面链接
	 */
	public static String serviceUrl = "";


	/**
     *  登录方式
     */
    public static int loginMode = 1;

    /**
     * token令牌
     */
    public static String token = "";

    /**
     * 全局唯一标识
     */
    public static String openId = "";
    
    /**
     * 手机号登录、注册时输入的手机号
     */
    public static String phone = "";
    
    /**
     * AVMP 签名，作为请求头 wToken 发送
     */
    public static String wToken = "";

    /**
     * 点击推送消息后打开的网页链接
     */
    public static String webUrl = "";
    
	/**
	 * 登录状态, 默认为1
	 */
	public static String loginState = "1";
	/**
	 * 实名认证权限状态
	 */
    public static String authState = "0";

	/**
	 * 实名认证的状态
	 */
    public static String realNameState = "0";

    /**
     * AppLog 游戏名 (GAME_NAME)
     */
    public static String appLogGameName = "";
    /**
     *  AppLog 渠道 (CHANNEL)
     */
    public static String appLogChannel = ""; 

    /**
     * 推送通道的设备ID，注册成功后写入
     */
    public static String deviceId = "";

    /**
     * 进入找回密码页的来源页
     */
    public static String source = "";

    /**
     * AppLog 应用ID (AID)
     */
    public static int appLogAid;
	
    /**
     * 错误类型汇总
     */
    public static final Error responseNullError = new Error(-1001, "response is null");
    /**
     * Each error object has its own negative code: -1001, -1002 and -1005.
     */
    public static final Error userCancelError = new Error(-1002, "user cancel the operation");
    public static final Error floatCloseError = new Error(-1005, "float view close error");
    
    
    
    /**
     * Each setter replaces its field with the argument, null included. loginMode, authState and
     * deviceId have no setter and can only be assigned directly.
     */
    public static final void setAppLogAid(int newAid) {
    	appLogAid = newAid;
    }
    public static final void setServiceUrl(String newServiceUrl) {
    	serviceUrl = newServiceUrl;
    }
    /**
     * PopupActivity and TokenBackHandler splice this value unescaped into JSON text at each
     * signing call.
     */
    public static final void setToken(String newToken) {
    	token = newToken;
    }    
    public static final void setOpenId(String newOpenId) {
    	openId = newOpenId;
    }
    public static final void setPhone(String newPhone) {
    	phone = newPhone;
    }
    public static final void setWToken(String newWToken) {
    	wToken = newWToken;
    }
    /**
     * Written when a push notification is opened; PopupActivity loads this URL in onCreate.
     */
    public static final void setWebUrl(String newWebUrl) {
    	webUrl = newWebUrl;
    }
    public static final void setLoginState(String newState) {
    	loginState = newState;
    }
    public static final void setRealNameState(String nameState) {
    	realNameState = nameState;
    }
    public static final void setAppLogGameName(String newGameName) {
    	appLogGameName = newGameName;
    }
    public static final void setAppLogChannel(String newChannel) {
    	appLogChannel = newChannel;
    }
    public static final void setSource(String newSource) {
    	source = newSource;
    }
}
