// Stand-in for the AMap search SDK's RegeocodeAddress: a place of the stand-in's places table.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Places;

public class RegeocodeAddress {
	private final Places.Place place;

	RegeocodeAddress(Places.Place place) {
		this.place = place;
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getDistrict() {
		return place.district;
	}
}
