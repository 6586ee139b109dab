/*
 * Plain bean for one participant record of an activity, with only getters and setters. It holds
 * the record id, the activity id, the participant id, a participant flag and an online status. It
 * also holds an int latitude and longitude, city and district names and a distance value.
 */
package com.mivivik.common.bean.acti;

public class ActiPartner {

   private long acti_id;
   private long id;
   private long partner_id;
   /**
    * The codes 1 to 3 match ActiConst's ACTI_PARTNER_FLAG_CANCEL, _SEL and _JION.
    */
   private int partner_flag;  //活动参与者状态,1-拒绝/忽略,2-被选中,3-已接受
   /**
    * Stored as int, unlike the float coordinates in Activity.
    */
   private int partner_lat; //活动参与者的当前纬度
   private int partner_lont;//活动参与者的当前经度
   /**
    * The codes match UserConst's USER_STATUS_ONLINE (1) and USER_STATUS_OFFLINE (2).
    */
   private int partner_status; //1-在线,2-离线
   private String partner_city;
   private String partner_district;
   private int partner_distant;
 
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

public int getPartner_status() {
	return partner_status;
}
public void setPartner_status(int partner_status) {
	this.partner_status = partner_status;
}
public long getId() {
	return id;
}
public void setId(long id) {
	this.id = id;
}
public long getActi_id() {
	return acti_id;
}
public void setActi_id(long acti_id) {
	this.acti_id = acti_id;
}
public long getPartner_id() {
	return partner_id;
}
public void setPartner_id(long partner_id) {
	this.partner_id = partner_id;
}
public int getPartner_flag() {
	return partner_flag;
}
public void setPartner_flag(int partner_flag) {
	this.partner_flag = partner_flag;
}
   
   
}
