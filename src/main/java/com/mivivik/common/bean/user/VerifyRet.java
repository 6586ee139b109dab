package com.mivivik.common.bean.user;

import com.mivivik.common.bean.Result;

import java.util.List;

/**
 * Result subclass that wraps a list of VerifyInfo entries; the list is null until setVerifyinfo
 * stores a reference to it.
 */
public class VerifyRet extends Result{
	List<VerifyInfo> verifyinfo;

	public List<VerifyInfo> getVerifyinfo() {
		return verifyinfo;
	}

	public void setVerifyinfo(List<VerifyInfo> verifyinfo) {
		this.verifyinfo = verifyinfo;
	}
	
	public VerifyRet(){
		
	}
}
