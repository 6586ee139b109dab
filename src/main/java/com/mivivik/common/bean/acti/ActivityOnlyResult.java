/*
 * Reply bean holding a list of ActivityOnly entries plus the inherited retCode.
 */
package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.Result;

import java.util.List;

public class ActivityOnlyResult extends Result{
    List<ActivityOnly> actiList;

	public List<ActivityOnly> getActiList() {
		return actiList;
	}

	public void setActiList(List<ActivityOnly> actiList) {
		this.actiList = actiList;
	}
    
    
}
