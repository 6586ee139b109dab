/*
 * Checks a JoinActi under OPT_ADD against the activities in ActivityManager's current map, and
 * returns "" when the join is allowed. It rejects the join if the activity id is not found, or if
 * the activity carries USER_FLAG_NIU and the current user is not verified. It also rejects it if
 * the user published an activity at the same time slot, or already has three joined activities.
 */
package com.mivivik.validator;

import com.mivivik.activity.ActivityManager;
import com.mivivik.common.OptConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.user.UserManager;

import java.util.Map;
import java.util.Set;

public class ActiJoinValidator implements Validator {

	@Override
	public String valid(Object o,int opt) {
		if (( o instanceof JoinActi) && opt == OptConst.OPT_ADD){//添加
			JoinActi ja = (JoinActi) o;
			Map<String, ActivityRet> curMap = ActivityManager.instance().getCurMap();
			Set<String> keyset = curMap.keySet();
			ActivityRet acti = null;
			// Linear search. acti is reset to null after each mismatch, so it stays null only when
			// no entry matched.
			for (String key : keyset) {
				acti =  curMap.get(key);
				if (acti.getId() == ja.getActiid()) {
					break;
				}
				acti = null;
			}
			if (acti == null) {
				return "未找到相关活动！";
			} 
			//未验证身份，报名牛人的饭局
			if (acti.getUser_flag() == UserConst.USER_FLAG_NIU && UserManager.instance().getUser().getUser_vflag() != UserConst.USER_VFLAG_VERIFIED) {
				return "认证身份后才可以报名牛人的饭局。";
			}
			String actiTime = acti.getActi_time();
			// Entries flagged "j" are counted. Finding a third one rejects the join, so a user who
			// has joined two activities still passes.
			int count = 0;//已报名的饭局总计
			for (String key : keyset) {
				ActivityRet acti1 =  curMap.get(key);
				// Entries with a null flag are ignored. Flag "i" marks the user's own activity,
				// and its time string is compared case-insensitively with the target's.
				if (acti1.getFlag() != null) {				
					if (acti1.getFlag().equalsIgnoreCase("i")) {
						if (acti1.getActi_time().equalsIgnoreCase(actiTime)) {
							return "您已发布过" + actiTime + "，不能报名！";
						}
					} else if (acti1.getFlag().equalsIgnoreCase("j")){//joined 				
						count ++;
						if (count >= 3) {
							return "您已经报名了3个饭局，不能再报名！ ";
						}					
					}
				}
			}			
		}		
		return "";
	}

}
