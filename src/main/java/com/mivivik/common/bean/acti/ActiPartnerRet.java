/*
 * Flattened participant row that puts the user's profile fields (id, name, company, title, photo,
 * phone, user_flag, user_vflag) beside the participation fields (flag, int coordinates, city,
 * district, distance). ActivityAllRet holds a list of these rows for each activity. The class has
 * only getters and setters.
 */
package com.mivivik.common.bean.acti;

public class ActiPartnerRet {

	/**
	 * An int here, while the ids in ActiPartner are long.
	 */
	private int user_id;
	private String user_name;
	private String user_company;
	private String user_title;
	private String user_photo;
	private String user_tel;
	/**
	 * UserConst defines USER_FLAG_NIU as 1 and USER_FLAG_DEFAULT as 0 for this flag.
	 */
	private int user_flag;
	/**
	 * UserConst defines USER_VFLAG_VERIFIED as 1 and USER_VFLAG_DEFAULT as 0 for this flag.
	 */
	private int user_vflag;
	/**
	 * The codes match ActiConst's ACTI_PARTNER_FLAG_* values 1, 2 and 3.
	 */
	private int partner_flag;  //活动参与者标识,1-拒绝/忽略,2-被选中,3-已接受
	private int partner_lat; //活动参与者的当前纬度
	private int partner_lont;//活动参与者的当前经度
	private String partner_city; //活动参与者城市
	private String partner_district;//活动参与者区域
	/**
	 * An int, like the coordinates; its unit is not given here.
	 */
	private int partner_distant;
	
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
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	public int getPartner_distant() {
		return partner_distant;
	}
	public void setPartner_distant(int partner_distant) {
		this.partner_distant = partner_distant;
	}
	public String getPartner_city() {
		return partner_city;
	}
	public void setPartner_city(String partner_city) {
		this.partner_city = partner_city;
	}
	public String getPartner_district() {
		return partner_district;
	}
	public void setPartner_district(String partner_district) {
		this.partner_district = partner_district;
	}
	public int getPartner_flag() {
		return partner_flag;
	}
	public void setPartner_flag(int partner_flag) {
		this.partner_flag = partner_flag;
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
	public int getPartner_lat() {
		return partner_lat;
	}
	public void setPartner_lat(int partner_lat) {
		this.partner_lat = partner_lat;
	}
	public int getPartner_lont() {
		return partner_lont;
	}
	public void setPartner_lont(int partner_lont) {
		this.partner_lont = partner_lont;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
   
	
}
