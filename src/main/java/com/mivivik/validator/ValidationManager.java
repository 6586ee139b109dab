package com.mivivik.validator;

import java.util.ArrayList;
import java.util.List;

/*
 *validate data before add or edit, business rule check only 
 *opt: 1--add activity / update user info; 4--update tel no
 */
public class ValidationManager {
	static ValidationManager inst;
	List<Validator> validList = new ArrayList<Validator>();
	ValidationManager() {
		init();
	}
	public static ValidationManager instance() {
		if (inst == null) {
			inst = new ValidationManager(); 
		}
		return inst;
	}
	/**
	 * Runs validators in the order they were registered. Returns the first non-empty message, or
	 * "" if all pass.
	 */
	public String valid(Object o,int opt){
		String s;
		for (Validator v : validList) {
			s = v.valid(o,opt);
			if (s.length()>0) {
				return s;
			}
		}
		return "";
	}
	public void addValidator(Validator v) {
		validList.add(v);
	}
	/**
	 * Called by the constructor. Calling it again registers duplicate validators.
	 */
	public void init() {
		//业务逻辑
		addValidator(new ActiPublishValidator());//活动发布（饭局)
		addValidator(new ActiJoinValidator());//活动加入（饭局)		
		addValidator(new UserInfoValidator());		
	}
}
