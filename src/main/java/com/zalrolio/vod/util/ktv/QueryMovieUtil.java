/*
 * Holds five public string constants for movie query categories, including the "usb" label.
 */
package com.zalrolio.vod.util.ktv;

public class QueryMovieUtil {

	public static final String MOVIE_ALL = "全部";
	public static final String MOVIE_OTHER = "其他";
	public static final String MOVIE_NEW = "最新";
	public static final String MOVIE_USB = "usb";
	public static final String MORE = "更多";
}
