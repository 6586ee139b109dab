/*
 * Holds one user's fields with plain getters and setters and no logic of its own. In the sign-up
 * flow the object held by UserManager is filled step by step, sent whole as JSON to /app/regist,
 * and then replaced by the first user in the server's reply.
 */
package com.mivivik.common.bean.user;

/**
 * The user as the server sends it (login, registration, /app/main) and as the app sends it
 * (login, registration and profile updates).
 */
public class UserInfo {
	private int id;
	private String user_tel;
	/**
	 * The sign-up step sets this from the password box only after the code check and the validator
	 * pass, so the validator runs on whatever value it held before.
	 */
	private String user_pwd;
	private String user_name;
	private String user_company;
	private String user_title;
	private String user_memo;
	private String user_photo;
	private int user_flag;
	private int user_vflag;
	/**
	 * Filled from a successful /app/verify reply. The typed code is compared with it using equals
	 * before registering, so while it is null every typed code fails.
	 */
	private String verifycode;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	public String getUser_pwd() {
		return user_pwd;
	}
	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_company() {
		return user_company;
	}
	public void setUser_company(String user_company) {
		this.user_company = user_company;
	}
	public String getUser_title() {
		return user_title;
	}
	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}
	public String getUser_memo() {
		return user_memo;
	}
	public void setUser_memo(String user_memo) {
		this.user_memo = user_memo;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public int getUser_flag() {
		return user_flag;
	}
	public void setUser_flag(int user_flag) {
		this.user_flag = user_flag;
	}
	public int getUser_vflag() {
		return user_vflag;
	}
	public void setUser_vflag(int user_vflag) {
		this.user_vflag = user_vflag;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
