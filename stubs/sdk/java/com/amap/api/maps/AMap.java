// Stand-in for the AMap map SDK's AMap: keeps the camera, markers and listeners of a MapView and places markers by Web-Mercator projection.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private static final double TILE_SIZE = 256;
	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerListener;
	// Kept as set; the stand-in shows no info windows.
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	// The camera jumps at once; the listener and the callback hear of it from the UI thread's queue.
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		camera = update.position;
		view.requestLayout();
		final CameraPosition moved = camera;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(moved);
					cameraListener.onCameraChangeFinish(moved);
				}
				// Only onFinish is ever called here, unlike the AMap SDK, which calls onCancel
				// when another camera move or a gesture cuts an animation short.
				if (callback != null) callback.onFinish();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		ImageView image = new ImageView(view.getContext());
		final Marker marker = new Marker(image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerListener != null) markerListener.onMarkerClick(marker);
			}
		});
		view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void clear() {
		view.removeAllViews();
	}

	public Projection getProjection() {
		LatLng sw = fromPixel(0, height());
		LatLng ne = fromPixel(width(), 0);
		return new Projection(new VisibleRegion(new LatLngBounds(sw, ne)));
	}

	// A drag of (dx, dy) pixels moves the centre by as much the other way.
	void panBy(float dx, float dy) {
		camera = new CameraPosition(fromPixel(width() / 2 + dx, height() / 2 + dy), camera.zoom, camera.tilt, camera.bearing);
		view.requestLayout();
		if (cameraListener != null) cameraListener.onCameraChange(camera);
	}

	void panFinished() {
		animateCamera(new CameraUpdate(camera), 0, null);
	}

	Point pixelOf(Marker marker) {
		if (marker.getPixels() != null) return marker.getPixels();
		LatLng p = marker.getPosition() != null ? marker.getPosition() : camera.target;
		double[] w = world(p), c = world(camera.target);
		return new Point((int) Math.round(width() / 2 + w[0] - c[0]), (int) Math.round(height() / 2 + w[1] - c[1]));
	}

	private LatLng fromPixel(double x, double y) {
		double size = worldSize();
		double[] c = world(camera.target);
		double wx = c[0] + x - width() / 2, wy = c[1] + y - height() / 2;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(lat, wx / size * 360 - 180);
	}

	private double[] world(LatLng p) {
		double size = worldSize();
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, camera.zoom);
	}

	// Before the view is laid out its size is taken as the display's, so the bounds are never empty.
	private double width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	private double height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
