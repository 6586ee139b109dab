/*
 * Wraps the private SharedPreferences file named mivivik with typed getters and setters for a
 * login flag, a login name and a password. getInstance builds a new wrapper on each call, but
 * every wrapper reads the same file, so what one instance writes is what the next one reads. Each
 * setter saves with commit, which writes before it returns. Reads fall back to false or an empty
 * string when nothing has been stored.
 */
package com.mivivik.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login flag, login name and password, kept in the app's SharedPreferences.
 */
public class MyPreference {
	private static final String PREF_NAME = "mivivik";
	private static final String KEY_ISLOGIN = "islogin";
	private static final String KEY_LOGINNAME = "loginname";
	private static final String KEY_PASSWORD = "password";

	private final SharedPreferences pref;

	private MyPreference(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static MyPreference getInstance(Context context) {
		return new MyPreference(context);
	}

	public boolean getIsLogin() {
		return pref.getBoolean(KEY_ISLOGIN, false);
	}

	public void setIsLogin(boolean islogin) {
		pref.edit().putBoolean(KEY_ISLOGIN, islogin).commit();
	}

	public String getLoginName() {
		return pref.getString(KEY_LOGINNAME, "");
	}

	public void SetLoginName(String loginname) {
		pref.edit().putString(KEY_LOGINNAME, loginname).commit();
	}

	public String getPassword() {
		return pref.getString(KEY_PASSWORD, "");
	}

	public void SetPassword(String password) {
		pref.edit().putString(KEY_PASSWORD, password).commit();
	}
}
