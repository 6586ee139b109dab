package com.mivivik.common.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AMapUtil {
	/**
	 * The time in milliseconds as yyyy-MM-dd HH:mm:ss.
	 */
	public static String convertToTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
