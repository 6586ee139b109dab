// Stand-in for the AMap location SDK's AMapLocationListener: hears each fix with its place.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
