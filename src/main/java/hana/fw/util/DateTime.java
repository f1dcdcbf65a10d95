/*
 * Reads the current time from a new Calendar in the default zone and returns either the day of the
 * month or the time formatted by a SimpleDateFormat pattern, optionally shifted by whole months.
 */
package hana.fw.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 오늘 날짜를 다루는 유틸리티
 */
public class DateTime {

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static String getString(String format) {
		return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
	}

	public static String getCalendarMonth(String format, int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthOffset);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
