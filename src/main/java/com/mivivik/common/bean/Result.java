/*
 * Base reply bean holding the integer retCode that the result subclasses inherit.
 */
package com.mivivik.common.bean;

public class Result {
	int retCode;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	
	
	
}
