/*
 * Reply bean with one activity and its participants, plus retCode; ActivityManager keeps one of
 * these as curPublish.
 */
package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.Result;

public class ActivityAllSingleResult extends Result {
	ActivityAllRet acti;

	public ActivityAllRet getActi() {
		return acti;
	}

	public void setActi(ActivityAllRet acti) {
		this.acti = acti;
	}
	

	
}
