package com.mivivik.common;

/**
 * Activity status codes start at 1; partner flag codes run 1 to 3.
 */
public class ActiConst {
	//活动状态
	public static int ACTI_STATUS_CANCEL = 1;     //取消
	public static int ACTI_STATUS_INVALID = 2;    //无效
	public static int ACTI_STATUS_FINISH = 3;     //完成
	public static int ACTI_STATUS_GOING = 4;      //进行中
	public static int ACTI_STATUS_SEL_GOING = 5;      //选中进行中
	
    //活动参与者状态
	public static int ACTI_PARTNER_FLAG_CANCEL = 1; //拒绝/取消
	/**
	 * Partner flag values match the partner_flag comments in the bean classes.
	 */
	public static int ACTI_PARTNER_FLAG_SEL = 2;    //被选中
	public static int ACTI_PARTNER_FLAG_JION = 3;     //参加活动

}
