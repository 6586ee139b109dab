package com.mivivik.common.bean.acti;

import com.mivivik.common.bean.Result;

/**
 * Extends Result with one int activity id; every other field comes from Result.
 */
public class PublishRet extends Result {
	int actiid;
	
	public PublishRet() {

	}

	public int getActiid() {
		return actiid;
	}

	public void setActiid(int actiid) {
		this.actiid = actiid;
	}
}
