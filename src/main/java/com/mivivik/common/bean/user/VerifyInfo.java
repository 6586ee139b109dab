package com.mivivik.common.bean.user;

/**
 * An identity verification request: photo1 is the URL of the uploaded photo.
 */
public class VerifyInfo {
	private String photo1;

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}
}
