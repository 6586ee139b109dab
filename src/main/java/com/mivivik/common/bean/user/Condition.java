/*
 * Bean with a single name string, which is null until it is set.
 */
package com.mivivik.common.bean.user;

public class Condition {
	String name;
	
	public Condition(){
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
