/*
 * Builds a settings dialog whose controls read and write preferences through SharedPreferencesUtil
 * and change MyApplication's static storage paths. onCreate inflates the layout and registers with
 * EventBus for U-disk and speech events, and the dismiss listener unregisters it. initView then
 * wires each control and checks radio buttons from the stored values. Storage can be the internal
 * card, the external card when MyApplication.isExternalExist is true, or one U-disk; each U-disk
 * gets a radio button added at runtime from FileUtil.getUsbFiles and is identified by the contents
 * of its .usbId file. Background changes and the upgrade dialog are requested as messages to
 * MainActivity.handler, while scanning, skin updates, log upload and speech restarts are started
 * directly.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SPUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.eventbus.NotifySpeechChange;
import com.zalrolio.vod.util.eventbus.NotifyUdiskChangeEvent;
import com.zalrolio.vod.util.ktv.KtvSysLogManager;
import com.zalrolio.vod.util.ktv.KtvUpdateSkin;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.zalrolio.vod.webservice.weixin.ApkUpgradeManager;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 设置页面。
 */
public class DialogSetting extends BaseDialog implements View.OnClickListener {

    private TextView setting_machineNo;

    private KtvSysLogManager ktvSysLogManager;
    private RadioButton setting_followYc_open;
    private RadioButton setting_followYc_close;
    private RadioButton setting_play_open;
    private RadioButton setting_play_close;
    private RadioButton score_open;
    private RadioButton score_close;
    private RadioButton speech_open;
    private RadioButton speech_close;
    private RadioButton bg1;
    private RadioButton bg2;
    private RadioButton bg3;
    private RadioButton bg4;

    /**
     * Marker shown only when ApkUpgradeManager reports that an upgrade is available.
     */
    private View settingNew;

    private RadioButton mSettingSdcard;
    private RadioButton mSettingExtsd;
    /**
     * One button per U-disk, where button i belongs to FileUtil.getUsbFiles().get(i). It stays
     * null until a U-disk is found and is reset on every U-disk event.
     */
    private RadioButton[] usbRbs;

    /**
     * U-disk buttons are appended to this group and later removed starting at child index 2, which
     * assumes exactly two children come before them.
     */
    RadioGroup setting_path_rg;
    private Context mContext;
    private Activity mActivity;
    /**
     * Read once in initView; the upgrade click uses this cached value and does not ask again.
     */
    private boolean shouldUpgrade;
    private TextView setting_sn;
    private TextView setting_IP;
    private TextView setting_version;
    private TextView setting_song_count;
    private TextView setting_song_version;

    public DialogSetting(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        // Both casts require the context to be an Activity; mActivity is later needed by
        // KtvUpdateSkin.
        mActivity = (Activity) context;
        setOwnerActivity((Activity) context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_settings);
        // Registration lasts until the dialog is dismissed; the event handlers also check
        // isShowing() before touching views.
        EventBus.getDefault().register(this);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(DialogSetting.this);
            }
        });
        // initView must run after setContentView because it looks up every view in the inflated
        // layout.
        initView();
        // Created after the views; it is used only by the upload-log click.
        ktvSysLogManager = new KtvSysLogManager(mContext);
    }

    private void initView() {

        setting_path_rg = (RadioGroup) findViewById(R.id.setting_path_rg);

        mSettingSdcard = (RadioButton) findViewById(R.id.setting_sdcard);
        mSettingExtsd = (RadioButton) findViewById(R.id.setting_extsd);
        mSettingSdcard.setOnClickListener(this);
        mSettingExtsd.setOnClickListener(this);

        // The external card choice is offered only while MyApplication reports that card as
        // present.
        if (MyApplication.isExternalExist) {
            mSettingExtsd.setVisibility(View.VISIBLE);
        } else {
            mSettingExtsd.setVisibility(View.GONE);
        }

        // Adds the U-disk buttons first, so the stored storage choice can then be checked on any
        // of them.
        showStorageStatus();

        /**
         * 扫描歌曲到数据库。
         */
        TextView settingsScanDB = (TextView) findViewById(R.id.setting_scanDB);
        settingsScanDB.setOnClickListener(this);

        View setting_upgrade = findViewById(R.id.setting_upgrade);
        setting_upgrade.setOnClickListener(this);

        View setting_skin = findViewById(R.id.setting_skin);
        setting_skin.setOnClickListener(this);

        View setting_uploadLog = findViewById(R.id.setting_uploadLog);
        setting_uploadLog.setOnClickListener(this);

        settingNew = findViewById(R.id.setting_new);

        bg1 = (RadioButton) findViewById(R.id.setting_background1);
        bg2 = (RadioButton) findViewById(R.id.setting_background2);
        bg3 = (RadioButton) findViewById(R.id.setting_background3);
        bg4 = (RadioButton) findViewById(R.id.setting_background4);

        bg1.setOnClickListener(this);
        bg2.setOnClickListener(this);
        bg3.setOnClickListener(this);
        bg4.setOnClickListener(this);

        setBackgroud();
        // If no upgrade is pending the marker is hidden and the upgrade button only shows a toast.
        shouldUpgrade = ApkUpgradeManager.getInstence(mContext).isShouldUpgrade();
        if (shouldUpgrade)
            settingNew.setVisibility(View.VISIBLE);
        else
            settingNew.setVisibility(View.GONE);

        score_open = (RadioButton) findViewById(R.id.setting_score_open);
        score_close = (RadioButton) findViewById(R.id.setting_score_close);
        score_open.setOnClickListener(this);
        score_close.setOnClickListener(this);
        setScoreSwitch();

        speech_open = (RadioButton) findViewById(R.id.setting_speech_open);
        speech_close = (RadioButton) findViewById(R.id.setting_speech_close);
        speech_open.setOnClickListener(this);
        speech_close.setOnClickListener(this);
        setSpeechSwitch();

        setting_play_open = (RadioButton) findViewById(R.id.setting_play_open);
        setting_play_close = (RadioButton) findViewById(R.id.setting_play_close);
        setting_play_open.setOnClickListener(this);
        setting_play_close.setOnClickListener(this);
        setPlaySwitch();

        setting_followYc_open = (RadioButton) findViewById(R.id.setting_followYC_open);
        setting_followYc_close = (RadioButton) findViewById(R.id.setting_followYC_close);
        setting_followYc_open.setOnClickListener(this);
        setting_followYc_close.setOnClickListener(this);
        setFollowYc();

        setting_sn = (TextView) findViewById(R.id.setting_sn);
        setting_machineNo = (TextView) findViewById(R.id.setting_machineNo);
        setting_version = (TextView) findViewById(R.id.setting_version);
        setting_IP = (TextView) findViewById(R.id.setting_IP);
        setting_sn.setText("SN：" + MyApplication.getSn());
        // The machine number shows the eMMC id passed through MD5Util.encode rather than the raw
        // id.
        setting_machineNo.setText("机器编号：" + MD5Util.encode(PhoneInfo.getEmmcId()));
        setting_version.setText("版本：V" + PhoneInfo.getAppVerName(mContext));
        setting_IP.setText("IP：" + PhoneInfo.getActiveIpAddress());

        setting_song_count = (TextView) findViewById(R.id.setting_song_count);
        setting_song_count.setText("歌库数量：" + MySharedPreUtil.getUpgradeSongCount(mContext));
        // 版本信息
        setting_song_version = (TextView) findViewById(R.id.setting_song_version);
        // Reads vod_version from the shared-preference file at the given path; if the key is
        // missing the label shows an empty version.
        setting_song_version.setText("歌库版本：" + SPUtil.get(mContext, "/mnt/sdcard/VodSharedPre/weixin_vod",
                "vod_version", ""));
    }

    /**
     * Each of these set methods checks exactly one button of its pair, so each switch always shows
     * a state.
     */
    private void setScoreSwitch() {
        boolean score = SharedPreferencesUtil.getScoreStatus(mContext);
        if (score) {
            score_open.setChecked(true);
        } else {
            score_close.setChecked(true);
        }
    }

    /**
     * 语音开关
     */
    private void setSpeechSwitch() {
        // Also called from the NotifySpeechChange handler, so the radio buttons follow changes
        // made elsewhere.
        boolean speech = SharedPreferencesUtil.getSpeechAutoWakeup(mContext);
        if (speech) {
            speech_open.setChecked(true);
        } else {
            speech_close.setChecked(true);
        }
    }

    /**
     * 点播后播放
     */
    private void setPlaySwitch() {
        boolean playSwitch = SharedPreferencesUtil.getPlaySwitch(mContext);
        if (playSwitch) {
            setting_play_open.setChecked(true);
        } else {
            setting_play_close.setChecked(true);
        }
    }

    /**
     * 是否支持换轨
     */
    private void setFollowYc() {
        boolean followTrack = SharedPreferencesUtil.getFollowTrackStatus(mContext);
        if (followTrack) {
            setting_followYc_open.setChecked(true);
        } else {
            setting_followYc_close.setChecked(true);
        }
    }

    private void setBackgroud() {
        int wallpaper_key = SharedPreferencesUtil.getWallpaper_key(mContext);
        // Keys CHANGE_BACKGROUND1 to 4 map to backgrounds 1 to 4. Any other value leaves every button
        // unchecked. The same keys are sent as arg1 of CHANGE_BACKGROUND in onClick.
        if (wallpaper_key == MainActivity.CHANGE_BACKGROUND1)
            bg1.setChecked(true);
        else if (wallpaper_key == MainActivity.CHANGE_BACKGROUND2)
            bg2.setChecked(true);
        else if (wallpaper_key == MainActivity.CHANGE_BACKGROUND3)
            bg3.setChecked(true);
        else if (wallpaper_key == MainActivity.CHANGE_BACKGROUND4)
            bg4.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Each storage branch saves the choice and sets VIDEO_ROOT_PATH and EXTERNAL_CACHE_DIR
        // together, so the song and cache folders always sit under the same root.
        if (v.getId() == R.id.setting_sdcard) {
            SharedPreferencesUtil.setUseStorage(mContext, "sdcard");
            MyApplication.VIDEO_ROOT_PATH = "/mnt/sdcard/songs/";
            MyApplication.EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/";

        } else if (v.getId() == R.id.setting_extsd) {
            SharedPreferencesUtil.setUseStorage(mContext, "extsd");
            MyApplication.VIDEO_ROOT_PATH = MyApplication.EXTERNAL_ROOT_PATH + "songs/";
            MyApplication.EXTERNAL_CACHE_DIR = MyApplication.EXTERNAL_ROOT_PATH + "cache" + "/";

        } else if (v.getId() == R.id.setting_scanDB) {
            // Closing the settings first also unregisters it from EventBus through the dismiss
            // listener.
            this.dismiss();
            final Dialog_confirmation dialog = new Dialog_confirmation(mContext, R.style.Dialog);
            dialog.setTitle(mContext.getString(R.string.warmPrompt));
            dialog.setMessage(mContext.getString(R.string.scanSongDatabase));
            dialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // The scan starts only when the user confirms; cancelling only closes the
                    // confirmation dialog.
                    new KtvVodDbScan((Activity) mContext, true).startScan(R.string.scansong_to);
                }
            });
            dialog.setNegativeButton(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.setting_background1) {
            // Background clicks save nothing here; MainActivity receives the chosen key in arg1,
            // and setBackgroud later reads it back through getWallpaper_key.
            MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND1, 0).sendToTarget();
        } else if (v.getId() == R.id.setting_background2) {
            MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND2, 0).sendToTarget();
        } else if (v.getId() == R.id.setting_background3) {
            MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND3, 0).sendToTarget();
        } else if (v.getId() == R.id.setting_background4) {
            MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND4, 0).sendToTarget();
        } else if (v.getId() == R.id.setting_score_open) {
            SharedPreferencesUtil.setScoreStatus(mContext, true);
        } else if (v.getId() == R.id.setting_score_close) {
            SharedPreferencesUtil.setScoreStatus(mContext, false);
        } else if (v.getId() == R.id.setting_speech_open) {
            SharedPreferencesUtil.setSpeechAutoWakeup(mContext, true);
            // The speech engine is restarted after either change so the new auto-wakeup setting
            // takes effect.
            SpeechManager.getInstance(mContext).restartSpeech();
        } else if (v.getId() == R.id.setting_speech_close) {
            SharedPreferencesUtil.setSpeechAutoWakeup(mContext, false);
            SpeechManager.getInstance(mContext).restartSpeech();
        } else if (v.getId() == R.id.setting_play_open) {
            SharedPreferencesUtil.setPlaySwitch(mContext, true);
        } else if (v.getId() == R.id.setting_play_close) {
            SharedPreferencesUtil.setPlaySwitch(mContext, false);
        } else if (v.getId() == R.id.setting_followYC_open) {
            SharedPreferencesUtil.setFollowTrackStatus(mContext, true);
        } else if (v.getId() == R.id.setting_followYC_close) {
            SharedPreferencesUtil.setFollowTrackStatus(mContext, false);
        } else if (v.getId() == R.id.setting_upgrade) {
            // A zero delay asks MainActivity to show the upgrade dialog as soon as its handler
            // runs.
            if (shouldUpgrade)
                HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SHOW_APKUPGRADE_DIALOG, 0L);
            else
                LogUtil.Toast(mContext, "已经是最新版本，不需要更新！");
        } else if (v.getId() == R.id.setting_skin) {
            KtvUpdateSkin ktvUpdateSkin = new KtvUpdateSkin(mActivity);
            ktvUpdateSkin.updateSkin();
        } else if (v.getId() == R.id.setting_uploadLog) {
            ktvSysLogManager.startLogService(mContext);
        } else if (usbRbs.length > 0) {
            List<File> usbFiles = FileUtil.getUsbFiles();
            for (int i = 0; i < usbRbs.length; i++) {
                if (v.getId() == usbRbs[i].getId()) {
                    MyApplication.VIDEO_ROOT_PATH = usbFiles.get(i).getAbsolutePath() + "/songs/";
                    MyApplication.EXTERNAL_CACHE_DIR = usbFiles.get(i).getAbsolutePath() + "/cache" + "/";
                    SharedPreferencesUtil.setUseStorage(mContext, FileUtil.readFile(usbFiles.get(i).getAbsolutePath() + "/.usbId"));
                }
            }
        }
    }

    /**
     * udisk 广播调用。
     */
    public void onEventMainThread(NotifyUdiskChangeEvent event) {
        // On a U-disk change while visible, it refreshes the external card button, removes the old
        // U-disk buttons and builds them again.
        if (isShowing()) {
            if (MyApplication.isExternalExist)
                mSettingExtsd.setVisibility(View.VISIBLE);
            else
                mSettingExtsd.setVisibility(View.GONE);
            if (usbRbs != null) {
                setting_path_rg.removeViews(2, usbRbs.length);
            }
            // Cleared before rebuilding, so when no disk remains showStorageStatus leaves it null.
            usbRbs = null;
            showStorageStatus();
        }
    }

    /**
     * 语音状态变化回调
     */
    public void onEventMainThread(NotifySpeechChange event) {
        if (isShowing()) {
            setSpeechSwitch();
        }
    }

    private void showStorageStatus() {
        // The array is replaced only when at least one U-disk exists; otherwise usbRbs keeps
        // whatever value it had before.
        List<File> usbFiles = FileUtil.getUsbFiles();

        if (usbFiles.size() > 0) {
            usbRbs = new RadioButton[usbFiles.size()];
            for (int i = 0; i < usbRbs.length; i++) {
                RadioButton rb = new RadioButton(mContext);
                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.MATCH_PARENT);
                // Margins are in pixels; each U-disk button gets a 10-pixel left gap.
                params.setMargins(10, 0, 0, 0);
                rb.setLayoutParams(params);
                rb.setText("USB" + (i + 1));
                rb.setTextColor(Color.WHITE);
                rb.setFocusable(true);
                rb.setTextSize(16f);
                rb.setOnClickListener(this);
                setting_path_rg.addView(rb);
                usbRbs[i] = rb;
            }
        }
        // The stored value is "sdcard", "extsd" or a U-disk's .usbId text. The internal card is
        // checked as a fallback when the external card is gone or no disk matches.
        String useStorage = SharedPreferencesUtil.getUseStorage(mContext);
        if ("sdcard".equals(useStorage)) {
            mSettingSdcard.setChecked(true);
        } else if ("extsd".equals(useStorage)) {
            if (MyApplication.isExternalExist)
                mSettingExtsd.setChecked(true);
            else
                mSettingSdcard.setChecked(true);
        } else {
            if (usbRbs != null && usbRbs.length > 0) {
                // Compares each disk's .usbId with the stored value and checks the internal card
                // only after the last disk fails. For example, with two disks and no match, the
                // fallback happens at i equal to 1.
                for (int i = 0; i < usbFiles.size(); i++) {
                    String readStr = FileUtil.readFile(usbFiles.get(i).getAbsoluteFile() + "/.usbId");
                    if (readStr.equals(useStorage)) {
                        usbRbs[i].setChecked(true);
                        break;
                    } else if (i == usbFiles.size() - 1) {
                        mSettingSdcard.setChecked(true);
                    }
                }
            } else {
                mSettingSdcard.setChecked(true);
            }
        }
    }

    @Override
    public void show() {

        // Calling show again on a visible dialog does nothing.
        if (!isShowing()) {
            super.show();
        }

    }

}
