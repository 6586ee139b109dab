/*
 * Flat data holder that joins one activity's fields (the acti_* values: title, content, time,
 * coordinates, status, district, city) with one user's fields (the user_* values: name, phone,
 * photo, memo, sex, address, flags, company, title, online status, finished-activity count). Every
 * field has a plain getter and setter, and getUser_sname is the only derived value. No constructor
 * is declared, so a new instance has numeric fields at zero and object fields null until they are
 * set.
 */
package com.mivivik.common.bean.acti;

import java.util.Date;

public class ActivityRet {
	private int id;
	private String acti_title;
	private String acti_content;
	/**
	 * Held as a Date, while acti_time below is a separate String; the two setters are independent
	 * and nothing here keeps them consistent.
	 */
	private Date acti_datetime;
	/**
	 * Stored as a float, which keeps about seven significant digits, so a longitude near 116 is
	 * held only to roughly 0.00001 degrees.
	 */
	private float acti_longitude;
	private float acti_latitude;
	private int acti_status;
	private String acti_district;
	private String acti_city;
	private String acti_time;
	private int user_id;
	private String user_name;
	private String user_tel;
	private String user_photo;
	private String user_memo;
	private int user_sex;
	private String user_addr;
	private String user_wx;
	private int user_flag;
	private int user_vflag;
	private String user_company;
	private String user_title;
	private int user_online_status;
	private int user_finishacti_num;
	/**
	 * A String, separate from the int fields user_flag and user_vflag; this class does not
	 * interpret any of the three.
	 */
	private String flag;
	
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getActi_title() {
		return acti_title;
	}
	public void setActi_title(String acti_title) {
		this.acti_title = acti_title;
	}
	public String getActi_content() {
		return acti_content;
	}
	public void setActi_content(String acti_content) {
		this.acti_content = acti_content;
	}
	public Date getActi_datetime() {
		return acti_datetime;
	}
	public void setActi_datetime(Date acti_datetime) {
		this.acti_datetime = acti_datetime;
	}
	public float getActi_longitude() {
		return acti_longitude;
	}
	public void setActi_longitude(float acti_longitude) {
		this.acti_longitude = acti_longitude;
	}
	public float getActi_latitude() {
		return acti_latitude;
	}
	public void setActi_latitude(float acti_latitude) {
		this.acti_latitude = acti_latitude;
	}
	public String getActi_district() {
		return acti_district;
	}
	public void setActi_district(String acti_district) {
		this.acti_district = acti_district;
	}
	public String getActi_city() {
		return acti_city;
	}
	public void setActi_city(String acti_city) {
		this.acti_city = acti_city;
	}
	public String getActi_time() {
		return acti_time;
	}
	public void setActi_time(String acti_time) {
		this.acti_time = acti_time;
	}
	
	public String getUser_name() {
		return user_name;
	}
	
	/**
	 * Returns the last character of user_name, or an empty string when the name is null or empty;
	 * for example "abc" gives "c" through substring(2, 3). It works on UTF-16 chars, so a name
	 * ending in a character outside the Basic Multilingual Plane yields only that character's
	 * final surrogate.
	 */
	public String getUser_sname() {
		String str="";
		// The null and length checks run first, so length()-1 is never negative when substring is
		// called.
		if (user_name!=null&&user_name.length()>0){
			
			try {
				str = this.user_name.substring(this.user_name.length()-1, this.user_name.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return str;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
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
	public int getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_addr() {
		return user_addr;
	}
	public void setUser_addr(String user_addr) {
		this.user_addr = user_addr;
	}
	public String getUser_wx() {
		return user_wx;
	}
	public void setUser_wx(String user_wx) {
		this.user_wx = user_wx;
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
	public int getUser_online_status() {
		return user_online_status;
	}
	public void setUser_online_status(int user_online_status) {
		this.user_online_status = user_online_status;
	}
	public int getUser_finishacti_num() {
		return user_finishacti_num;
	}
	public void setUser_finishacti_num(int user_finishacti_num) {
		this.user_finishacti_num = user_finishacti_num;
	}
	public int getActi_status() {
		return acti_status;
	}
	public void setActi_status(int acti_status) {
		this.acti_status = acti_status;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
