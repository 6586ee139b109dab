/*
 * Bean that carries only an activity id, as a long, for a cancel request.
 */
package com.mivivik.common.bean.acti;

public class CancelActi {
	long actiid;
	
	public CancelActi(){
		
	}

	public long getActiid() {
		return actiid;
	}

	public void setActiid(long actiid) {
		this.actiid = actiid;
	}
}
