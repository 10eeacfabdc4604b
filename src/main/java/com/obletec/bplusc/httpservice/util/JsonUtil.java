/*
 * Serializes a Map to a JSON string, using a fresh Gson instance on each call.
 */
package com.obletec.bplusc.httpservice.util;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtil {
	public static String toJson(Map map) {
		return new Gson().toJson(map);
	}
}
