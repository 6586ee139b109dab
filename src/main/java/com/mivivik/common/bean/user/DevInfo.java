package com.mivivik.common.bean.user;

/**
 * The device registered for push messages: dev_type is one of UserConst.DEVTYPE_*.
 */
public class DevInfo {
	private int dev_type;
	private String tokenid;

	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
	public String getTokenid() {
		return tokenid;
	}
	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}
}
