/*
 * Holds process-wide static navigation state: the fragment currently shown and a string back stack
 * in which each single-letter constant stands for one fragment. Callers push with addToBackStack
 * and then read the top or the entry below it through getStack and getStackTwo.
 */
package com.zalrolio.vod.fragmentframe.base;

public class FragmentUtil{
	
	public static final String MAIN = "a" ;
	public static final String TYPE = "b" ;
	public static final String SONG = "c" ;
	public static final String SINGER = "d" ;
	public static final String RANK = "e" ;
	public static final String SETUP = "f" ;
	public static final String APP = "g" ;
	public static final String SELECT = "h" ;
	public static final String MOVIE = "i" ;
	public static final String SONG_OTHER = "j" ;
	public static final String PHONE = "k" ;
	public static final String RECORD = "l" ;
	public static final String KTV_RECORD = "m" ;
	
	public static FrBaseFragment mFragment ;
	
	public static void setFragment(FrBaseFragment f){
		mFragment = f ;
	}
	
	public static FrBaseFragment getFragment(){
		return mFragment ;
	}
	
	//已经打开的Fragment，每个字符代表一个Fragment
	public static String  stack = "" ;
	
	public static void addToBackStack(String s){
		stack+=s ;
	}
	
	/**
	 * Popping never leaves the stack empty: "ag" becomes "a", while "a" or "" becomes MAIN.
	 */
	public static void popBackStack(){
		if(stack.length()>1){
			stack = stack.subSequence(0, stack.length()-1).toString() ;
		}else{
			stack = MAIN ;
		}
	}
	
	public static void exitAllStack(){
		stack = "" ;
	}
	
	/**
	 * Returns the last character only when the length is above 1, otherwise the whole string:
	 * "agc" gives "c", "a" gives "a", "" gives "".
	 */
	public static String getStack () {
		String top = stack ;
		if(stack.length()>1){
			top = stack.subSequence(stack.length()-1, stack.length()).toString() ;
		}
		return top ;
	}
	
	/**
	 * Returns the second-to-last character: "agc" gives "g". Below two characters it returns the
	 * whole string.
	 */
	public static String getStackTwo () {
		String belowTop = stack ;
		if(stack.length()>=2){
			belowTop = stack.subSequence(stack.length()-2, stack.length()-1).toString() ;
		}
		return belowTop ;
	}
	
	/**
	 * Because every code is one character, the string length equals the number of entries.
	 */
	public static int getBackStackEntryCount(){
		return stack.length() ;
	}
	
}
