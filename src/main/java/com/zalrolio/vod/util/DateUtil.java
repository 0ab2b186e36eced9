/*
 * Static helpers that convert between the current time, millisecond timestamps and formatted
 * strings; each call creates its own SimpleDateFormat, so no formatter state is shared between
 * calls.
 */
package com.zalrolio.vod.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
	public static long getCurrentTimeS() {
		// Integer division drops the milliseconds; for example, 1999 ms becomes 1.
		return System.currentTimeMillis()/1000;
	}
	public static String getTimeByFomat(String fomat) {
		DateFormat dateFormat =new SimpleDateFormat(fomat);
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * 把毫秒时间按 fomat 格式化
	 */
	public static String getTimeByFomat(long timeMs, String fomat) {
		DateFormat dateFormat =new SimpleDateFormat(fomat);
		return dateFormat.format(new Date(timeMs));
	}

	/**
	 * Example: 3725000 ms gives 3725 s, which is seconds "05", minutes 62 % 60 = 2 → "02" and
	 * hours 1, so the result is "1:02:05"; 65000 ms has no hours and gives "01:05".
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		String seconds = "" + totalSeconds % 60;
		if (seconds.length() < 2) {
			seconds = "0" + seconds;
		}

		String minutes = "" + (totalSeconds / 60) % 60;
		if (minutes.length() < 2) {
			minutes = "0" + minutes;
		}

		int hours = totalSeconds / 3600;

		if (hours > 0) {
			return hours + ":" + minutes + ":" + seconds;
		} else {
			return minutes + ":" + seconds;
		}
	}
	/**将时间转换成时间戳  
	 * @param format yyyy-MM-dd HH:mm:ss
	 * @return 毫秒时间戳字符串，解析失败时为null
	 */
	public static String getTime(String user_Time,String format){    
		 // Stays null when parsing fails, so callers must check for null.
		 String timeStamp=null;
		DateFormat sdf = new SimpleDateFormat(format);    
		try {    
		    Date d=sdf.parse(user_Time);    
		    timeStamp=String.valueOf(d.getTime());   
		} catch (Exception e) { 
			e.printStackTrace();
		}    
		return timeStamp;    
	 }  
	public static long getTimeToLong(String user_Time,String format){    
		// Returns 0 when parsing fails, which cannot be told apart from a real epoch timestamp.
		long s=0;
		DateFormat sdf = new SimpleDateFormat(format);    
		try {    
		    Date d=sdf.parse(user_Time);    
		    s=d.getTime();    
		} catch (Exception e) { 
			e.printStackTrace();
		}    
		return s;    
	 }  
}
