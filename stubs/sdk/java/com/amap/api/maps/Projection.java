// Stand-in for the AMap map SDK's Projection: the area the map view shows.
package com.amap.api.maps;

import com.amap.api.maps.model.VisibleRegion;

public class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) {
		this.region = region;
	}

	public VisibleRegion getVisibleRegion() {
		return region;
	}
}
