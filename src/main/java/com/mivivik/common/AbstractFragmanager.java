/*
 * Base for classes that switch fragments inside an owning Activity. It keeps the owner, the
 * owner's FragmentManager, a list of fragments and two tag strings; subclasses implement
 * chgFragment.
 */
package com.mivivik.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;

public abstract class AbstractFragmanager {
	public Activity owner;
	public FragmentManager fragmentManager;
	public ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	public String currentTag = "";
	public String originalTag= "";
	
	/**
	 * Leaves owner and fragmentManager null.
	 */
	public AbstractFragmanager() {
	}
	
	public AbstractFragmanager(Activity activity) {
		this.owner = activity;
		fragmentManager = owner.getFragmentManager();
	}
	
	public abstract void chgFragment(int Id, String tag);
	
	private void addtoList(Fragment frag) {
		fragList.add(frag);
	}
	
	private void detachAll() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (fragList != null) {
			for (int i = 0; i < fragList.size(); i ++) {
				ft.detach(fragList.get(i));
			}
		}
	}

}
