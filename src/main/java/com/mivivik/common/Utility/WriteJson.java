/*
 * Serializes any object to a JSON string using a new Gson.
 */
package com.mivivik.common.Utility;

import com.google.gson.Gson;

public class WriteJson {
	public static String getJsonData(Object obj) {
		return new Gson().toJson(obj);
	}
}
