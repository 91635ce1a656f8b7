/*
 * Computes month boundaries, formats dates as yyyy-MM-dd through one SimpleDateFormat per thread,
 * and counts or lists the days between dates. All of it uses the default time zone and locale.
 */
package com.selrovik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Callers must not
	 * change its pattern or time zone, because later calls on the same thread share it.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdf_date_format = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	// 本月第一天 00:00:00.000 (毫秒)
	public static long getMonthFirstDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// 本月最后一天 23:59:59.999 (毫秒)
	public static long getMonthLasttDay() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives the current month's length, from 28 to 31; in a leap-year
		// February it is 29.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTimeInMillis();
	}

	// 今天 yyyy-MM-dd
	public static String getCurrentDateFormat2() {
		return sdf_date_format.get().format(new Date());
	}

	public static String getCurrentMonthOfFirstDayFormat2() {
		return sdf_date_format.get().format(new Date(getMonthFirstDay()));
	}

	public static String getCurrentMonthOfLastDayFormat2() {
		return sdf_date_format.get().format(new Date(getMonthLasttDay()));
	}

	/**
	 * 两个 yyyy-MM-dd 相差的天数 (第一个减第二个); 解析失败返回 0
	 */
	public static int getDayMargin(String date1, String date2) {
		try {
			SimpleDateFormat f = sdf_date_format.get();
			// Parsing is lenient by default, so an out-of-range day rolls into the next month
			// instead of failing.
			return dayInterval(f.parse(date1), f.parse(date2));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 相差的整天数 (四舍五入以免夏令时差一小时)
	public static int dayInterval(Date date1, Date date2) {
		// A 25-day gap that is shortened by one daylight-saving hour is 24.96 days and rounds to
		// 25. A 36-hour gap is 1.5 days and rounds to 2.
		return (int) Math.round((date1.getTime() - date2.getTime()) / (double) DAY);
	}

	// begin 到 end 的每一天(含两端)
	public static List<Date> findDates(Date begin, Date end) {
		List<Date> list = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		c.setTime(begin);
		// Both ends count. A begin equal to end gives one entry, and a begin after end gives an
		// empty list. Each entry keeps begin's time of day.
		while (!c.getTime().after(end)) {
			list.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	// 当前时间 HH:mm:ss
	public static String getDateTimeFormat3() {
		// Builds a new formatter on every call, unlike the shared date formatter.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	public static long getSysCurTimeMillis() {
		return System.currentTimeMillis();
	}
}
