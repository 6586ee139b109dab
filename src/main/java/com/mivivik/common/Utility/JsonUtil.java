package com.mivivik.common.Utility;

import com.google.gson.Gson;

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
		// Builds a new Gson per call; a null jsondata returns null.
		Gson gson = new Gson();
		// T is cast unchecked, so a wrong type fails only where the result is used.
		T list = gson.fromJson(jsondata, jtype);
		return list;
	}
}
