/*
 * Reports device activation to a server once per install. Unless the stored "active" flag is
 * already "1", it sends an ActivateRequest on a new background thread and saves the server's
 * "state" reply as the new flag.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.entity.request.ActivateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationManager {
    /**
     * Set on every activate call and read later by the background thread to reopen the same
     * preferences.
     */
    private static Context appContext;

    public static void activate(Context context) {
        appContext = context;
        Logger.d("active the device is called");
        final SharedPreferences perference = appContext.getSharedPreferences("isActive", Context.MODE_PRIVATE);
        // The default "null" means no reply has been stored yet; any value other than "1" sends
        // the request again.
        if (!perference.getString("active", "null").equals("1")) {
            final ActivateRequest request = new ActivateRequest(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpClient.send(request);
                    JSONObject jsonObject = null;
                    // Stays "null" when the reply is empty, is not JSON or has no "state" key, for
                    // example when HttpClient returns "" after a non-200 response, so the next
                    // activate call tries again.
                    String state = "null";
                    try {
                        jsonObject = new JSONObject(result);
                        state = jsonObject.getString("state");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("isActive",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("active", state);
                    editor.commit();
                }
            }).start();
        }
    }

}
