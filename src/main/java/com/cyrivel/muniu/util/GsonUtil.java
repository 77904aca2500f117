package com.cyrivel.muniu.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance; Gson is thread-safe.
 */
public class GsonUtil {

	public static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
