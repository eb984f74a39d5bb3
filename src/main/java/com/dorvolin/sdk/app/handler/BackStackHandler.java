/*
 * Gives a BackStackCallback a double-press exit and converts JSON parameter text into a sorted
 * query string. Back presses more than two seconds apart only toast, and a second press inside the
 * window closes the host. The two back methods read and write the same lastBackPressTime.
 */
package com.dorvolin.sdk.app.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorvolin.sdk.app.view.BackStackCallback;

public class BackStackHandler {
    private BackStackCallback host;
    private long lastBackPressTime = 0;
    /**
     * 用于生成按键名排序的查询串
     */
    private Map<String, String> sortedParams = new HashMap<String, String>();
    private String signedQuery = "";

    public BackStackHandler(BackStackCallback host) {
        this.host = host;
    }

    /**
     * Parses the object, copies every value as a string, sorts the pairs by key and joins them as
     * key=value with '&'. Example: {"z":"9","m":"3"} yields m=3&z=9. Invalid JSON prints the trace
     * and returns an empty string.
     */
    public String toSortedQuery(String object) {
        sortedParams.clear();
        signedQuery = "";
        try {
            JSONObject json = new JSONObject(object);
            Iterator<String> jsonKeys = json.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next() + "";
                sortedParams.put(key, json.getString(key));
            }

            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    sortedParams.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            return (o1.getKey().toString().compareTo(o2
                                    .getKey()));
                        }
                    });

            for (Map.Entry<String, String> entry : infoIds) {
                System.out.println(entry.getKey() + ":" + entry.getValue());
                signedQuery += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Without this check, "{}" would make substring receive -1 and throw.
            if (!infoIds.isEmpty()) {
                signedQuery = signedQuery.substring(0, signedQuery.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signedQuery;
    }


    public void handleBackPress() {
        long current = System.currentTimeMillis();
        // Example: presses at 20000 and 21999 ms close the host, since the gap of 1999 ms is not
        // above 2000. Presses at 20000 and 22001 ms only toast twice.
        if (current - lastBackPressTime > 2000) {
            host.showToast("再按一次返回");
            lastBackPressTime = current;
            return;
        }
        host.closeActivity();
    }

    /**
     * When exitOnSecondPress is false, the host's WebView steps back and the double-press window
     * is not touched.
     */
    public void handleBackKey(boolean exitOnSecondPress) {
        if (exitOnSecondPress) {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime > 2000) {
                host.showToast("再按一次返回");
                lastBackPressTime = current;
                return;
            }
            host.closeActivity();
            return;
        }
        host.backWebview();
    }

}
