package com.mivivik.common.bean.user;

/**
 * The user embedded in AddrBookRet and ActiPartnerAll; nothing reads its fields.
 */
public class UserInfoOnly {
}
