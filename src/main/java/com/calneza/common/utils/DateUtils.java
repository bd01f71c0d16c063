/*
 * Formats and parses date strings with SimpleDateFormat, creating a new formatter on every call.
 * The static "current time" formatters share a mutable locale and a millisecond offset (excursion)
 * that getDate() adds to the system clock. getTime turns a timestamp into a relative Chinese
 * label: it formats the timestamp, cuts month, day, hour and minute out of fixed positions of the
 * "yyyy-MM-dd HH:mm:ss" text, and passes them to getDate(String...) for comparison with now. The
 * instance methods parse and format with fixed patterns and the default locale. disDate and
 * formatTime split a millisecond span into days, hours, minutes and seconds.
 */
package com.calneza.common.utils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * date utils class 
 */
public final class DateUtils {
	
	/**
	 * Chooses the separator that stringToDate expects: DATE_SPLIT_LINE parses "yyyy-MM-dd…" and
	 * DATE_SPLIT_SLASH parses "yyyy/MM/dd…".
	 */
	public static enum DATE_SPLIT_ENUM {
		DATE_SPLIT_LINE,
		DATE_SPLIT_SLASH
	}
	
	
	/**
	 * Yields "yyyy-MM-dd HH:mm:ss" or, with use24Hour false, "yyyy-MM-dd hh:mm:ss", which has no
	 * AM/PM marker; getTime and getDate(String...) slice this text at fixed offsets, so those
	 * offsets depend on this layout and its two-digit fields.
	 */
	private static SimpleDateFormat getDefauletDateformat(boolean use24Hour) {
		StringBuffer sb = new StringBuffer();
		sb.append("yyyy-MM-dd ");
		if (use24Hour) {
			sb.append("HH");
		} else {
			sb.append("hh");
		}
		if (true) {
			sb.append(":mm:ss");
		}
			
		return new SimpleDateFormat(sb.toString(),
				DateUtils.getCurrLocale());
	}

	/**
	 * Milliseconds added to the system clock by getDate(); 0 means the real clock is used.
	 */
	protected static long excursion = 0l;

	/**
	 * Locale for the static formatters; a change through setCurrLocale affects every later static
	 * call.
	 */
	protected static Locale currLocale = Locale.CHINA;

	public static Locale getCurrLocale() {
		return currLocale;
	}

	/**
	 * set current locale
	 * 
	 * @param currLocale
	 */
	public static void setCurrLocale(Locale currLocale) {
		DateUtils.currLocale = currLocale;
	}

	public static void setExcursion(long excursion) {
		DateUtils.excursion = excursion;
	}

	/**
	 * get current date, shifted by the excursion
	 * 
	 * @return
	 */
	protected static Date getDate() {
		long milliseconds = System.currentTimeMillis();
		if (excursion != 0l) {
			milliseconds += excursion;
		}
		return new Date(milliseconds);
	}

	/**
	 * The pattern is compiled on every call, and an invalid pattern makes the SimpleDateFormat
	 * constructor throw IllegalArgumentException.
	 */
	public final static String getCurrcentDate(String format) {
		SimpleDateFormat dataFormat = new SimpleDateFormat(format,
				DateUtils.getCurrLocale());
		return dataFormat.format(getDate());
	}

	/**
	 * get current date and time, like: yyyy-MM-dd 15:30:45
	 * 
	 * @return yyyy-MM-dd 15:30:45
	 */
	public final static String getCurrcentTime(boolean isX24) {
		return getDefauletDateformat(isX24).format(getDate());
	}

	/**
	 * get current date and time in 24-hour format, like: yyyy-MM-dd 15:30:45
	 * 
	 * @return yyyy-MM-dd 15:30:45
	 */
	public final static String getCurrcentTime() {
		return getCurrcentTime(true);
	}

	/**
	 * 
	 * @param sDate
	 *            2012-10-11 12:33:{:ss}
	 * @return
	 */
	public static Date stringToDate(String sDate, DATE_SPLIT_ENUM split) {
		// A length over 10 selects the pattern with time, so "2012-10-11" (10 chars) parses as a
		// date only, while "2012-10-11 12:33" selects the seconds pattern, fails to parse and
		// returns null.
		boolean showTime = (sDate.length() > 10);
		Date date = new Date();
		SimpleDateFormat sd = null;
		switch (split) {
			case DATE_SPLIT_LINE:
				sd = new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm:ss"
						: "yyyy-MM-dd", DateUtils.getCurrLocale());
				break;
			case DATE_SPLIT_SLASH:
				sd = new SimpleDateFormat(showTime ? "yyyy/MM/dd HH:mm:ss"
						: "yyyy/MM/dd", DateUtils.getCurrLocale());
				break;
		}
		try {
			date = sd.parse(sDate);
		} catch (ParseException pe) {
			// Parse failure is reported as null, which formatDate checks before converting.
			date = null;
		}
		return date;
	}

	public static String formatDate(String sDate, DATE_SPLIT_ENUM split) {
		Date date = stringToDate(sDate, split);
		// Parses the string, then passes its epoch milliseconds to getTime for the relative label.
		return date != null ? getTime(date.getTime()) : null;
	}

	protected static String getDate(String month, String day, String hour,
			String minute, String time) {
		Date d = new Date();
		// Now is taken from new Date() here, not from getDate(), so the excursion does not shift
		// this comparison.
		String current = getDefauletDateformat(true).format(d);
		LoggerUtils.Console("getDate:current", current);
		String nowmonth = current.substring(5, 7);
		String nowday = current.substring(8, 10);
		String nowhour = current.substring(11, 13);
		String nowminute = current.substring(14, 16);
		String gettime = null;

		// A time of "00:00" is blanked, so the label shows only the day word.
		if (time == null || time.equalsIgnoreCase("00:00"))
			time = "";
		// Only day-of-month numbers are subtracted, without month or year. With now on day 11 and
		// day "10", temp is 1 ("yesterday"), while now on day 1 and day "31" gives -30 and falls
		// to the month/day label.
		int temp = Integer.parseInt(nowday) - Integer.parseInt(day);
		switch (temp) {
			case 0:
				// 今天
				gettime = "今天 " + time;
				break;
			case 1:
				gettime = "昨天 " + time;
				break;
			case 2:
				gettime = "前天 " + time;
				break;
			// Example: month "03", day "07" and time "08:15" give "3月7日 08:15"; parseInt drops the
			// leading zeros.
			default:
				String monthDay = String.valueOf(Integer.parseInt(month)) + "月"
						+ String.valueOf(Integer.parseInt(day)) + "日";
				gettime = monthDay + " " + time;
				break;
		}

		// For today the day label is replaced by hours or minutes ago, unless hour or minute
		// consists only of '0' characters, such as "00". "10" becomes "1" after the replace, so it
		// still counts.
		if (temp == 0) {
			if (hour == null || hour.replace("0", "").equalsIgnoreCase("")
					|| minute == null
					|| minute.replace("0", "").equalsIgnoreCase("")) {
				// 小时或分钟为零时只显示日期描述，不计算几分钟前
			} else {
				LoggerUtils.Console("getDate:nowhour", nowhour);
				LoggerUtils.Console("getDate:hour", hour);
				// Example with now 15:40: hour "13" gives 2 and "2小时前". Hour "15", minute "10"
				// gives 0 hours, then 30 minutes, "30分钟前". 14:50 gives "1小时前", because only the
				// hour fields are subtracted.
				temp = Integer.parseInt(nowhour) - Integer.parseInt(hour);
				if (temp < 1) {
					LoggerUtils.Console("getDate:nowminute", nowminute);
					LoggerUtils.Console("getDate:minute", minute);
					temp = Integer.parseInt(nowminute)
							- Integer.parseInt(minute);
					// A minute difference below 1, including a negative one for a later minute,
					// yields "刚刚".
					if (temp < 1) {
						gettime = "刚刚";
					} else {
						gettime = String.format("%d分钟前", temp);
					}
				} else {
					gettime = String.format("%d小时前", temp);
				}
			}
		}

		return gettime;
	}

	public static String getTime(long timestamp) {
		String gettime = null;
		try {
			// Offsets into the 24-hour text: 5–7 month, 8–10 day, 11–16 "HH:mm", 11–13 hour, 14–16
			// minute. Any exception is logged and null is returned.
			String current = getDefauletDateformat(true).format(
					new Timestamp(timestamp));
			String month = current.substring(5, 7);
			String day = current.substring(8, 10);
			String time = current.substring(11, 16);
			String hour = current.substring(11, 13);
			String minute = current.substring(14, 16);
			gettime = getDate(month, day, hour, minute, time);
		} catch (Exception e) {
			LoggerUtils.getInstance().DEBUG("getTime", e);
		}
		return gettime;
	}

	public static String getSimpleTime(int timestamp) {
		String gettime = null;
		try {
			// The int is widened to long and read as milliseconds since the epoch. Exceptions are
			// logged and null is returned.
			gettime = getDefauletDateformat(true).format(
					new Timestamp(timestamp));
		} catch (Exception e) {
			LoggerUtils.getInstance().DEBUG("getSimpleTime", e);
		}
		return gettime;
	}

	/**
	 * 显示时间
	 * @param date：时间
	 * @param format：时间显示格式
	 * @return
	 */
	public static String showDateTime(Date date, String format) {
		// A null date gives an empty string, while a failure in format gives null.
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(format, getCurrLocale());
		String dateString = null;
		try {
			dateString = sdf.format(date);
		} catch (Exception e) {
			LoggerUtils.getInstance().DEBUG("getSimpleTime", e);
		}
		return dateString;
	}

	/**
	 * 显示时间
	 * @param date：时间
	 * @return
	 */
	public static String showDateTime(Date date) {
		return showDateTime(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 将字符串转为时间类型
	 * 
	 * @param dateString
	 * @return
	 */
	public Date setStringToDate(String dateString) {
		Date dt = null;
		try {
			SimpleDateFormat sdf;
			// Pattern chosen by length: 19 characters means seconds are included, 16 means minutes
			// are included, and any other length means date only. The default locale is used, not
			// currLocale. A null argument throws NullPointerException, and a parse failure prints
			// the message and returns null.
			if (dateString.length() == "yyyy-MM-dd HH:mm:ss".length())
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			else if (dateString.length() == "yyyy-MM-dd HH:mm".length())
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			dt = sdf.parse(dateString);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			dt = null;
		}
		return dt;
	}
	
	public Date setStringToDate11(String dateString) {
		Date dt = null;
		try {
			SimpleDateFormat sdf;
			// Month and day followed by Chinese characters, then HH:mm. With no year in the
			// pattern, the parsed year defaults to 1970.
			sdf = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
			dt = sdf.parse(dateString);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			dt = null;
		}
		return dt;
	}
	
	public Date setStringToDate1(String dateString) {
		Date dt = null;
		try {
			SimpleDateFormat sdf;
			// Only hours and minutes are read, so the date part defaults to 1970-01-01 in the
			// default time zone.
			sdf = new SimpleDateFormat("HH:mm");
			dt = sdf.parse(dateString);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			dt = null;
		}
		return dt;
	}

	/**
	 * 将时间转为字符串
	 * 
	 * @param date
	 * @return
	 */
	public String setDateToString(Date date) {
		String dateString = null;
		if (date == null)
			return "";
		// The pattern starts and ends with a space, so the result carries both spaces.
		SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		try {
			dateString = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * 获取当前日期时间
	 * 
	 * @return String
	 */
	public String getNow() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(now);
	}

	/**
	 * 将时间转为字符串
	 * 
	 * @param date
	 * @return
	 */
	public String format1(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 将时间转为字符串
	 * 
	 * @param date
	 * @return
	 */
	public String format2(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 将时间转为字符串
	 * 
	 * @param date
	 * @return
	 */
	public String format3(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 将时间转为字符串
	 * 
	 * @param date
	 * @return
	 */
	public String format4(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		// The trailing space in the pattern appears in the result.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
		try {
			dateString = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			dateString = null;
		}
		return dateString;
	}

	public String format5() {
		java.util.Date now = new java.util.Date();
		// Default date style and default locale, so the output shape depends on the device
		// settings.
		java.text.DateFormat df = DateFormat.getDateInstance();
		return df.format(now);
	}

	public String format8() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	public String format6(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		java.text.DateFormat df = DateFormat.getDateInstance();
		dateString = df.format(date);
		return dateString;
	}

	public String getNowTime() {
		java.util.Date now = new java.util.Date();
		java.text.DateFormat df = DateFormat.getTimeInstance();
		return df.format(now);
	}

	public String format11(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		try {
			dateString = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			dateString = null;
		}
		return dateString;
	}

	public String format7(Date date) {
		String dateString = "";
		if (date == null)
			return dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 将字符串转为时间类型
	 * 
	 * @param dateString
	 * @return
	 */
	public Date strToDate(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null instead of throwing when parsing fails, and
		// ignores text after the date.
		return formatter.parse(dateString, pos);
	}

	public String getNextDay(String nowdate, int delay) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String mdate = "";
			Date d = strToDate(nowdate);
			// Converts to seconds and adds delay days of 86400 s each; "2012-10-11" with delay 1
			// gives "2012-10-12", and a negative delay goes back. An unparsable date leaves d
			// null, and the resulting exception returns "".
			long myTime = (d.getTime() / 1000) + delay * 24 * 60 * 60;
			d.setTime(myTime * 1000);
			mdate = format.format(d);
			return mdate;
		} catch (Exception e) {
			return "";
		}
	}

	public String disDate(String dateString) {
		Date date = setStringToDate(dateString);
		if (date == null)
			return "";
		String str = "";
		// Absolute distance from now, so past and future dates read alike. Example: 90061000 ms
		// gives day 1, hour 1, min 1, s 1, formatted as "1天  01:01:01".
		long myTime = (date.getTime() - System.currentTimeMillis());
		myTime = Math.abs(myTime);
		long day = myTime / (24 * 60 * 60 * 1000);
		long hour = (myTime / (60 * 60 * 1000) - day * 24);
		long min = ((myTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (myTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
				- min * 60);
		if (day != 0)
			str = String.format("%d天  %02d:%02d:%02d", day, hour, min, s);
		else
			str = String.format("%02d:%02d:%02d", hour, min, s);
		return str;
	}

	public int disDates(String dateString) {
		Date date = setStringToDate(dateString);
		if (date == null)
			return 0;
		long myTime = (date.getTime() - System.currentTimeMillis());
		myTime = Math.abs(myTime);
		// Absolute distance from now in whole seconds, narrowed to int. An unparsable string gives
		// 0.
		return (int) (myTime / 1000);
	}

	public String disDate(String date1, String date2) {
		String str = "";
		Date d1 = setStringToDate(date1);
		Date d2 = setStringToDate(date2);
		if (d1 == null || d2 == null)
			return str;

		// Same breakdown as disDate(String), applied to the absolute gap between the two parsed
		// dates. If either date fails to parse, the result is "".
		long myTime = d1.getTime() - d2.getTime();
		myTime = Math.abs(myTime);
		long day = myTime / (24 * 60 * 60 * 1000);
		long hour = (myTime / (60 * 60 * 1000) - day * 24);
		long min = ((myTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (myTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
				- min * 60);
		if (day != 0)
			str = String.format("%d天  %02d:%02d:%02d", day, hour, min, s);
		else
			str = String.format("%02d:%02d:%02d", hour, min, s);
		return str;
	}

	/*
	 * 毫秒转化为天时分秒
	 */
	public static String formatTime(Long ms) {
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		// Each unit is the remainder after the larger units are removed. Example: 3723000 ms gives
		// 0 days, 1 h, 2 min and 3 s, formatted as "01:02:03". A null ms throws on unboxing.
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;

		if (day != 0)
			return String.format("%d天  %02d:%02d:%02d", day, hour, minute,
					second);
		else
			return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
