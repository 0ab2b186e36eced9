package com.zalrolio.vod.webservice.download;

/**
 * 直接下载文件时，用的返回结果接口
 * 
 */
public interface DLFinishCb {
	/**
	 * 下载完成后，返回结果
	 * 
	 * @param success
	 *            true下载成功，false下载失败
	 */
	void finish(boolean success);
}
