/*
 * Emptiness tests across several types, resource string lookups and small string edits.
 */
package com.galsalia.SDK.utils;

import android.content.Context;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class StringUtil {

	public static boolean isEmpty(Object obj) {
		return !isNotEmpty(obj);
	}

	/**
	 * Strings (blank ones too), collections, maps and arrays are empty without content; null is
	 * empty; any other value is not.
	 */
	public static boolean isNotEmpty(Object obj) {
		if (obj == null) return false;
		// Trimmed, so "  " counts as empty; Array.getLength also covers primitive arrays such as
		// int[].
		if (obj instanceof CharSequence) return obj.toString().trim().length() > 0;
		if (obj instanceof Collection) return !((Collection<?>) obj).isEmpty();
		if (obj instanceof Map) return !((Map<?, ?>) obj).isEmpty();
		if (obj.getClass().isArray()) return Array.getLength(obj) > 0;
		return true;
	}

	public static String getStringByID(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static String[] getStringArrayByID(Context context, int id) {
		return context.getResources().getStringArray(id);
	}

	/** The message, followed by the error's own text when there is one. */
	public static String addErrMsg(String msg, String err) {
		if (isEmpty(err)) return msg;
		// Example: "Load failed" with "timeout" gives "Load failed(timeout)"; a blank err leaves
		// msg alone.
		return msg + "(" + err + ")";
	}

	public static String concatStr(Context context, int[] ids) {
		StringBuilder sb = new StringBuilder();
		// Adds no separator; an empty ids array gives "".
		for (int id : ids) {
			sb.append(context.getString(id));
		}
		return sb.toString();
	}

	public static boolean isContainsEnglish(String str) {
		// (?s) lets . cross line breaks; only ASCII letters count, so "é" alone gives false.
		return str != null && str.matches("(?s).*[a-zA-Z].*");
	}

	/** Keeps letters, digits and underscores: a safe parameter name. */
	public static String filter(String str) {
		// \w here is [a-zA-Z_0-9], so "a-b c!" becomes "abc".
		return str == null ? null : str.replaceAll("[^\\w]", "");
	}
}
