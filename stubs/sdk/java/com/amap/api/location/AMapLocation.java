// Stand-in for the AMap location SDK's AMapLocation: a device fix plus its place from the stand-in's places table.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
	private final Places.Place place;

	AMapLocation(Location fix) {
		super(fix);
		place = Places.nearest(fix.getLatitude(), fix.getLongitude());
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

	public String getAdCode() {
		return place.adcode;
	}
}
