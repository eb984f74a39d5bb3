/*
 * Holds the ids for a role-online report. The constructor reads the channel id from assets and the
 * app id from metadata, then stores the role, server and "android" platform. It builds no request
 * and starts no model itself, so onModelSuccesses runs only if some model is given this presenter
 * as its callback.
 */
package com.dorvolin.sdk.app.handler;

import android.content.Context;
import android.view.View;

import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.RoleOnlineResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.AssetsUtil;
import com.dorvolin.sdk.util.MetadataHelper;

public class RoleOnlinePresenter implements BasePresent {

     private String channelId;
     private String appId;
     private String roleId;
     private String serverId;
     private String platform;


    public RoleOnlinePresenter(Context context,String roleId,String serverId){
        this.channelId =  AssetsUtil.getChannelId(context);
        this.appId = MetadataHelper.getAppId(context);
        this.roleId = roleId;
        this.serverId = serverId;
        this.platform = "android";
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
            // A result tagged "RoleOnlineResponseData" is cast and its states compared with "0".
            // Any exception, such as a null type or a mismatched class, is swallowed.
            if (type.equals("RoleOnlineResponseData")){
                RoleOnlineResponseData response = (RoleOnlineResponseData)result;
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
