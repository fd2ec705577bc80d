/*
 * Formats and parses dates and builds capture images for an Android app, along with a few unit and
 * number helpers. Every date helper gets its SimpleDateFormat from getFormat, which keeps one
 * instance per pattern string in a shared static map, so all callers of the same pattern reuse one
 * object. Parse failures are either logged and turned into null, or answered by returning the
 * input string unchanged. The bitmap helpers draw a View, WebView or ScrollView onto a new Canvas.
 * They also stack, rotate, download, load and save bitmaps, and closing the streams is left to
 * finally blocks.
 */
package com.garviDor.suzhou001.nsb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.hualong.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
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
	 * Cache keyed by the exact pattern text; entries are created lazily by getFormat with the
	 * default locale and are never removed.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
	
    /**
     * Looks up the pattern and builds and stores a formatter only on a miss, so the second call
     * with "yyyyMMdd" returns the same instance as the first.
     */
    private static SimpleDateFormat getFormat(String format) {
    	SimpleDateFormat sdf = formatMap.get(format);
    	if(sdf == null) {
    		sdf = new SimpleDateFormat(format);
    		formatMap.put(format, sdf);
    	}
		return sdf;
	}
    
	/**
	 * Unlike its neighbours this has no null check, so the date is handed straight to format.
	 */
	public static String getSimpleDate(Date date) {
		String date_format = "yy-MM-dd HH:mm";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
	}
	
	/**
	 * Null in gives null out; otherwise eight digits, year first.
	 */
	public static String getSimpleDateStr(Date date) {
		String date_format = null;
		if(date == null) {
			return date_format;
		}
		date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
	}
	
	public static String getDateStr(Date date) {
		String date_format = null;
		if(date == null) {
			return date_format;
		}
		date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss"; text that does not parse is logged and yields null, as in the
	 * two parsers below that use other patterns.
	 */
	public static Date getDateByString(String time) {
		Date date = null;
		if(time == null) {
			return date;
		}
		String date_format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = getFormat(date_format);
        try {
			date = format.parse(time);
		} catch (ParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
        return date;
	}
	
	public static Date getDateByString2(String time) {
		Date date = null;
		if(time == null) {
			return date;
		}
		String date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);
        try {
			date = format.parse(time);
		} catch (ParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
        return date;
	}
	
	public static Date getDate(String time) {
		Date date = null;
		if(time == null) {
			return date;
		}
		String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        try {
			date = format.parse(time);
		} catch (ParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
        return date;
	}
	
	/**
	 * Only accepts the "yyyy-MM-dd HH:mm:ss" form, because it goes through getDateByString;
	 * unparsable text ends up as null.
	 */
	public static String getShortTime(String time) {
		Date date = getDateByString(time);
		return getShortTime(date);
	}
	
	/**
	 * Takes the elapsed whole seconds since the date and picks the largest unit it strictly
	 * exceeds, using 365-day years. For example, 90000 s is over 86400, so it gives "1天前"; exactly
	 * 3600 s is not over 3600, so it gives "60分钟前". Ten seconds or less, and any date in the
	 * future (negative delta), give "刚刚". A null date gives null.
	 */
	public static String getShortTime(Date date) {
		String shortstring = null;
		
        long now = Calendar.getInstance().getTimeInMillis();
        if(date != null) {
	        long deltime = (now - date.getTime())/1000;
	        
	        if(deltime > (365 * 24 * 60 * 60)) {
	        	int year = (int) (deltime / (365 * 24 * 60 * 60));
	        	shortstring = year+"年前";
	        } else if(deltime > (24 * 60 * 60)) {
	        	int day = (int) (deltime / (24 * 60 * 60));
	        	shortstring = day+"天前";
	        } else if(deltime > (60 * 60)) {
	        	int hour = (int) (deltime / (60 * 60));
	        	shortstring = hour+"小时前";
	        } else if(deltime > 60) {
	        	int minute = (int) (deltime / 60);
	        	shortstring = minute+"分钟前";
	        } else if(deltime > 10) {
	        	shortstring = deltime+"秒前";
	        } else {
	        	shortstring = "刚刚";
	        }
        }
        
        return shortstring;
	}
	
	/**
	 * If parsing fails, returns the input itself rather than null. The month and day are not
	 * zero-padded.
	 */
	public static String getMDStr(String date) {
		Date dateD;
		String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        try {
			dateD = format.parse(date);
		} catch (ParseException e) {
			return date;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateD);
		// Calendar.MONTH is zero-based, so 1 is added to print months 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
		String day = getDay(day_in_week);
		date_format = month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 星期" + day;
		return date_format;
	}
	
	/**
	 * Unlike getMDStr, this uses the "MM" and "dd" fields, so month 3 and day 5 print as "03月05日".
	 * Its output formatter is built fresh on each call rather than cached, and a parse failure
	 * gives null.
	 */
	public static String getMDStr2(String date) {
		String result = null;
		Date dateD;
		String date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);
        try {
			dateD = format.parse(date);
			date_format = "MM月dd日";
			SimpleDateFormat format1 = new SimpleDateFormat(date_format);
			result = format1.format(dateD);
		} catch (ParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Calendar numbers Sunday as 1 through Saturday as 7; the numbers map to 日, 一 … 六, and any
	 * other value leaves the empty string.
	 */
	private static String getDay(int day_in_week) {
		String weekdays = "";
		switch (day_in_week) {
		case 1:// 星期日
			weekdays = "日";
			break;
		case 2:
			weekdays = "一";
			break;
		case 3:
			weekdays = "二";
			break;
		case 4:
			weekdays = "三";
			break;
		case 5:
			weekdays = "四";
			break;
		case 6:
			weekdays = "五";
			break;
		case 7:
			weekdays = "六";
			break;
		}
		return weekdays;
	}
	
	/**
	 * If parsing fails, returns the input itself.
	 */
	public static String getWeekDateStr(String date) {
		Date dateD;
		String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        try {
			dateD = format.parse(date);
		} catch (ParseException e) {
			return date;
		}
		// The output is year.month.day with no zero padding, followed by the weekday.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateD);
		int month = cal.get(Calendar.MONTH) + 1;
		int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
		String day = getDay(day_in_week);
		date_format = cal.get(Calendar.YEAR) + "." + month + "." + cal.get(Calendar.DAY_OF_MONTH) + " 星期" + day;
		return date_format;
	}
	
	/**
	 * Same as getWeekDateStr, except that a line break goes before the weekday part so it renders
	 * on two lines.
	 */
	public static String getWeekDateStr2(String date) {
		Date dateD;
		String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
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
		date_format = cal.get(Calendar.YEAR) + "." + month + "." + cal.get(Calendar.DAY_OF_MONTH) + "\n" + " 星期" + day;
		return date_format;
	}
	
	public static String getYesterday(String date) {
        String result = null;
        Date dateD;
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        try {
            dateD = format.parse(date);
            // Calendar.add carries across month and year boundaries, so the first day of a month
            // steps back to the last day of the previous month.
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            // Moves back one calendar day from the parsed day's local midnight, then formats
            // the result as yyyyMMdd. Returns null if parsing fails.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            result = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return result;
    }
	
	public static String getTomorrow(String date) {
        String result = null;
        Date dateD;
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        try {
            dateD = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            // Moves forward one calendar day. Returns null if parsing fails.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            result = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return result;
    }
	
	/**
	 * The drawing cache is switched on only for the duration of this call. The cache is copied
	 * into a new bitmap before destroyDrawingCache, so the returned bitmap outlives the cache. A
	 * zero height, or any exception during the copy, gives null.
	 */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bmp1 = null;
		if(view == null) {
			return bmp1;
		}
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
		return bmp1;
	}
	
	/**
	 * Draws the view directly instead of using the drawing cache. A zero width or height gives
	 * null.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot = null;
		int height = v.getHeight();
		int width = v.getWidth();

		if (width > 0 && height > 0) {
			// ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888. For a 1080×5000 view that
			// is about 10.8 MB instead of 21.6 MB, which is why taller views switch config.
			if(height > 8000) {
				// 超过8000 图片不显示
				return null;
			} else if(height > 4000) {
				// 超过4000的 使用ARGB_4444
				screenshot = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_4444);
			} else {
				screenshot = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
			Canvas c = new Canvas(screenshot);
			// Shifting by the negative scroll offset places the currently scrolled-to content at
			// the bitmap's top-left.
			c.translate(-v.getScrollX(), -v.getScrollY());
			v.draw(c); 
		}
		return screenshot;
	}
	
	/**
	 * capturePicture records the page's full content size rather than only the visible viewport.
	 * The height limits here, 10000 and 5000, are higher than the view limits above.
	 */
	public static Bitmap getWebViewBitmap(WebView webView) {
		Picture pic1 = webView.capturePicture();
		int width = pic1.getWidth();
		int height = pic1.getHeight();
		
		Bitmap bmp2 = null;
		if(width > 0 && height > 0) {
			// 超过10000 图片不显示
			if(height > 10000) {
				return null;
			} else if(height > 5000) {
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
	 * The output is as wide as header, and header and middle are required. The canvas is filled
	 * white first so transparent or narrower parts show white. When bottom is present it is drawn
	 * directly under middle, and 50 extra pixels of white are left below it.
	 */
	public static Bitmap combineThreeImages(Bitmap header, Bitmap middle, Bitmap bottom) {
		Bitmap cs = null;
		int height = header.getHeight() + middle.getHeight();
		if(bottom != null) {
			cs = Bitmap.createBitmap(header.getWidth(), height + bottom.getHeight() + 50, Bitmap.Config.ARGB_8888);
		} else {
			cs = Bitmap.createBitmap(header.getWidth(), height, Bitmap.Config.ARGB_8888);
		}
 
		Canvas comboImage = new Canvas(cs);
		comboImage.drawColor(Color.WHITE);
 
		comboImage.drawBitmap(header, 0f, 0f, null);
		comboImage.drawBitmap(middle, 0f, header.getHeight(), null);
		if(bottom != null) {
			comboImage.drawBitmap(bottom, 0f, height, null);
		}
 
		return cs;
	}
	
	/**
	 * Null or empty text returns null before any URL is built. A malformed URL throws, since
	 * MalformedURLException is an IOException.
	 */
	public static Bitmap getImageByUrls(String url) throws IOException {
			URL myFileUrl;  
			Bitmap bitmap = null;  
			if(url == null || "".equals(url)) {
				return bitmap;
			}
			myFileUrl = new URL(url);  
			bitmap = getImageByURL(myFileUrl);
			return bitmap;
	}
	
	/**
	 * Reads the whole response body as the image. BitmapFactory.decodeStream returns null when the
	 * bytes are not a decodable image, and the stream is closed whether or not decoding succeeds.
	 */
	public static Bitmap getImageByURL(URL url) throws IOException {
		Bitmap bitmap = null;
		if(url == null || "".equals(url)) {
			return bitmap;
		}
		InputStream is = null;
		try {
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			if(is != null) {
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
	 * The address is a path relative to the APK's assets folder; a missing asset propagates as an
	 * IOException.
	 */
	public static Bitmap getImageFromAsset(Context context, String address) throws Exception{
		Bitmap bitmap = null;
		if(context == null || address == null || "".equals(address)) {
			return bitmap;
		}
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(address);
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			if(is != null) {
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
	 * The parsed date is local midnight of that day while today is the current instant. So today's
	 * own date is never reported as future, but tomorrow's is. Unparsable input is logged and
	 * yields false.
	 */
	public static boolean isFutureDay(String date) {
		//判断是否是未来的某一天
		boolean isfuture = false;
		String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date today = new Date();
        try {
			Date dateD = format.parse(date);
			if(today.before(dateD)) {
				isfuture = true;
			}
		} catch (ParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
        return isfuture;
	}
	
	/**
	 * MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, i.e. ones that can
	 * receive this implicit intent via startActivity; one match is enough to return true.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	/**
	 * The file path is built by plain concatenation, so savepath must end with a separator, e.g.
	 * "dir/" plus "a.jpg". Output is always JPEG at quality 100, whatever the filename extension.
	 */
	public static String saveImage(String savepath, String filename,
			Bitmap source) {
		String path = null;
		if(source == null) {
			return path;
		}
		OutputStream fileStream = null;
		try {
			File dir = new File(savepath);
			// mkdirs creates any missing parent folders too.
			if (!dir.exists())
				dir.mkdirs();

			path = savepath + filename;
			File file = new File(path);
			fileStream = new FileOutputStream(file);

			if (source == null) {
				return path;
			}
			source.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (Throwable t) {
				}
			}
		}
		return path;
	}
	
	/**
	 * Copies in to out and closes in, also when copying fails. Returns out.
	 */
	public static File copyToFile(InputStream in, File out) throws IOException {
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 only at end of stream; each chunk writes just the len bytes actually
			// read, which may be fewer than 8192.
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			in.close();
			if (os != null) {
				os.close();
			}
		}
		return out;
	}
	
	/**
	 * Each tier divides with integer truncation and uses strict comparisons. So 123456 gives
	 * "12万", 2500000 gives "2百万", and exactly 1000000 stays in the 万 tier as "100万". Negative
	 * numbers fall through to plain digits.
	 */
	public static String getFormatNumber(int number) {
		String result = null;
		if(number > 100000000) {
			result = (number/100000000) + "亿";
		} else if(number > 1000000) {
			result = (number/1000000) + "百万";
		} else if(number > 10000) {
			result = (number/10000) + "万";
		} else {
			result = String.valueOf(number);
		}
		return result;
	}
	
	/**
	 * Scales by the display density and rounds to the nearest pixel; at density 2.0, 1.5 dp gives
	 * 3 px.
	 */
	public static int dip2px(Context mContext, float dpValue) {
		float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, mContext.getResources().getDisplayMetrics());
		return Math.round(fPx);
	}
	
	/**
	 * The EXIF orientation is read from the file at imgpath, not from the bitmap. Only the 90, 180
	 * and 270 tags rotate; mirrored, normal or unreadable orientation returns the same bitmap
	 * unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String imgpath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int digree = 0;
		if(exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			default:
				break;
			}
		}
		if (digree != 0) {
			// 旋转图片 
			Matrix m = new Matrix();
			m.postRotate(digree);
			// The rotation matrix yields a new bitmap with width and height swapped for 90 and
			// 270, and the final true turns on bilinear filtering.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		return bitmap;
	}
	
	/**
	 * The height is the sum of the children's measured heights, so the view must already be
	 * measured and the whole scrollable content is drawn, not just the visible part. ARGB_4444
	 * halves memory for these tall images.
	 */
	public static Bitmap getBitmapByScrollView(ScrollView scrollView) {
		int h = 0;
		Bitmap bitmap;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getMeasuredHeight();
		}
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bitmap);
		scrollView.draw(c);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
		return bitmap;
	}
	
}
