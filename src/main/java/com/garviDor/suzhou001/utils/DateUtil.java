/*
 * Reformats a compact timestamp string in the pattern yyyyMMddHHmmss into month-day text, using
 * parse and format inherited from DateKit.
 */
package com.garviDor.suzhou001.utils;

import com.hualong.framework.kit.DateKit;

import java.util.Date;

public class DateUtil extends DateKit {
    private static final String TAG = DateUtil.class.getSimpleName();

    public static String getMDStr2(String date) {
        String date_format = "yyyyMMddHHmmss";
        Date dateD = parse(date, date_format);
        date_format = "MM月dd日";
        return format(dateD, date_format);
    }
}
