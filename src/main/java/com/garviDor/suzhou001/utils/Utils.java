/*
 * Static helpers for an Android app, grouped in a few areas: formatting and parsing dates in fixed
 * patterns, "time ago" labels, compact number labels, capturing views and pages as bitmaps,
 * stacking bitmaps, loading bitmaps from URLs or assets, saving JPEG files and opening the dialer.
 * Every date pattern goes through getFormat, which keeps one SimpleDateFormat per pattern string
 * in a shared static map, so calls with the same pattern reuse one formatter instance. The parsing
 * helpers catch ParseException and then return null, false or the input string unchanged instead
 * of throwing. The relative-time and day-shift helpers are built on the parsers and on
 * getSimpleDateStr.
 */
package com.garviDor.suzhou001.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Formatter cache keyed by the pattern string; entries are added lazily on first use and never
     * removed.
     */
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

    /**
     * Looks up the pattern in formatMap and, on a miss, creates a formatter with the default
     * locale and time zone and stores it, so later calls get the same instance.
     */
    private static SimpleDateFormat getFormat(String format) {
        SimpleDateFormat sdf = formatMap.get(format);
        if (sdf == null) {
            sdf = new SimpleDateFormat(format);
            formatMap.put(format, sdf);
        }
        return sdf;
    }

    /**
     * Two-digit year with minutes, no seconds; a null date is not checked here, unlike
     * getSimpleDateStr.
     */
    public static String getSimpleDate(Date date) {
        String date_format = "yy-MM-dd HH:mm";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }
    
    /**
     * 格式化数字，万以上显示成“xx万”，百万以上显示“xx百万”，亿以上显示 “xx亿”
     * @param number
     * @return
     */
    public static String getFormatNumber(int number) {
    	String result = "";
    	// Thresholds are strictly greater-than and use integer division, so 25000 gives "2万",
    	// exactly 10000 stays "10000", 1500000 gives "1百万", and zero or negative numbers fall
    	// through to plain digits.
    	if(number > 100000000) {
    		result = number / 100000000 + "亿";
    	} else if(number > 1000000) {
    		result = number / 1000000 + "百万";
    	} else if(number > 10000) {
    		result = number / 10000 + "万";
    	} else {
    		result = String.valueOf(number);
    	}
    	return result;
    }
    
    public static String getSimpleDate3(Date date) {
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    public static String getSimpleDate2(Date date) {
        String date_format = "yy-MM-dd HH:mm:ss";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * Compact day key in the form yyyyMMdd; getYesterday and getTomorrow format their result
     * through this.
     */
    public static String getSimpleDateStr(Date date) {
        String date_format = "yyyyMMdd";
        // A null date returns null instead of reaching the formatter.
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    public static String getDateStr(Date date) {
        String date_format = "yyyyMMddHHmmss";
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }
    
    /**
     * Parses the full "yyyy-MM-dd HH:mm:ss" form; getShortTime(String) depends on it.
     */
    public static Date getDateByString(String time) {
        String date_format = "yyyy-MM-dd HH:mm:ss";
        Date date = null;
        if (time == null) {
            return date;
        }
        SimpleDateFormat format = getFormat(date_format);
        try {
            // Parsing starts at the first character and may leave trailing text unread; text that
            // cannot be parsed is logged and null is returned.
            date = format.parse(time);
        } catch (ParseException e1) {
            Logger.e(TAG, e1.getMessage(), e1);
        }

        return date;
    }

    /**
     * Same contract as getDateByString, for the 14-digit yyyyMMddHHmmss form that getDateStr
     * produces.
     */
    public static Date getDateByString2(String time) {
        String date_format = "yyyyMMddHHmmss";
        Date date = null;
        if (time == null) {
            return date;
        }

        SimpleDateFormat format = getFormat(date_format);
        try {
            date = format.parse(time);
        } catch (ParseException e1) {
            Logger.e(TAG, e1.getMessage(), e1);
        }

        return date;
    }
    
    /**
     * Reads a yyyyMMdd day key; the result is local midnight of that day, or null.
     */
    public static Date getDate(String time) {
        String date_format = "yyyyMMdd";
        Date date = null;
        if (time == null) {
            return date;
        }

        SimpleDateFormat format = getFormat(date_format);
        try {
            date = format.parse(time);
        } catch (ParseException e1) {
            Logger.e(TAG, e1.getMessage(), e1);
        }

        return date;
    }

    /**
     * An unparsable or null string becomes a null date, so the result is also null.
     */
    public static String getShortTime(String time) {
        Date date = getDateByString(time);
        return getShortTime(date);
    }
    
    /**
     * Chooses the largest unit that the elapsed seconds exceed and truncates the count. For
     * example, 90000 s gives "1天前", 7200 s gives "2小时前", and exactly 3600 s is not above the hour
     * bound, so it gives "60分钟前". A year is taken as 365 days. A null date returns null.
     */
    public static String getShortTime(Date date) {
        String shortstring = null;

        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        long deltime;
        if (date != null) {
            // Elapsed time in whole seconds; a future date gives a negative value, which ends in
            // the "刚刚" branch.
            deltime = (now - date.getTime()) / 1000;
            // year
            if (deltime > 60 * 60 * 24 * 365) {
                shortstring = (int) (deltime /(60 * 60 * 24 * 365)) + "年前";
            }
            else if (deltime > 60 * 60 * 24) {
                shortstring = (int) (deltime /(60 * 60 * 24)) + "天前";
            }
            else if (deltime > 60 * 60) {
                shortstring = (int) (deltime / 3600) + "小时前";
            }
            else if (deltime > 60) {
                shortstring = (int) (deltime / 60) + "分钟前";
            }
            else if (deltime > 10) {
                shortstring = deltime + "秒前";
            }
            else {
                shortstring = "刚刚";
            }
        }
        return shortstring;
    }
    
    /**
     * Same bucketing as getShortTime, but anything older than 28 days is shown as a yyyy-MM-dd
     * date, and weeks replace years. For example, 20 days (1728000 s) gives 1728000 / 604800 = 2,
     * so "2周前".
     */
    public static String getShortTimeV2(Date date) {
        String shortstring = null;
        String yearFormat = "yyyy-MM-dd";

        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        long deltime;
        if (date != null) {
            deltime = (now - date.getTime()) / 1000;
            // more than 4 weeks: show the full date
            if (deltime > 60 * 60 * 24 * 28) {
            	shortstring = getFormat(yearFormat).format(date);
            } else if (deltime > 60 * 60 * 24 * 7) {
                shortstring = (int) (deltime /(60 * 60 * 24 * 7)) + "周前";
            } else if (deltime > 60 * 60 * 24) {
                shortstring = (int) (deltime /(60 * 60 * 24)) + "天前";
            }
            else if (deltime > 60 * 60) {
                shortstring = (int) (deltime / 3600) + "小时前";
            }
            else if (deltime > 60) {
                shortstring = (int) (deltime / 60) + "分钟前";
            }
            else if (deltime > 0) {
                // Any positive gap of up to 60 s is shown in seconds; zero or negative gaps fall
                // to "现在".
                shortstring = deltime + "秒前";
            }
            else {
                shortstring = "现在";
            }
        }
        return shortstring;
    }

    /**
     * On a parse failure the input is returned unchanged. Otherwise the result is month and day
     * without zero padding, followed by the weekday character from getDay.
     */
    public static String getMDStr(String date) {
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD = null;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int month = cal.get(Calendar.MONTH) + 1;
        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);

        date_format = month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 星期" + day;

        return date_format;
    }

    /**
     * Like getMDStr without the weekday; month and day are not zero-padded.
     */
    public static String getMDStr4(String date) {
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD = null;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);
        int month = cal.get(Calendar.MONTH) + 1;

        date_format = month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";

        return date_format;
    }

    /**
     * Returns null, not the input, when parsing fails. The output formatter is built on each call
     * and zero-pads month and day, unlike getMDStr4.
     */
    public static String getMDStr2(String date) {
        String date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);
        String result = null;
        Date dateD = null;
        try {
            dateD = format.parse(date);
            date_format = "MM月dd日";
            SimpleDateFormat format1 = new SimpleDateFormat(date_format);
            result = format1.format(dateD);
        } catch (ParseException e1) {
            Logger.e(TAG, e1.getMessage(), e1);
        }

        return result;
    }
    
    /**
     * Same as getMDStr2, but reads the "yyyy-MM-dd HH:mm:ss" form.
     */
    public static String getMDStr3(String date) {
        String date_format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = getFormat(date_format);
        String result = null;
        Date dateD = null;
        try {
            dateD = format.parse(date);
            date_format = "MM月dd日";
            SimpleDateFormat format1 = new SimpleDateFormat(date_format);
            result = format1.format(dateD);
        } catch (ParseException e1) {
            Logger.e(TAG, e1.getMessage(), e1);
        }

        return result;
    }

    /**
     * Maps a Calendar DAY_OF_WEEK value to its Chinese weekday numeral, with Sunday as "日"; any
     * other value yields an empty string.
     */
    private static String getDay(int day_in_week) {
        String weekdays = "";
        switch (day_in_week) {
        case java.util.Calendar.MONDAY:
            weekdays = "一";
            break;
        case java.util.Calendar.TUESDAY:
            weekdays = "二";
            break;
        case java.util.Calendar.WEDNESDAY:
            weekdays = "三";
            break;
        case java.util.Calendar.THURSDAY:
            weekdays = "四";
            break;
        case java.util.Calendar.FRIDAY:
            weekdays = "五";
            break;
        case java.util.Calendar.SATURDAY:
            weekdays = "六";
            break;
        case java.util.Calendar.SUNDAY:
            weekdays = "日";
            break;
        }

        return weekdays;
    }

    /**
     * Turns a yyyyMMdd key into year.month.day followed by the weekday label, with no zero
     * padding. Unparsable input is returned as given.
     */
    public static String getWeekDateStr(String date) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD = null;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);

        int month = cal.get(Calendar.MONTH) + 1;

        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);

        date_format = cal.get(Calendar.YEAR) + "." + month + "." + cal.get(Calendar.DAY_OF_MONTH) + " 星期" + day;

        return date_format;
    }

    /**
     * Reads yyyy-MM-dd and writes year, month and day with Chinese unit characters, unpadded.
     */
    public static String getYearMonthDateStr(String date) {
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD = null;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);

        int month = cal.get(Calendar.MONTH) + 1;
        
        date_format = cal.get(Calendar.YEAR) + "年" + month + "月" + cal.get(Calendar.DAY_OF_MONTH)+"日";

        return date_format;
    }
    
    /**
     * type 0 gives the year and month; every other type value gives only the weekday label.
     */
    public static String getYearMonthOrWeekStr(String date, int type) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD = null;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);

        int month = cal.get(Calendar.MONTH) + 1;
        
        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);
        if (type == 0) {
            date_format = cal.get(Calendar.YEAR) + "年" + month + "月";
        } else {
            date_format ="星期"+day;
        }
        return date_format;
    }


    public static String getYesterday(String date) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD;
        String datestr = null;
        try {
            dateD = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            // Steps back one calendar day from local midnight of the parsed day, then formats
            // again as yyyyMMdd. On a parse error null is returned.
            cal.add(Calendar.DAY_OF_MONTH, -1);

            datestr = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return datestr;
    }

    /**
     * Mirrors getYesterday. Calendar.add carries across month and year ends, so the last day of a
     * month yields the first day of the next; unparsable input gives null.
     */
    public static String getTomorrow(String date) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date dateD;
        String datestr = null;
        try {
            dateD = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            cal.add(Calendar.DAY_OF_MONTH, 1);

            datestr = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return datestr;
    }
    
    /**
     * Builds the view's drawing cache, takes a width-by-height bitmap from it, and then destroys
     * the cache and turns caching off again. A zero height, a null view or any exception (logged)
     * gives null.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bmp1 = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            try {
                Bitmap bitmap = view.getDrawingCache();
                int width = view.getWidth();
                int height = view.getHeight();
                if (height > 0) {
                    bmp1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
        return bmp1;
    }
    
    /**
	 * Draws the view into a new bitmap of the view's size. Views taller than 4000 px give null.
	 * @param v the view to render
     * @return bitmap
	 */
	public static Bitmap loadBitmapFromView(View v) {
		// A null view returns null.
		if (v == null) {
			return null;
		}
        Bitmap screenshot = null;
        
        int height = v.getHeight();
        int width = v.getWidth();
        // A view that has not been laid out (zero width or height) yields null.
        if (width > 0 && height > 0) {
            if (height > 4000) {
                return null;
        	} else if (height > 2000) {
                // Views taller than 2000 px use ARGB_4444, which takes 2 bytes per pixel instead
                // of 4, halving the bitmap's memory.
                screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } else {
                screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
    		Canvas c = new Canvas(screenshot);
    		// Shifting by the negative scroll offset makes the currently scrolled-to content land
    		// at the bitmap's origin.
    		c.translate(-v.getScrollX(), -v.getScrollY());
    		v.draw(c);
    	}
		return screenshot;
	}
	
	/**
	 * capturePicture records the page content at its full size. Heights of zero or above 10000
	 * give null, and pages above 5000 px use the 2-byte ARGB_4444 config.
	 */
	public static Bitmap getWebViewBitmap(WebView webView) {
	    @SuppressWarnings("deprecation")
        Picture pic1 = webView.capturePicture();
        int width = pic1.getWidth();
        int height = pic1.getHeight();
        Bitmap bmp2 = null;
        
        if (width > 0 && height > 0 && height <= 10000) {
            if (height > 5000) {
                bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } else {
                bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bmp2);
            pic1.draw(canvas);
        }
        return bmp2;
	}

    /**
     * Stacks the header on top of the middle image, with the optional watermark below them, on a
     * white canvas whose width comes from the header alone. Null header or middle bitmaps are not
     * checked.
     */
    public static Bitmap combineImages(Bitmap header, Bitmap middle, Bitmap waterImage) {
        // 做背景图像适配
        MyApplication.getInstance().getResources();
        // The header and watermark are scaled by 1/scaledDensity, so at 2.0 they are drawn at half
        // size; the middle bitmap is never scaled.
        float scale = MyApplication.getDisplayMetrics().scaledDensity;
        if (scale != 1) {
            Logger.d(TAG, "SCALE: " + scale);
            header = ImageUtil.zoomBitmap(header, 1 / scale, 1 / scale);
        }
        int height = header.getHeight() + middle.getHeight();
        Bitmap cs = null;

        // 有水印图片时，在底部为其留出位置
        if (waterImage != null) {
            // 水印图片存在，做背景图像适配
            if (scale != 1) {
                waterImage = ImageUtil.zoomBitmap(waterImage, 1 / scale, 1 / scale);
            }

            // The watermark gets its own height plus 50 px at the bottom; the extra strip stays
            // white because it is drawn at y = height, directly under the middle image.
            cs = Bitmap.createBitmap(header.getWidth(), height + waterImage.getHeight() + 50, Bitmap.Config.ARGB_8888);
        } else {
            cs = Bitmap.createBitmap(header.getWidth(), height, Bitmap.Config.ARGB_8888);
        }

        Canvas comboImage = new Canvas(cs);

        // The white fill shows wherever the middle or watermark bitmap is narrower than the
        // header.
        comboImage.drawColor(Color.WHITE);

        comboImage.drawBitmap(header, 0, 0, null);
        comboImage.drawBitmap(middle, 0, header.getHeight(), null);

        if (waterImage != null) {
            comboImage.drawBitmap(waterImage, 0, height, null);
        }
        return cs;
    }
    

    /**
     * A null or empty string returns null. A malformed address throws MalformedURLException, which
     * is an IOException.
     */
    public static Bitmap getImageByUrls(String url) throws IOException {
        if (url == null || "".equals(url)) {
            return null;
        }
        URL myFileUrl = new URL(url);
        return getImageByURL(myFileUrl);
    }
    
    /**
     * Connection and read errors propagate as IOException, while the stream is always closed in
     * finally. BitmapFactory returns null when the data is not a decodable image.
     */
    public static Bitmap getImageByURL(URL url) throws IOException {
        if (url == null || "".equals(url)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e(TAG, "Close InputStream Error!", e);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * The address is a path relative to the app's assets folder. A missing asset throws, and the
     * stream is closed either way.
     */
    public static Bitmap getImageFromAsset(Context context, String address) throws Exception {
        if (context == null || address == null || "".equals(address)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(address);
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e(TAG, "Close InputStream Error!", e);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * 判断该天是否是将来的某一天
     * @param date
     * @return
     */
    public static boolean isFutureDay(String date) {
        // The parsed day is local midnight, so any time today is already past it: today returns
        // false and tomorrow's key returns true. Unparsable input also returns false.
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date today = new Date();
        Date dateD = null;
        try {
            dateD = format.parse(date);
            return today.before(dateD);
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return false;
    }
    
    /**
     * True when at least one activity resolves the bare action with the default category.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100 and returns the file path, or null on any failure.
     */
    public static String saveImage(String savepath, String filename, Bitmap source) {
        String path = null;
        if(source == null){
            return null;
        }
        OutputStream stream = null;
        try {
            // local cache directory
            File dir = new File(savepath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The directory and file name are joined as-is, so savepath must already end with a
            // separator.
            path = savepath + filename;
            File file = new File(path);
            stream = new FileOutputStream(file);
            if (source != null) {
                source.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    // Errors while closing are ignored, so a path is still returned when only the
                    // close fails.
                    stream.close();
                } catch (Throwable t) {
                }
            }
        }
        return path;
    }
    
    /**
     * 打开系统拨号界面
     * @param context
     * @param phone
     */
    public static void goToPhoneView(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; an
        // empty number does nothing.
        if (!StringKit.isEmpty(phone)) {
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        }
    }

    public static void callCinemaService(Context context, String number) {
        goToPhoneView(context, number);
    }
    
    /**
     * Shared formatter that groups digits in thousands and prints no decimals.
     */
    private static DecimalFormat df = new DecimalFormat("#,###");

    /**
     * Strips existing commas, parses the value as a double and regroups it. For example,
     * "1234567.8" gives "1,234,568". A null or non-numeric string throws.
     */
    public static String formatNumber(String num) {
        num = num.replaceAll(",", "");

        return df.format(Double.parseDouble(num));
    }

    /**
     * according to the resolution of the mobile phone from dp unit becomes px
     * (pixel)
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static Bitmap getBitmapByScrollView(PullToRefreshScrollView scrollView) {
    	// Height comes from the measured first child of the inner scroll view, so the bitmap
    	// covers the whole scrollable content, not just the visible area.
    	int h = scrollView.getRefreshableView().getChildAt(0).getMeasuredHeight();
    	Bitmap bitmap  = Bitmap.createBitmap(scrollView.getWidth(),  
    			h, Bitmap.Config.ARGB_4444);  
    	Canvas c= new Canvas(bitmap);
    	scrollView.getRefreshableView().draw(c);  
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
    	return bitmap;
    }
}
