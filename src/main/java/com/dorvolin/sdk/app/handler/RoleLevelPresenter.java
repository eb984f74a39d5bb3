/*
 * Sends a role-level report for a role on a server as soon as it is constructed, using the app id
 * from metadata and "android" as platform. The model calls back through onModelSuccesses, which
 * casts the response and compares its states with "0". No outcome leads to further work. The view
 * methods are empty, and isViewAttached returns false.
 */
package com.dorvolin.sdk.app.handler;

import android.content.Context;
import android.view.View;

import com.dorvolin.sdk.app.network.entity.request.RoleLevelRequestData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.RoleLevelResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.RoleLevelModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.MetadataHelper;

public class RoleLevelPresenter implements BasePresent {

     private BaseModel roleLevelModel;

     private String appId;
     private String roleId;
     private String serverId;
     private String roleName;
     private String platform;
    public RoleLevelPresenter(Context context,String roleId,String serverId,String roleName){
        this.appId = MetadataHelper.getAppId(context);
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.platform = "android";

        RoleLevelRequestData requestData = new RoleLevelRequestData(context,
                this.appId,
                this.roleId,
                this.serverId,
                this.roleName,
                this.platform);
        // This presenter is passed to the model as its callback target, and the model is kept only
        // in this field.
        roleLevelModel = new RoleLevelModel(RoleLevelPresenter.this, requestData);
        roleLevelModel.executeTask();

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
            // The cast happens only for this exact tag. Exceptions from a null type, a different
            // result class or a null states value are caught and ignored.
            if (type.equals("RoleLevelResponseData")){
                RoleLevelResponseData response = (RoleLevelResponseData)result;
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
