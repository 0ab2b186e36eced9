/*
 * Mutable record of one download, holding its source url, target path and file name, song code,
 * lengths, speed and state. Every setter stores its value without any check, so State can hold
 * codes other than the listed ones.
 */
package com.zalrolio.vod.pop.popCloud.download;

/**
 * 一首云端歌曲的下载状态
 */
public class DownloadInfo {

	private int Id; // 重试次数
	private int State; // 0 重置, 1 开始, 2 下载中, 4 完成, 5 出错
	private String Url;
	private String TargetPath;
	private String FileName;
	private String Songbm;
	private long TotalLength;
	/**
	 * TotalLength and Progress are independent values; nothing here keeps Progress within
	 * TotalLength.
	 */
	private long Progress;
	private long NetworkSpeed; // 字节/秒

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getTargetPath() {
		return TargetPath;
	}

	public void setTargetPath(String targetPath) {
		TargetPath = targetPath;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getSongbm() {
		return Songbm;
	}

	public void setSongbm(String songbm) {
		Songbm = songbm;
	}

	public long getTotalLength() {
		return TotalLength;
	}

	public void setTotalLength(long totalLength) {
		TotalLength = totalLength;
	}

	public long getProgress() {
		return Progress;
	}

	public void setProgress(long progress) {
		Progress = progress;
	}

	public long getNetworkSpeed() {
		return NetworkSpeed;
	}

	public void setNetworkSpeed(long networkSpeed) {
		NetworkSpeed = networkSpeed;
	}
}
