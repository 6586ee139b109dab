/*
 * Reply bean listing activities, each paired with its participant rows, plus the inherited
 * retCode.
 */
package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.Result;

import java.util.List;

public class ActivityAllResult extends Result{
    List<ActivityAllRet> actiList;

	public List<ActivityAllRet> getActiList() {
		return actiList;
	}

	public void setActiList(List<ActivityAllRet> actiList) {
		this.actiList = actiList;
	}
    
    
}
