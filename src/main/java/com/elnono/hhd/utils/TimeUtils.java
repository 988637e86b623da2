/*
 * Formats millisecond timestamps as date strings in the China locale. It also turns a date into a
 * coarse age measured against the current clock, falling back to a plain date once the age reaches
 * 30 days.
 */
package com.elnono.hhd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances should be used from one
     * thread at a time.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、N天前，更早显示日期
     */
    public static String getTimeLine(Date date) {
        // Integer division truncates: 59 seconds counts as 0 minutes, and 119 minutes shows as 1
        // hour. A future date gives a negative count, which takes the first branch. Ages of 43200
        // minutes (30 days) or more fall through to the date.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return getTime(date.getTime(), DATE_FORMAT_DATE);
    }
}
