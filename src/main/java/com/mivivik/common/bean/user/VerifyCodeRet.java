package com.mivivik.common.bean.user;

import com.mivivik.common.bean.Result;

/**
 * Result subclass that carries code, isexist and pwd as strings.
 */
public class VerifyCodeRet extends Result {
	String code;
	String isexist;
	String pwd;
	
	public VerifyCodeRet(){
		
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsexist() {
		return isexist;
	}

	/**
	 * Takes an int but stores its decimal string, so setIsexist(1) makes getIsexist() return "1".
	 */
	public void setIsexist(int isexist) {
		this.isexist =""+isexist ;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	
}
