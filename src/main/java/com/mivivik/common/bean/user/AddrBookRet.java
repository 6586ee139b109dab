/*
 * Address-book entry bean holding an id, an integer status, first and last name, a phone number,
 * and an owner given as a UserInfoOnly object. It has plain accessors only.
 */
package com.mivivik.common.bean.user;

public class AddrBookRet {
	private int id;
	private int ab_status;

	private String ab_firstname;
	private String ab_lastname;
	private String ab_tel;
	/**
	 * The setter stores the reference it is given, so later changes to that UserInfoOnly object
	 * show through getOwner.
	 */
	private UserInfoOnly owner;

	public AddrBookRet(){
		
	}
	
	public UserInfoOnly getOwner() {
		return owner;
	}

	public void setOwner(UserInfoOnly owner) {
		this.owner = owner;
	}

	public int getAb_status() {
		return ab_status;
	}

	public void setAb_status(int ab_status) {
		this.ab_status = ab_status;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getAb_firstname() {
		return ab_firstname;
	}
	public void setAb_firstname(String ab_firstname) {
		this.ab_firstname = ab_firstname;
	}
	public String getAb_lastname() {
		return ab_lastname;
	}
	public void setAb_lastname(String ab_lastname) {
		this.ab_lastname = ab_lastname;
	}
	public String getAb_tel() {
		return ab_tel;
	}
	public void setAb_tel(String ab_tel) {
		this.ab_tel = ab_tel;
	}

	
}
