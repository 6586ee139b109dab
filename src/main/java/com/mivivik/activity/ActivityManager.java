/*
 * Holds app-wide activity state in one lazily created instance. The state is a map of activities
 * and a map of map markers, both keyed by string, plus the current activity id, a refresh flag and
 * the current published result. join and canceljoin scan curMap for the entry whose id equals
 * curActi, so setCurActi must be called first.
 */
package com.mivivik.activity;

import com.amap.api.maps.model.Marker;
import com.mivivik.common.bean.acti.ActivityAllSingleResult;
import com.mivivik.common.bean.acti.ActivityRet;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManager {
	static ActivityManager inst;
	Map<String,ActivityRet> curMap = new ConcurrentHashMap<String,ActivityRet>();
	Map<String,Marker> curMarkerMap = new ConcurrentHashMap<String,Marker>();
	int flushActi = 0; //刷新标志
	
	int curActi = 0; //当前活动的id
	ActivityAllSingleResult curPublish;

	public static ActivityManager instance() {
		// Created on the first call; every later call returns the same object, so all callers
		// share curMap and curMarkerMap.
		if(inst == null){
			inst = new ActivityManager();
		}
		return inst;
	}
	
	public int getFlushActi() {
		return flushActi;
	}

	public void setFlushActi(int flushActi) {
		this.flushActi = flushActi;
	}

	public int getCurActi() {
		return curActi;
	}

	public void setCurActi(int curActi) {
		this.curActi = curActi;
	}

	public ActivityAllSingleResult getCurPublish() {
		return curPublish;
	}

	public void setCurPublish(ActivityAllSingleResult curPublish) {
		this.curPublish = curPublish;
	}

	public Map<String, ActivityRet> getCurMap() {
		return curMap;
	}

	public Map<String, Marker> getCurMarkerMap() {
		return curMarkerMap;
	}

	public void clear(){
		curMap.clear();
		curMarkerMap.clear();
	}
	/**
	 * Clears the flag of the first entry whose id equals curActi, then stops; with an empty map or
	 * no match nothing changes.
	 */
	public void canceljoin(){
		Set<String> keyset = curMap.keySet();
		for(String key: keyset){
			ActivityRet acti = curMap.get(key); 
			if(acti.getId() == getCurActi()){
				acti.setFlag(null);
				curMap.put(key, acti);
				break;
			}
		}
	}
	
	/**
	 * Sets the flag to "j" on the first entry whose id equals curActi; the put stores the same
	 * object again under its own key.
	 */
	public void join(){
		Set<String> keyset = curMap.keySet();
		for(String key: keyset){
			ActivityRet acti = curMap.get(key); 
			if(acti.getId() == getCurActi()){
				acti.setFlag("j");
				curMap.put(key, acti);
				break;
			}
		}
	}
}
