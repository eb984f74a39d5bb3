/*
 * Keeps remembered accounts as one JSON object that maps each username to its password, stored
 * through FileStore under a fixed path, and keeps the last username in the sysdk_sp preferences.
 * saveLoginInfo encrypts the password with StringCipher unless it is the marker " 1", merges it
 * into the existing JSON and also passes the plain password to LoginCache.save. getLoginInfo
 * reverses the encryption and removeLoginInfo drops one key. Each write rewrites the whole file.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoStore
{
	/**
	 * 得到登录过的账号
	 */
	public static Map<String, String> getLoginInfo(Context context)
	{
		String input = readLoginJson(context);
		Logger.d("getLoginInfo() = " + input);
		// The LinkedHashMap keeps the order in which json.keys() yields the usernames; an empty or
		// unparsable file gives an empty map.
		Map<String, String> map = new LinkedHashMap<>();
		if (!TextUtils.isEmpty(input))
		{
			try
			{
				JSONObject json = new JSONObject(input);
				Iterator<String> keys = json.keys();
				while (keys.hasNext())
				{
					String key = keys.next();
					String password = json.optString(key, "");
					// The " 1" marker is returned as stored; any other value that fails to decrypt
					// is returned as "" rather than dropping the account.
					if (!password.equals(" 1")) {
						try {
							password = StringCipher.decrypt("YOUR_CIPHER_KEY", password);
						} catch (Exception e) {
							e.printStackTrace();
							password = "";
						}
					}
					map.put(key, password);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 删除一个用户登录信息
	 */
	public static void removeLoginInfo(Context context, String username)
	{
		String input = readLoginJson(context);
		// Does nothing when the file or the username is empty; removing a name that is not present
		// rewrites the file unchanged.
		if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(username))
		{
			try
			{
				JSONObject json = new JSONObject(input);
				json.remove(username);
				saveLoginJson(context, json.toString());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存用户登录信息
	 */

	public static void saveLoginInfo(Context context, String username, String userPwd)
	{
		String storedPwd = userPwd;
		// userPwd must not be null, because equals is called on it.
		if (!userPwd.equals(" 1")) {
			try {
				storedPwd = StringCipher.encrypt("YOUR_CIPHER_KEY", userPwd);
				String decrypt = StringCipher.decrypt("YOUR_CIPHER_KEY", storedPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String input = readLoginJson(context); // 原有json
		try
		{
			// An empty username or password writes nothing to the file, though LoginCache.save
			// below still runs.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(storedPwd))
			{
				// The new entry goes in first and the old entries are copied without the same
				// username, so saving an existing account replaces its password instead of adding
				// a second entry.
				JSONObject json = new JSONObject(); // 新json
				json.put(username, storedPwd); // 放入要加入的用户
				if (!TextUtils.isEmpty(input)){
					JSONObject json1 = new JSONObject(input); // 原有json
					Iterator<String> keys = json1.keys();
					while (keys.hasNext()){
						String key = keys.next();
						String password = json1.optString(key, "");
						if (!username.equals(key)){
							json.put(key, password);
						}
					}
				}
				saveLoginJson(context, json.toString());
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		LoginCache.save(context, username, userPwd);
	}

	public static String getUsername(Context context)
	{
		return getPref(context, "sysdk_username");
	}

	public static void setUsername(Context context, String username)
	{
		putPref(context, "sysdk_username", username);
	}

	private static void putPref(Context context, String key, String value)
	{
        context.getSharedPreferences("sysdk_sp",
                Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

	public static void clearUsername(Context context)
	{
		// Stores "" rather than removing the key; getUsername returns "" in both cases.
		setUsername(context, "");
	}

	private static void saveLoginJson (Context context, String json)
	{
		// The file name is the MD5 hex of a fixed string, computed the same way here and in
		// readLoginJson so both reach the same file.
		String id = MessageDigestHelper.MD5_DIGEST_HEX("min77_sdk_logininfo");
		FileStore.write(context, "Android" + File.separator + "sswl" + File.separator + id, json);
	}

	private static String readLoginJson (Context context)
	{
		String id = MessageDigestHelper.MD5_DIGEST_HEX("min77_sdk_logininfo");
		return FileStore.read(context, "Android" + File.separator + "sswl" + File.separator + id);
	}

	private static String getPref(Context context, String key)
	{
		return context.getSharedPreferences("sysdk_sp",
                Context.MODE_PRIVATE).getString(key, "");
	}

}
