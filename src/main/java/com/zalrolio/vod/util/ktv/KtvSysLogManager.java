/*
 * Collects the app's log files, copies them into a staging folder with the user's description
 * added to each name, and uploads them one at a time to OSS. showDialogLog asks for the
 * description, then posts START_COPY after 5 seconds. mHandler then shows the loading dialog and
 * runs startUploadLog, which copies the files and starts the first upload. Each upload result
 * comes back to mHandler, which either starts the next file or ends the run: it closes the dialog,
 * clears LogUtil's upload flag and empties the staging folder. mUploadIndex, logFiles and
 * FOLDERNAME are shared across these steps, and each new run overwrites them.
 */
package com.zalrolio.vod.util.ktv;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.SystemSettingsUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.oss.PutObjectSamples;
import com.sc.tv.vod.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sc.common.lib.Enc;

/**
 * 抓日志类
 */
public class KtvSysLogManager {
    /** 上传结果 */
    private static final int UPLOAD_SUCCEED = 0x04;
    /**
     * Together with UPLOAD_SUCCEED, these codes drive the whole flow, not only results. START_COPY
     * begins copying, and SHOW_LOADING and EXAMINE_LOADING run the progress dialog; the values
     * only need to be distinct.
     */
    private static final int UPLOAD_FAILURE = 0x03;
    private static final int COPY_FAIL = 0x02;
    private static final int NO_NETWORK = 0x0B;
    private static final int SHOW_LOADING = 0x0D;
    private static final int EXAMINE_LOADING = 0x0C;
    private static final int START_COPY = 0x01;
    // 批次号
    private static String FOLDERNAME = "19700101";
    // 文件名
    private static String FILENAME_KERNEL = "sn_19700101000000_kernel.log";
    private static String FILENAME_SYSTEM = "sn_19700101000000_system.log";

    private static final String LOG_KERNEL_NAME = "aw_0_kernel_boot.log";
    private static final String LOG_SYSTEM_NAME = "aw_0_system_boot.log";

    private String TAG = KtvSysLogManager.class.getSimpleName();
    private final Context mContext;

    private Dialog_loading mLoading;
    /**
     * Position in logFiles of the file being uploaded; startUploadLog resets it to 0 and only
     * UPLOAD_SUCCEED advances it.
     */
    private int mUploadIndex = 0;
    /**
     * Listing of the staging folder taken after copying; every entry in it gets uploaded.
     */
    private File[] logFiles;
    private String mOssPath;
    /** OSS上传日志 */
    private OSS mOss;
    private String mUrl;// 上传URL
    /** OSS bucket */
    private static final String bucket = "tview-data";
    private static final String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
    /** 日志文件夹路径 */
    private static final String LOG_ROOT_DIR = "/mnt/sdcard/KTV_VOD/Logger/";
    /**
     * Staging folder: created in the constructor, filled by startUploadLog and cleared through
     * FileUtil.deleteDir on a pool thread whenever a run ends.
     */
    private static final String LOG_ROOT_TEMP_DIR = "/mnt/sdcard/KTV_VOD/LoggerTemp/";
    /**
     * 结果消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COPY:
                    // SHOW_LOADING is only queued, and startUploadLog copies files inside this
                    // same dispatch, so the dialog appears after copying finishes.
                    mHandler.sendEmptyMessage(SHOW_LOADING);
                    startUploadLog();
                    break;
                case COPY_FAIL:
                    dismissPopLoading();
                    LogUtil.Toast(mContext, "拷贝失败");
                    LogUtil.setIsUpload(false);
                    // Deleting on a pool thread keeps the handler thread free while the staging
                    // folder is cleared.
                    ThreadFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.deleteDir(false, LOG_ROOT_TEMP_DIR);
                        }
                    });
                    break;
                case UPLOAD_FAILURE:
                    dismissPopLoading();
                    LogUtil.Toast(mContext, "上传失败");
                    LogUtil.setIsUpload(false);
                    ThreadFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.deleteDir(false, LOG_ROOT_TEMP_DIR);
                        }
                    });
                    break;
                case UPLOAD_SUCCEED:
                    // Chains the uploads. With 3 files, successes at index 0 and 1 start files 1
                    // and 2, and the success at index 2 ends the run. A failure on any file stops
                    // the chain, so later files are never attempted.
                    if (mUploadIndex < logFiles.length - 1) {
                        mUploadIndex++;
                        uploadFile(logFiles[mUploadIndex].getAbsolutePath(), logFiles[mUploadIndex].getName());
                    } else {
                        ThreadFactory.getNormalPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.deleteDir(false, LOG_ROOT_TEMP_DIR);
                            }
                        });
                        dismissPopLoading();
                        LogUtil.Toast(mContext, "上传成功！");
                        LogUtil.setIsUpload(false);
                    }
                    break;
                case NO_NETWORK:
                    dismissPopLoading();
                    LogUtil.Toast(mContext, "无网络，不能上传！");
                    LogUtil.setIsUpload(false);
                    ThreadFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.deleteDir(false, LOG_ROOT_TEMP_DIR);
                        }
                    });
                    break;
                // Polls once a second while the dialog is visible, with arg1 counting ticks.
                // showPopLoading's first poll arrives after 1 s with arg1 0, and arg1 n arrives at
                // n+1 s, so the dialog is force-closed at about 31 s.
                case EXAMINE_LOADING:
                    LogUtil.i("30S等待框=" + msg.arg1);
                    if (mLoading != null && mLoading.isShowing()) {
                        if (msg.arg1 >= 30) {
                            mLoading.dismiss();
                        } else {
                            HandlerUtil.sendMessageDelayed(mHandler,
                                    mHandler.obtainMessage(EXAMINE_LOADING, msg.arg1 + 1, 0), 1000L);
                        }
                    } else {
                        // Once the dialog is gone, pending polls are dropped so an old chain
                        // cannot close a dialog shown later.
                        if (mHandler.hasMessages(EXAMINE_LOADING)) {
                            mHandler.removeMessages(EXAMINE_LOADING);
                        }
                    }
                    break;
                case SHOW_LOADING:
                    showPopLoading("上传日志中...");
                    break;
                default:
                    break;
            }

        }
    };
    /** 抓日志用户描述 */
    private String log_content = "";
    private boolean clickStartLogIng;

    /**
     * mkdir creates only the final folder, so the parent path must already exist.
     */
    public KtvSysLogManager(Context context) {
        mContext = context;
        initOSS();// 初始化OSS配置
        // 创建抓log的临时目录
        File file = new File(LOG_ROOT_TEMP_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void initOSS() {
        // The stored key replaces the built-in pair only when it splits on '|' into exactly two
        // parts, each passed through Enc.dec. For example "a|b" gives dec("a") and dec("b"), while
        // "a|b|c" has three parts and is ignored.
        String key = SharedPreferencesUtil.getTviewKey(mContext);
        String id = "123456789";
        String key1 = "123456789987654321";
        if (!TextUtils.isEmpty(key)) {
            if (key.contains("|")) {
                String[] ks = key.split("\\|");
                if (ks.length == 2) {
                    id = Enc.dec(ks[0]);
                    key1 = Enc.dec(ks[1]);
                }
            }
        }
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(id, key1);
        ClientConfiguration conf = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries per
        // failed request.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        mOss = new OSSClient(mContext, endpoint, credentialProvider, conf);
    }
    
    /**
     * The parameter is not used; the dialog uses the context given to the constructor.
     */
    public void startLogService(Context mContext) {
        showDialogLog();
    }

    /**
     * 上传日志信息弹窗
     */
    public void showDialogLog() {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_log, null);
        final EditText log_msg = (EditText) view.findViewById(R.id.log_msg_text);
        // 限制输入空格和斜杠
        setEditTextInhibitInputSpeChat(log_msg);
        Button log_ok = (Button) view.findViewById(R.id.log_ok);
        Button log_cancel = (Button) view.findViewById(R.id.log_cancel);
        log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text becomes part of every copied file name, which is why the input
                // filter blocks slashes and spaces; blank input only shows a toast.
                String log_str = log_msg.getText().toString().trim();
                if (!"".equals(log_str)) {
                    log_content = log_str;
                    dialog.dismiss();
                    HandlerUtil.sendEmptyMessageDelayed(mHandler, START_COPY, 5000L);// 5s后开始上传
                } else {
                    LogUtil.Toast(mContext, "问题描述不能为空!");
                }
            }
        });
        log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content view has a fixed size of 531 x 303 pixels.
        dialog.addContentView(view, new ViewGroup.LayoutParams(531, 303));// 显示对话框
        dialog.show();
    }

    /**
     * 限制输入空格和斜杠
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        // Rejects the whole inserted chunk if any character in it is a slash, backslash or space.
        // Returning null keeps the input as typed, so pasting "ab c" inserts nothing.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[/\\\\ ]";// 屏蔽空格、反斜杠和斜杠
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find())
                    return "";
                else
                    return null;
            }
        };
        editText.setFilters(new InputFilter[] { filter });
    }

    /**
     * 停止抓日志服务
     */
    private void stopLogService() {
        SystemSettingsUtil.stopCatchLog();
        Log.i(TAG,"stopLogService停止");
    }

    /**
     * 无日志可上传：提示并结束本次上传
     */
    private void noLogFound() {
        // Ends the run: clears the upload flag, then queues the dialog's closing behind the
        // pending SHOW_LOADING.
        LogUtil.Toast(mContext, mContext.getString(R.string.notFoundLog));
        LogUtil.setIsUpload(false);
        // SHOW_LOADING is already queued, so the dialog is closed after it has been shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissPopLoading();
            }
        });
    }

    /**
     * 拷贝并上传日志
     */
    private void startUploadLog() {
        // Unless clickStartLogIng is set, marks an upload as running and closes LogUtil's output
        // stream before the log files are read.
        if (!clickStartLogIng) {
            LogUtil.setIsUpload(true);
            LogUtil.closeOutputStream();
        }
        // 日志上传
        File logDir = new File(LOG_ROOT_DIR);
        // Four cases end the run without uploading: no log folder, the path is a plain file (which
        // is deleted), an empty or null listing, or a total size of zero.
        if (!logDir.exists()) {
            noLogFound();
            return;
        } else if (logDir.isFile()) {
            logDir.delete();
            noLogFound();
            return;
        }
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            noLogFound();
            return;
        }
        // Only regular files add to the size, so a folder holding just subfolders counts as empty.
        long mTotalSize = 0;
        for (File logFile : files) {
            if (logFile.isFile()) {
                mTotalSize = mTotalSize + logFile.length();
            }
        }
        if (mTotalSize <= 0) {
            noLogFound();
            return;
        }
        boolean failState = false;
        // 拷贝
        for (int i = 0; i < files.length; i++) {
            String tempLogPath = files[i].getName().substring(0, files[i].getName().length() - 4) + "_" + log_content
                    + ".txt";
            if (!FileUtil.copyFile(files[i].getAbsolutePath(), LOG_ROOT_TEMP_DIR + tempLogPath, mHandler)) {
                failState = true;
            }
        }
        if (failState) {
            mHandler.sendEmptyMessage(COPY_FAIL);
            return;
        }
        // The staging folder is listed again, so the upload list is whatever the folder now holds.
        logFiles = new File(LOG_ROOT_TEMP_DIR).listFiles();
        mUploadIndex = 0;
        // 批次号
        String time = DateUtil.getTimeByFomat("yyyyMMddHHmmss");
        if(TextUtils.isEmpty(time))
            time = "19700101000000";
        FOLDERNAME = time.substring(0, 8);
        uploadFile(logFiles[mUploadIndex].getAbsolutePath(), logFiles[mUploadIndex].getName());
    }

    /**
     * 上传日志回调处理
     */
    PutObjectSamples.OssUploadListener ossUploadListener = new PutObjectSamples.OssUploadListener() {
        @Override
        public void onProgress(long pro, long max) {
        }

        // Code 0 means success. Results are posted to mHandler rather than handled here, since
        // this callback comes from the upload request.
        @Override
        public void onFinish(int code, String res, Map<String, List<String>> headers) {
            Log.i(TAG, "OSS上传 code=" + code + "  res=" + res);
            if (code == 0) {
                mHandler.sendEmptyMessage(UPLOAD_SUCCEED);
            } else {
                mHandler.sendEmptyMessage(UPLOAD_FAILURE);
            }
        }
    };

    /**
     * Runs on a pool thread and checks the network first. The object key is a fixed prefix, then
     * FOLDERNAME, then the file name, so all files from one run share one date folder. mUrl
     * repeats that key after MyApplication.DATA_URL and is only logged.
     */
    private void uploadFile(final String localPath, final String ossFileName) {
        // 异步上传
        ThreadFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!PhoneInfo.isOnline(mContext)) {
                    Log.d(TAG, "无网络可用！无法上传");
                    mHandler.sendEmptyMessage(NO_NETWORK);
                    return;
                }
                mOssPath = "KTV/product/tv_vod_sdm/log/" + FOLDERNAME + "/" + ossFileName;
                Log.i(TAG, "上传日志,本地路径=" + localPath);
                Log.i(TAG, "上传日志,OSS路径=" + mOssPath);
                mUrl = MyApplication.DATA_URL + "/" + "KTV/product/tv_vod_sdm/log/" + FOLDERNAME + "/"
                        + ossFileName;
                Log.i(TAG, "上传日志,url路径=" + mUrl);
                // 上传日志文件
                new PutObjectSamples(mOss, bucket, mOssPath, localPath, ossUploadListener).asyncPutObjectFromLocalFile();
            }
        });
    }

    /**
     * Reuses one dialog that cannot be cancelled by the user. Each call starts a new one-second
     * poll chain, so the 30-tick limit counts from the latest call.
     */
    private void showPopLoading(String msg) {
        if (mLoading == null) {
            mLoading = new Dialog_loading(mContext);
            mLoading.setMessage(msg);
            mLoading.setCancelable(false);
            mLoading.setCanceledOnTouchOutside(false);
            mLoading.show();
        } else {
            mLoading.setMessage(msg);
            if (!mLoading.isShowing()) {
                mLoading.show();
            }
        }
        // 每秒检查一次，超过30秒隐藏对话框
        HandlerUtil.sendEmptyMessageDelayed(mHandler, EXAMINE_LOADING, 1000L);
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public void dismissPopLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

}
