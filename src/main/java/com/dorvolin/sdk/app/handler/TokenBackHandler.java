/*
 * Gives a BaseView a back key with a two-second double-press exit and a WebView-back mode. It also
 * builds a query string that merges the login token into the JSON parameters before sorting them.
 * Both back methods share lastBackPressTime.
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

import com.dorvolin.sdk.app.view.BaseView;
import com.dorvolin.sdk.state.SdkState;

public class TokenBackHandler{
	private BaseView host;
	private long lastBackPressTime = 0;
	 /**
	  * 用于生成按键名排序的查询串
	  */
   private Map<String, String> sortedParams = new HashMap<String, String>();
   private String signedQuery = "";

	public TokenBackHandler(BaseView host) {
		this.host = host;
	}

	 /**
	  * Cuts the closing brace and appends a token pair taken from SdkState.token, so object must
	  * be non-empty JSON object text. Example with token T: {"b":"2","a":"1"} gives
	  * a=1&b=2&token=T. A parse failure prints the trace and returns an empty string.
	  */
	 public String toSortedQuery(String object) {
		 	object = object.substring(0, object.length() - 1);
		 	object = object + ",\"token\":\"" + SdkState.token + "\"}";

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
	                signedQuery += entry.getKey() + "=" + entry.getValue() + "&";
	            }
	            // After a successful parse the token pair is always present, so the string is
	            // never empty here and the cut is in range.
	            signedQuery = signedQuery.substring(0, signedQuery.length() - 1);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return signedQuery;
	    }


	public void handleBackPress(){
		long current = System.currentTimeMillis();
		// A first press, or one more than 2000 ms after the recorded press, toasts and records the
		// time. A press within the window closes the view. Example: presses at 5000 and 6200 ms
		// close it, while presses at 5000 and 7100 ms toast twice.
		if (current - lastBackPressTime > 2000) {
			host.showToast("再按一次返回");
			lastBackPressTime = current;
			return;
		}
		host.closeActivity();
	}

	public void handleBackKey(boolean exitOnSecondPress){
		if (exitOnSecondPress){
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
