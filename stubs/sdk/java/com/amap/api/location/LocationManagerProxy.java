// Stand-in for the AMap location SDK's LocationManagerProxy: passes the platform LocationManager's fixes on as AMapLocations.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	// "lbs" (the SDK's own positioning) listens to the device's GPS and network providers, where it has them.
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		List<String> providers = "lbs".equals(provider)
				? Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
				: Collections.singletonList(provider);
		List<LocationListener> platform = new ArrayList<LocationListener>();
		for (String p : providers) {
			if (!manager.getAllProviders().contains(p)) continue;
			LocationListener l = new LocationListener() {
				@Override
				public void onLocationChanged(Location fix) {
					listener.onLocationChanged(new AMapLocation(fix));
				}
			};
			manager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
			platform.add(l);
		}
		requests.put(listener, platform);
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> platform = requests.remove(listener);
		if (platform == null) return;
		for (LocationListener l : platform) manager.removeUpdates(l);
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet())) removeUpdates(listener);
	}
}
