package com.mivivik.common;

/**
 * Device, status, relation and user flag codes used by the user and partner beans.
 */
public class UserConst {
	//设备类型
	public static int DEVTYPE_IPHONE = 1;     // for iphone
	/**
	 * Device codes are not in list order: Android is 3, other is 2.
	 */
	public static int DEVTYPE_ANDROID = 3;    // for android
	public static int DEVTYPE_OTHER = 2;      // for other end
	//用户登陆状态
	public static int USER_STATUS_ONLINE = 1;  //在线
	public static int USER_STATUS_OFFLINE = 2; //离线
	//好友被创建方式
	public static int RELATION_FLAG_FROMADDR = 1; //从通讯录创建
	public static int RELATION_FLAG_MANUAL = 2;   //手工创建
	//关系标识，用于适配通讯录好友删除时使用
	public static int ADDR_FLAG_FRIEND = 2; //手机通讯录中扒的好友记录
	public static int ADDR_FLAG_NOT_FRIEND = 1; //手机通讯录中扒的disconnect记录
	
	//用户标识，用于判断当前用户是否是admin(管理员模式)
	public static int USER_FLAG_NIU = 1;
	public static int USER_FLAG_DEFAULT = 0;
	//用户认证标识，用于判断当前用户是否是经过认证的
	public static int USER_VFLAG_VERIFIED = 1;
	public static int USER_VFLAG_DEFAULT = 0;
}
