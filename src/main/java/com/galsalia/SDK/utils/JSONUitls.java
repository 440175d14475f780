/*
 * Null-tolerant reads from org.json objects that fall back to defaults instead of throwing
 * JSONException.
 */
package com.galsalia.SDK.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUitls {

	/** The value under key as a string, or def when it is missing or null. */
	public static String getString(JSONObject obj, String key, String def) {
		// The isNull test matters because optString turns a JSON null into the text "null";
		// numbers come back as text, e.g. 5 as "5".
		if (obj == null || !obj.has(key) || obj.isNull(key)) return def;
		return obj.optString(key, def);
	}

	/** The array under key, or null when it is missing or not an array. */
	public static JSONArray getJSONArray(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONArray(key);
	}
}
