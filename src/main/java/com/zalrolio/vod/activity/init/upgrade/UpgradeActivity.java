/*
 * Drives the upgrade screen. onCreate asks UpgradeManager to fetch its XML, and onResume starts
 * CHECK messages that poll every 200 ms until that fetch has finished. Once the manager reports
 * the download state, the screen does one of three things: it installs what is already downloaded,
 * starts a download and shows progress in megabytes, or hands off to MainActivity. Listener
 * callbacks from the manager become Handler messages, so view changes happen on the handler's
 * thread, while installation runs on a pool thread. startInstall sends finished APK and OTA paths
 * to a silent-install activity, installs plain files through the manager, and then broadcasts a
 * reboot or enters the main app.
 */
package com.zalrolio.vod.activity.init.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ServiceUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

import sc.common.lib.ScFile;

public class UpgradeActivity extends Activity {
    private static final String TAG = UpgradeActivity.class.getSimpleName();
    /**
     * These are the what codes that mHandler switches on. Each is posted either by this activity
     * or by mUpgradeListener.
     */
    private static final int CHECK = 1;
    private static final int UPDATE_PROGRESS = 3;
    private static final int START_INSTALL = 4;
    private static final int SHOW_ERROR_DIALOG = 5;
    private static final int UPDATEING = 6;
    private UpgradeManager mUpgradeManager;
    private TextView mUpdateStatusTv;//更新状态
    private ProgressBar mProgressBar;//进度
    /**
     * Set in preStartDownload from getUpgradeTotalSize. It appears as the total in every later
     * progress text, including the text reset by the error dialog's retry.
     */
    private float mTotalSize = 0f;//总共需要下载大小
    private Button mCancelBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        mUpdateStatusTv = (TextView) this.findViewById(R.id.upate_tip_tv);
        mProgressBar = (ProgressBar)findViewById(R.id.upgrade_loading_pb);
        // The screen starts at zero of zero with the bar hidden. Both change only once
        // preStartDownload decides a download is needed.
        mUpdateStatusTv.setText(getString(R.string.downloading, "0", "0"));
        mProgressBar.setVisibility(View.GONE);
        mCancelBtn = (Button) findViewById(R.id.cancel_download);
        // Cancel asks for confirmation. Confirming abandons the upgrade through enterMainApp.
        mCancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showCancelDownloadDialog();
            }   
        });
        mUpgradeManager = new UpgradeManager(this);
        // Completion of this fetch is not reported by callback. The CHECK messages queued from
        // onResume poll hasGetXmlFinish instead.
        mUpgradeManager.doGetXml();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The decision flow is started from each resume, after a 500 ms delay.
        mHandler.sendEmptyMessageDelayed(CHECK, 500);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message and posted Runnable first keeps a queued CHECK or
        // progress update from touching views or the manager after destory releases it.
        mHandler.removeCallbacksAndMessages(null);
        mUpgradeManager.destory();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that no view has handled, so nothing reaches outside
        // behaviour through a bare tap.
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true for every key also swallows Back. The screen can then be left only
        // through the cancel button or the dialogs.
        return true;
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHECK:
                // Until the XML fetch is done there is nothing to decide. The else branch
                // re-queues CHECK with no retry limit.
                if (mUpgradeManager.hasGetXmlFinish()) {
                    // The finish callback re-posts its work to mHandler, so the decision and any
                    // view changes run on the handler's thread whatever thread the callback
                    // arrives on.
                    mUpgradeManager.updateDonwloadState(new UpgradeManager.FinishCallback() {
                        public void finish(boolean finish) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Order matters here. A complete download goes straight to
                                    // install through downloadFinish and START_INSTALL, a pending
                                    // upgrade starts the download, and otherwise the app opens.
                                    if (mUpgradeManager.hasDonwloadAll()) {
                                        mUpgradeListener.downloadFinish();
                                    } else if (mUpgradeManager.shouldUpgrade()) {
                                        preStartDownload();
                                    } else {
                                        KtvLog.d("no download content, entry main application");
                                        enterMainApp();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    KtvLog.d("getXml not finish, waiting...");
                    mHandler.sendEmptyMessageDelayed(CHECK, 200);
                }
                break;
            case UPDATE_PROGRESS:
                // obj holds the byte count of the current download as a Long from
                // downloadProgress. Dividing twice by 1024 turns it into megabytes.
                float currentSize = ((Long) msg.obj) / 1024.0f / 1024.0f;
                float downloadFinshSize = mUpgradeManager.getDownloadFinishSize();
                // Worked number: obj = 3,145,728 bytes gives 3.0 MB, plus 1.25 from
                // getDownloadFinishSize() gives 4.25. Times 10 and cast to int gives 42, then 4.2
                // MB. This truncates to one decimal and never rounds up.
                currentSize = (int) ((currentSize +downloadFinshSize)  * 10) / 10f;
                mUpdateStatusTv.setText(getString(R.string.downloading, "" + currentSize, "" + mTotalSize));
                break;
            case START_INSTALL:
                // startInstall may call installFile and startActivity, so it runs off the
                // handler's thread. Its only view change goes back through the UPDATEING message.
                ThreadFactory.getNormalPool().execute(new Runnable(){
                    @Override
                    public void run() {
                        startInstall(null); 
                    }
                });
                break;
            case SHOW_ERROR_DIALOG:
                // arg1 is the state passed to downloadError. showErrorDialog picks its text from
                // it.
                showErrorDialog(msg.arg1);
                break;
            case UPDATEING:
                // Shows that installation has begun and hides cancel, so a file install in
                // progress cannot be abandoned from this screen.
                mProgressBar.setVisibility(View.VISIBLE);
                mUpdateStatusTv.setText(R.string.upgrading);
                mCancelBtn.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Registered in preStartDownload. Each callback only posts a message, so it can be called from
     * any thread. downloadFinish is also called directly from the CHECK path when everything is
     * already downloaded.
     */
    UpgradeManager.UpgradeListener mUpgradeListener = new UpgradeManager.UpgradeListener() {
        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Only currentSize reaches the handler, boxed as a Long in obj. totalSize, progress
            // and networkSpeed are dropped.
            mHandler.obtainMessage(UPDATE_PROGRESS, Long.valueOf(currentSize)).sendToTarget();
        }
        @Override
        public void downloadFinish() {
            mHandler.sendEmptyMessage(START_INSTALL);
        }
        @Override
        public void downloadError(int state) {
            // The state goes in arg1 and arg2 is unused. Example: state 8 reaches showErrorDialog
            // and selects the no-network text.
            mHandler.obtainMessage(SHOW_ERROR_DIALOG, state, 0).sendToTarget();
        }
    };  
    /**
     * Builds four FILE_TYPE entries, each already in state 6 with a fixed path on external
     * storage. It passes them to startInstall, which installs every one that exists on disk.
     */
    private void installSampleUpgrades(){
        List<UpgradeInfo> infos = new ArrayList<UpgradeInfo>();
        UpgradeInfo info = new UpgradeInfo();
        info.setType(UpgradeManager.FILE_TYPE);
        info.setDownloadPath("/mnt/sdcard/down/clubSK.war");
        info.setPackageName("skin");
        info.setTargetVersion("2017\u200e年\u200e9\u200e月\u200e16\u200e日190904");
        info.setUpgradeState(6);
        infos.add(info);
        info = new UpgradeInfo();
        info.setType(UpgradeManager.FILE_TYPE);
        info.setDownloadPath("/mnt/sdcard/down/web.war");
        info.setPackageName("web");
        info.setTargetVersion("2017\u200e年\u200e9\u200e月\u200e16\u200e日190904");
        info.setUpgradeState(6);
        infos.add(info);
        info = new UpgradeInfo();
        info.setType(UpgradeManager.FILE_TYPE);
        info.setDownloadPath("/mnt/sdcard/down/ktvvod.war");
        info.setPackageName("ktvvod");
        info.setTargetVersion("2017\u200e年\u200e9\u200e月\u200e16\u200e日190904");
        info.setUpgradeState(6);
        infos.add(info);
        info = new UpgradeInfo();
        info.setType(UpgradeManager.FILE_TYPE);
        info.setDownloadPath("/mnt/sdcard/down/yvod.db");
        info.setPackageName("db");
        info.setTargetVersion("2017\u200e年\u200e9\u200e月\u200e16\u200e日190904");
        info.setUpgradeState(6);
        infos.add(info); 
        startInstall(infos);        
    }
    /**
     * Only items in state 6 are acted on. UpgradeManager.OTA_TYPE keeps an OTA path, APP_TYPE collects app paths, and
     * FILE_TYPE files are installed directly if they exist on disk. A null list means the manager's
     * list is used.
     */
    public void startInstall(List<UpgradeInfo> infoList) {
        KtvLog.d("startInstall");
        // appPaths gathers every APP_TYPE path. otaPath keeps only the last OTA_TYPE entry in
        // state 6, because each match overwrites it.
        List<String> appPaths = new ArrayList<String>();
        String otaPath = null;
        List<UpgradeInfo> infos;
        // Passing null lets the START_INSTALL path use the manager's own list. An empty or null
        // list ends in enterMainApp.
        if(infoList == null){
           infos = mUpgradeManager.getUpgradeInfoList();
        }else{
            infos = infoList;
        }
        boolean hasFileUpgrade = false;
        if(infos!=null){
            for (UpgradeInfo info : infos) {
                // 6: download finished
                if(info.getUpgradeState()==6){
                    int type = info.getType();
                    switch (type) {
                        case UpgradeManager.OTA_TYPE:
                            otaPath = info.getDownloadPath();
                            LogUtil.i(TAG + ", otaPath:" + otaPath);
                            break;
                        case UpgradeManager.APP_TYPE:
                            appPaths.add(info.getDownloadPath());
                            LogUtil.i(TAG + ", appPaths:" + info.getDownloadPath());
                            break;
                        case UpgradeManager.FILE_TYPE:
                            LogUtil.i(TAG + ", filePaths:" + info.getDownloadPath());
                            // A FILE_TYPE entry whose file is missing is skipped without a log of
                            // failure. It does not count toward hasFileUpgrade.
                            if(ScFile.exist(info.getDownloadPath())){
                                // UPDATEING is sent at most once, on the first existing file,
                                // before that file's installFile runs.
                                if(!hasFileUpgrade){
                                    mHandler.sendEmptyMessage(UPDATEING);
                                    hasFileUpgrade = true;
                                }
                                mUpgradeManager.installFile(info);
                            }
                            break;
                        default:
                        break;
                    }
                }
            }
        }
        // The result depends on what was collected. With no APK or OTA path, a file install
        // broadcasts action_reboot instead of opening the app, and no install at all enters the
        // main app.
        if (appPaths.size() <= 0 && otaPath == null) {
            if(hasFileUpgrade){
                sendBroadcast(new Intent("action_reboot"));
            }else{
                KtvLog.d("There are no upgraded applications, should entry main Application");
                enterMainApp(); 
            }
        } else { 
            // Example: two APKs and one OTA give an intent with a two-element app_paths array,
            // ota_path and auto_reboot true. No action_reboot broadcast is sent in this branch
            // even if files were installed.
            Intent intent = new Intent("com.android.silent_install");
            if (appPaths.size() > 0) {
                // The list is copied into a String[] so the paths go as a single array extra.
                String paths[] = new String[appPaths.size()];
                for (int i = 0; i < appPaths.size(); i++) {
                    paths[i] = appPaths.get(i);
                }
                intent.putExtra("app_paths", paths);
            }
            if (otaPath != null) {
                intent.putExtra("ota_path", otaPath);
            }
            intent.putExtra("auto_reboot", true);
            KtvLog.d("start install app");
            startActivity(intent);
        }
    }
    private void preStartDownload() {
        // The total is read once, before the download starts, so every progress line shows the
        // same denominator.
        mTotalSize = mUpgradeManager.getUpgradeTotalSize();
        mUpdateStatusTv.setText(getString(R.string.downloading, "0", ""+mTotalSize));
        mProgressBar.setVisibility(View.VISIBLE);
        // The listener is set before startDownload so that progress, finish and error callbacks
        // from this download reach mHandler.
        mUpgradeManager.setOnUpgradeListener(mUpgradeListener);
        mUpgradeManager.startDownload();
    }
    private void showCancelDownloadDialog() {
        Dialog_confirmation dialog = new Dialog_confirmation(this, R.style.Dialog);
        dialog.setMessage(getString(R.string.cancel_download_tip));
        dialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                enterMainApp();
            }
        });
        dialog.setNegativeButton(null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void showErrorDialog(int errorState) {
        int resId = R.string.upgrade_err;
        // 8: no network
        if (errorState == 8) {
            resId = R.string.upgrade_err_not_network;
        }
        Dialog_confirmation dialog = new Dialog_confirmation(this, R.style.Dialog);
        dialog.setMessage(getString(resId));
        // Retry resets the text to zero and restarts the download. It reuses the listener already
        // set by preStartDownload.
        dialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                mUpdateStatusTv.setText(getString(R.string.downloading, "0", ""+mTotalSize));
                mProgressBar.setVisibility(View.VISIBLE);
                mUpgradeManager.startDownload();
            }
        });
        dialog.setNegativeButton(null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                enterMainApp();
            }
        });
        dialog.show();
    }
    private void enterMainApp() {
        // MainActivity starts only if the running activity name is null or lacks "MainActivity".
        // Example: a name ending in MainActivity skips startActivity, and this screen just removes
        // itself and finishes.
        String pkg = ServiceUtil.getRunningActivityName(this);
        KtvLog.d("pkg="+pkg);
        if (pkg == null || !pkg.contains("MainActivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // The activity is taken off the application's activity list before finish.
        MyApplication.getInstance().removeActivity(this);
        finish();
    }
}
