/*
 * Wraps one shared Gson instance and turns parse failures into the checked SDException, so callers
 * must handle bad JSON.
 */
package com.galsalia.SDK.utils;

import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Type type) throws SDException {
		try {
			// type may be a generic type, e.g. one obtained from a TypeToken, for lists and maps.
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new SDException(e);
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
