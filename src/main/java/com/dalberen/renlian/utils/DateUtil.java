/*
 * Date and time helpers built on java.text formatters. They parse strings to Date, choosing the
 * pattern by input length, and format dates and the current time in fixed patterns. They also step
 * a date by days or hours, measure spans as "d天  hh:mm:ss", find month bounds and expand weekday
 * digits to names. Each method creates its own SimpleDateFormat, so no formatter state is shared
 * between calls, and the GetInstance singleton holds no other fields. Most parse failures are
 * printed and then swallowed, and the method returns null, "" or 0 instead.
 */
package com.dalberen.renlian.utils;

import com.calneza.common.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Created lazily on the first GetInstance call; the protected constructor still lets
     * subclasses be created.
     */
    private static DateUtil instance;

    public static DateUtil GetInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    protected DateUtil() {
    }


    /**
     * 描述：将字符串转化为日期.
     *
     * @param dateString
     * @return Date
     **/
    public Date setStringToDate(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = null;

            // The pattern is chosen only by length: 19 characters gives full seconds, 16 gives
            // minutes, 10 gives date only, and any other length falls back to "yyyy-MM". A null
            // input throws NullPointerException here, and only ParseException is caught below.
            if (dateString.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else if (dateString.length() == "yyyy-MM-dd HH:mm".length()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else if (dateString.length() == "yyyy-MM-dd".length()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM");
            }
            // A string of a matching length in another layout fails here, and null is returned
            // after the message is printed.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * Only year and month are read, so the result falls on the first day of that month at
     * midnight.
     */
    public Date setStringToDateYM(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = null;

            sdf = new SimpleDateFormat("yyyy-MM");
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }


    /**
     * The pattern has no year field, so the parsed Date carries the formatter's default epoch
     * year, not the current one.
     */
    public Date setStringToDate11(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = null;

            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * Only the time of day is read, so the Date falls on the formatter's default epoch day.
     */
    public Date setStringToDate1(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = null;

            sdf = new SimpleDateFormat("HH:mm");
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * 描述：将日期转化为字符串.
     *
     * @param date
     * @return String
     **/
    public String setDateToString(Date date) {
        if (date == null) {
            return "";
        }
        String dateStr;
        // The pattern starts and ends with a space, so the text is padded by one space on each
        // side.
        SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // A formatting failure returns null, while a null date returns "" above.
            return null;
        }
        return dateStr;
    }

    /**
     * 描述：获取这一刻的日期.
     *
     * @return String
     **/
    public String getNow() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    public String getNow11() {
        Date d = new Date(System.currentTimeMillis());
        // Fourteen digits with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(d);
    }

    public String getNowDate() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public String format1(Date date) {
        if (date == null) {

            return "";
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        return format1.format(date);

    }

    public String format2(Date date) {
        if (date == null) {

            return "";
        }
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        return format1.format(date);
    }

    public String format3(Date date) {
        if (date == null) {

            return "";
        }
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        return format1.format(date);
    }

    public String format4(Date date) {
        if (date == null) {

            return "";
        }
        String dateStr;
        // The trailing space in the pattern ends up in the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateStr;
    }

    public String format5() {
        Date date = new Date();
        // The default-style date instance follows the device locale, so the text differs from
        // locale to locale.
        DateFormat df = DateFormat.getDateInstance();
        return df.format(date);
    }

    public String format8() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * The date in the locale's default style.
     */
    public String format6(Date date) {
        if (date == null) {

            return "";
        }
        DateFormat df = DateFormat.getDateInstance();
        return df.format(date);

    }

    public String getNowTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(d);
    }

    public String format11(Date date) {
        if (date == null) {

            return "";
        }
        String dateStr;
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateStr;
    }

    public String format7(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
        return format1.format(date);
    }


    public Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null on failure instead of throwing.
        return formatter.parse(strDate, pos);
    }

    public Date strToTime(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    public String getNextDay(String nowdate, int delay) {

        String mdate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = strToDate(nowdate);
            // Works in whole seconds and adds a fixed 86400 seconds per day, e.g. delay 2 adds
            // 172800 seconds. An unparseable input makes d null, and the resulting exception is
            // swallowed, so the method returns "".
            long myTime = (d.getTime() / 1000) + delay * 24 * 60 * 60;
            d.setTime(myTime * 1000);
            mdate = format.format(d);
        } catch (Exception e) {

        }
        return mdate;
    }

    public String getNextHours(String nowdate, int delay) {

        String mdate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = strToTime(nowdate);
            // Same approach in hours: delay 3 adds 10800 seconds. A bad input also ends in "".
            long myTime = (d.getTime() / 1000) + delay * 60 * 60;
            d.setTime(myTime * 1000);
            mdate = format.format(d);
        } catch (Exception e) {

        }
        return mdate;
    }


    public String disDate(String dateString) {
        String res = "";
        Date d = setStringToDate(dateString);
        if (d == null) {
            res = "";
            return res;
        }
        long lTime = d.getTime() - System.currentTimeMillis();
        // The sign is dropped, so times before and after now give the same text.
        lTime = Math.abs(lTime);

        long day, hour, min, sec;

        // Splits the span into components, e.g. 90061000 ms gives day 1, hour 1, min 1, sec 1,
        // which prints "1天  01:01:01". With no whole day, the day part is left out.
        day = lTime / (1000 * 60 * 60 * 24);
        hour = lTime / (1000 * 60 * 60) - day * 24;
        min = lTime / (1000 * 60) - day * 24 * 60 - hour * 60;
        sec = lTime / (1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

        if (day != 0L) {

            res = String.format("%d天  %02d:%02d:%02d", day, hour, min, sec);
        } else {

            res = String.format("%02d:%02d:%02d", hour, min, sec);
        }

        return res;
    }

    public int disDates(String dateString) {

        // An unparseable input returns 0, the same as a time equal to now.
        int res = 0;
        Date d = setStringToDate(dateString);
        if (d == null) {
            res = 0;
            return res;
        }
        long lTime = d.getTime() - System.currentTimeMillis();
        lTime = Math.abs(lTime);
        res = (int) (lTime / (1000));

        return res;
    }

    public String disDate(String startString, String endString) {
        String res = "";
        Date startDate = setStringToDate(startString);
        Date endDate = setStringToDate(endString);
        if (startDate == null || endDate == null) {
            res = "";
            return res;
        }
        // The absolute value makes the argument order irrelevant.
        long lTime = startDate.getTime() - endDate.getTime();
        lTime = Math.abs(lTime);

        long day, hour, min, sec;

        day = lTime / (1000 * 60 * 60 * 24);
        hour = lTime / (1000 * 60 * 60) - day * 24;
        min = lTime / (1000 * 60) - day * 24 * 60 - hour * 60;
        sec = lTime / (1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

        if (day != 0L) {
            res = String.format("%d天  %02d:%02d:%02d", day, hour, min, sec);
        } else {

            res = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return res;
    }

    /**
     * Returns the raw absolute gap in milliseconds, or 0 if either string fails to parse.
     */
    public long disDate11(String startString, String endString) {
        long lTime = 0;
        Date startDate = setStringToDate(startString);
        Date endDate = setStringToDate(endString);
        if (startDate == null || endDate == null) {
            return lTime;
        }
        lTime = startDate.getTime() - endDate.getTime();
        lTime = Math.abs(lTime);
        return lTime;
    }

    /**
     * Convert time to a string
     *
     * @param ms milliseconds
     * @return date to string, format：xx天  xx:xx:xx or xx:xx:xx
     */
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strTime = "";
        if (0 != day) {
            strTime = String.format("%d天  %02d:%02d:%02d", day, hour, minute, second);
        } else {
            strTime = String.format("%02d:%02d:%02d", hour, minute, second);
        }

        return strTime;
    }

    public String getFisrtDayOfMonth(String datestr) {
        // An input that does not parse as year-month makes date null, so getYear throws.
        Date date = setStringToDateYM(datestr);
        int year = date.getYear() + 1900;
        int month = date.getMonth();

        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before the month changes, so a current day number larger than the
        // target month's length cannot roll the date into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // In the Gregorian calendar the smallest DATE is 1, so this keeps the first day.
        final int firstDay = cal.getActualMinimum(Calendar.DATE);
        cal.set(Calendar.DATE, firstDay);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * The input goes through setStringToDate, so its length picks the pattern.
     */
    public String getLastDayOfMonth(String datestr) {
        // Unparseable input leaves date null, and the next line then throws.
        Date date = setStringToDate(datestr);
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Gives the month's length, e.g. 30 for April and 28 or 29 for February depending on the
        // year.
        final int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * @return 当前月第一天
     */
    public String getFirstDayOfThisMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
        String first = format.format(c.getTime());

        return first;
    }

    /**
     * @return 当前月最后一天
     */
    public String getLastDayOfThisMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        // Moves the current date to the last day of its month; the time of day is kept but is not
        // formatted.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(ca.getTime());
    }

    public static String getWeek(String week) {
        // When StringUtils reports the input as null or empty, it is returned unchanged.
        if (!StringUtils.isNullorEmptyString(week)) {
            if ("-1".equals(week)) {
                week = "每天";
            } else {
                // Each digit from 1 to 7 is replaced where it stands and separators are kept, e.g.
                // "1,3" becomes "周一,周三". The replacement names contain no digits, so later passes
                // cannot change earlier results. Only the exact string "-1" means every day;
                // "-1,2" becomes "-周一,周二".
                week = week.replaceAll("1", "周一");
                week = week.replaceAll("2", "周二");
                week = week.replaceAll("3", "周三");
                week = week.replaceAll("4", "周四");
                week = week.replaceAll("5", "周五");
                week = week.replaceAll("6", "周六");
                week = week.replaceAll("7", "周天");
            }
        }
        return week;
    }

}
