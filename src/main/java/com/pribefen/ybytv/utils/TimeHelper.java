package com.pribefen.ybytv.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// Dates are stored and sent as zero-padded "yyyy-MM-dd HH:mm:ss" (dates "yyyy-MM-dd", a prefix of it), so
// the SQLite text comparisons sort by time. Parsing is lenient: "2024-5-3     14:7:33" is read too.
public class TimeHelper {
	public static final String DATE = "yyyy-MM-dd";
	public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static String Calendar2String(Calendar cal, String pattern) {
		if (cal == null)
			return "";
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	public static Calendar fromDateTimeStr(String str, String pattern) {
		if (str == null || str.trim().length() == 0)
			return null;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(pattern).parse(str.trim()));
			return cal;
		} catch (Exception e) {
			return null;
		}
	}

	public static String toDateStr(Calendar cal) {
		return Calendar2String(cal, DATE);
	}

	public static String toDateTimeStr(Calendar cal) {
		return Calendar2String(cal, DATETIME);
	}

	public static Calendar fromDateStr(String str) {
		return fromDateTimeStr(str, DATE);
	}

	public static Calendar fromDateTimeStr(String str) {
		return fromDateTimeStr(str, DATETIME);
	}

	public static String toHMStr(Calendar cal) {
		return Calendar2String(cal, "HH:mm");
	}

	public static String toDateMonthStr(Calendar cal) {
		return Calendar2String(cal, "MM-dd");
	}

	public static String getDayOfMonth(Calendar cal) {
		return cal.get(Calendar.DAY_OF_MONTH) + "日";
	}

	// chart divider label: equal for equal days; longer labels are drawn as "yyyy" over "MM-dd"
	public static String decideTodayrYesterday(Calendar cal) {
		int d = comparDate(cal, Calendar.getInstance());
		return d == 0 ? "今天" : d == -1 ? "昨天" : toDateStr(cal);
	}

	// whole calendar days a - b, the time of day ignored
	public static int comparDate(Calendar a, Calendar b) {
		return (int) Math.round((dayStart(a) - dayStart(b)) / 86400000.0);
	}

	private static long dayStart(Calendar c) {
		Calendar t = (Calendar) c.clone();
		t.set(Calendar.HOUR_OF_DAY, 0);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		return t.getTimeInMillis();
	}

	// HHmm as a number, e.g. 07:59 -> 759
	public static int toTimeInt(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
	}

	// sets start/end (clones of date) to the Monday and Sunday of date's week
	public static void getWeek(Calendar date, Calendar start, Calendar end) {
		int off = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		start.setTimeInMillis(date.getTimeInMillis());
		start.add(Calendar.DATE, -off);
		end.setTimeInMillis(start.getTimeInMillis());
		end.add(Calendar.DATE, 6);
	}

	// seconds as "mm:ss"
	public static String getIntMSTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static int getAge(Calendar birthday) {
		if (birthday == null)
			return 0;
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.MONTH) * 100
				+ birthday.get(Calendar.DAY_OF_MONTH))
			age--;
		return age;
	}

	// default start of a date range: one month before cal (cal itself is left unchanged)
	public static Calendar getMonth(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		c.add(Calendar.MONTH, -1);
		return c;
	}
}
