/*
 * Callback base for one download. Implementations receive progress, completion and errors together
 * with the DownloadInfo concerned, and userTag lets the caller attach any object, such as a list
 * row, to the listener.
 */
package com.zalrolio.vod.pop.popCloud.download;

/**
 * 下载进度回调; userTag 保存界面项 (ViewHolder)
 */
public abstract class DownloadListener {

	private Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public abstract void onProgress(DownloadInfo downloadInfo);

	public abstract void onFinish(DownloadInfo downloadInfo);

	public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
