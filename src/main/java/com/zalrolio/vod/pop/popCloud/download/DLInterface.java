/*
 * Declares a download backend: setup with a context and listener, starting a download with a state
 * callback, removing tasks, querying info and checking activity.
 */
package com.zalrolio.vod.pop.popCloud.download;

import android.content.Context;

import com.zalrolio.vod.entity.Kselected;

public interface DLInterface {
    void startDownload(Kselected bean, DLManager.DLStateCb callback);

    void init(Context context, DownloadListener downloadListener);

    void removeDownloadTask(String name, boolean isDel);

    void removeAllTask();

    DownloadInfo getDownloadInfo(String downLoadPath);

    boolean isDownloading();
}
