package com.mivivik.common.Utility;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtil {

	/**
	 * for Collections, call this method as:
	 * <code>
	 * Type type = new TypeToken<ArrayList<BOOKINGRECORD1314>>() {}.getType();
	 * ArrayList<BOOKINGRECORD1314> list = jp.StringFromJson(jsonString, type);
	 * </code>
	 * @param jsondata
	 * @param jtype
	 * @return T
	 * 调用方法：MeetupListResult list = json.StringFromJson(result, MeetupListResult.class);
	 */
	public <T> T StringFromJson(String jsondata, Type jtype){
		// Builds a new Gson per call. A reply that is empty or not JSON gives the bean with its
		// defaults, retCode 0, so the handler takes its failure branch.
		Gson gson = new Gson();
		// T is cast unchecked, so a wrong type fails only where the result is used.
		T list;
		try {
			list = gson.fromJson(jsondata, jtype);
		} catch (JsonParseException e) {
			list = null;
		}
		return list != null ? list : gson.<T>fromJson("{}", jtype);
	}
}
