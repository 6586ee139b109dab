/*
 * Reply bean holding a list of ActivityRet entries and a list of Integer ids of joined activities,
 * plus the inherited retCode. Both lists are null unless they are set.
 */
package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.Result;

import java.util.List;

public class ActivityResult extends Result{
    List<ActivityRet> actiList;
    List<Integer> jionActiList; //ids of joined activities

	public List<ActivityRet> getActiList() {
		return actiList;
	}

	public void setActiList(List<ActivityRet> actiList) {
		this.actiList = actiList;
	}

	
	public List<Integer> getJionActiList() {
		return jionActiList;
	}

	public void setJionActiList(List<Integer> jionActiList) {
		this.jionActiList = jionActiList;
	}

    
}
