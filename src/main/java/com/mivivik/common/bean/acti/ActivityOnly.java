/*
 * Activity bean that holds the owner as an int id instead of a nested user, with only getters and
 * setters and one static factory. The clone factory builds an ActivityOnly from the ActivityRet
 * inside an ActivityAllRet.
 */
package com.mivivik.common.bean.acti;

import java.util.Date;

public class ActivityOnly {

   private int id; 	
   private String acti_title;
   private String acti_content;
   private Date acti_datetime; //活动创建时间
   private String acti_city;
   private String acti_district;
   private float acti_longitude; //活动的经度
   private float acti_latitude;//活动的纬度
   private int acti_status; //活动状态
   /**
    * Filled by clone from the source's getUser_id().
    */
   private int acti_owner; //acti所有者id
   private String acti_time;//活动时间
   
	/**
	 * Copies the fields of acti.getActi() one by one into a new object. A null acti, or a null
	 * result from getActi(), throws NullPointerException. acti_datetime is not copied and stays
	 * null. For example, a source with id 7 and status 4 gives a copy with id 7, status 4 and
	 * acti_owner set to the source's user id.
	 */
	public static ActivityOnly clone(ActivityAllRet acti){
		ActivityOnly  newacti = new ActivityOnly();
		newacti.setActi_city(acti.getActi().getActi_city());
		newacti.setActi_content(acti.getActi().getActi_content());
		newacti.setActi_city(acti.getActi().getActi_city());
		newacti.setActi_district(acti.getActi().getActi_district());
		newacti.setActi_latitude(acti.getActi().getActi_latitude());
		newacti.setActi_longitude(acti.getActi().getActi_longitude());
		newacti.setActi_owner(acti.getActi().getUser_id());
		newacti.setActi_status(acti.getActi().getActi_status());
		newacti.setActi_time(acti.getActi().getActi_time());
		newacti.setActi_title(acti.getActi().getActi_title());
		newacti.setId(acti.getActi().getId());
		return  newacti;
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


	public int getActi_owner() {
	return acti_owner;
}


public void setActi_owner(int acti_owner) {
	this.acti_owner = acti_owner;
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
