/*
 * Activity bean with a title, content, creation Date, float longitude and latitude, and a status.
 * It also holds the full owner as a UserInfo, the city, the district, a selected-partner string
 * and an activity time string. ActivityOnly holds the same data but keeps the owner as an int id.
 */
package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.user.UserInfo;

import java.util.Date;

public class Activity {

   private int id; 	
   private String acti_title;
   private String acti_content;
   /**
    * The creation time, kept apart from acti_time, which is a plain String.
    */
   private Date acti_datetime; //活动创建时间
   /**
    * Stored as float, while the participant beans store their coordinates as int.
    */
   private float acti_longitude; //活动的经度
   private float acti_latitude;//活动的纬度
   /**
    * ActiConst defines the ACTI_STATUS_* codes 1 to 5 used for activity states.
    */
   private int acti_status; //活动状态
   /**
    * The whole owner object rather than the int owner id kept in ActivityOnly.
    */
   private UserInfo owner; //acti所有者
   private String acti_city;
   private String acti_district;
   private String acti_selectedpartner;
   private String acti_time;//活动时间
   
   public String getActi_selectedpartner() {
	return acti_selectedpartner;
	}


	public void setActi_selectedpartner(String acti_selectedpartner) {
		this.acti_selectedpartner = acti_selectedpartner;
	}


	public String getActi_time() {
		return acti_time;
	}


	public void setActi_time(String acti_time) {
		this.acti_time = acti_time;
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


	public UserInfo getOwner() {
	return owner;
}


public void setOwner(UserInfo owner) {
	this.owner = owner;
}

	public int getActi_status() {
		return acti_status;
	}


	public void setActi_status(int acti_status) {
		this.acti_status = acti_status;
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

}
