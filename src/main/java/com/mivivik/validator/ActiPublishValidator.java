/*
 * Checks a new ActivityOnly under OPT_ADD. Today's lunch is rejected from 13:00 and today's dinner
 * from 19:00, going by the device clock. The activity is also rejected if the current map already
 * holds the same time slot flagged "i" (published) or "j" (joined). It returns "" when it passes.
 */
package com.mivivik.validator;

import com.mivivik.activity.ActivityManager;
import com.mivivik.common.OptConst;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.acti.ActivityRet;

import java.util.Calendar;
import java.util.Map;

public class ActiPublishValidator implements Validator {

	@Override
	public String valid(Object o,int opt) {
		if (( o instanceof ActivityOnly) && opt == OptConst.OPT_ADD){//添加
			ActivityOnly acti = (ActivityOnly)o;
			// Hour of the day from 0 to 23, so 13:05 yields 13 and today's lunch is rejected.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (acti.getActi_time().equalsIgnoreCase("今日午餐") && hour >=13) {
				return "今日午餐时间已过！";
			}
			if (acti.getActi_time().equalsIgnoreCase("今日晚餐") && hour >=19) {
				return "今日晚餐时间已过！";
			}
			Map<String, ActivityRet> curMap = ActivityManager.instance().getCurMap();
			for (String key : curMap.keySet()) {
				ActivityRet actiRet =  curMap.get(key);
				// Entries with a null flag cannot be compared, so they are skipped.
				if (actiRet.getFlag() == null) continue;
				if (actiRet.getFlag().equalsIgnoreCase("myloc")) {//skip the location entry
					continue;
				}
				if (actiRet.getActi_time().equalsIgnoreCase(acti.getActi_time())) {
					if (actiRet.getFlag().equalsIgnoreCase("i")) {//aleady published						
							return acti.getActi_time() + "已创建过！";					
					} else if (actiRet.getFlag().equalsIgnoreCase("j")){//joined 			
						return "您已经参加了一个" + acti.getActi_time() +"，请先取消参加！";
					}
				}
				
			}
		}
		return "";
	}

}
