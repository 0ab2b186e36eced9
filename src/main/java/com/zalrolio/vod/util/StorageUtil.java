/*
 * Reports free and total space for internal data storage, primary external storage and a
 * caller-given USB path, computed by StatFs as block count times block size. Results come as
 * bytes, as whole MB or GB by integer division, or as rounded strings. A path that ScFile reports
 * missing gives 0. Unmounted primary external storage gives ERROR (-1), and so do the USB methods,
 * which check that volume before looking at their own path.
 */
package com.zalrolio.vod.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigDecimal;

import sc.common.lib.ScFile;

public class StorageUtil {
	private static final int ERROR = -1;

	/**
	* Returns true if the external media is available on device.
	* 判断外部媒体是否可用
	*/
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	* Returns the free space available on internal media
	* 返回内部储存空间剩余空间
	*/
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		if(!ScFile.exist(path.getAbsolutePath())){
			return 0;
		}
		StatFs stat = new StatFs(path.getPath());
		// Both values are held as long, so the product cannot overflow int: 4096-byte blocks times
		// 1,000,000 blocks is 4,096,000,000 bytes, above the int limit.
		long blockSize = stat.getBlockSize();
		// Available blocks count only space usable by ordinary apps, which can be less than the
		// free blocks.
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	/**
	* Returns the total space on internal media
	* 获取内部总共空间
	*/
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		if(!ScFile.exist(path.getAbsolutePath())){
			return 0;
		}
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	/**
	* Returns the free space available on external media
	* 外部储存空间剩余空间，如果不存在返回-1
	*/
	public static long getAvailableExternalMemorySize() {
		// ERROR means not mounted; a mounted volume whose directory is missing returns 0 instead.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			if(!ScFile.exist(path.getAbsolutePath())){
				return 0;
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}
	/**
	* Returns the total space on external media in MB
	* 获取外部总空间，不存在返回-1
	*/
	public static long getTotalExternalMemorySizeM() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			if(!ScFile.exist(path.getAbsolutePath())){
				return 0;
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			// Bytes become MB by two integer divisions, which truncate: 1,572,864 bytes gives 1.
			return totalBlocks * blockSize/1024/1024;
		} else {
			return ERROR;
		}
	}
	/***
	 * 返回usb存储剩余空间 单位M
	 * @param Path	外部USB存储路径
	 */
	public static long getAvailableUSBMemorySizeM(String Path) {
		// The guard tests primary external storage, not Path, so when that volume is unmounted the
		// result is ERROR even if Path exists.
		if (externalMemoryAvailable()) {
			File path = new File(Path);
			if(!ScFile.exist(path.getAbsolutePath())){
				return 0;
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize/1024/1024;
		} else {
			return ERROR;
		}
	}
	/***
	 * 返回usb存储剩余空间 单位G
	 * @param Path	外部USB存储路径
	 */
	public static long getAvailableUSBMemorySizeG(String Path) {
		long sizeM = getAvailableUSBMemorySizeM(Path);
		// Integer division again, so anything under 1024 MB gives 0. An ERROR of -1 is passed
		// through.
		return sizeM == ERROR ? ERROR : sizeM/1024;//单位转换为G
	}
	/***
	 * 返回usb存储剩余空间字符串，单位MB或GB
	 */
	public static String getAvailableUSBMemorySizeStr(String Path) {
		String total = "";
		if (externalMemoryAvailable()) {
			File path = new File(Path);
			// A missing path gives the string "0" with no unit, and an unmounted volume gives
			// "-1".
			if(!ScFile.exist(path.getAbsolutePath()) || !ScFile.exist(path.getPath())){
				total = 0 + "";
			} else {
				StatFs stat = new StatFs(path.getPath());
				float blockSize = stat.getBlockSize();
				float availableBlocks = stat.getAvailableBlocks();
	            BigDecimal   b   =   null;
	            float size = blockSize * availableBlocks/1024f/1024f;
				LogUtil.e("USB外部剩余空间MB："+size);
				// Below 1024 MB the text is in MB, otherwise in GB, rounded half-up to two places:
				// 1536.4 MB becomes 1.50039 GB, rounds to 1.50, and prints as "1.5GB" because the
				// double drops trailing zeros.
				if (size < 1024f) {
					b = new BigDecimal(size);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					total = f1 + "MB";
				}
				else {
					size = size /1024f;
					LogUtil.e("USB外部剩余空间GB："+size);
					b = new BigDecimal(size);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					total = f1 + "GB";
				}
			}
		} else {
			total = ERROR +"";
		}
		return total;
	}
	/***
	 * 返回usb存储总空间 单位M
	 * @param Path	外部USB存储路径
	 */
	public static long getTotalUSBMemorySizeM(String Path) {
		if (externalMemoryAvailable()) {
			File path = new File(Path);
			if(!ScFile.exist(path.getAbsolutePath())){
				return 0;
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize/1024/1024;
		} else {
			return ERROR;
		}
	}
	
	/***
	 * 返回usb存储总空间 单位G
	 * @param Path	外部USB存储路径
	 */
	public static long getTotalUSBMemorySizeG(String Path) {
		long sizeM = getTotalUSBMemorySizeM(Path);
		return sizeM == ERROR ? ERROR : sizeM/1024;
	}
	/***
	 * 返回usb存储总空间字符串，单位MB或GB
	 */
	public static String getTotalUSBMemorySizeStr(String Path) {
		String total = "";
		if (externalMemoryAvailable()) {
			File path = new File(Path);
			if(!ScFile.exist(path.getAbsolutePath())){
				total = 0 + "";
			} else {
    			StatFs stat = new StatFs(path.getPath());
    			long blockSize = stat.getBlockSize();
    			long totalBlocks = stat.getBlockCount();
    			// Unlike the available-space string, the MB division here is done on longs before
    			// the float cast, so the value is already truncated: 1,572,864,000 bytes gives
    			// 1500, shown as 1500/1024 = 1.4648, rounded to "1.46GB".
    			float size = (float)(blockSize * totalBlocks/1024/1024);
    			if (size < 1024) {
					BigDecimal b = new BigDecimal(size);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					total = f1 + "MB";
    			}
    			else {
					size = size /1024f;
					LogUtil.e("USB外部剩余空间GB："+size);
					BigDecimal b = new BigDecimal(size);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    				total = f1 + "GB";
    			}
			}
		} else {
			total = ERROR + "";
		}
		return total;
	}
}
