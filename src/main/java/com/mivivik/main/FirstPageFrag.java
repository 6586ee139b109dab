/*
 * Shows a map that locates the user once, then loads activities for the city under the map centre
 * and draws one marker per activity plus one for the user. A usable location fix moves the camera
 * and stops location updates. Each finished camera move reverse-geocodes the centre, and
 * onRegeocodeSearched writes the city or province into condi before calling refresh. refresh sends
 * the query, and getAllhandle adds or updates markers through addmarker and relocation, then drops
 * markers missing from the reply. The ActivityManager marker maps, the mapgrid cell table and
 * refreshlock are shared state tying these steps together; marker taps and the account button open
 * other pages through MainFragmanager.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.AuthConst;
import com.mivivik.common.Utility.AMapUtil;
import com.mivivik.common.Utility.ImageLoader;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActivityAllRet;
import com.mivivik.common.bean.acti.ActivityAllSingleResult;
import com.mivivik.common.bean.acti.ActivityResult;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.acti.QueryAllCondi;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.user.UserManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as its own listener for map, marker, location and geocode callbacks, and as the Runnable
 * that init posts to fire once after 12 seconds.
 */
public class FirstPageFrag extends Fragment implements 
	AMap.OnCameraChangeListener,AMap.OnMarkerClickListener,AMap.CancelableCallback,AMapLocationListener,Runnable,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,GeocodeSearch.OnGeocodeSearchListener{

	View rootView;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set by a usable fix and again at the end of every camera move, so it follows the map centre.
	 */
	private LatLng center;
	/**
	 * Left false, so changeCamera jumps the camera instead of animating it.
	 */
	boolean animated = false;

	TextView btn_publish;
	TextView btn_account;
	Activity owner;
	
	/**
	 * Page tag that getMyinfohandle opens after the user-info reply; the account button sets
	 * "myinfo", and the value "mark" makes the reply chain into an activity query instead.
	 */
	private String tag;
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;
	private Handler handler = new Handler();

	/**
	 * Set only by a fix with positive latitude and longitude; refresh draws the own-location
	 * marker only once it is set.
	 */
	private LatLng myloc;
	/**
	 * Query condition sent as JSON with every queryall request; its city comes from the fix first
	 * and then from each reverse geocode.
	 */
	private QueryAllCondi condi=new QueryAllCondi();
	/**
	 * Held while a queryall request is outstanding and released in getAllhandle, so refresh and
	 * run skip their request instead of stacking a second one.
	 */
	Lock refreshlock=new ReentrantLock();
	/**
	 * Activity of the most recently tapped marker, read by the "mark" branch of getMyinfohandle.
	 */
	ActivityRet acti;
	
	private GeocodeSearch geocoderSearch;
	
	/**
	 * Occupied grid cells: the key is latitude and longitude times 1000, truncated to int, joined
	 * by a comma, and the value is the activity id; 31.2345, 121.4567 gives the key
	 * "31234,121456".
	 */
	Map<String,String> mapgrid=new HashMap<String,String>();
	
	/**
	 * Hands out the live table itself, so callers share the cells used by relocation and the
	 * pruning in getAllhandle.
	 */
	public Map<String, String> getMapgrid() {
		return mapgrid;
	}

	public AMap getaMap() {
		return aMap;
	}

	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_firstpage, container, false);
		btn_publish=(TextView) rootView.findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap arriving too soon after the first is dropped, so the page switch
				// and request happen once.
				if(Utilities.isFastDoubleClick()){return;}
				MainFragmanager.getInstance().chgFragment(R.id.frame_main, "publish");
			}
		});
		btn_account=(TextView) rootView.findViewById(R.id.btn_myinfo);
		btn_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utilities.isFastDoubleClick()){return;}
				// The loading page goes up first; the reply handlers pop it with "back" only while
				// "loading" is still the current tag.
				MainFragmanager.getInstance().chgFragment(R.id.frame_main, "loading");
				tag="myinfo";
				// The reply arrives in getMyinfohandle, which reads tag to choose the next page.
				Utilities.SimpleSendMsg("/app/main", null, null, getMyinfohandle);
			}
		});
		mapView=(MapView) rootView.findViewById(R.id.map);
		// The MapView must get onCreate before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		geocoderSearch = new GeocodeSearch(getActivity());
		// The listener is set before init, so the first camera move already has a geocoder to
		// answer it.
		geocoderSearch.setOnGeocodeSearchListener(this);
		init();
		return rootView;
	}

	private void init() {
		// Guards the one-time map setup, so the gesture settings are applied once per map
		// instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
		}
		aMapLocManager=LocationManagerProxy.getInstance(getActivity());
		// Updates come every 2000 ms or 10 m of movement and arrive in
		// onLocationChanged(AMapLocation) until stopLocation is called.
		aMapLocManager.requestLocationData(
				"lbs", 2000, 10, this);
		// Fallback: if no usable fix has cancelled it, run fires 12 seconds later and queries with
		// whatever condition is set by then.
		handler.postDelayed(this, 12000);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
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
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Location and the delayed run() are released with the page, as a usable fix would do.
		stopLocation();
		handler.removeCallbacks(this);
		// Clearing both managers ties their marker and user state to this page's life, so a new
		// page starts with empty marker maps.
		UserManager.instance().clear();
		ActivityManager.instance().clear();
	}

	/**
	 * With animated false this calls moveCamera, and the callback is passed on only when
	 * animating.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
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
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		// Nulling the field lets a second call skip the release, since stopLocation runs from
		// onLocationChanged, run and onDestroy.
		aMapLocManager = null;
	}
	
    /**
     * Handles the user-info reply; a null msg.obj means the request produced no reply string.
     */
    private Handler getMyinfohandle= new Handler()
    {
      @Override
      public void handleMessage(Message msg) {
      	if(msg.obj==null){
      		Utilities.showToast("网络连接失败！", owner);
      		if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
      		MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");      		
      	}else
      	{
    		Type retType = new TypeToken<UserRet>(){}.getType();
    		UserRet ret = new JsonUtil().StringFromJson((String)msg.obj, retType);
    		switch(ret.getRetCode()){
    		case AuthConst.RESPONSE_SUCCESS:
    			// Only the flags of the first user in the reply are copied onto the signed-in
    			// user.
    			UserManager.instance().getUser().setUser_flag(ret.getUser().get(0).getUser_flag());
    			UserManager.instance().getUser().setUser_vflag(ret.getUser().get(0).getUser_vflag());
    			if(tag.equalsIgnoreCase("mark")){
    				// A "mark" request chains into the single-activity query, whose reply
    				// getpublishhandle handles.
    				Utilities.SimpleSendMsg("/app/acti/queryacti", "actiid", acti.getId()+"", getpublishhandle);							
    			}else{
    				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
    					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
    	    		MainFragmanager.getInstance().chgFragment(R.id.frame_main, tag);
    			}
    			// Returning here skips super.handleMessage, which the failure branches still
    			// reach.
    			return;
    		case AuthConst.RESPONSE_FAIL:
    			AlertDialog.Builder builder0 = new AlertDialog.Builder(owner);
    			builder0.setTitle(getResources().getString(R.string.app_tip)).setMessage(
    					getResources().getString(R.string.app_geterror)).setPositiveButton(
    							getResources().getString(R.string.app_ok), null).show();
    			if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
    			MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
    			break;
    		case AuthConst.RESPONSE_NOT_LOGIN:
    			// A not-logged-in reply returns to InitActivity, clears the page manager and
    			// finishes the owner activity.
    			Intent it = new Intent(owner, InitActivity.class);
    			owner.startActivity(it);
    			MainFragmanager.getInstance().clear();
    			owner.finish();
    			break;
    		}
    		super.handleMessage(msg);
      	}
      }
    };

    /**
     * Handles the queryall reply and must release refreshlock on every path, or later refresh and
     * run calls would send nothing.
     */
    private Handler getAllhandle= new Handler()
    {
      @Override
      public void handleMessage(Message msg) {
              if(msg.obj==null){
            	  Utilities.showToast("网络连接失败！", owner);
          		if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
          		MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
          		super.handleMessage(msg);
          		refreshlock.unlock();
              }
              else
              {
    			Type retType = new TypeToken<ActivityResult>(){}.getType();
    			ActivityResult ret = new JsonUtil().StringFromJson((String)msg.obj, retType);	
    			switch(ret.getRetCode()){
    			case AuthConst.RESPONSE_SUCCESS:
    				List<ActivityRet> actiList=ret.getActiList();
    				List<Integer> jList=ret.getJionActiList();
    				List<Long> addedList=new ArrayList<Long>();
    				// The id 0 is seeded so the own-location marker, stored under key "0",
    				// survives the pruning below.
    				addedList.add(Long.valueOf(0));
    				for(ActivityRet acti:actiList){
    					// The flag set here drives onMarkerClick: "i" for the user's own activity,
    					// "j" for one whose id is in the joined list, null otherwise.
    					if(acti.getUser_id()==UserManager.instance().getUser().getId())
    						acti.setFlag("i");
    					else{
    						acti.setFlag(null);
    						for(int i:jList)
    						{
    							if(acti.getId()==i){
    								acti.setFlag("j");
    								break;
    							}
    						}
    					}
    					addmarker(acti);
    					addedList.add(Long.valueOf(acti.getId()));
    				}
    				// Any marker whose activity id is not in this reply is hidden and removed from
    				// the map and from both manager maps, and its grid cell is freed.
    				Set<String> keys=ActivityManager.instance().getCurMarkerMap().keySet();
    				if(keys!=null){
	    				for(Object o:keys){
	    					long actiid=Long.valueOf(o.toString());
	    					if(!addedList.contains(actiid)){
	    						Marker m=ActivityManager.instance().getCurMarkerMap().get(actiid+"");
	    						ActivityRet tmp=ActivityManager.instance().getCurMap().remove(m.getId());
	    						m.setVisible(false);
	    						m.remove();
	    						ActivityManager.instance().getCurMarkerMap().remove(actiid+"");
	    						// The key is rebuilt from the coordinates stored in curMap, which
	    						// relocation already moved, so it matches the key that was stored
	    						// in mapgrid.
	    						mapgrid.remove((int)(tmp.getActi_latitude()*1000)+","+(int)(tmp.getActi_longitude()*1000));
	    					}
	    				}
    				}
    				break;
    			case AuthConst.RESPONSE_FAIL:
            	    AlertDialog.Builder builder0 = new AlertDialog.Builder(owner);
            		builder0.setTitle(getResources().getString(R.string.app_map)).setMessage(
            				getResources().getString(R.string.app_map_getallerror)).setPositiveButton(
            						getResources().getString(R.string.app_ok), null).show();
    				break;
    			case AuthConst.RESPONSE_NOT_LOGIN:
        			Intent it = new Intent(owner, InitActivity.class);
        			owner.startActivity(it);
        			MainFragmanager.getInstance().clear();
        			owner.finish();
    				break;
    			}
    			super.handleMessage(msg);
    			refreshlock.unlock();
              }
      }
    };
    
    /**
     * Handles the single-activity reply; on success the result becomes the current publish and the
     * page named by chtag opens after loading is popped.
     */
    private Handler getpublishhandle= new Handler()
    {
      @Override
      public void handleMessage(Message msg) {
        	if(msg.obj==null){
        		Utilities.showToast("网络连接失败！", owner);
          		if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
          		MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
        	}
        	else
        	{
    		Type retType = new TypeToken<ActivityAllSingleResult>(){}.getType();
    		ActivityAllSingleResult ret = new JsonUtil().StringFromJson((String)msg.obj, retType);
			switch(ret.getRetCode()){
			case AuthConst.RESPONSE_SUCCESS:
				ActivityManager.instance().setCurPublish(ret);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
	    			MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
	    		MainFragmanager.getInstance().chgFragment(R.id.frame_main, chtag);
				break;
			case AuthConst.RESPONSE_FAIL:
        	    AlertDialog.Builder builder0 = new AlertDialog.Builder(owner);
        		builder0.setTitle(getResources().getString(R.string.app_map)).setMessage(
        				getResources().getString(R.string.app_map_getpublisherror)).setPositiveButton(
        						getResources().getString(R.string.app_ok), null).show();
        		if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
        			MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				break;
			case AuthConst.RESPONSE_NOT_LOGIN:
    			Intent it = new Intent(owner, InitActivity.class);
    			owner.startActivity(it);
    			MainFragmanager.getInstance().clear();
    			owner.finish();
				break;
			}
    			super.handleMessage(msg);
        	}
      }
    };
    
    /**
     * Finds the marker by activity id; a new activity gets a free grid cell from relocation before
     * its marker is placed, and both manager maps are filled.
     */
    private void addmarker(ActivityRet acti){
		Marker marker=ActivityManager.instance().getCurMarkerMap().get(acti.getId()+"");
		if(marker==null){
			relocation(acti);
        	MarkerOptions markerOption = new MarkerOptions();
        	markerOption.position(new LatLng(acti.getActi_latitude(),acti.getActi_longitude()));
        	markerOption.draggable(false);	
        	markerOption.setFlat(true);
        	marker=aMap.addMarker(markerOption);
        	ActivityManager.instance().getCurMap().put(marker.getId(), acti);
        	ActivityManager.instance().getCurMarkerMap().put(acti.getId()+"",marker);
		}else{
			marker.setVisible(true);
			boolean isFound=true;
			// A known activity takes the coordinates stored with its marker, so the marker stays
			// put and its grid key stays valid for the pruning.
			ActivityRet oldacti=ActivityManager.instance().getCurMap().get(marker.getId());
			if(isFound){
				acti.setActi_longitude(oldacti.getActi_longitude());
				acti.setActi_latitude(oldacti.getActi_latitude());
				ActivityManager.instance().getCurMap().put(marker.getId(), acti);
			}else{
				relocation(acti);
				ActivityManager.instance().getCurMap().put(marker.getId(), acti);
				marker.setPosition(new LatLng(acti.getActi_latitude(),acti.getActi_longitude()));
			}
		}
		// One ImageLoader is kept per user id and given the latest photo URL before it is handed
		// the marker.
		ImageLoader imloader=UserManager.instance().getUserphoto().get(acti.getUser_id()+"");
		if(imloader==null){
			imloader=new ImageLoader(acti.getUser_photo());
			UserManager.instance().getUserphoto().put(acti.getUser_id()+"", imloader);
		}else{
			imloader.setPhotourl(acti.getUser_photo());
		}
		imloader.load(marker, owner);
	}
	
	// Moves the activity to the nearest free 0.001-degree grid cell, spiralling outward step by step
	private void relocation(ActivityRet acti){

		// Coordinates are stored back as float, and keys truncate value times 1000; for 31.2345
		// latitude with cell 31234 taken, shift 1 first probes 31.2355, key 31235, and on a free
		// cell latitude becomes 31.2355. Only the eight compass points at each distance are
		// probed, not every cell of the ring, and the loop ends only when a probe finds a free
		// cell.
		LatLngBounds bounds = this.aMap.getProjection().getVisibleRegion().latLngBounds;
		double flat=0.001d;
		double flng=0.001d;
		double swLat=bounds.southwest.latitude*1000;
		double swLng=bounds.southwest.longitude*1000;
		double neLat=bounds.northeast.latitude*1000;
		double neLng=bounds.northeast.longitude*1000;
		int shift=0;
		while(true){
			// At shift 0 every probe tests the activity's own cell. Each later round tries eight
			// cells at distance shift, in the order N, NE, E, S, SW, W, NW, SE. Cells are 0.001
			// degree wide. Keys come from the float that the activity keeps, as the pruning rebuilds them.
			int newlat=(int) ((float)(acti.getActi_latitude()+shift*flat)*1000);
			int newlng=(int) (acti.getActi_longitude()*1000);
			
			Object o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()+shift*flat));
				acti.setActi_longitude(acti.getActi_longitude());	
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((float)(acti.getActi_latitude()+shift*flat)*1000);
			newlng=(int) ((float)(acti.getActi_longitude()+shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()+shift*flat));
				acti.setActi_longitude((float) (acti.getActi_longitude()+shift*flng));	
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) (acti.getActi_latitude()*1000);
			newlng=(int) ((float)(acti.getActi_longitude()+shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude(acti.getActi_latitude());
				acti.setActi_longitude((float) (acti.getActi_longitude()+shift*flng));
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((float)(acti.getActi_latitude()-shift*flat)*1000);
			newlng=(int) ((acti.getActi_longitude())*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()-shift*flat));
				acti.setActi_longitude(acti.getActi_longitude());
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((float)(acti.getActi_latitude()-shift*flat)*1000);
			newlng=(int) ((float)(acti.getActi_longitude()-shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()-shift*flat));
				acti.setActi_longitude((float) (acti.getActi_longitude()-shift*flng));
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((acti.getActi_latitude())*1000);
			newlng=(int) ((float)(acti.getActi_longitude()-shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude(acti.getActi_latitude());
				acti.setActi_longitude((float) (acti.getActi_longitude()-shift*flng));
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((float)(acti.getActi_latitude()+shift*flat)*1000);
			newlng=(int) ((float)(acti.getActi_longitude()-shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()+shift*flat));
				acti.setActi_longitude((float) (acti.getActi_longitude()-shift*flng));
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			newlat=(int) ((float)(acti.getActi_latitude()-shift*flat)*1000);
			newlng=(int) ((float)(acti.getActi_longitude()+shift*flng)*1000);
			o=mapgrid.get(newlat+","+newlng);
			if(o==null){
				acti.setActi_latitude((float) (acti.getActi_latitude()-shift*flat));
				acti.setActi_longitude((float) (acti.getActi_longitude()+shift*flng));
				mapgrid.put(newlat+","+newlng,acti.getId()+"");
				break;
			}
			
			shift++;
		}
	}
	
	/**
	 * Key "0" is reserved for the user's own marker; an existing one is shown again and moved
	 * rather than duplicated.
	 */
	private void addmylocmarker(LatLng loc){
		Marker marker=ActivityManager.instance().getCurMarkerMap().get("0");
		if(marker==null){
        	MarkerOptions markerOption = new MarkerOptions();
        	markerOption.position(loc);
        	markerOption.draggable(false);		
        	markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.location_marker)));
        	markerOption.setFlat(true);
        	marker=aMap.addMarker(markerOption);
        	ActivityRet acti=new ActivityRet();
        	// The "myloc" flag makes onMarkerClick swallow taps on this marker instead of opening
        	// a page.
        	acti.setFlag("myloc");
        	acti.setUser_id(UserManager.instance().getUser().getId());
        	ActivityManager.instance().getCurMap().put(marker.getId(), acti);
        	ActivityManager.instance().getCurMarkerMap().put("0", marker);
		}else{
			marker.setVisible(true);
			marker.setPosition(loc);
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	public void render(Marker marker, View view) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String locInfo = "定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ location.getAccuracy() + "米" + "\n定位方式:"
					+ location.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(location.getTime()) + "\n城市编码:"
					+ cityCode + "\n位置描述:" + desc 
					+ "\n省:" + location.getProvince() 
					+ "\n市:" + location.getCity() 
					+ "\n区(县):" + location.getDistrict() 
					+"\n区域编码:"+location.getAdCode();
			// Only fixes with positive latitude and longitude are used; any other fix is kept in
			// aMapLocation while updates continue.
			if(geoLng>0&&geoLat>0){
				// Zoom 13 with no tilt or bearing; the camera move that follows ends in
				// onCameraChangeFinish, which starts the geocode that leads to refresh.
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(geoLat.doubleValue(), geoLng.doubleValue()),
						13, 0, 0)), this);	
				stopLocation();
				// A usable fix cancels the pending 12-second fallback in run.
				handler.removeCallbacks(this);
				center=new LatLng(geoLat.doubleValue(), geoLng.doubleValue());
				myloc=new LatLng(geoLat.doubleValue(), geoLng.doubleValue());
				UserManager.instance().getMyloc().setCity(location.getCity());
				UserManager.instance().getMyloc().setDistrict(location.getDistrict());
				UserManager.instance().getMyloc().setLat(geoLat.floatValue());
				UserManager.instance().getMyloc().setLng(geoLng.floatValue());
				// Seeds the query city from the fix before any reverse geocode has answered.
				condi.setActi_city(location.getCity());
			}
		}		
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

    
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished pan or zoom re-geocodes the new centre, so the query city follows what the
		// map shows.
		center=new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
		getAddress(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude));
	}

    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
    			GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
    
    /**
     * Page tag picked by onMarkerClick, "otherpublish" or "mypublish", and reused by
     * getpublishhandle.
     */
    String chtag;
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (result != null && result.getRegeocodeQuery() != null) {
			// An empty city falls back to the province, and refresh runs after every result even
			// when the city is unchanged.
			if(result.getRegeocodeAddress().getCity().length()>0){
				condi.setActi_city(result.getRegeocodeAddress().getCity());
			}else{
				condi.setActi_city(result.getRegeocodeAddress().getProvince());
			}
			refresh();
		}
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {		
	}
	
	public void refresh(){
		// Undoes hideMapView.
		mapView.setVisibility(View.VISIBLE);
		// Before the first usable fix there is no own place to mark.
		if(myloc!=null) addmylocmarker(myloc);
		// When a query is already outstanding tryLock fails and this refresh is dropped, not
		// queued.
		if(refreshlock.tryLock()){
			refreshlock.lock();
		Utilities.SimpleSendMsg("/app/acti/queryall", "condition",WriteJson.getJsonData(condi) , getAllhandle); 	
		}
	}
	
	@Override
	public void run() {
		// Runs once, 12 seconds after init, unless a usable fix cancelled it; it queries only if
		// some fix arrived, which may leave the condition without a city, and otherwise does
		// nothing while location keeps running.
		if(aMapLocation!=null){
			stopLocation();
			if(refreshlock.tryLock()){
				refreshlock.lock();
			Utilities.SimpleSendMsg("/app/acti/queryall", "condition",WriteJson.getJsonData(condi) , getAllhandle); 	
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}
		
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The activity is looked up by marker id in curMap, which addmarker and addmylocmarker
		// fill.
		acti=ActivityManager.instance().getCurMap().get(marker.getId());
		UserManager.instance().setUserOther(acti);
		if(acti!=null){
			if(acti.getId()==ActivityManager.instance().getFlushActi()){
				ActivityManager.instance().setFlushActi(0);
			}
			// Flags null and "j" open the other-user page, "myloc" is swallowed, and any other
			// flag, such as "i", opens the user's own page.
			if(acti.getFlag()==null || acti.getFlag().equalsIgnoreCase("j")){
				chtag="otherpublish";
			}
			else if(acti.getFlag().equalsIgnoreCase("myloc")){
				marker.hideInfoWindow();
				return true;
			}
			else
			{
				chtag="mypublish";
			}
		// A skeleton result holding only the tapped activity and an empty partner list becomes the
		// current publish, so the page opens without a network request.
		ActivityAllSingleResult ret=new ActivityAllSingleResult();
		ActivityManager.instance().setCurPublish(ret);
		ActivityManager.instance().getCurPublish().setActi(new ActivityAllRet());
		ActivityManager.instance().getCurPublish().getActi().setActi(acti);
		ActivityManager.instance().getCurPublish().getActi().setActiPartnerList(new ArrayList<>());
		MainFragmanager.getInstance().chgFragment(R.id.frame_main,chtag);		
		marker.hideInfoWindow();
		}
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	public void hideMapView(){
		// INVISIBLE hides the map but keeps its layout space; refresh shows it again.
		mapView.setVisibility(View.INVISIBLE);	
	}
}
