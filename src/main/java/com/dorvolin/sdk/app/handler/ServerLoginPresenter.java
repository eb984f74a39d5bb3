/*
 * Sends a server-login request for an account, password and server id as soon as it is
 * constructed, with the app id from metadata and "android" as platform. The outcome returns
 * through onModelSuccesses, keyed by a type string. The view methods are empty, and isViewAttached
 * returns false.
 */
package com.dorvolin.sdk.app.handler;

import android.content.Context;
import android.view.View;

import com.dorvolin.sdk.app.network.entity.request.ServerLoginRequestData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.ServerLoginResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.ServerLoginModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.MetadataHelper;

/**
 * 服务器登录的时候使用
 */
public class ServerLoginPresenter implements BasePresent {
    private BaseModel serverLoginModel;

    private String appId;
    private String platform;
    /**
     * Account and password are passed to the request data and also stay in these fields for the
     * presenter's lifetime.
     */
    private String loginAccount;
    private String loginPassword;
    private String serverId;

    public ServerLoginPresenter(Context context,String loginAccount,String loginPassword,String serverId){
        this.appId  = MetadataHelper.getAppId(context);
        this.loginAccount = loginAccount;
        this.loginPassword = loginPassword;
        this.serverId = serverId;
        this.platform = "android";

        ServerLoginRequestData requestData = new ServerLoginRequestData(context,
                this.appId,
                this.loginAccount,
                this.loginPassword,
                this.serverId,
                this.platform);

        serverLoginModel = new ServerLoginModel(ServerLoginPresenter.this, requestData);
        serverLoginModel.executeTask();
    }


    @Override
    public void attachView(View view) {

    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelSuccess(ResponseData result) {

    }

    @Override
    public void onModelSuccesses(ResponseData result,String type) {
        try {
            // Only a result whose tag equals this exact string is cast to ServerLoginResponseData,
            // and every other tag falls through. Exceptions from the cast or from a null states
            // value are swallowed.
            if (type.equals("ServerLoginRequestData")){
                ServerLoginResponseData response = (ServerLoginResponseData)result;
                if (response.getStates().equals("0")){
                    return;
                }
            }
        }catch (Exception e){
        }

    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void cancelTask(int type) {

    }

}
