/*
 * Runs SDK setup when each app process starts, choosing the work by the current process name. The
 * main process stores itself as the shared instance and sets up the web cache and X5 kernel. It
 * then sets up analytics, logging, the cloud channel and push registration. The channel process
 * does only the last two. Push credentials come from manifest meta-data, and the X5 callback
 * reports its result through the AppParams flags.
 */
package com.dorvolin.lsjy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.dorvolin.sdk.SYSSWLSDK;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.List;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MyApplication extends Application {

    /**
     * Assigned only in the main-process branch of onCreate, so getInstance returns null in the
     * channel process, in any other process, or before onCreate runs.
     */
    private static MyApplication application;
    private static final String TAG = "Init";
    // 这个表示app主进程的名字
    private static final String mainProcess = "com.dorvolin.lsjy";
    private static   final String channelProcess = "com.dorvolin.lsjy:channel";

    private static final String PACKAGE_NAME = "com.dorvolin.lsjy";
    private CloudPushService pushService;

    public static MyApplication getInstance() {
        return application;

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // May be null when the running-process list is unavailable or holds no match; the switch
        // below treats that case as the main process.
        String processName  = getProcessName(this);
        Log.d(TAG,"TCP Time:"+processName);
        // Only the main and channel processes are initialized; any other process name gets no SDK
        // setup. A name that can't be found is taken as the main process, the one with the screens.
        switch (processName == null ? mainProcess : processName) {
            case mainProcess:
                application = this;
                SYSSWLSDK.getInstance().initTCAgent(MyApplication.this);
                initWebView();
                SYSSWLSDK.getInstance().initAppLogAndConf(MyApplication.this);
                SYSSWLSDK.getInstance().initCloudChannel(MyApplication.this);
                // In both branches, push registration comes after initCloudChannel and reads its
                // two credentials from meta-data at call time.
                SYSSWLSDK.getInstance().initPushRegister(MyApplication.this, getXIAOMIID(), getXIAOMIKEY());
                break;
            case channelProcess:

                SYSSWLSDK.getInstance().initCloudChannel(MyApplication.this);
                SYSSWLSDK.getInstance().initPushRegister(MyApplication.this, getXIAOMIID(), getXIAOMIKEY());
                 break;
        }
    }

    public String getXIAOMIKEY(){
        return getMetaData("XIAOMI_APP_KEY");
    };
    public String getXIAOMIID(){
        return getMetaData("XIAOMI_APP_ID");
    };

    /**
     * Returns "" if the package lookup throws NameNotFoundException, because the catch leaves the
     * initial value in place.
     */
    public   String getMetaData(String key) {
        String datas = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            datas=  appInfo.metaData.getString(key);
            // Drops the first character of the stored string, so a stored "x123" comes back as
            // "123".
            datas = datas.substring(1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "key:"+datas);
        return datas;

    }

    /**
     * Finds this process by matching android.os.Process.myPid() against each running entry's pid;
     * entries with a null name are skipped.
     */
    private  String getProcessName(Context cxt)  {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                if (procInfo.processName != null) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }


    private void initWebView() {
        //初始化缓存，大小约1G
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 1024 * 1024 * 1000 = 1,048,576,000 bytes, slightly under 1 GiB.
        builder.setCacheSize(1024 * 1024 * 1000);
        WebViewCacheInterceptorInst.getInstance().init(builder);

        //腾讯X5内核SDK
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        // These settings are passed in before initX5Environment is called below.
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Loaded) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                Log.d("appX5", " onViewInitFinished is " + isX5Loaded);
                // isX5Finish only records that the callback ran, while isX5Loaded says whether the
                // kernel actually loaded, so a finished-but-false state means initialization ended
                // without the X5 kernel.
                AppParams.isX5Finish = true;
                AppParams.isX5Loaded = isX5Loaded;

            }

            @Override
            public void onCoreInitFinished() {
                Log.d("appX5", " onCoreInitFinished  ");

            }

        });


    }


}
