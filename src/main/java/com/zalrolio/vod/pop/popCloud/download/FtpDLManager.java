/*
 * Implements DLInterface with no behaviour: init ignores the listener, startDownload never calls
 * the state callback, isDownloading always returns false and getDownloadInfo always returns null.
 */
package com.zalrolio.vod.pop.popCloud.download;

import android.content.Context;

import com.zalrolio.vod.entity.Kselected;

public class FtpDLManager implements DLInterface{

    @Override
    public void init(Context context, DownloadListener listener) {

    }

    @Override
    public void removeDownloadTask(String targetPath, boolean deleteCache) {

    }

    @Override
    public void removeAllTask() {

    }

    @Override
    public void startDownload(Kselected selected, DLManager.DLStateCb dlStateCb) {

    }

    @Override
    public boolean isDownloading() {
        return false;
    }

    @Override
    public DownloadInfo getDownloadInfo(String targetPath) {
        return null;
    }
}
