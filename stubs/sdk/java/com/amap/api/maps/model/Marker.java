// Stand-in for the AMap map SDK's Marker: an image view inside the MapView, placed by the map.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Marker {
	private static int count;
	private final String id = "Marker" + (++count);
	private final ImageView view;
	private LatLng position;
	private Point pixels;

	// The map creates the view; its tag is this marker, so the map (and a test) finds the marker from it.
	public Marker(ImageView view, MarkerOptions options) {
		this.view = view;
		view.setTag(this);
		position = options.position;
		if (options.icon != null) setIcon(options.icon);
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	// Fixed screen pixels, or null while the marker follows its position.
	public Point getPixels() {
		return pixels;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
		view.requestLayout();
	}

	public void setPositionByPixels(int x, int y) {
		pixels = new Point(x, y);
		view.requestLayout();
	}

	public void setIcon(BitmapDescriptor icon) {
		view.setImageBitmap(icon.getBitmap());
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void remove() {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) parent.removeView(view);
	}

	// The stand-in shows no info windows.
	public void hideInfoWindow() {
	}
}
