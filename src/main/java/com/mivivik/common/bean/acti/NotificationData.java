package com.mivivik.common.bean.acti;

/**
 * The extras of a pushed message: id is the activity that changed.
 */
public class NotificationData {
	private int id;

	public int getId() {
		return id;
	}
}
