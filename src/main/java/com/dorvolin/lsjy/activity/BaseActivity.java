/*
 * Template for the app's full-screen screens. onCreate hides the title bar, inflates the layout
 * the subclass returns from getViewId, then calls initView and then initData, so a subclass's data
 * step can rely on views already looked up. Pause and resume are forwarded to the SYSSWLSDK log
 * hooks.
 */
package com.dorvolin.lsjy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.Toast;

import com.dorvolin.lsjy.MyApplication;
import com.dorvolin.sdk.SYSSWLSDK;

public abstract class BaseActivity extends Activity {

    public abstract void initView();
    public abstract void initData();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getViewId());
        initView();
        initData();
    }

    public abstract int getViewId();

    public void showMsg(String msg) {
        // Uses the application context, so the toast is not tied to this activity's lifetime.
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYSSWLSDK.getInstance().ApplogOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYSSWLSDK.getInstance().ApplogOnResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
