/*
 * Splash screen: shows a fixed layout for 1400 ms, then opens MainActivity with a custom
 * transition and closes itself, reporting pause and resume to SYSSWLSDK.
 */
package com.dorvolin.lsjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorvolin.lsjy.R;
import com.dorvolin.sdk.SYSSWLSDK;

public class FlashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_activity);

        // If the task already has activities below this one, as when the launcher reopens a
        // running app, close at once instead of stacking a second splash and MainActivity.
        if (!isTaskRoot()) {
            finish();
            return;
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FlashActivity.this,MainActivity.class);
                startActivityForResult(intent,1);
                finish();
                // overridePendingTransition has to follow startActivity and finish for the enter
                // and exit animations to apply to this switch.
                overridePendingTransition(R.anim.enter_anim,R.anim.exit_anim);

            }
        },1400);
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
}
