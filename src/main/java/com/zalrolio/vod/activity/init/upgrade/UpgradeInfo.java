package com.zalrolio.vod.activity.init.upgrade;

/**
 * 一个升级项 (OTA, APP 或文件), 由 UpgradeParser 从升级配置读出
 */
public class UpgradeInfo {

	private int Type; // 1 OTA, 2 APP, 3 FILE
	private int UpgradeState;
	private int RetryCount;
	private String DownloadPath;
	private String Path;
	private String PackageName;
	private String TargetVersion;
	private String MinVersion;
	private String MaxVersion;
	private String HardwareVersion;
	private String Decription;
	private String ReleaseTime;
	private String Md5Code;
	private float FileSize;
	private boolean CompulsoryUpgrade;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getUpgradeState() {
		return UpgradeState;
	}

	public void setUpgradeState(int upgradeState) {
		UpgradeState = upgradeState;
	}

	public int getRetryCount() {
		return RetryCount;
	}

	public void setRetryCount(int retryCount) {
		RetryCount = retryCount;
	}

	public String getDownloadPath() {
		return DownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		DownloadPath = downloadPath;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getTargetVersion() {
		return TargetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		TargetVersion = targetVersion;
	}

	public String getMinVersion() {
		return MinVersion;
	}

	public void setMinVersion(String minVersion) {
		MinVersion = minVersion;
	}

	public String getMaxVersion() {
		return MaxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		MaxVersion = maxVersion;
	}

	public String getHardwareVersion() {
		return HardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		HardwareVersion = hardwareVersion;
	}

	public String getDecription() {
		return Decription;
	}

	public void setDecription(String decription) {
		Decription = decription;
	}

	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}

	public String getMd5Code() {
		return Md5Code;
	}

	public void setMd5Code(String md5Code) {
		Md5Code = md5Code;
	}

	public float getFileSize() {
		return FileSize;
	}

	public void setFileSize(float fileSize) {
		FileSize = fileSize;
	}

	public void setCompulsoryUpgrade(boolean compulsoryUpgrade) {
		CompulsoryUpgrade = compulsoryUpgrade;
	}
}
