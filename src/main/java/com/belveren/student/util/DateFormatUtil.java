/*
 * Turns timestamps written as yyyy-MM-dd HH:mm:ss into shorter display forms and into duration
 * text. Each getter parses through stringToDate with the shared sdf pattern and then formats with
 * one of the static patterns. Text in any other shape does not parse.
 */
package com.belveren.student.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat yearSdfSpot = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat dateSdf = new SimpleDateFormat("MM.dd");
    public static final SimpleDateFormat dateChineseSdf = new SimpleDateFormat("MM月dd日");
    public static final SimpleDateFormat yearChineseSdf = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

    /***
     * 对时间转换
     */
    public static String getMonthDayDate(String timestamp) {
        return dateSdf.format(stringToDate(timestamp));
    }

    /***
     * 对时间转换
     */
    public static String getChineseMonthDayDate(String timestamp) {
        return dateChineseSdf.format(stringToDate(timestamp));
    }

    /***
     * 对时间转换
     */
    public static String getChineseYearDate(String timestamp) {
        return yearChineseSdf.format(stringToDate(timestamp));
    }

    /***
     * 对时间转换
     */
    public static String getYearDate(String timestamp) {
        return yearSdf.format(stringToDate(timestamp));
    }

    /***
     * 对时间转换
     */
    public static String getYearDateSpot(String timestamp) {
        return yearSdfSpot.format(stringToDate(timestamp));
    }


    public static String getHourMinTime(String timestamp) {
        return timeSdf.format(stringToDate(timestamp));
    }

    /**
     * Returns null instead of throwing when the text does not match sdf, and prints the stack
     * trace.
     */
    public static Date stringToDate(String strTime) {
        Date date = null;
        try {
            date = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Splits the gap into days, hours and minutes, drops the seconds and leaves out zero parts.
     * For example, 10:00:00 to 12:30:45 on the next day is 26h30m45s, which gives 1天2小时30分钟. Equal
     * times give an empty string.
     */
    public static String getDiffValue(String startTime, String endTime) {
        Date startDate = stringToDate(startTime);
        Date endDate = stringToDate(endTime);
        long diff = endDate.getTime() - startDate.getTime();
        //计算差多少天
        long day = diff / (24 * 60 * 60 * 1000);
        //计算差多少小时
        long hour = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        //计算差多少分钟
        long min = diff % (60 * 60 * 1000) / (60 * 1000);
        return (day == 0 ? "" : day + "天") + (hour == 0 ? "" : hour + "小时") + (min == 0 ? "" : min + "分钟");
    }

    /**
     * For example, 135 gives 2小时15分钟, 60 gives 1小时 and 45 gives 45分钟. Zero is handled first so
     * that it does not produce an empty string.
     */
    public static String transMintoHour(int minutes) {
        if (minutes == 0) {
            return "0分钟";
        }
        int hour = minutes / 60;
        int minute = minutes % 60;
        return (hour == 0 ? "" : String.valueOf(hour) + "小时") +
                (minute == 0 ? "" : String.valueOf(minute) + "分钟");
    }
}
