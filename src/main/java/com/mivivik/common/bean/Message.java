/*
 * Private fields for a message's id, owner, text, type, new flag and time.
 */
package com.mivivik.common.bean;

import java.util.Date;

public class Message {
	private int id;
	private int owner_id;
	private String msg_txt;
	private int msg_type;
	private int msg_newflag;
	private Date msg_datetime;
}
