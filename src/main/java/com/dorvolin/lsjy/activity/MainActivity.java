/*
 * Launch screen that starts SYSSWLSDK, logs in, and then picks which web page activity hosts the
 * game. After a successful login it checks the X5 engine flag in AppParams once a second. A rooted
 * device, or three passes with the flag still false, sends the game URL to WebkitWebActivity. A
 * ready engine sends it to WebActivity, and this screen finishes in each case. A logout callback
 * recreates the activity, the poll's shared handler is cleared in onDestroy, and permission and
 * activity results are handed back to the SDK.
 */
package com.dorvolin.lsjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.util.EventsSender;
import com.dorvolin.lsjy.AppParams;
import com.dorvolin.lsjy.R;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.WritePermissionCallback;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.ResourceUtil;

public class MainActivity extends BaseActivity {

    /**
     * Number of passes that found the X5 engine not ready; the third one triggers the fallback
     * page.
     */
    int countX5 = 0;
    /**
     * Time of the last back-key release that showed the exit warning; starting at 0 means the
     * first press always warns.
     */
    private long firstTime = 0;
    private WindowManager floatWindowManager;
    private View view;
    private Handler handler;
    int floatIgSize = 40;
    private ImageView backGroundIv;


    @Override
    public void initView() {
        backGroundIv = (ImageView) findViewById(R.id.bg_iv);
    }

    @Override
    public void initData() {
        // The SDK is initialised with the application context before any other SDK call in this
        // class.
        SYSSWLSDK.getInstance().init(this.getApplicationContext());

        initEventUtil();

        login();


        // On a successful logout the activity is rebuilt, so onCreate runs again, initData runs
        // again and a fresh login starts.
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                MainActivity.this.recreate();
            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error error) {

            }
        });
    }

    private void initEventUtil() {
        EventsSender.inst().setHost("192.168.100.187:10304");
        EventsSender.inst().setSenderEnable(true);
    }

    /**
     * Starts the SDK login; on success it swaps to the loading backdrop and queues the engine
     * check, whose first pass runs without delay.
     */
    private void login() {
        SYSSWLSDK.getInstance().login(this, new LoginCallback() {
            @Override
            public void onSuccess(final LoginResponseData loginResponseData) {
                showLoading();
                // One handler is kept in a field so that onDestroy can cancel any pass still
                // queued.
                if (handler == null) {
                    handler = new Handler();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String cpu = getCpuType();
                        Log.e("test","test_cpu"+cpu);
                        // The root check is made before engine readiness, so a rooted device never
                        // reaches WebActivity.
                        if (DeviceUtil.isRoot().equals("1")) {    // 当监测到被root的时候，终止X5进入，直接进入系统自带浏览器
                            handler.removeCallbacks(this);
                            Intent intent = new Intent(MainActivity.this, WebkitWebActivity.class);
                            String gameUrl = loginResponseData.getGameUrl();
                            Log.e("TEST", "TESTTEST" + gameUrl);
                            intent.putExtra("gameUrl", gameUrl);
                            startActivity(intent);
                            MainActivity.this.finish();
                            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                        } else if (AppParams.isX5Finish) {  // X5 内核已就绪
                            Intent intent = new Intent(MainActivity.this, WebActivity.class);
                            String gameUrl = loginResponseData.getGameUrl();
                            Log.e("TEST", "TESTTEST" + gameUrl);
                            intent.putExtra("gameUrl", gameUrl);
                            startActivity(intent);
                            MainActivity.this.finish();
                            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                        } else {
                            // Worked timing: passes run at about 0 s, 1 s and 2 s; if the flag is
                            // still false on the third, countX5 reaches 3 and the system WebView
                            // page is opened, so the wait is capped near two seconds.
                            countX5++;
                            if (countX5 == 3) {
                                handler.removeCallbacks(this);
                                Intent intent = new Intent(MainActivity.this, WebkitWebActivity.class);
                                String gameUrl = loginResponseData.getGameUrl();
                                Log.e("TEST", "TESTTEST" + gameUrl);
                                intent.putExtra("gameUrl", gameUrl);
                                startActivity(intent);
                                MainActivity.this.finish();
                                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                            } else {
                                // Re-posts this same runnable, which is why removeCallbacks(this)
                                // in the other branches can target it.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error error) {

            }
        });
    }

    private void showLoading() {
        // Swaps the backdrop to the loading image once login succeeds; beforeLoading sets the
        // first one back.
        backGroundIv.setBackgroundResource(R.drawable.game_bg2);
    }

    private void beforeLoading() {
        backGroundIv.setBackgroundResource(R.drawable.game_bg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A press more than 2000 ms after the last warning only warns again and is
                // consumed. A second press within 2000 ms finishes the activity and still passes
                // the key on to the superclass.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // A pass of the X5 wait still queued would open the game page after the user has left.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Shows a full-screen overlay through this activity's WindowManager that explains how to grant
     * storage access. Cancel removes the overlay; Settings opens this app's system details page
     * with request code 1, and that result comes back through onActivityResult.
     */
    private void AskForPermission() {
        floatWindowManager = getWindowManager();
        // The layout is looked up by name at runtime through ResourceUtil rather than through R.
        view = getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(this, "min77_storage_permission_apply_folat_layout"), null);
        LinearLayout cancelLl = (LinearLayout) view.findViewById(R.id.cancel_ll);
        LinearLayout settingLl = (LinearLayout) view.findViewById(R.id.setting_ll);
        TextView tipLl = (TextView) view.findViewById(R.id.tip_ll);
        tipLl.setText("在设置-应用-" + DeviceUtil.getAppName(this) + "-权限中开启读写手机存储权限，以正常保存信息。");
        cancelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowManager.removeView(view);
            }
        });
        settingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        });
        WindowManager.LayoutParams wmParams = createWMParames(MainActivity.this);
        floatWindowManager.addView(view, wmParams);
    }

    //  设置要浮窗WindowManagerparames参数
    private WindowManager.LayoutParams createWMParames(Activity mActivity) {
        // Translucent params sized to the display's full pixel width and height and placed at x=0,
        // y=0 with top-left gravity, so the overlay covers the whole screen.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;   // 设置图片格式，效果为背景透明
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = mActivity.getResources().getDisplayMetrics().density;
        int blockSize = floatIgSize;
        wmParams.width = getResources().getDisplayMetrics().widthPixels;
        wmParams.height = getResources().getDisplayMetrics().heightPixels;
        wmParams.x = 0;
        wmParams.y = 0;
        return wmParams;
    }

    // 写入存储权限回调接口
    static WritePermissionCallback mWritePermissionCallback;

    /**
     * The callback goes into a static field, so one callback is held per process and each call
     * replaces the previous one.
     */
    public static void onWritePermissionCallbackListen(WritePermissionCallback writePermissionCallback) {
        mWritePermissionCallback = writePermissionCallback;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code, permissions and grant results are passed to the SDK unchanged.
        SYSSWLSDK.getInstance().applyPermission(MainActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity that returns here, including the settings page opened with code 1, lets the
        // SDK remove its permission view for that request code.
        SYSSWLSDK.getInstance().removePermissionView(requestCode);
    }


    /**
     * 检测cpu架构
     */
    public static String getCpuType() {
        // Joins the device's ABIs in order with a comma after each, so [arm64-v8a, armeabi-v7a]
        // gives "arm64-v8a,armeabi-v7a,". From API 21 it reads SUPPORTED_ABIS; older devices fall
        // back to the two fields CPU_ABI and CPU_ABI2.
        String [] abis;
        if (Build.VERSION.SDK_INT >= 21) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder sb = new StringBuilder();

        for(String abi:abis){
            sb.append(abi).append(',');
        }
        return sb.toString();
    }

    @Override
    public int getViewId() {
        return R.layout.activity_main;
    }
}
