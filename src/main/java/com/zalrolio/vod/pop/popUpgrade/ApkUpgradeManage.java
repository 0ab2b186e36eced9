/*
 * Checks a server for a newer build of the app, then offers to download or install it through
 * dialogs. startUpgrade queries ApkUpgradeConfig on a pool thread with retries. It compares the
 * reported version with the installed one, and the reported MD5 with any APK already saved at
 * SAVE_PATH, then posts the outcome to mHandler. The posted step tells the listener the result and
 * shows either the download dialog (startDownloadApk, then install once the downloaded file's MD5
 * matches) or the install dialog. The static shouldUpgrade flag keeps the latest verdict for other
 * screens, and setOnApkUpgradeListener must be called before startUpgrade because the listener is
 * invoked unconditionally.
 */
package com.zalrolio.vod.pop.popUpgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.dialog.Dialog_progressBarScan;
import com.zalrolio.vod.pop.popUpgrade.ApkUpgradeConfig.AppInfo;
import com.zalrolio.vod.util.ApkPackageUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.file.HttpFileDownload;
import com.zalrolio.vod.webservice.file.HttpFileDownload.DownloadFileInfo;
import com.sc.tv.vod.R;

import java.io.File;
import java.math.BigDecimal;

public class ApkUpgradeManage
{

    private static final String TAG = "ApkUpgradeManage";

    /**
     * Latest verdict of a check or download; being static it is shared by every instance and read
     * by PopupWindowUpgrade for its new-version badge. It is set true only when the server version
     * is newer than the installed one, and cleared after a download whose MD5 matches.
     */
    public static boolean shouldUpgrade = false;

    public final String APP_DOWNLOAD;

    public static final String APP_FILENAME = "STB_VOD.apk";

    /**
     * Full path of the downloaded APK: the download directory, a slash, the upgrade app id, an
     * underscore and APP_FILENAME. Both the pre-check and the post-download MD5 comparison hash
     * this file.
     */
    public final String SAVE_PATH;

    private Dialog_progressBarScan mDialogScan;

    private Dialog_loading mDialogLoading;

    private Context context;

    /**
     * app的信息。
     */
    public static final String KEY_APP_PATH = "appPath";

    public static final String KEY_PKG_NAME = "pkgName";

    public static final String KEY_REBOOT = "reboot";

    /**
     * Total size reported by the downloader through setDataLength; zero until then, which
     * setProgress treats as unknown and skips the percentage update.
     */
    private long len;

    public OnApkUpgradeListener onUpgradeListener;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this manager; all
     * dialog, toast and listener work is posted here from worker threads, so construct the manager
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {}
    };

    public ApkUpgradeManage(Context context)
    {
        this.context = context;
        APP_DOWNLOAD = MyApplication.APP_DOWNLOAD;
        SAVE_PATH = APP_DOWNLOAD + "/" + MyApplication.UPGRADE_APP_ID + "_"
            + APP_FILENAME;
        // Creates only the last directory level when missing (mkdir, not mkdirs), readable and
        // traversable by all and writable by the owner only; the results of these calls are
        // ignored.
        File f = new File(APP_DOWNLOAD);
        if (!f.exists()) {
            f.mkdir();
            f.setExecutable(true, false);
            f.setWritable(true, true);
            f.setReadable(true, false);
        }
    }

    /**
     * isMuteUpgrade true runs the check quietly: no loading dialog and no toasts for failure or no
     * new version, yet the download or install dialog still appears when an upgrade exists.
     */
    public void startUpgrade(final boolean isMuteUpgrade)
    {
        if (!isMuteUpgrade) {
            showLoading("正在检查更新…");
        }
        ThreadFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                final int oldVer = PhoneInfo.getAppVerCode(context);
                AppInfo tempAppInfo = null;
                // Up to three attempts, and each failed one sleeps 4 s before the counter is
                // checked: if the server never answers, i goes 2, 1, 0 and the loop ends after
                // about 12 s with tempAppInfo still null.
                int i = 3;
                while(true) {
                    tempAppInfo = ApkUpgradeConfig.getAppUpdateInfo();
                    i--;
                    if (tempAppInfo != null) {
                        break;
                    } else {
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == tempAppInfo && 0 < i) {
                        continue;
                    } else {
                        break;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialogLoading != null) {
                            mDialogLoading.dismiss();
                        }
                    }
                });
                final AppInfo appInfo = tempAppInfo;
                // No reply after all attempts: the verdict is cleared and the listener gets null,
                // with a toast only when not muted.
                if (appInfo == null) {
                    LogUtil.d(TAG + "---UpgradeConfig result is null");
                    shouldUpgrade = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isMuteUpgrade) {
                                LogUtil.Toast(
                                    context,
                                    context.getString(R.string.RequestFailed));
                            }
                            if (mDialogLoading != null) {
                                mDialogLoading.dismiss();
                            }
                            onUpgradeListener.onUpdate(null);
                        }
                    });
                } else if (!appInfo.shouldUpgrade) {
                    LogUtil.d( TAG + "---not need upgrade");
                    shouldUpgrade = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isMuteUpgrade) {
                                LogUtil.Toast(
                                    context,
                                    context.getString(R.string.no_new_version));
                            }
                            onUpgradeListener.onUpdate(null);
                        }
                    });
                } else {

                    // The MD5 of the file already at SAVE_PATH decides between downloading and
                    // installing: a match means this exact build is already on disk.
                    String oldMd5 = MD5Util.getFileMD5(new File(SAVE_PATH));
                    boolean state = appInfo.md5.equalsIgnoreCase(oldMd5);
                    LogUtil.d( TAG + "---new_md5=" + appInfo.md5 + " old_md5="
                        + oldMd5 + "  state=" + state);
                    int newVer = appInfo.version;
                    LogUtil.d(TAG + "---newVer=" + newVer + " oldVer="
                        + oldVer);
                    // Worked cases with oldVer 10: newVer 11 with a differing MD5 gives the
                    // download dialog; newVer 11 with a matching MD5 gives the install dialog;
                    // newVer 10 or lower falls to the no-new-version branch whatever the MD5. Both
                    // upgrade branches hand appInfo to the listener before the dialog is shown.
                    if (!state && newVer > oldVer) {
                        shouldUpgrade = true;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                onUpgradeListener.onUpdate(appInfo);
                                showDowloadDialog(appInfo);
                            }
                        });
                    } else if (newVer > oldVer) {
                        shouldUpgrade = true;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                onUpgradeListener.onUpdate(appInfo);
                                showInstallDialog(appInfo);
                            }
                        });
                    } else {
                        shouldUpgrade = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isMuteUpgrade) {
                                    LogUtil.Toast(
                                        context,
                                        context.getString(R.string.no_new_version));
                                }
                                onUpgradeListener.onUpdate(null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Starts the HTTP download to SAVE_PATH and shows a progress dialog that the back key cannot
     * close. The callbacks below report progress, completion and failure, and each one moves its
     * UI work onto mHandler.
     */
    public void startDownloadApk(final AppInfo appInfo)
    {
        
        HttpFileDownload mHttpFileDownloadManager = new HttpFileDownload(
            new DownloadFileInfo() {
                @Override
                public void setProgress(final long pro) {
                    LogUtil.d(TAG + "---progress=" + pro);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Percentage rounded half-up to two places: pro 1 of len 3 gives
                            // 33.333… and shows 33.33%. The len check skips updates until a size
                            // has arrived, so the division never uses zero.
                            if (len != 0) {
                                double done = new BigDecimal(pro * 100f
                                    / len).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                mDialogScan.setContent(context.getString(
                                    R.string.downloadProgress, done + "%"));
                            }
                        }
                    });
                }

                @Override
                public void setFinish()
                {
                    // Hashing the whole APK runs on a fresh thread rather than in the callback.
                    // Only a hash equal to the server's MD5 leads to installation; any other
                    // result just reports a download error.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String oldMd5 = MD5Util
                                .getFileMD5(new File(SAVE_PATH));
                            boolean state = appInfo.md5
                                .equalsIgnoreCase(oldMd5);
                            LogUtil.d(TAG + "---md5=" + appInfo.md5 + " old="
                                + oldMd5 + "  state=" + state);
                            if (state) {
                                // Clearing the flag here stops the popup badge from showing once a
                                // verified APK has been handed to the installer.
                                shouldUpgrade = false;
                                LogUtil.d(TAG + "---startDownload isFinish="
                                    + state);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mDialogScan.dismiss();
                                        startInstall();
                                    }
                                });
                            } else {
                                LogUtil.d(TAG
                                    + "---startDownload error");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialogScan.dismiss();
                                        LogUtil.Toast(
                                            context,
                                            context.getString(R.string.DownloadError));
                                    }
                                });
                            }
                        }
                    }).start();
                }

                @Override
                public void setError()
                {
                    LogUtil.d(TAG + "---startDownload error");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogScan != null) {
                                mDialogScan.dismiss();
                            }
                            LogUtil.Toast(context,
                                context.getString(R.string.DownloadError));
                        }
                    });
                }

                @Override
                public void setDataLength(long l) {
                    len = l;
                }

            });

        mHttpFileDownloadManager.startDownload(appInfo.url, SAVE_PATH);
        showScanDialog(context.getString(R.string.Apkdownloading), "");
    }

    /**
     * Hands the saved APK to ApkPackageUtil. It is used both after a verified download and from
     * the install dialog when the file was already on disk.
     */
    private void startInstall()
    {
        ApkPackageUtil.installApk(context, SAVE_PATH);
    }

    public void setOnApkUpgradeListener(OnApkUpgradeListener onUpgradeListener)
    {
        this.onUpgradeListener = onUpgradeListener;
    }

    /**
     * Receives appInfo when an upgrade is available, and null on request failure or when there is
     * no newer version; always called on mHandler's thread.
     */
    public interface OnApkUpgradeListener
    {
        void onUpdate(AppInfo result);
    }

    /**
     * The message is the found-new-version text, followed by the server description on a new line
     * when one is present. With forceUpdate set no cancel button is added, and since the dialog is
     * not cancelable, Download is then the only way out.
     */
    private void showDowloadDialog(final AppInfo appInfo)
    {
        Log.i(TAG, "showDowloadDialog");
        String showInfo = appInfo.desc;
        if (TextUtils.isEmpty(showInfo)) {
            showInfo = context.getResources().getString(
                R.string.found_new_versoin);
        }
        else {
            showInfo = context.getResources().getString(
                R.string.found_new_versoin)
                + "\n" + showInfo;
        }
        Dialog_confirmation dialog = new Dialog_confirmation(context, R.style.Dialog);
        dialog.setMessage(showInfo);
        dialog.setPositiveButton(context.getString(R.string.download),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDownloadApk(appInfo);
                }
            });
        if (!appInfo.forceUpdate) {
            dialog.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog as the download one, but its confirm button installs the APK already at
     * SAVE_PATH; forceUpdate again removes the cancel option.
     */
    public void showInstallDialog(final AppInfo appInfo)
    {
        Log.i(TAG, "showInstallDialog");
        String showInfo = appInfo.desc;
        if (TextUtils.isEmpty(showInfo)) {
            showInfo = context.getResources().getString(
                R.string.found_new_versoin);
        }
        else {
            showInfo = context.getResources().getString(
                R.string.found_new_versoin)
                + "\n" + showInfo;
        }
        Dialog_confirmation dialog = new Dialog_confirmation(context, R.style.Dialog);
        dialog.setMessage(showInfo);
        dialog.setPositiveButton(context.getString(R.string.confirm),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startInstall();
                }
            });
        if (!appInfo.forceUpdate) {
            dialog.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Replaces mDialogScan on every call. The system-alert window type lets it appear over other
     * windows, and the key listener swallows BACK so the user cannot dismiss the download
     * progress.
     */
    private void showScanDialog(String titleStr, String pro)
    {
        mDialogScan = new Dialog_progressBarScan(context, titleStr, pro);
        mDialogScan.setCancelable(false);
        mDialogScan.getWindow().setType(
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialogScan.show();
        mDialogScan.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { return true; }
                return false;
            }
        });
    }

    /**
     * Builds the loading dialog once and reuses it on later calls, changing only its message.
     */
    private void showLoading(String msg)
    {
        if (mDialogLoading == null) {
            mDialogLoading = new Dialog_loading(context, R.style.CustomDialog);
            mDialogLoading.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mDialogLoading.setCancelable(false);
        }
        mDialogLoading.setMessage(msg);
        mDialogLoading.show();
    }
}
