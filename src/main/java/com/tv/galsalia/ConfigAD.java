/*
 * Reads ad addresses out of a JSON text that is stored under "KEY_BACKEND_JSON" in this app's
 * private preferences. Each public getter asks getBackEndFromKey for one fixed key. That method
 * takes the text through getBackEndJson, which reads it from the file that getSharedPreferences
 * opens. A missing or unparseable text, or an absent key, gives an empty string.
 */
package com.tv.galsalia;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告相关配置，广告地址从后台下发的 json 中读取
 */
public class ConfigAD {
	 
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final int BACK_SHOW_AD_TIME = 30 * 60 * 1000; 
	
	/**
	 * 获得share 对象
	 * @param context
	 * @return
	 */
	private static SharedPreferences getSharedPreferences(Context context){
		// The file name is the share_name resource plus "_FOR_APP". Whatever writes
		// KEY_BACKEND_JSON must use this same name, or these reads find nothing.
		String share_name = context.getString(com.tv.galsalia.res.R.string.share_name) + "_FOR_APP";
		
		SharedPreferences sp = context.getSharedPreferences(share_name, Context.MODE_PRIVATE);
		
		return sp;
	}
	
	private static String getBackEndJson(Context context){
		String backend_json = getSharedPreferences(context).getString("KEY_BACKEND_JSON", "");
		
		return backend_json;
	}
	 
	private static String getBackEndFromKey(Context context, String key){
		String ret = "";
		try {
			JSONObject obj = new JSONObject(getBackEndJson(context));
			
			// getString throws JSONException when the key is absent, and turns a non-string value
			// into its text; the catch below leaves ret empty.
			ret = obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String getYaojinbiUrl(Context context){
		String url = getBackEndFromKey(context, "admenu01a");
		
		return url;
	}
	
	public static String getYaosaizi_1_8_Url(Context context){
		String url = getBackEndFromKey(context, "admenu02a");
		
		return url;
	}
	
	public static String getGgkUrl(Context context){
		String url = getBackEndFromKey(context, "admenu06a");
		
		return url;
	}

}
