/*
 * Downloads one song file at a time over HTTP into a target path and reports progress, completion
 * and failure. startDownload asks a web service for permission and a URL on a pool thread, then
 * posts START_DOWNLOAD to a main-looper handler; startDownloadInternal checks connectivity and the
 * retry count and hands the transfer to downLoad on a pool thread, which streams into a temp file
 * and renames it to the target. All stages write the shared mDownloadInfo, and notifyState copies
 * it into handler messages that call the listener and update MainActivity's download display. A
 * request made while one runs is parked in a single waiting slot and started when the current task
 * ends. init must run first, since the handler and the start path use mContext and
 * mDownloadListener.
 */
package com.zalrolio.vod.pop.popCloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.SK_WebService;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.zalrolio.vod.websocket.service.WebSend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import sc.common.lib.ScFile;

public class HttpDLManager2 implements DLInterface {

  private static final String TAG = HttpDLManager2.class.getSimpleName();

  private Context mContext;
  private DownloadListener mDownloadListener;
  /**
   * Set by the remove methods; downLoad checks it once per chunk read and, when set, drops the
   * partial file and reports an error.
   */
  private boolean isStop = false;
  /**
   * True from an accepted startDownload until the task finishes, fails or is stopped; while it is
   * true, new requests go to the waiting slot.
   */
  private boolean isStartDownload = false;
  /**
   * Live state of the current task, written from pool threads. Its id doubles as the retry
   * counter, and states used here are 0 reset, 1 starting, 2 downloading, 4 finished, 5 failed.
   */
  private DownloadInfo mDownloadInfo = new DownloadInfo();
  /**
   * Reused for every progress message, so a later notifyState can overwrite it before the handler
   * reads it; the display then shows the newer values.
   */
  private DownloadInfo mProgressInfo = new DownloadInfo();

  private static final int NOTIFY_FINISH = 3;
  private static final int NOTIFY_ERROR = 4;
  private static final int NOTIFY_PROGRESS = 5;
  private static final int START_DOWNLOAD = 2;
  /**
   * Holds only one request, so a newer request made while busy replaces an older waiting one.
   */
  private Kselected mWaitingTask;
  private DLManager.DLStateCb mWaitingCallback;

  /**
   * Bound to the main looper, so listener callbacks and startDownloadInternal run on the UI
   * thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case START_DOWNLOAD:
          startDownloadInternal();
          break;
        case NOTIFY_FINISH:
          DownloadInfo info = (DownloadInfo) msg.obj;
          mDownloadListener.onFinish(info);
          HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.HIDEN_DOWNLOAD, 0);
          EventBusManager.notifyCloudDataChange();
          break;
        case NOTIFY_ERROR:
          mDownloadListener.onError((DownloadInfo) msg.obj, "", null);
          break;
        case NOTIFY_PROGRESS:
          mDownloadListener.onProgress(mProgressInfo);
          double percent = 0;
          if (mProgressInfo.getTotalLength() > 0) {
            // Example: progress 512 of total 2048 gives 25.0, sent to MainActivity as "25.0|"
            // followed by the speed text.
            percent = new BigDecimal(mProgressInfo.getProgress() * 100 / mProgressInfo
                .getTotalLength()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
          }
          String speed = "";
          // A speed under 0.01 is shown as the literal "0:00"; otherwise the bytes-per-second
          // value is formatted as a file size.
          if (mProgressInfo.getNetworkSpeed() < 0.01f) {
            speed = "0:00";
          } else {
            speed = Formatter.formatFileSize(mContext, mProgressInfo.getNetworkSpeed());
          }
          HandlerUtil.sendMessageDelayed(MainActivity.handler,
              MainActivity.handler.obtainMessage(MainActivity.SHOW_DOWNLOAD, "" + percent
                  + "|" + speed), 0);
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void init(Context context, DownloadListener listener) {
    mContext = context;
    mDownloadListener = listener;
  }

  @Override
  public synchronized void startDownload(final Kselected task, final DLManager.DLStateCb callback) {
    // The replaced waiting request's callback is never called, and this request's callback waits
    // until the slot is started.
    if (isStartDownload) {
      mWaitingTask = task;
      mWaitingCallback = callback;
      printInfo("already start download");
      return;
    }
    // Cleared because this request is the one being started, so the end of the task will not start
    // it again.
    mWaitingTask = null;
    mWaitingCallback = null;

    isStartDownload = true;
    isStop = false;

    // 重置下载信息
    resetDonwload();
    mDownloadInfo.setTargetPath(task.getPATH());
    mDownloadInfo.setFileName(task.getFILENAME());
    mDownloadInfo.setSongbm(task.getSONGBM());
    mDownloadInfo.setState(1);

    printInfo("startDonwload");
    boolean isonline = PhoneInfo.isOnline(mContext);
    if (!isonline) {
      isStartDownload = false;
      mDownloadInfo.setState(5);
      notifyState(NOTIFY_ERROR);
      if (callback != null)
        callback.onState(task, false);
      return;
    }
    // Begindownload is a network call, so it runs on the download pool rather than the caller's
    // thread.
    ThreadFactory.getDownLoadPool().execute(new Runnable() {

      @Override
      public void run() {
        String productName = Platform.getProductName();
        String appVer = PhoneInfo.getVersionName(mContext);
        String sn = MyApplication.getSn();
        SK_Result mResult = SK_WebService.Begindownload(task.getSONGBM(), task.getFILENAME(),
            productName, appVer, sn);

        if (mResult == null) {
          log("startDonwload Begindownload is null");
          isStartDownload = false;
          mDownloadInfo.setState(5);
          notifyState(NOTIFY_ERROR);
          if (callback != null)
            callback.onState(task, false);
          if (mWaitingTask != null) {
            // Runs the waiting request on this pool thread; isStartDownload was cleared just
            // above, so it is accepted instead of re-queued.
            startDownload(mWaitingTask, mWaitingCallback);
          }
          return;
        }
        task.setBegindownload(mResult);
        // Only a message state of 2 allows the download; any other value fails the task with the
        // service's message logged.
        if (mResult.getMessageState() != 2) {
          log("can not download " + "status=" + mResult.getMessageState() + " msg="
              + mResult.getMessage());
          isStartDownload = false;
          mDownloadInfo.setState(5);
          notifyState(NOTIFY_ERROR);
          if (callback != null)
            callback.onState(task, false);
          if (mWaitingTask != null) {
            startDownload(mWaitingTask, mWaitingCallback);
          }
          return;
        }
        log("startDownload" + " url=" + mResult.getUrl());
        mDownloadInfo.setUrl(mResult.getUrl());
        if (callback != null)
          callback.onState(task, true);
        // Starts the transfer through the handler, the same path the retry in downLoad uses.
        mHandler.sendEmptyMessage(START_DOWNLOAD);

      }
    });
  }

  @Override
  public void removeDownloadTask(String savePath, boolean isDeleteFile) {
    // Only stops the task whose target path matches; the loop sees the flag after its next read
    // returns.
    if (isStartDownload && savePath != null && savePath.equals(mDownloadInfo.getTargetPath())) {
      isStop = true;
    }
  }

  @Override
  public void removeAllTask() {
    if (isStartDownload) {
      isStop = true;
    }
  }

  @Override
  public DownloadInfo getDownloadInfo(String savePath) {
    if (savePath != null && savePath.equals(mDownloadInfo.getTargetPath())) {
      // Returns the live object, so its fields keep changing while the download runs.
      return mDownloadInfo;
    }
    return null;
  }

  @Override
  public boolean isDownloading() {
    return isStartDownload;
  }

  private void startDownloadInternal() {
    // Checked again because this method also runs for retries, possibly long after startDownload.
    boolean isonline = PhoneInfo.isOnline(mContext);
    if (!isonline) {
      mDownloadInfo.setState(5);
      notifyState(NOTIFY_ERROR);

      isStartDownload = false;
      if (mWaitingTask != null) {
        startDownload(mWaitingTask, mWaitingCallback);
      }
      return;
    }
    // 记录重试次数
    int retryCount = mDownloadInfo.getId();
    if (retryCount > 0) {
      printInfo("retry=" + retryCount);
    }

    // 重试三次，三次之后则下载失败
    if (mDownloadInfo.getId() > 2) {
      mDownloadInfo.setState(5);
      notifyState(NOTIFY_ERROR);

      isStartDownload = false;
      if (mWaitingTask != null) {
        startDownload(mWaitingTask, mWaitingCallback);
      }
      return;
    }

    ThreadFactory.getDownLoadPool().execute(new Runnable() {

      @Override
      public void run() {
        downLoad();
      }
    });
  }

  private void downLoad() {

    String target_path = mDownloadInfo.getTargetPath();

    // 判断是否文件创建失败
    if (!checkDownloadFile(target_path)) {
      printInfo("download fail, cat not write file=" + target_path);
      mDownloadInfo.setState(5);
      notifyState(NOTIFY_ERROR);

      isStartDownload = false;
      if (mWaitingTask != null) {
        startDownload(mWaitingTask, mWaitingCallback);
      }
      return;
    }

    HttpURLConnection conn = null;
    String savePath = null;
    FileOutputStream fos = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(mDownloadInfo.getUrl());
      conn = (HttpURLConnection) url.openConnection();
      // Ten-second limits on connecting and on each read; a timeout throws into the catch block
      // and triggers a retry.
      conn.setConnectTimeout(10 * 1000);
      conn.setReadTimeout(10 * 1000);
      conn.setRequestProperty("User-Agent",
          "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
      long totalLen = conn.getContentLength();
      // getContentLength gives -1 when the server sends no length; the task then fails and the
      // placeholder target file is removed.
      if (totalLen < 0) {
        ScFile.remove(target_path);
        printInfo("download fail, getContentLength is -1");
        mDownloadInfo.setState(5);
        notifyState(NOTIFY_ERROR);

        isStartDownload = false;
        if (mWaitingTask != null) {
          startDownload(mWaitingTask, mWaitingCallback);
        }
        return;
      }
      mDownloadInfo.setTotalLength(totalLen < 0 ? 0 : totalLen);

      File file = new File(target_path);
      String dir = file.getParent() + "/";
      // A temp file in the target's own directory; if none is returned the stream is written
      // straight to the target path.
      savePath = FileUtil.getTempPath(dir);
      if (savePath == null) {
        savePath = mDownloadInfo.getTargetPath();
      }

      log("savePath=" + savePath);
      File saveFile = new File(savePath);
      fos = new FileOutputStream(saveFile);
      inputStream = conn.getInputStream();
      byte[] buffer = new byte[1024];
      int len = 0;
      int downloaded = 0;
      // Starting at 0 makes the first chunk trigger a progress update at once, with a speed near
      // zero because diffTime is the whole clock value.
      long time = 0;
      long lastPosition = 0;
      mDownloadInfo.setState(2);
      notifyState(NOTIFY_PROGRESS);
      int count = 0;
      KtvDeleteSongAndFile.deleteSongAndFile();
      while ((len = inputStream.read(buffer)) != -1) {
        // 判断是否停止下载
        if (isStop) {
          break;
        }
        downloaded += len;

        long diffTime = System.currentTimeMillis() - time;

        if (diffTime > 1000) {
          time = System.currentTimeMillis();
          mDownloadInfo.setProgress(downloaded);
          // Example: 300000 bytes since the last update over 1500 ms gives 200000 bytes per
          // second.
          mDownloadInfo.setNetworkSpeed((long) ((downloaded - lastPosition) * 1000f / diffTime));
          lastPosition = downloaded;

          notifyState(NOTIFY_PROGRESS);
        }
        // Written after the stop check, so the chunk read when a stop is seen is discarded.
        fos.write(buffer, 0, len);
        count++;
        if (count % 5000 == 0) {
          log("downloading" + "");
        }
      }

      // Sends the final count, since the last second of data may not have reached the
      // once-per-second update.
      mDownloadInfo.setProgress(downloaded);
      notifyState(NOTIFY_PROGRESS);

      if (fos != null) {
        fos.flush();
        // Forces the data to disk before the rename so the target does not appear with unwritten
        // content.
        fos.getFD().sync();
        fos.close();
      }

      if (inputStream != null) {
        inputStream.close();
      }

      if (!isStop) {
        if (!savePath.equals(mDownloadInfo.getTargetPath())) {
          saveFile.renameTo(new File(mDownloadInfo.getTargetPath()));
        }
        printInfo("download success");
        mDownloadInfo.setState(4);
        notifyState(NOTIFY_FINISH);

      } else {
        if (savePath != null) {
          ScFile.remove(savePath);
        }
        printInfo("download stop by user");
        mDownloadInfo.setState(5);
        notifyState(NOTIFY_ERROR);

      }
      // Cleared before starting the waiting request; otherwise startDownload would park it again.
      isStartDownload = false;
      if (mWaitingTask != null) {
        startDownload(mWaitingTask, mWaitingCallback);
      }

    } catch (Exception e) {
      e.printStackTrace();
      printInfo("download exception");
      if (savePath != null) {
        ScFile.remove(savePath);
      }
      // isStartDownload stays true through the retry, so requests made meanwhile still wait;
      // progress resets because the retry rewrites the file from the start.
      mDownloadInfo.setId(mDownloadInfo.getId() + 1);
      mDownloadInfo.setNetworkSpeed(0);
      mDownloadInfo.setProgress(0);
      mHandler.sendEmptyMessage(START_DOWNLOAD);

    } finally {
      FileUtil.close(fos);
      FileUtil.close(inputStream);
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  private void resetDonwload() {
    // Resetting id to 0 gives every new task a fresh retry budget.
    mDownloadInfo.setState(0);
    mDownloadInfo.setUrl(null);
    mDownloadInfo.setNetworkSpeed(0);
    mDownloadInfo.setProgress(0);
    mDownloadInfo.setTargetPath(null);
    mDownloadInfo.setId(0);
    mDownloadInfo.setFileName(null);
    mDownloadInfo.setTotalLength(0);
    mDownloadInfo.setSongbm("");
  }

  private void notifyState(int notify) {
    // Finish and error get a fresh copy so the handler's data cannot change under it; progress
    // reuses mProgressInfo and is also pushed to WebSend.
    switch (notify) {
      case NOTIFY_FINISH:
        DownloadInfo info = new DownloadInfo();
        cloneInfo(info, mDownloadInfo);
        mHandler.obtainMessage(NOTIFY_FINISH, info).sendToTarget();
        break;
      case NOTIFY_ERROR:
        DownloadInfo errorInfo = new DownloadInfo();
        cloneInfo(errorInfo, mDownloadInfo);
        mHandler.obtainMessage(NOTIFY_ERROR, errorInfo).sendToTarget();
        break;
      case NOTIFY_PROGRESS:
        cloneInfo(mProgressInfo, mDownloadInfo);
        mHandler.sendEmptyMessage(NOTIFY_PROGRESS);

        String networkSpeed = "";
        if (mDownloadInfo.getNetworkSpeed() < 0.01f) {
          networkSpeed = "0:00";
        } else {
          networkSpeed = Formatter.formatFileSize(MyApplication.getInstance()
              .getApplicationContext(), mDownloadInfo.getNetworkSpeed());
        }
        // pop网络上传进度
        if (mDownloadInfo.getTotalLength() > 0) {
          double num = new BigDecimal(mDownloadInfo.getProgress() * 100 / mDownloadInfo
              .getTotalLength()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
          // Uses the song code just copied into mProgressInfo, which equals mDownloadInfo's at
          // this point.
          WebSend.getInstance().cloudProgress(mProgressInfo.getSongbm(), "" + networkSpeed, num);
        } else {
          WebSend.getInstance().cloudProgress(mProgressInfo.getSongbm(), "0:00", 0.0);
        }

        break;
    }
  }

  private void cloneInfo(DownloadInfo target, DownloadInfo source) {
    // Copies every field except id and file name, so messages carry neither the retry count nor
    // the file name.
    target.setState(source.getState());
    target.setUrl(source.getUrl());
    target.setNetworkSpeed(source.getNetworkSpeed());
    target.setProgress(source.getProgress());
    target.setTargetPath(source.getTargetPath());
    target.setTotalLength(source.getTotalLength());
    target.setSongbm(source.getSongbm());
  }

  private void printInfo(String tag) {
    if (tag != null)
      log(tag);
    // Always appends file name, target path and URL so each log line identifies the task.
    log("fileName=" + mDownloadInfo.getFileName() + " savePath=" + mDownloadInfo.getTargetPath()
        + " url=" + mDownloadInfo.getUrl());
  }

  private void log(String msg) {
    LogUtil.d(TAG + " " + msg);
  }

  // 判断文件是否可以下载
  private boolean checkDownloadFile(String path) {
    // True only when an existing file was deleted or a new empty one created; a null path returns
    // false at once.
    boolean isok = false;

    if (path == null) {
      return isok;
    }

    File file = new File(path);
    if (file.exists()) {
      if (!file.delete()) {
        log("checkDownloadFile path=" + path + " can " + "not delete");
      } else {
        isok = true;
      }
    } else {
      try {
        // Creates at most the parent and grandparent directories; if a higher level is missing
        // mkdir fails and false is returned. A path with no parent throws here and is caught as a
        // failure.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
          File parentP = parentFile.getParentFile();
          if (!parentP.exists()) {
            if (!parentP.mkdir()) {
              log("checkDownloadFile path=" + parentP.getAbsolutePath() + " can "
                  + "not mkdir");
              return isok;
            }
          }
          if (!parentFile.mkdir()) {
            log("checkDownloadFile path=" + parentFile.getAbsolutePath() + " can "
                + "not mkdir");
            return isok;
          }
        }
        if (!file.createNewFile()) {
          log("checkDownloadFile path=" + path + " can not create " + "new file");
        } else {
          isok = true;
        }

      } catch (Exception e) {
        e.printStackTrace();
        log("checkDownloadFile path=" + path + " can not create " + "new file");
      }
    }
    return isok;
  }

}
