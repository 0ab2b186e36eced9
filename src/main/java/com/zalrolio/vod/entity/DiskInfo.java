package com.zalrolio.vod.entity;

/**
 * 一个外部存储 (U 盘) 的挂载路径
 */
public class DiskInfo {
	private String path;

	public DiskInfo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
