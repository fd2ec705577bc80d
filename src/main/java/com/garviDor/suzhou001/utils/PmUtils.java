/*
 * Maps an AQI reading given as text to a four-slot string array holding the grade, label, note and
 * a packed color as decimal text.
 */
package com.garviDor.suzhou001.utils;

import android.graphics.Color;

import com.hualong.framework.log.Logger;

public class PmUtils {
    /**
     *
     * @param pms AQI value
     * @return 0 level, 1 name, 2 note, 3 color
     */
    public static String[] getLevel(String pms) {
        // These defaults stay when parsing fails, so null or non-numeric input yields N/A fields
        // and color 0. Slot 2 keeps N/A on every path.
        String[] level = {"N/A", "N/A", "N/A", "0"};
        try {
            int iAQI = Integer.parseInt(pms);
            // The bands are upper-exclusive: 100 falls under 101 as 二级, while 101 moves to 三级.
            // Negative values land in the first band.
            if (iAQI<51) {
                level[0] = "一级";
                level[1] = "优";
                // Color.rgb sets full alpha, so the text is a negative int: for example, rgb(0,
                // 228, 0) gives -16718848.
                level[3] = Color.rgb(0, 228, 0) + "";
            } else if (iAQI<101) {
                level[0] = "二级";
                level[1] = "良";
                level[3] = Color.rgb(255, 255, 0) + "";
            } else if (iAQI<151) {
                level[0] = "三级";
                level[1] = "轻度污染";
                level[3] = Color.rgb(255, 126, 0) + "";
            } else if (iAQI<201) {
                level[0] = "四级";
                level[1] = "中度污染";
                level[3] = Color.rgb(255, 0, 0) + "";
            } else if (iAQI<301) {
                level[0] = "五级";
                level[1] = "重度污染";
                level[3] = Color.rgb(153, 0, 76) + "";
            } else if (301<=iAQI) {
                level[0] = "六级";
                level[1] = "严重污染";
                level[3] = Color.rgb(126, 0, 35) + "";
            }
        } catch (Exception e) {
            // Integer.parseInt throws NumberFormatException on null or non-numeric input, and that
            // exception is caught here.
            Logger.e("PmUtils", e.getMessage(), e);
        }

        return level;
    }
}
