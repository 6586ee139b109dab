package com.mivivik;

import com.mivivik.activity.ActivityManager;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ActiJoinValidator;
import com.mivivik.validator.ValidationManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The join rules (ActiJoinValidator) and the order in which ValidationManager asks its validators. */
public class ValidatorTest extends AppTestBase {

	/** Puts an activity on the app's map as the map's query would: id, slot, owner's user_flag, flag. */
	private static void onMap(int id, String time, int ownerFlag, String flag) {
		ActivityRet r = new ActivityRet();
		r.setId(id);
		r.setActi_time(time);
		r.setUser_flag(ownerFlag);
		r.setFlag(flag);
		ActivityManager.instance().getCurMap().put("m" + id, r);
	}

	private static String join(int id) {
		JoinActi ja = new JoinActi();
		ja.setActiid(id);
		return new ActiJoinValidator().valid(ja, 1);
	}

	@Test
	public void joinRules() {
		onMap(1, "今日夜宵", 0, null);
		onMap(2, "今日晚餐", 1, null);
		assertEquals("未找到相关活动！", join(9));
		assertEquals("", join(1));
		// a verified-only (牛人) activity needs a verified user
		assertEquals("认证身份后才可以报名牛人的饭局。", join(2));
		UserManager.instance().getUser().setUser_vflag(1);
		assertEquals("", join(2));
		// not at a slot the user published himself
		onMap(3, "今日夜宵", 0, "i");
		assertEquals("您已发布过今日夜宵，不能报名！", join(1));
		assertEquals("", join(2));
		// two joined still allow a join, three do not
		onMap(4, "今日午餐", 0, "j");
		onMap(5, "今日午餐", 0, "j");
		assertEquals("", join(2));
		onMap(6, "今日午餐", 0, "j");
		assertEquals("您已经报名了3个饭局，不能再报名！ ", join(2));
		// only an added join (opt 1) is checked
		JoinActi ja = new JoinActi();
		ja.setActiid(2);
		assertEquals("", new ActiJoinValidator().valid(ja, 4));
	}

	@Test
	public void managerAsksEachValidatorInTurn() {
		onMap(1, "今日夜宵", 1, null);
		JoinActi ja = new JoinActi();
		ja.setActiid(1);
		// the publish validator passes a join, so the join validator's refusal comes back
		assertEquals("认证身份后才可以报名牛人的饭局。", ValidationManager.instance().valid(ja, 1));
		UserManager.instance().getUser().setUser_vflag(1);
		assertEquals("", ValidationManager.instance().valid(ja, 1));
		// past both activity validators, the user-info validator still answers
		assertEquals("请填写称呼！", ValidationManager.instance().valid(new UserInfo(), 1));
	}
}
