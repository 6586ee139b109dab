/*
 * Integer codes for add, update, delete and phone verification operations.
 */
package com.mivivik.common;

public class OptConst {
	public static final int OPT_ADD = 1;
	public static final int OPT_UPDATE = 2;
	public static final int OPT_DELET = 3;
	public static final int OPT_VERIFYPHONE = 4;
}
