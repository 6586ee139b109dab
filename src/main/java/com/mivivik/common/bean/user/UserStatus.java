/*
 * Per-user counters keyed by user_id: finished-activity count, online status and new-message
 * count. All are ints that start at zero, with plain accessors.
 */
package com.mivivik.common.bean.user;

public class UserStatus {
	/**
	 * Same name and type as the matching fields in ActivityRet, so values can be copied across
	 * unchanged.
	 */
	private int user_finishacti_num;
	private int user_online_status;
	private int user_id;
	private int user_newmsg_num;
	
	public UserStatus(){
		
	}

	public int getUser_finishacti_num() {
		return user_finishacti_num;
	}

	public void setUser_finishacti_num(int user_finishacti_num) {
		this.user_finishacti_num = user_finishacti_num;
	}

	public int getUser_online_status() {
		return user_online_status;
	}

	public void setUser_online_status(int user_online_status) {
		this.user_online_status = user_online_status;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_newmsg_num() {
		return user_newmsg_num;
	}

	public void setUser_newmsg_num(int user_newmsg_num) {
		this.user_newmsg_num = user_newmsg_num;
	}
	
	
	
	
}
