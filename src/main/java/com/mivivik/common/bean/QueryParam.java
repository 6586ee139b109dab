/*
 * Holds two ints, startpot and maxnum, with getters and setters; both start at 0.
 */
package com.mivivik.common.bean;

public class QueryParam {
  int startpot;
  int maxnum;

public int getStartpot() {
	return startpot;
}
public void setStartpot(int startpot) {
	this.startpot = startpot;
}
public int getMaxnum() {
	return maxnum;
}
public void setMaxnum(int maxnum) {
	this.maxnum = maxnum;
}
	
  
  
}
