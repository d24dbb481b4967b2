package com.lansano.app.android.yakeaskdoc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them.
 */
public class DateUtils {

	/**
	 * The current time, e.g. "2014-05-20 14:30", shown after a pull-to-refresh.
	 */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss" as a relative label: 刚刚, N分钟前, N小时前, 昨天, 前天,
	 * or the date. Input that is not such a time comes back as it is ("" for null).
	 */
	public static String friendlyDateTime(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			// The seconds, when present, are trailing text the parse ignores.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		long seconds = (today.getTimeInMillis() - then.getTimeInMillis()) / 1000;
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (seconds < 60) {
			return "刚刚";
		} else if (!then.before(today)) {
			if (seconds < 3600) {
				return (seconds / 60) + "分钟前";
			}
			return (seconds / 3600) + "小时前";
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (!then.before(today)) {
			return "昨天";
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (!then.before(today)) {
			return "前天";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}
}
