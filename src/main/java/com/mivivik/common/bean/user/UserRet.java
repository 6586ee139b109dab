/*
 * A Result reply that carries a list of users; the sign-up step reads its first entry.
 */
package com.mivivik.common.bean.user;

import com.mivivik.common.bean.Result;

import java.util.List;

public class UserRet extends Result {
	List<UserInfo> user;

	public List<UserInfo> getUser() {
		return user;
	}

	public void setUser(List<UserInfo> user) {
		this.user = user;
	}
}
