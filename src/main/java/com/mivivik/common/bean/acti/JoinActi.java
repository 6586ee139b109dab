/*
 * Bean for a join request: an activity id plus the partner's latitude, longitude, district and
 * city, and an integer distance. It has plain accessors only, and the empty constructor leaves
 * numbers at zero and strings null.
 */
package com.mivivik.common.bean.acti;

public class JoinActi {
	/**
	 * Package-private, unlike the other fields, and a long, while PublishRet carries the activity
	 * id as an int.
	 */
	long actiid;
	private float partner_lat;
	private float partner_lont;
	private String partner_district;
	private String partner_city;
	private int partner_distant;
	
	public JoinActi(){
		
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

	public int getPartner_distant() {
		return partner_distant;
	}

	public void setPartner_distant(int partner_distant) {
		this.partner_distant = partner_distant;
	}

	public long getActiid() {
		return actiid;
	}

	public void setActiid(long actiid) {
		this.actiid = actiid;
	}

	public float getPartner_lat() {
		return partner_lat;
	}

	public void setPartner_lat(float partner_lat) {
		this.partner_lat = partner_lat;
	}

	public float getPartner_lont() {
		return partner_lont;
	}

	public void setPartner_lont(float partner_lont) {
		this.partner_lont = partner_lont;
	}
	
	
	
}
