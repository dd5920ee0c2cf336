/*
 * Puts a value into a JSONObject, printing any JSONException instead of throwing it.
 */
package com.telderex.micro.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static void putSafely(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
