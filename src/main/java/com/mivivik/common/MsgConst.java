/*
 * Push message type codes and the action strings for being selected and for joining.
 */
package com.mivivik.common;

public class MsgConst {
	public static int MESSAGE_SELECTED=0; //推送消息为:自己被选入活动
	public static int MESSAGE_JOIN=1; //推送消息为:好友加入活动
	
	public static String MESSAGE_SELECTED_ACTION="selected"; //selected
	public static String MESSAGE_JOIN_ACTION="join"; //加入活动
}
