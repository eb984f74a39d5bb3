/*
 * Stand-in for Alibaba cloud push's AndroidPopupActivity (outside code). A notification opened
 * from the tray starts the activity with the notification's "title" and "summary" extras; every
 * other string extra is one of its extra fields (e.g. "url").
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> extraMap = new HashMap<String, String>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals("title") && !key.equals("summary") && extras.get(key) instanceof String) {
                    extraMap.put(key, extras.getString(key));
                }
            }
        }
        onSysNoticeOpened(getIntent().getStringExtra("title"), getIntent().getStringExtra("summary"), extraMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
