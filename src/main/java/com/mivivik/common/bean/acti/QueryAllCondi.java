/*
 * Query condition that holds a district string and a city string; both stay null unless set,
 * because the empty constructor assigns nothing.
 */
package com.mivivik.common.bean.acti;

public class QueryAllCondi {
	String acti_district;
	String acti_city;
	
	public QueryAllCondi(){
		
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

	
}
