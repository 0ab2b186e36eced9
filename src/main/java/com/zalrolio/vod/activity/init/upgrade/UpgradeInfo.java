/*
 * Holds one upgrade item as plain properties: its kind, its source path and download path, the
 * package name, the target, minimum and maximum versions, the hardware version, the checksum,
 * description and release time, and its download and install progress. Every setter stores the
 * value as given, without checks, so nulls and out-of-range numbers pass through unchanged.
 */
package com.zalrolio.vod.activity.init.upgrade;

/**
 * 一条升级项（UpgradeParser从升级XML读出）：类型1系统OTA、2应用、3文件，下载与安装状态
 */
public class UpgradeInfo {
    /**
     * Set to 1, 2 or 3 from the upgrade XML; the setter does not check the value, so any other
     * number is stored as well.
     */
    private int type;
    /**
     * Like retryCount, it is 0 until set, because int fields start at zero.
     */
    private int upgradeState;
    private int retryCount;
    /**
     * A float, so the size can carry a fractional part; the unit is whatever the caller stores.
     */
    private float fileSize;
    private String path;
    private String downloadPath;
    private String packageName;
    private String targetVersion;
    private String minVersion;
    private String maxVersion;
    private String md5Code;
    private String hardwareVersion;
    private String decription;
    private String releaseTime;
    /**
     * False until setCompulsoryUpgrade is called.
     */
    private boolean compulsoryUpgrade;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpgradeState() {
        return upgradeState;
    }

    public void setUpgradeState(int upgradeState) {
        this.upgradeState = upgradeState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setCompulsoryUpgrade(boolean compulsoryUpgrade) {
        this.compulsoryUpgrade = compulsoryUpgrade;
    }
}
