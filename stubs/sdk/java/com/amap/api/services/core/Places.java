// Stand-in for the AMap location and geocoding servers' knowledge of places: the table in places.tsv beside this class.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Names a point by the place in the bundled places.tsv table whose centre lies nearest, where
 * AMap's reverse geocoding asks AMap's servers.
 */
public class Places {
	public static class Place {
		public final String province, city, district, adcode;
		final LatLng centre;

		Place(String[] f) {
			province = f[0];
			city = f[1];
			district = f[2];
			adcode = f[3];
			centre = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
		}
	}

	private static List<Place> places;

	// The place whose centre is nearest to the point.
	public static synchronized Place nearest(double latitude, double longitude) {
		if (places == null) places = load();
		LatLng p = new LatLng(latitude, longitude);
		Place best = null;
		float bestDistance = Float.MAX_VALUE;
		for (Place place : places) {
			float d = AMapUtils.calculateLineDistance(p, place.centre);
			if (d < bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	private static List<Place> load() {
		List<Place> list = new ArrayList<Place>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) list.add(new Place(line.split("\t")));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}
}
