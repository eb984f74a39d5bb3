/*
 * Stand-in for ShareSDK's WechatHandlerActivity (outside code). WeChat opens the app's
 * wxapi.WXEntryActivity with a message; here the message comes in the Intent's extras:
 * "wx_type" ("get" for a request from WeChat, "show" for a message to show) and "wx_ext_info"
 * (present when the message carries an app-extend object).
 * An Intent without "wx_type" hands on a null message to the "get" handler.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getStringExtra("wx_type");
        WXMediaMessage msg = null;
        if (type != null) {
            msg = new WXMediaMessage();
            if (intent.hasExtra("wx_ext_info")) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = intent.getStringExtra("wx_ext_info");
                msg.mediaObject = obj;
            }
        }
        if ("show".equals(type)) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
