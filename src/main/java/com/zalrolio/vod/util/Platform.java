/*
 * Identifies the hardware board and the vendor product from system properties read through
 * SystemPropertiesProxy. The board is read once and cached in mCurrentPlatform, where -1 means not
 * read yet, and the first call to isH8 or isT3 does that read. Vendor and product checks read
 * their properties again on every call.
 */
package com.zalrolio.vod.util;

public class Platform {
	public static final int PLATFORM_H8 = 1;
	public static final int PLATFORM_T3 = 2;
	
	public static int mCurrentPlatform = -1;
	/**
	 * Only sun8iw11p1 maps to T3; every other board value, known or not, counts as H8, so after
	 * this runs exactly one of isH8 and isT3 is true.
	 */
	private static void initPlatform(){
		String board = SystemPropertiesProxy.get("ro.boot.hardware");
		if(board.equals("sun8iw11p1")){
			mCurrentPlatform = PLATFORM_T3;
		}else if(board.equals("sun8iw6p1")){
			mCurrentPlatform = PLATFORM_H8;
		}else{
			mCurrentPlatform = PLATFORM_H8;
		}
	}
	public static boolean isH8(){
		if(mCurrentPlatform == -1){
			initPlatform();
		}
		return mCurrentPlatform == PLATFORM_H8;
	}
	
	public static boolean isT3(){
		if(mCurrentPlatform == -1){
			initPlatform();
		}
		return mCurrentPlatform == PLATFORM_T3;
	}
	
	//是否为指定厂商的机型
	public static boolean isSk(){
		String sk = SystemPropertiesProxy.get("persist.vendor.name");
		return "sk".equals(sk);
	}

	public static boolean isSk_V89(){
		String product = SystemPropertiesProxy.get("persist.product.name");
		return "v89".equals(product);
	}

	public static boolean isSk_V68(){
		String product = SystemPropertiesProxy.get("persist.product.name");
		return "v68".equals(product);
	}

	public static boolean isSk_V88(){
		String product = SystemPropertiesProxy.get("persist.product.name");
		return "v88".equals(product);
	}

	public static String getProductName(){
		return SystemPropertiesProxy.get("persist.product.name");
	}

	/** 厂商名和机型名, 如 "sk_v89", 上报给微信点歌和会员服务器 */
	public static String getVendorProName(){
		return SystemPropertiesProxy.get("persist.vendor.name") + "_" + getProductName();
	}

	/**
	 * 是否有录音Ic
	 * @return	true:有 false:无
	 */
	public static boolean hasRecordIc(){
		return true;
	}
}
