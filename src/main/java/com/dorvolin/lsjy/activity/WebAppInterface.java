/*
 * Bridges the game page's JavaScript to the SDK's reporting and payment calls. Each exposed method
 * takes either one JSON string or positional strings and copies the values into fields. For role
 * level, role creation, server login and payment it then builds a request model with this bridge,
 * or a clone of it, as the presenter; replies are handled in onModelSuccesses by response class
 * name. Role-online values are only stored here. A successful role creation schedules a
 * role-online request five minutes later, and that request reads those shared fields as they are
 * when it fires. Payment first sends the order for a sign check, and only a passing check starts
 * the SDK payment; failed checks are pushed back to the page as a checkSignError call.
 */
package com.dorvolin.lsjy.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.network.entity.request.CheckH5PaySignRequestData;
import com.dorvolin.sdk.app.network.entity.request.CreateRoleRequestData;
import com.dorvolin.sdk.app.network.entity.request.RoleLevelRequestData;
import com.dorvolin.sdk.app.network.entity.request.RoleOnlineRequestData;
import com.dorvolin.sdk.app.network.entity.request.ServerLoginRequestData;
import com.dorvolin.sdk.app.network.entity.response.CheckH5PaySignResponseData;
import com.dorvolin.sdk.app.network.entity.response.CreateRoleResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.RoleLevelResponseData;
import com.dorvolin.sdk.app.network.entity.response.RoleOnlineResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.CheckH5PaySignModel;
import com.dorvolin.sdk.app.network.model.CreateRoleModel;
import com.dorvolin.sdk.app.network.model.RoleLevelModel;
import com.dorvolin.sdk.app.network.model.RoleOnlineModel;
import com.dorvolin.sdk.app.network.model.ServerLoginModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.AssetsUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloneable so that order() can take a shallow copy of all fields for each payment.
 */
class WebAppInterface implements BasePresent, Cloneable {

    private Activity activity;
    /**
     * Runs a URL in the hosting web view; here it is used only to call checkSignError in the page.
     */
    private WebCallBack webCallBack;

    //角色等级接口
    private BaseModel mRoleLevelModel;
    /**
     * Values of the latest role-level report; each roleLevel call rewrites them before its request
     * is built.
     */
    private String mUser_id_rl;
    private String mRole_id_rl;
    private String mLevel_rl;
    private String mTime_rl;
    private String mGame_sign_rl;
    private String mPlatform_rl;

    /**
     * Shared by createRole, roleOnline and serverLogin; the delayed role-online request reads
     * whichever values were written last.
     */
    private String mPlatform;
    private String mApp_channel;

    private BaseModel mServerLoginModel;
    private String mUser_id_sl;
    private String mServer_id_sl;
    private String mLogin_time_sl;
    private String mTime_sl;
    private String mGame_sign_sl;

    private String mApp_id_rl;
    /**
     * Written by both createRole and roleOnline, whichever ran last, and sent by the delayed
     * role-online request.
     */
    private String mGame_sign;
    private String mTime;
    private String mRole_id;

    //创建角色接口
    private BaseModel mCreateRoleModel;

    private String mApp_id;

    //角色在线接口
    private BaseModel mRoleOnlineModel;
    /**
     * Despite the suffix, roleOnline writes this too, so it holds the user of whichever of
     * roleOnline or createRole ran last.
     */
    private String mUser_id_cr;
    private BaseModel mCheckH5PaySignModel;

    private static final String APP_CACHE_DIRNAME = "/7977webcache";

    public WebAppInterface(Activity c, WebCallBack webCallBack) {
        activity = c;
        this.webCallBack = webCallBack;
    }

    /**
     * Lets the bridge run script in the page without holding the web view; the activity implements
     * it by loading the given URL.
     */
    interface WebCallBack {
        void loadUrl(String url);
    }


    /**
     * Expects the keys user_id, role_id, level, time and game_sign. If any key is missing,
     * getString throws, nothing is sent and the error is only printed. The app id is read from the
     * app's metadata, not from the page.
     */
    @JavascriptInterface
    public void roleLevel(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            mApp_id_rl = MetadataHelper.getAppId(activity);
            mUser_id_rl = jsonObject.getString("user_id");
            mRole_id_rl = jsonObject.getString("role_id");
            mLevel_rl = jsonObject.getString("level");
            mTime_rl = jsonObject.getString("time");
            mGame_sign_rl = jsonObject.getString("game_sign");
            mPlatform_rl = "android";
            RoleLevelRequestData data = new RoleLevelRequestData(activity,mApp_id_rl,mUser_id_rl,mRole_id_rl,mLevel_rl,mTime_rl,mGame_sign_rl,mPlatform_rl) ;
            mRoleLevelModel = new RoleLevelModel(this,data);
            mRoleLevelModel.executeTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positional form of the same report; it builds the same request without any JSON parsing.
     */
    @JavascriptInterface
    public void roleLevel(String user_id, String role_id, String level,String time,String game_sign){
        mApp_id_rl = MetadataHelper.getAppId(activity);
        mUser_id_rl = user_id;
        mRole_id_rl = role_id;
        mLevel_rl = level;
        mTime_rl = time;
        mGame_sign_rl = game_sign;
        mPlatform_rl = "android";
        RoleLevelRequestData data = new RoleLevelRequestData(activity,mApp_id_rl,mUser_id_rl,mRole_id_rl,mLevel_rl,mTime_rl,mGame_sign_rl,mPlatform_rl) ;
        mRoleLevelModel = new RoleLevelModel(this,data);
        mRoleLevelModel.executeTask();

    }
    /**
     * Only records values; no request is sent here. The delayed task that a successful createRole
     * schedules sends them, so calling this before that task fires changes what it reports.
     */
    @JavascriptInterface
    public void roleOnline(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            mUser_id_cr = jsonObject.getString("user_id");
            mRole_id = jsonObject.getString("role_id");
            mTime = jsonObject.getString("time");
            mGame_sign = jsonObject.getString("game_sign");
            mPlatform = "android";
            mApp_channel = AssetsUtil.getChannelId(activity);
            mApp_id = MetadataHelper.getAppId(activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positional form of the JSON variant; it also only stores values.
     */
    @JavascriptInterface
    public void roleOnline(String user_id, String role_id, String time,String game_sign){
        mApp_channel = AssetsUtil.getChannelId(activity);
        mApp_id = MetadataHelper.getAppId(activity);
        mUser_id_cr = user_id;
        mRole_id = role_id;
        mTime = time;
        mGame_sign = game_sign;
        mPlatform = "android";

    }

    /**
     * Needs the same keys as roleOnline. The channel id comes from the app's assets. The reply
     * decides whether the role-online report is scheduled.
     */
    @JavascriptInterface
    public void createRole(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            mUser_id_cr = jsonObject.getString("user_id");
            mRole_id = jsonObject.getString("role_id");
            mTime = jsonObject.getString("time");
            mGame_sign = jsonObject.getString("game_sign");
            mApp_channel = AssetsUtil.getChannelId(activity);
            mApp_id = MetadataHelper.getAppId(activity);
            mPlatform = "android";
            CreateRoleRequestData data = new CreateRoleRequestData(activity,mApp_channel,mApp_id,mUser_id_cr,mRole_id,mTime,mGame_sign,mPlatform);
            mCreateRoleModel = new CreateRoleModel(this,data);
            mCreateRoleModel.executeTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void createRole(String user_id, String role_id, String time,String game_sign){
        mApp_channel = AssetsUtil.getChannelId(activity);
        mApp_id = MetadataHelper.getAppId(activity);
        mUser_id_cr = user_id;
        mRole_id = role_id;
        mTime = time;
        mGame_sign = game_sign;
        mPlatform = "android";
        CreateRoleRequestData data = new CreateRoleRequestData(activity,mApp_channel,mApp_id,mUser_id_cr,mRole_id,mTime,mGame_sign,mPlatform);
        mCreateRoleModel = new CreateRoleModel(this,data);
        mCreateRoleModel.executeTask();

    }

    /**
     * Keeps its own user, server and time fields, but shares mApp_id and mPlatform with the role
     * calls.
     */
    @JavascriptInterface
    public void serverLogin(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            mUser_id_sl = jsonObject.getString("user_id");
            mServer_id_sl = jsonObject.getString("server_id");
            mLogin_time_sl = jsonObject.getString("login_time");
            mTime_sl = jsonObject.getString("time");
            mGame_sign_sl = jsonObject.getString("game_sign");
            mApp_id = MetadataHelper.getAppId(activity);
            mPlatform = "android";
            ServerLoginRequestData data = new ServerLoginRequestData(activity,mApp_id,mServer_id_sl,mUser_id_sl,mLogin_time_sl,mTime_sl,mGame_sign_sl,mPlatform);
            mServerLoginModel = new ServerLoginModel(this,data);
            mServerLoginModel.executeTask();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting values of the order fields; each h5Pay call overwrites them before they are used.
     */
    private String mUser_id = "12345";
    private String mGame_role_id = "1232";
    private String mGame_role_name = "愤怒的小鸡";
    private String mGame_role_level = "5";
    private String mCp_trade_sn = "20170102121011";//订单号
    private String mMoney = "0.01";//元为单位
    private String mextinfo = "";//附加信息
    private String mMoney_type = "CNY";//货币类型
    private String mGoods_id = "1";//商品id
    private String mGoods_name = "10 金币";//商品名称
    private String mGoods_desc = "充值获得10 金币";//商品描述
    private String mServer = "s1";//所在服务器ID
    /**
     * Null until the first h5Pay call sets them.
     */
    private String mtime;
    private String msign;

    /**
     * Decoded copies of the display texts; only the SDK payment in onModelSuccesses uses them.
     */
    private String mGameRoleName;
    private String mGoodsName;
    private String mGoodsDesc;

    /**
     * Requires user_id, game_role_id, game_role_name, game_role_level, cp_trade_sn, money,
     * money_type, goods_id, goods_name, goods_desc, server and time. A missing required key aborts
     * the call before anything is sent.
     */
    @JavascriptInterface
    public void h5Pay(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            mUser_id = jsonObject.getString("user_id");
            mGame_role_id = jsonObject.getString("game_role_id");
            mGame_role_name = jsonObject.getString("game_role_name");
            mGame_role_level = jsonObject.getString("game_role_level");
            mCp_trade_sn = jsonObject.getString("cp_trade_sn");
            mMoney = jsonObject.getString("money");

            // extinfo is optional; if it is absent it becomes "" instead of aborting the order.
            try {
                mextinfo = jsonObject.getString("extinfo");
            }catch (Exception e){
                mextinfo = "";
            }
            mMoney_type = jsonObject.getString("money_type");
            mGoods_id = jsonObject.getString("goods_id");
            mGoods_name = jsonObject.getString("goods_name");
            mGoods_desc = jsonObject.getString("goods_desc");
            mServer = jsonObject.getString("server");
            mtime = jsonObject.getString("time");
            // game_sign is optional in the same way, so a page without it still reaches the sign
            // check with "".
            try {
                msign = jsonObject.getString("game_sign");
            }catch (Exception e){
                msign = "";
            }
            String app_id = MetadataHelper.getAppId(activity);
            // Every Java platform must support UTF-8, so this catch is not reached in practice.
            try {
                mGameRoleName = decode(mGame_role_name);
                mGoodsName = decode(mGoods_name);
                mGoodsDesc = decode(mGoods_desc);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The sign check gets the raw, still-encoded texts. The decoded copies wait for the
            // SDK payment once the check passes.
            CheckH5PaySignRequestData data = new CheckH5PaySignRequestData(activity,mUser_id,mGame_role_id,mGame_role_name,mGame_role_level,mCp_trade_sn,
                    mMoney, mextinfo, mMoney_type, mGoods_id, mGoods_name, mGoods_desc, mServer,mtime,msign,app_id);
            // The clone fixes the order as read now, so a later h5Pay that rewrites this bridge's
            // fields cannot change what the reply pays.
            mCheckH5PaySignModel = new CheckH5PaySignModel(order(),data);
            mCheckH5PaySignModel.executeTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The positional form takes no level argument, so the role level sent and later paid with is
     * "".
     */
    @JavascriptInterface
    public void h5Pay(String user_id, String game_role_id, String game_role_name, String cp_trade_sn, String money, String extinfo, String money_type
            , String goods_id, String goods_name, String goods_desc, String server, String time ,String game_sign) {

        String app_id = MetadataHelper.getAppId(activity);

        mUser_id = user_id;
        mGame_role_id = game_role_id;
        mGame_role_name = game_role_name;
        mGame_role_level = "";
        mCp_trade_sn = cp_trade_sn;
        mMoney = money;
        mextinfo = extinfo;
        mMoney_type = money_type;
        mGoods_id = goods_id;
        mGoods_name = goods_name;
        mGoods_desc = goods_desc;
        mServer = server;
        mtime = time;
        msign = game_sign;
        try {
             mGameRoleName = decode(mGame_role_name);
             mGoodsName = decode(mGoods_name);
             mGoodsDesc = decode(mGoods_desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CheckH5PaySignRequestData data = new CheckH5PaySignRequestData(activity,mUser_id,mGame_role_id,mGame_role_name,mGame_role_level,mCp_trade_sn,
                mMoney, mextinfo, mMoney_type, mGoods_id, mGoods_name, mGoods_desc, mServer,mtime,msign,app_id);
        mCheckH5PaySignModel = new CheckH5PaySignModel(order(),data);
        mCheckH5PaySignModel.executeTask();
    }

    /**
     * Decodes a URL-encoded text; a text that is not one, such as "10%" with its bare percent
     * sign, is kept as it is.
     */
    private static String decode(String text) throws UnsupportedEncodingException {
        // Besides %XX escapes, '+' becomes a space: "10+coins" gives "10 coins".
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * A copy of this bridge with the order just read, so the sign check's answer pays that order
     * even when the page has started another one since.
     */
    private WebAppInterface order() {
        // Object.clone copies every field shallowly. activity and webCallBack stay shared, and the
        // copied strings are immutable.
        try {
            return (WebAppInterface) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Left empty; replies are handled in the two-argument variant below.
     */
    @Override
    public void onModelSuccess(ResponseData response) {
    }

    @Override
    public void onModelSuccesses(ResponseData response, String classname) {
        // The model names its response class; only these four classes are acted on.
        switch (classname) {
            //验证支付签名接口
            case "CheckH5PaySignResponseData":
                final CheckH5PaySignResponseData checkH5PaySignResponseData = (CheckH5PaySignResponseData) response;
                // A state of "1" means the sign passed. The SDK payment then uses the decoded
                // names and this clone's order fields. The callbacks are empty, so the payment
                // result never reaches the page.
                if (checkH5PaySignResponseData.getStates().equals("1")) {
                    SYSSWLSDK.getInstance().pay(activity, mUser_id, mGame_role_id, mGameRoleName, mCp_trade_sn,
                            mMoney, mextinfo, mMoney_type, mGoods_id, mGoodsName, mGoodsDesc, mServer, mGame_role_level, new PayCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(com.dorvolin.sdk.entity.Error error) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    // quote turns the message into a JavaScript string literal. A message of bad
                    // "sign" yields javascript:checkSignError("bad \"sign\""), and a null message
                    // yields "null".
                    webCallBack.loadUrl("javascript:checkSignError(" + JSONObject.quote(String.valueOf(checkH5PaySignResponseData.getMsg())) + ")");
                }
                break;
            //初始化游戏角色信息接口
            case "CreateRoleResponseData":
                final CreateRoleResponseData createRoleResponseData = (CreateRoleResponseData) response;
                // Here "0" means failure. Any other state schedules the online report.
                if (createRoleResponseData.getStates().equals("0")) {
                    webCallBack.loadUrl("javascript:checkSignError(" + JSONObject.quote(String.valueOf(createRoleResponseData.getMsg())) + ")");
                }else {
                    //5分钟后上报在线---start---
                    new Handler().postDelayed(new Runnable() {
                        // Runs 5 * 60 * 1000 = 300000 ms, or five minutes, after creation
                        // succeeds. It reads the shared role fields at that moment, not the ones
                        // from the creation call.
                        public void run() {
                            //执行此处延时要执行的逻辑
                            RoleOnlineRequestData data = new RoleOnlineRequestData(activity,mApp_channel,mApp_id,mUser_id_cr,mRole_id,mTime,mGame_sign,mPlatform);
                            mRoleOnlineModel = new RoleOnlineModel(WebAppInterface.this,data);
                            mRoleOnlineModel.executeTask();
                        }
                    }, 5 * 60 * 1000);
                    //5分钟后上报在线---end---
                }
                break;
        //角色在线接口
            case "RoleOnlineResponseData":
                final RoleOnlineResponseData roleOnlineResponseData = (RoleOnlineResponseData) response;
                // Only a failure is shown to the page; a success is not reported.
                if (roleOnlineResponseData.getStates().equals("0")) {
                    webCallBack.loadUrl("javascript:checkSignError(" + JSONObject.quote(String.valueOf(roleOnlineResponseData.getMsg())) + ")");
                }
                break;
            case "RoleLevelResponseData":
                final RoleLevelResponseData roleLevelResponseData = (RoleLevelResponseData) response;
                // Same handling as for the role-online reply.
                if (roleLevelResponseData.getStates().equals("0")) {
                    webCallBack.loadUrl("javascript:checkSignError(" + JSONObject.quote(String.valueOf(roleLevelResponseData.getMsg())) + ")");
                }
                break;
        }
    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void cancelTask(int taskCode) {

    }

    /**
     * Always reports no attached view; this bridge is a presenter without a view.
     */
    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public void detachView() {

    }
}
