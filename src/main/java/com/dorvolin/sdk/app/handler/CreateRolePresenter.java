/*
 * Reports a newly created game role to the server and may schedule a role-online report five
 * minutes later. The constructor reads the channel and app ids, builds the create-role request and
 * starts it at once. Results return through onModelSuccesses tagged by a type string. A
 * create-role result whose states is not "0" schedules the online report, and that report's result
 * ends handling. The view-related methods are empty, and isViewAttached always returns false.
 */
package com.dorvolin.sdk.app.handler;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dorvolin.sdk.app.network.entity.request.CreateRoleRequestData;
import com.dorvolin.sdk.app.network.entity.request.RoleOnlineRequestData;
import com.dorvolin.sdk.app.network.entity.response.CreateRoleResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.RoleOnlineResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.CreateRoleModel;
import com.dorvolin.sdk.app.network.model.RoleOnlineModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.util.AssetsUtil;
import com.dorvolin.sdk.util.MetadataHelper;

public class CreateRolePresenter implements BasePresent {
    private BaseModel createRoleModel;
    private BaseModel roleOnlineModel;

    private Context context;
    private String channelId;
    private String appId;
    private String roleName;
    private String serverId;
    private String platform;

    /**
     * platform is fixed to "android". Both requests reuse the same channelId, appId, roleName and
     * serverId stored here.
     */
    public CreateRolePresenter(Context context,String roleName,String serverId){
        this.context = context;
        this.channelId = AssetsUtil.getChannelId(context);
        this.appId = MetadataHelper.getAppId(context);
        this.roleName = roleName;
        this.serverId = serverId;
        this.platform = "android";
        CreateRoleRequestData createRoleRequestData = new CreateRoleRequestData(this.context,
            channelId,
                appId,
                this.roleName,
                this.serverId,
                this.platform);
        createRoleModel = new CreateRoleModel(CreateRolePresenter.this, createRoleRequestData);
        createRoleModel.executeTask();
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
        // Type tags are compared as plain strings. A null type, a failed cast or a null states
        // throws and is swallowed by the catch at the end.
        try {
            //创建角色
            if (type.equals("CreateRoleResponseData")){
                CreateRoleResponseData response = (CreateRoleResponseData)result;
                if (response.getStates().equals("0")){
                    return;
                }
                Handler handler = new Handler();
                // Handler() binds to the Looper of the thread running this callback; on a thread
                // without one it throws, and the catch drops the report. The delay is 300000 ms,
                // that is 5 × 60 × 1000. Until it runs, the runnable holds this presenter and the
                // context, and nothing here cancels it.
                Runnable runnable = new Runnable(){
                    @Override
                    public void run() {
                        RoleOnlineRequestData roleOnlineRequestData = new RoleOnlineRequestData(context,
                                channelId,
                                appId,
                                roleName,
                                serverId,
                                platform);
                        roleOnlineModel = new RoleOnlineModel(CreateRolePresenter.this, roleOnlineRequestData);
                        roleOnlineModel.executeTask();
                    }
                };
                // 五分钟后上报角色在线
                handler.postDelayed(runnable,300000);
                return;
            }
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
