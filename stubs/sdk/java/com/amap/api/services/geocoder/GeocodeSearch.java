// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding answered from the stand-in's places table.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);
		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public static final String AMAP = "autonavi";
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	// Answers later on the UI thread, with the nearest place and code 0 (success).
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint p = query.getPoint();
				RegeocodeAddress address = new RegeocodeAddress(Places.nearest(p.getLatitude(), p.getLongitude()));
				listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
			}
		});
	}
}
