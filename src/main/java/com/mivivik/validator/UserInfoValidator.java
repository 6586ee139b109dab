/*
 * Checks a UserInfo according to opt. Opt 1 needs a non-empty name and caps the name, title and
 * company by their GBK byte length. OPT_VERIFYPHONE needs a phone number that matches the mobile
 * pattern. Other types or opts return "". The first failure found is the message returned.
 */
package com.mivivik.validator;

import com.mivivik.common.OptConst;
import com.mivivik.common.bean.user.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * user info validator
 */
public class UserInfoValidator implements Validator {

	@Override
	public String valid(Object o, int opt) {
		if (o instanceof UserInfo) {
			UserInfo user = (UserInfo)o;
			if ( opt == 1) {//update user info
				if (user.getUser_name() != null && user.getUser_name().length() > 0) {
						try {
							// In GBK a Chinese character takes 2 bytes and an ASCII character
							// takes 1. A 10-byte cap therefore allows 5 Chinese characters or 10
							// Latin letters, and 12 bytes allows 6 Chinese characters.
							if (user.getUser_name().getBytes("GBK").length > 10) {
								return "称呼不能超过5个汉字！";
							} else if (user.getUser_title() != null && user.getUser_title().getBytes("GBK").length > 12) {
								return "职位不能超过6个汉字！";
							} else if (user.getUser_company() != null && user.getUser_company().getBytes("GBK").length > 12) {
								return "公司不能超过6个汉字！";
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							//将英文字符也看成汉字，不是很准确
							if (user.getUser_name().length() > 5) {
								return "称呼不能超过5个汉字！";
							} else if (user.getUser_title() != null && user.getUser_title().length() > 6) {
								return "职位不能超过6个汉字！";
							} else if (user.getUser_company() != null && user.getUser_company().length() > 6) {
								return "公司不能超过6个汉字！";
							}
						}					
				} else {
					return "请填写称呼！";
				}
			} else if (opt == OptConst.OPT_VERIFYPHONE) {//update tel no
				if (user.getUser_tel() != null && user.getUser_tel().length() > 0) {
					// Needs exactly 11 digits: a 1, then a digit from 3 to 8, then 9 more.
					// "13812345678" passes and "12012345678" fails.
					Pattern p = Pattern.compile("^(1[3-8][0-9])\\d{8}");
					Matcher m = p.matcher(user.getUser_tel());  
					if (!m.matches()) {
						return "请填写正确的手机号码！";
					}
				} else {
					return "请填写手机号码！";
				}
			}
				
		}		
		return "";
	}

}
