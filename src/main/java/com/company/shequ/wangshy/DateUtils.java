/*
 * Converts between date strings and Date values using SimpleDateFormat, and checks whether the
 * current time falls inside fixed daily windows. No state is shared: each method builds its own
 * formatter, and most default to the "yyyy-MM-dd HH:mm:ss" pattern. The string converters parse
 * with one pattern and format with another. When input is empty or cannot be parsed, they print
 * the stack trace and hand back the input or a fixed fallback instead of throwing. The window
 * checks build today's boundaries by joining formatNow("yyyy-MM-dd") with a fixed clock time and
 * re-parsing the result.
 */
package com.company.shequ.wangshy;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Formats the current instant in the device's default time zone and locale; an invalid pattern
     * makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatNow(String Formatstr) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(Formatstr);
        return sdf.format(date);
    }

    /**
     * 把日期转化为指定格式的字符串
     *
     * @param strTime 日期字符串（yyyy-MM-dd HH:mm:ss）
     * @param format  要转化成的格式
     * @return 返回结果
     */
    public static String convertDateFormat(String strTime, String format) {
        // Returns the input untouched when it is null, empty or not in "yyyy-MM-dd HH:mm:ss", so
        // callers can display the result directly in every case.
        String content = null;
        if (!TextUtils.isEmpty(strTime)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat(format);
            Date date;
            try {
                date = getDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return strTime;
            }

            content = sdf2.format(date);
        } else {
            content = strTime;
        }
        return content;
    }

    /**
     * Same flow as the two-argument overload, but the caller picks the parse pattern; e.g.
     * ("08:05", "HH时mm分", "HH:mm") gives "08时05分", while unparsable input comes back unchanged.
     */
    public static String convertDateFormat(String strTime, String format, String parseFormat) {
        String content = null;
        if (!TextUtils.isEmpty(strTime)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat(format);
            Date date;
            try {
                date = getDateFormat(parseFormat).parse(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return strTime;
            }

            content = sdf2.format(date);
        } else {
            content = strTime;
        }
        return content;
    }

    /**
     * A new instance is built on every call because SimpleDateFormat keeps mutable parse state and
     * must not be shared across threads.
     */
    public static SimpleDateFormat getDateFormat(String format) {
        return new SimpleDateFormat(format);
    }

    public static String formatChineseDate(Date date) {
        return new SimpleDateFormat("MM月dd日 HH:mm:ss").format(date);
    }

    /**
     * Either side empty counts as "before" and returns true; otherwise the comparison is strict,
     * so two equal timestamps return false.
     */
    public static boolean isBefore(String lefttime, String righttime) {

        if (TextUtils.isEmpty(lefttime) || TextUtils.isEmpty(righttime))
            return true;

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            start.setTime(simpleDateFormat.parse(lefttime));
            end.setTime(simpleDateFormat.parse(righttime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return start.compareTo(end) < 0;
    }

    /**
     * Returns epoch milliseconds in the default time zone; a null string (NullPointerException) or
     * a malformed one is caught by the broad catch and yields 0.
     */
    public static long parseTimeMillis(String timeStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Both ends are inclusive, so exactly 07:00:00 and 18:00:00 return true; the parse calls are
     * why the method declares Exception.
     */
    public static boolean isBetween7And18() throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        Date nowTime = new Date();
        Date beginTime = df.parse(formatNow("yyyy-MM-dd") + " 07:00:00");
        Date endTime = df.parse(formatNow("yyyy-MM-dd") + " 18:00:00");

        long now = nowTime.getTime();
        long begin = beginTime.getTime();
        long end = endTime.getTime();

        return (begin <= now && now <= end);
    }


    /**
     * Two inclusive windows, 08:30:00–11:30:00 and 13:29:29–17:00:00; e.g. 12:00 is false, 13:30
     * is true.
     */
    public static boolean isWorkTime() throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        Date nowTime = new Date();
        Date beginTime = df.parse(formatNow("yyyy-MM-dd") + " 08:30:00");
        Date endTime = df.parse(formatNow("yyyy-MM-dd") + " 11:30:00");

        Date beginTime2 = df.parse(formatNow("yyyy-MM-dd") + " 13:29:29");
        Date endTime2 = df.parse(formatNow("yyyy-MM-dd") + " 17:00:00");

        long now = nowTime.getTime();
        long begin = beginTime.getTime();
        long end = endTime.getTime();
        long begin2 = beginTime2.getTime();
        long end2 = endTime2.getTime();

        return (begin <= now && now <= end) || (begin2 <= now && now <= end2);
    }

    /**
     * Same inclusive check as isBetween7And18 but the window opens at 06:00:00.
     */
    public static boolean isBetween6And18() throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        Date nowTime = new Date();
        Date beginTime = df.parse(formatNow("yyyy-MM-dd") + " 06:00:00");
        Date endTime = df.parse(formatNow("yyyy-MM-dd") + " 18:00:00");

        long now = nowTime.getTime();
        long begin = beginTime.getTime();
        long end = endTime.getTime();

        return (begin <= now && now <= end);
    }

    /**
     * 把日期转化为"MM月dd日 HH:mm:ss"格式的字符串
     *
     * @param strTime 日期字符串（yyyy-MM-dd HH:mm:ss）
     * @return 返回结果
     */
    public static String formatChineseDateTime(String strTime) {
        // Unlike convertDateFormat, empty input becomes "" rather than being echoed back; parse
        // failure still returns the original string.
        if (TextUtils.isEmpty(strTime)) return "";
        String content = null;
        if (!TextUtils.isEmpty(strTime)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm:ss");
            Date date;
            try {
                date = getDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return strTime;
            }

            content = sdf2.format(date);
        } else {
            content = strTime;
        }
        return content;
    }

    /**
     * 把日期转化为"MM-dd\nHH:mm"格式的字符串
     *
     * @param strTime 日期字符串（MM-dd HH:mm）
     * @return 返回结果
     */
    public static String formatMonthDayTime(String strTime) {
        // The input has no year, so the parsed Date uses SimpleDateFormat's default year, which
        // does not matter because the output drops it; e.g. "05-06 14:30" becomes "05-06" and
        // "14:30" on two lines.
        if (TextUtils.isEmpty(strTime)) return "";
        String content = null;
        if (!TextUtils.isEmpty(strTime)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd\nHH:mm");
            Date date;
            try {
                date = getDateFormat("MM-dd HH:mm").parse(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return strTime;
            }

            content = sdf2.format(date);
        } else {
            content = strTime;
        }
        return content;
    }

    /**
     * 根据生日计算出当前年龄
     *
     * @param strBirth 生日（yyyy-MM-dd）
     * @return 年龄，解析失败时为0
     */
    public static int getAge(String strBirth) {
        // Age is the calendar-year difference, less one if this year's day-of-year has not reached
        // the birth day-of-year; e.g. born on day 200 thirty years ago, checked on day 150, gives
        // 29.
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay = null;
        try {
            birthDay = sdf.parse(strBirth);
            // 现在日历的实例.
            Calendar cal = Calendar.getInstance();
            // 生日日历的实例.
            Calendar born = Calendar.getInstance();
            if (strBirth != null) {
                cal.setTime(new Date());
                born.setTime(birthDay);
                // Only ParseException is caught below, so this exception reaches the caller
                // instead of producing 0.
                if (born.after(cal)) {
                    throw new IllegalArgumentException("Can't be born in the future");
                }
                age = cal.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if (cal.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                    age -= 1;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
}
