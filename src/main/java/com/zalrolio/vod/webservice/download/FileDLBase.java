/*
 * Downloads queued files one at a time: each item pairs a url with a target path, and a
 * download-pool thread streams it to a temporary file and then renames that file to the target.
 * The thread reports each result as a message to a Handler on the main looper, which removes the
 * item, starts the next one and tells the state listener 4 (success) or 5 (failure). A
 * connectivity receiver, registered in the constructor, marks items reset and stops the running
 * transfer when the network drops, and marks them ready and resumes when it returns.
 * mCloudCacheList, isStartDownload, mDownloadInfo and mWaitingTask are shared between these
 * threads.
 */
package com.zalrolio.vod.webservice.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.pop.popCloud.download.DownloadInfo;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.list.FindList;
import com.zalrolio.vod.util.list.MyList;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sc.common.lib.ScFile;

/**
 * 下载文件处理的基类
 * 
 */
public class FileDLBase {
	private final String TAG = FileDLBase.class.getSimpleName();
	private MyList<DLItem> mCloudCacheList = new MyList<DLItem>();
	/**
	 * Urls whose download failed; existDownloadCache consults it only while
	 * shouldReDownloadErrFile is false, so such urls are silently refused by later adds.
	 */
	private FindList mNotExistList = new FindList();
	/**
	 * Volatile because removeAllTask sets it on a normal-pool thread while the download loop reads
	 * it on the download thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * Guard checked by startDownload; every end of a transfer (success, stop, failure, offline)
	 * clears it so the next start can proceed.
	 */
	private boolean isStartDownload = false;
	/**
	 * Holds the one current transfer. Its id also counts failed attempts and is reset to 0 when
	 * retries run out or the transfer succeeds.
	 */
	private DownloadInfo mDownloadInfo = new DownloadInfo();//本地缓存下载
	private DownloadStateListener mDownloadStateListener;
	private DownloadFileInfo mDownloadFileInfo;
	/**
	 * The item given to startDownload, sent as the message object so the handler can find the
	 * queue entry by url.
	 */
	private DLItem mWaitingTask;
	/**
	 * Compared with mDownloadInfo's id in reDownload; with 2, attempts fail with id 1 and 2 and
	 * are retried, then id 3 > 2 reports an error, so 3 attempts in all.
	 */
	private int mRetryCount = 0;
	/**
	 * addDownloadTask refuses only when the size is above this value, so with 50 a list of 50
	 * still accepts one more and can reach 51 items.
	 */
	private int mQueueMax = 50;
	/**
	 * 是否运行重新下载下载失败的文件
	 */
	private boolean shouldReDownloadErrFile = false;
	private static final String CACHE_DIR = "filedl";
	private Context mContext;

	/**
	 * Registers the connectivity receiver; destory must be called to unregister it.
	 */
	protected FileDLBase() {
		mContext = MyApplication.getInstance();
		mContext.registerReceiver(mReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 最为管理的类，通过单例下载，所以不需要调用此方法
	 */
	protected void destory() {
		mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * 设置下载队列中最大文件数量
	 */
	public void setQueueMaxNumber(final int max) {
		this.mQueueMax = max;
	}

	/**
	 * 设置下载失败后重试次数。如果小于1，则不重试下载
	 */
	public void setRetryCount(final int retryCount) {
		this.mRetryCount = retryCount;
	}

	/**
	 * 实现 {@link DownloadFileInfo}监听器，监听下载的长度和进度，用于更新ui
	 */
	public interface DownloadFileInfo {
		/**
		 * 设置下载文件的大小
		 */
		void setDataLength(long dataLength);

		/**
		 * 设置下载进度
		 */
		void setProgress(final int bytesRead);
	}

	/**
	 * 设置是否允许重新下载下载失败的文件
	 */
	public void setShouldReDownloadErrFile(boolean shouldReDownloadErrFile) {
		this.shouldReDownloadErrFile = shouldReDownloadErrFile;
	}

	/**
	 * 设置 {@link DownloadFileInfo}
	 */
	protected void setDownloadFileInfo(final DownloadFileInfo downloadFileInfo) {
		this.mDownloadFileInfo = downloadFileInfo;
	}

	/**
	 * 设置下载监听器
	 */
	public void setDownloadListener(
			final DownloadStateListener downloadListener) {
		this.mDownloadStateListener = downloadListener;
	}

	/**
	 * Runs on the main thread, so queue changes that follow a finished, failed or retried transfer
	 * all happen there.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Posted by downLoad after a failed attempt when retries are enabled.
			case START_DOWNLOAD:
				reDownload();
				break;
			case NOTIFY_FINISH:
				if (msg.obj != null) {
					DLItem item = (DLItem) msg.obj;
					// The item is removed before downloadNext, otherwise it would still be in the
					// list and could be picked again.
					deleteByIdDownload(item.url);
					downloadNext();
					if (mDownloadStateListener != null) {
						mDownloadStateListener.onState(4, item.url);
					}
				}
				break;
			// Posted by startDownload when it finds the device offline.
			case NOTIFY_NEXT:
				if (!PhoneInfo.isOnline(mContext)) {
					updatePLYFLGToNOT_AVAILABLE();
					// Stopping the transfer only sets a flag, run on a pool thread.
					ThreadFactory.getNormalPool().execute(new Runnable() {
						@Override
						public void run() {
							removeAllTask();
						}
					});
				} else {
					downloadNext();
				}
				break;
			case NOTIFY_ERROR:
				if (msg.obj != null) {
					DLItem item = (DLItem) msg.obj;
					// Unlike success, this also records the url in the failed list unless retrying
					// failed files is allowed.
					deleteByIdDownloadError(item.url);
					downloadNext();
					if (mDownloadStateListener != null) {
						mDownloadStateListener.onState(5, item.url);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 如果不进行重试下载的话，下载过的文件列表，再次添加下载，则自动忽略
	 */
	protected void addDownloadTask(final String url, final String targetPath,
			boolean isFirst) {
		// Offline items are stored as STATE_RESET and are not started until the receiver turns
		// them back to STATE_NOT.
		boolean onLine = PhoneInfo.isOnline(mContext);
		// Ignores urls already queued, and previously failed urls unless shouldReDownloadErrFile
		// is set.
		if (existDownloadCache(url)) {
			log("url:" + url + " already add");
			return;
		}
		if (mCloudCacheList.size() > mQueueMax) {
			log("addDownload error! size>" + mQueueMax);
			return;
		}
		DLItem item = new DLItem();
		item.url = url;
		item.targetPath = targetPath;
		if (onLine) {
			item.state = DLItem.STATE_NOT;
		} else {
			item.state = DLItem.STATE_RESET;
		}
		// getDownloadSong scans from index 0, so an item added first is the next picked once the
		// current transfer ends.
		if (isFirst) {
			mCloudCacheList.addToFirst(item);
		} else {
			mCloudCacheList.add(item);
		}
		if (onLine) {
			downloadNext();
		}
	}

	/**
	 * 获得当前下一首要下载的文件，并判断本地是否存在该文件
	 * 
	 * @return true—开始下载，false-没有找到下载任务
	 */
	private boolean downloadNext() {
		// Returns false while any item is in STATE_DOWNLOADING; otherwise takes the first
		// STATE_NOT item.
		DLItem downingTask = getDownloadIngSong();
		if (downingTask == null) {
			DLItem item = getDownloadSong();
			if (item != null) {
				// If the target already exists the item is dropped and the search repeats, so with
				// queue [a (file present), b] a is removed and b starts.
				if (!ScFile.exist(item.targetPath)) {
					startDownload(item);
					return true;
				}
				log("downloadNext file exist, url=" + item.url);
				deleteByIdDownload(item.url);
				return downloadNext();
			}
			log("downloadNext not download task, download Finish");
			return false;
		}
		log("downloadNext already donwloading url=" + downingTask.url);
		return false;
	}

	/**
	 * 开始下载计划中的文件
	 */
	private synchronized void startDownload(final DLItem item) {
		// Synchronized and guarded so only one transfer is started at a time.
		if (isStartDownload) {
			log("already start download");
			return;
		}
		isStartDownload = true;

		// The item is a clone from getDownloadSong, so updatePLYFLG is what changes the state of
		// the entry in the list.
		item.state = DLItem.STATE_DOWNLOADING;
		updatePLYFLG(item.url, DLItem.STATE_DOWNLOADING);

		// downLoad reads the url and target path from mDownloadInfo, not from the item.
		mDownloadInfo.setTargetPath(item.targetPath);
		mDownloadInfo.setUrl(item.url);

		mDownloadInfo.setState(1);
		mWaitingTask = item;
		log("startDownload");
		// Offline: the entry goes back to STATE_RESET and NOTIFY_NEXT marks the rest reset and
		// stops any transfer.
		if (!PhoneInfo.isOnline(mContext)) {
			log("not online!!");
			mDownloadInfo.setState(5);
			updatePLYFLG(item.url, DLItem.STATE_RESET);
			isStartDownload = false;
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_NEXT, item));
			return;
		}
		ThreadFactory.getDownLoadPool().execute(new Runnable() {
			@Override
			public void run() {
				log("startDownload url=" + mDownloadInfo.getUrl());
				downLoad();
			}
		});
	}

	/**
	 * Runs on the main thread through START_DOWNLOAD after a failed attempt.
	 */
	private void reDownload() {
		// When offline the flag is cleared so startDownload can run again; still offline, it
		// resets the item and posts NOTIFY_NEXT.
		if (!PhoneInfo.isOnline(mContext)) {
			isStartDownload = false;
			if (mWaitingTask != null) {
				startDownload(mWaitingTask);
			}
			return;
		}
		// mDownloadInfo's id serves as the count of failed attempts for the current item.
		int retryCount = mDownloadInfo.getId();
		if (retryCount > 0) {
			log("retry=" + retryCount);
		}
		// Too many failures: the counter is reset for the next item and the current one is
		// reported as an error.
		if (mDownloadInfo.getId() > mRetryCount) {
			isStartDownload = false;
			mDownloadInfo.setId(0);
			log("重新下载次数超过2,跳转下一个");
			if (mWaitingTask != null) {
				mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_ERROR,
						mWaitingTask));
			}
		} else {
			ThreadFactory.getDownLoadPool().execute(new Runnable() {
				@Override
				public void run() {
					downLoad();
				}
			});
		}
	}

	/**
	 * Runs on a download-pool thread and ends each path by clearing isStartDownload, posting a
	 * message or, on a retried failure, posting START_DOWNLOAD with the flag still set.
	 */
	private void downLoad() {
		HttpURLConnection conn = null;
		isStop = false;
		// Deletes an existing target or checks that its folder is writable; failing that, the item
		// is reported as an error without retrying.
		if (!checkDownloadFile(mDownloadInfo.getTargetPath())) {
			log("download fail, cat not write file="
					+ mDownloadInfo.getTargetPath());
			mDownloadInfo.setState(4);
			isStartDownload = false;
			if (mWaitingTask != null) {
				mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_ERROR,
						mWaitingTask));
			}
			return;
		}
		String savePath = null;
		FileOutputStream fos = null;
		InputStream stream = null;
		try {
			URL url = new URL(mDownloadInfo.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			HttpUtil.handlerCert(conn, mDownloadInfo.getUrl());
			// A timeout throws, which leads to the retry path in the catch block.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			// Asks for unencoded data so the content length matches the bytes read.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			final long length = conn.getContentLength();
			// An unknown length is reported as an error at once, without retrying.
			if (length < 0) {
				ScFile.remove(mDownloadInfo.getTargetPath());
				log("download fail, getContentLength is -1");
				isStartDownload = false;
				if (mWaitingTask != null) {
					mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_ERROR,
							mWaitingTask));
				}
				return;
			}
			if (mDownloadFileInfo != null) {
				mDownloadFileInfo.setDataLength(length < 0 ? 0 : length);
			}
			// The temporary path depends on the target's prefix; if getTempPath returns null the
			// data is written straight to the target.
			if (mDownloadInfo.getTargetPath().startsWith("/mnt/sdcard/")) {
				savePath = FileUtil.getTempPath(MyApplication.CACHE_DIR
						+ CACHE_DIR);
			} else if (mDownloadInfo.getTargetPath().startsWith(MyApplication.SINGER_PICTURE_ROOT)){
				savePath = FileUtil.getTempPath(MyApplication.SINGER_PICTURE_ROOT);
			} else {
				savePath = FileUtil.getTempPath(MyApplication.EXTERNAL_CACHE_DIR
						+ CACHE_DIR);
			}
			if (savePath == null) {
				savePath = mDownloadInfo.getTargetPath();
			}
			log("savePath temp=" + savePath);
			log("savePath=" + mDownloadInfo.getTargetPath());
			File saveFile = new File(savePath);
			fos = new FileOutputStream(saveFile);
			stream = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int readCount = 0;
			int readLen = 0;
			int downloaded = 0;
			long startTime = 0;
			mDownloadInfo.setState(1);
			// Ends at end of stream or once isStop is set; a chunk read after the stop is not
			// written.
			while ((readLen = stream.read(buffer)) != -1 && !isStop) {
				downloaded += readLen;
				// startTime begins at 0, so progress is reported on the first chunk and then at
				// most once a second.
				if (System.currentTimeMillis() - startTime > 1000) {
					startTime = System.currentTimeMillis();
					if (mDownloadFileInfo != null) {
						mDownloadFileInfo.setProgress(downloaded);
					}
				}
				fos.write(buffer, 0, readLen);
				readCount++;
				if (readCount % 5000 == 0) {
					log("downloading");
				}
			}
			if (mDownloadFileInfo != null) {
				mDownloadFileInfo.setProgress(downloaded);
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (stream != null) {
				stream.close();
			}
			// Not stopped: the temporary file is renamed to the target and the retry counter is
			// reset before NOTIFY_FINISH.
			if (!isStop) {
				if (!savePath.equals(mDownloadInfo.getTargetPath())) {
					saveFile.renameTo(new File(mDownloadInfo.getTargetPath()));
				}
				log("download success");
				mDownloadInfo.setId(0);
				isStartDownload = false;
				if (mWaitingTask != null) {
					Message m = mHandler.obtainMessage(NOTIFY_FINISH);
					m.obj = mWaitingTask;
					m.sendToTarget();
				}
			} else {
				// Stopped: the partial file is removed and the entry set to STATE_FINISH; no
				// message is sent, and the receiver's reconnect handling turns it back to
				// STATE_NOT.
				if (savePath != null) {
					ScFile.remove(savePath);
				}
				isStartDownload = false;
				if (mWaitingTask != null) {
					updatePLYFLG(mWaitingTask.url, DLItem.STATE_FINISH);
				}
				log("download stop by user");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log("download exception");
			if (savePath != null) {
				ScFile.remove(savePath);
			}
			if (mDownloadFileInfo != null) {
				mDownloadFileInfo.setDataLength(0);
				mDownloadFileInfo.setProgress(0);
			}
			// isStartDownload stays set while retrying, so no other item can start in between.
			if (mRetryCount >= 1) {
				mDownloadInfo.setId(mDownloadInfo.getId() + 1);
				mHandler.sendEmptyMessage(START_DOWNLOAD);
			} else {
				isStartDownload = false;
				if (mWaitingTask != null) {
					mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_ERROR,
							mWaitingTask));
				}
			}
		} finally {
			// The streams are closed a second time here in case an exception skipped the closes
			// above; errors are ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void log(final String msg) {
		LogUtil.d(TAG + " " + msg);
	}

	/**
	 * True when an existing target was deleted, or when the target is absent and its parent folder
	 * is writable.
	 */
	private boolean checkDownloadFile(final String targetPath) {
		File targetFile = new File(targetPath);
		boolean isSuccess = false;
		if (targetFile.exists()) {
			if (targetFile.delete() == false) {
				isSuccess = false;
				log("checkDownloadFile path=" + targetPath + " can not delete");
			} else {
				isSuccess = true;
			}
		} else {
			File dir = targetFile.getParentFile();
			log("checkDownloadFile r=" + dir.canRead() + " w="
					+ dir.canWrite());
			isSuccess = dir.canWrite();
		}
		return isSuccess;
	}

	/**
	 * 停止当前下载文件
	 */
	private void removeAllTask() {
		// Only sets the flag; the download loop notices it on its next check.
		if (isStartDownload) {
			isStop = true;
		}
	}

	/**
	 * 更新队列中相应文件的状态
	 * 
	 * @param state
	 *            新的状态
	 */
	private synchronized boolean updatePLYFLG(final String url, final int state) {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null && item.url.equals(url)) {
				item.state = state;
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得当前正在下载的文件，没有则返回空
	 * 
	 * @return 返回 DLItem，没有则返回null
	 */
	private synchronized DLItem getDownloadIngSong() {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null && item.state == DLItem.STATE_DOWNLOADING) {// 2-下载中，
				return item.clone();
			}
		}
		return null;
	}

	/**
	 * 获得下一个要下载的文件，没有则返回空
	 * 
	 * @return 返回 DLItem，没有则返回null
	 */
	private DLItem getDownloadSong() {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null && item.state == DLItem.STATE_NOT) {// 1未下载
				return item.clone();
			}
		}
		return null;
	}

	/**
	 * 没有网络后，当前文件和下载中文件更改为不可用
	 */
	private void updatePLYFLGToNOT_AVAILABLE() {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null
					&& (item.state == DLItem.STATE_NOT || item.state == DLItem.STATE_DOWNLOADING)) {
				item.state = DLItem.STATE_RESET;
			}
		}
	}

	/**
	 * 连上网络后，更改网络不可用文件为就绪
	 */
	private synchronized void updatePLYFLGToNOT_STARAT() {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null
					&& (item.state == DLItem.STATE_RESET
							|| item.state == DLItem.STATE_FINISH || item.state == DLItem.STATE_DOWNLOADING)) {
				item.state = DLItem.STATE_NOT;
			}
		}
	}

	/**
	 * 判断下载缓存列表中是否存在记录。 如果未开启不重新下载下载失败的功能，则判断已下载失败的列表中是否存在
	 */
	private boolean existDownloadCache(String url) {
		// A null url is never treated as present.
		if (url != null) {
			int size = mCloudCacheList.size();
			for (int i = 0; i < size; i++) {
				DLItem item = mCloudCacheList.get(i);
				if (item != null && item.url.equals(url)) {
					return true;
				}
			}
			if (!shouldReDownloadErrFile) {
				return mNotExistList.exist(url);
			}
		}
		return false;
	}

	/**
	 * 根据下载地址，删除队列中下载成功的文件
	 * 
	 * @return 是否删除成功
	 */
	private boolean deleteByIdDownload(final String url) {
		// Removes only the first matching entry; used for finished or already-present files, which
		// are not recorded as failed.
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null && item.url.equals(url)) {
				mCloudCacheList.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除下载错误的下载文件
	 */
	private synchronized boolean deleteByIdDownloadError(final String url) {
		int size = mCloudCacheList.size();
		for (int i = 0; i < size; i++) {
			DLItem item = mCloudCacheList.get(i);
			if (item != null && item.url.equals(url)) {
				item = mCloudCacheList.remove(i);
				if (!shouldReDownloadErrFile && item != null
						&& !TextUtils.isEmpty(item.url)) {
					mNotExistList.add(item.url);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Queue entry; state is one of the constants below.
	 */
	private static class DLItem {
		private static final int STATE_FINISH = 4;// 已停止下载
		private static final int STATE_NOT = 1;// 未下载
		private static final int STATE_DOWNLOADING = 2;// 下载中
		public static final int STATE_RESET = 6;// 重置状态

		public String url;
		public String targetPath;
		public int state;

		public DLItem clone() {
			DLItem item = new DLItem();
			item.url = url;
			item.targetPath = targetPath;
			item.state = state;
			return item;
		}
	}

	/**
	 * Handler message codes, matched in handleMessage.
	 */
	private static final int START_DOWNLOAD = 2;
	/**
	 * 下载完成
	 */
	private static final int NOTIFY_FINISH = 3;
	/**
	 * 下载错误
	 */
	private static final int NOTIFY_ERROR = 4;
	/**
	 * 进行下一个下载
	 */
	private static final int NOTIFY_NEXT = 6;

	@SuppressWarnings("unused")
	private static final int NOTIFY_PROGRESS = 5;

	/**
	 * Reacts to connectivity broadcasts on the main thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean isOnline = PhoneInfo.isOnline(mContext);
			log("netwrok change, State=" + isOnline);
			if (isOnline) {
				updatePLYFLGToNOT_STARAT();
				downloadNext();
			} else {
				updatePLYFLGToNOT_AVAILABLE();// 无网络的时候，将下载和下载中的文件改变状态
				ThreadFactory.getNormalPool().execute(new Runnable() {
					@Override
					public void run() {
						removeAllTask();
					}
				});
			}
		}
	};

	/**
	 * Receives 4 after a successful download and 5 after a failed one, with the item's url.
	 */
	public interface DownloadStateListener {
		/**
		 * 状态返回 state: 4-下载成功 5-下载失败
		 */
		public void onState(final int state, final String url);
	}
}
