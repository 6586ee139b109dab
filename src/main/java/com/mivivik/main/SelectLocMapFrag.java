/*
 * Lets the user choose the activity's place on an AMap map. The view and map are built once and
 * reused, and the camera starts at the coordinates of the new activity taken from UserManager. A
 * marker is pinned to the screen center to mark the choice. Each finished camera move records its
 * target in center. Tapping the marker reverse-geocodes center asynchronously, and the reply
 * writes city, district and coordinates into acti, then navigates back. MapView lifecycle calls
 * are forwarded from the fragment's own lifecycle methods.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mivivik.R;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.user.UserManager;

public class SelectLocMapFrag extends Fragment implements AMap.OnCameraChangeListener,AMap.OnMarkerClickListener, AMap.CancelableCallback, GeocodeSearch.OnGeocodeSearchListener{
	/**
	 * Read when the pin is tapped and again when the geocode reply arrives, so a camera move
	 * between those moments changes the stored coordinates but not the address.
	 */
	private LatLng center;
	private AMap aMap;
	private MapView mapView;
	
	TextView btn_back;
	View rootView;
	Activity owner;
	ActivityOnly acti;
	private GeocodeSearch geocoderSearch;
	/**
	 * Starts false; while false, changeCamera jumps the camera instantly and does not use the
	 * callback.
	 */
	boolean animated=false;
	
	public Activity getOwner() {
		return owner;
	}
	public void setOwner(Activity owner) {
		this.owner = owner;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across calls, so acti is read only on the first one. On later calls the
		// cached view is detached from its old parent first, because a view can have only one
		// parent.
		if (rootView == null) {
			acti=UserManager.instance().getNewacti();
			rootView = inflater.inflate(R.layout.frag_sellocmap, container, false);
			btn_back=(TextView) rootView.findViewById(R.id.btn_selmap_back);
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			});
			mapView = (MapView) rootView.findViewById(R.id.map_sel);
			// MapView must receive onCreate with the saved state before init asks it for the map.
			mapView.onCreate(savedInstanceState);
		    geocoderSearch = new GeocodeSearch(getActivity());
		    geocoderSearch.setOnGeocodeSearchListener(this);
			init();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent!=null)parent.removeView(rootView);
		}
		return rootView;
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.clear();
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			
		}
		// Zoom 15 with no tilt or bearing, centered on acti's stored coordinates.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(acti.getActi_latitude(),acti.getActi_longitude()), 15, 0, 0)), this);
		// The pin can be tapped before any camera move finishes, so the center starts here.
		center = new LatLng(acti.getActi_latitude(), acti.getActi_longitude());
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		try {
			// Any failure while building or placing the pin is only logged, which leaves no marker
			// to tap.
			Bitmap pin=Utilities.toConformBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_pin2),BitmapFactory.decodeResource(getResources(), R.drawable.pin2),owner);
			@SuppressWarnings("deprecation")
			Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(pin)).draggable(false));
			// Positioning by screen pixels keeps the pin fixed at the screen center while the map
			// pans beneath it; the offset raises it by half its height.
			marker.setPositionByPixels(Utilities.getScreenWidth(owner)/2,Utilities.getScreenHeight(owner)/2-pin.getHeight()/2+26);
			marker.hideInfoWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		mapView.onDestroy();
	}
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        if(animated){
	    // When animation is on, the move takes 1000 ms and reports to the given callback.
	    aMap.animateCamera(update, 1000, callback);
        }else{
	       aMap.moveCamera(update);
        }  
    }
    
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onFinish() {
		
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
        center =new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);        
	}

    public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode){
    	// rCode is not checked; any result that carries its query is applied, and an empty city
    	// falls back to the province. The coordinates are narrowed to float for acti.
    	if (result != null && result.getRegeocodeQuery() != null) {
    			if(result.getRegeocodeAddress().getCity().length()>0)acti.setActi_city(result.getRegeocodeAddress().getCity());
    			else acti.setActi_city(result.getRegeocodeAddress().getProvince());
    			acti.setActi_district(result.getRegeocodeAddress().getDistrict());
    			acti.setActi_latitude((float)center.latitude);
    			acti.setActi_longitude((float)center.longitude);
    			MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
    	}
    }
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap so the map's own marker handling does not run.
		getAddress(new LatLonPoint(center.latitude, center.longitude));
		return true;
	}
	    

}
