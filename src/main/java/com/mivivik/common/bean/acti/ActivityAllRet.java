/*
 * Pairs one ActivityRet with the ActiPartnerRet rows for its participants; ActivityOnly.clone
 * reads the activity through getActi().
 */
package com.mivivik.common.bean.acti;

import java.util.List;

public class ActivityAllRet {

	ActivityRet acti;
	List<ActiPartnerRet> actiPartnerList;
	
	public ActivityRet getActi() {
		return acti;
	}
	public void setActi(ActivityRet acti) {
		this.acti = acti;
	}
	public List<ActiPartnerRet> getActiPartnerList() {
		return actiPartnerList;
	}
	public void setActiPartnerList(List<ActiPartnerRet> actiPartnerList) {
		this.actiPartnerList = actiPartnerList;
	}
	
	
}
