/*
 * Integer codes for server response outcomes and for whether a phone number already exists.
 */
package com.mivivik.common;

public class AuthConst {
	public static final int RESPONSE_FAIL = 0;
	public static final int RESPONSE_SUCCESS = 1;
	public static final int RESPONSE_USER_DOUBLE = 2;//手机号重复
	public static final int RESPONSE_NOT_LOGIN = 3;//未登陆

	public static final int PHONENUM_EXIST = 1;
	public static final int PHONENUM_NOT_EXIST = 0;
}
