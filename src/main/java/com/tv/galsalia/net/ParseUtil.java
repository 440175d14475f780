/*
 * Reads the server's common status and msg fields from reply text; parseErrCode and parseErrMsg
 * return -1 or the given default for empty, non-JSON or incomplete replies, and checkResult builds
 * on parseErrCode.
 */
package com.tv.galsalia.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台通用结果 {"status":"1","msg":"..."} 的解析：status 为 1 表示成功，msg 是给用户看的提示。
 */
public class ParseUtil {

	public static int parseErrCode(String response) {
		if (response == null || response.length() == 0) {
			return -1;
		}
		try {
			// trim tolerates spaces, so " 1 " gives 1; a non-numeric status such as "ok" falls
			// through to -1.
			return Integer.parseInt(new JSONObject(response).getString("status").trim());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static boolean checkResult(String response) {
		return parseErrCode(response) == 1;
	}

	public static String parseErrMsg(String response, String def) {
		if (response == null || response.length() == 0) {
			return def;
		}
		try {
			return new JSONObject(response).getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return def;
	}
}
