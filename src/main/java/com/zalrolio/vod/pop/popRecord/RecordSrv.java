/*
 * Keeps one static RecordManager from the service library and switches the system microphone input
 * property. createRecordManager builds the manager once, sets its compose scale, compression ratio
 * 128 and debug mode, and selects the mic input. startRecord, stopRecord and discardRecord first
 * switch the input to rec or back to mic on Sk_V89 platforms in effector mode. They then drive the
 * manager and toggle speech recognition, and they do nothing to it before createRecordManager has
 * run.
 */
package com.zalrolio.vod.pop.popRecord;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.SystemPropertiesProxy;
import com.zalrolio.vod.util.SystemSettingsUtil;

import sc.ktv.servicelib.RecordGetMediaCb;
import sc.ktv.servicelib.RecordManager;
import sc.ktv.servicelib.RecordUtility;

/**
 * 录制管理类
 */
public class RecordSrv {
    public final static int EFFECTOR_RECODE_MODE = 1;
    public final static int KTV_RECODE_MODE = 2;

    private static RecordManager mInstance;

    public static void createRecordManager(Context context, RecordGetMediaCb mCallBack) {
        // Later calls keep the first manager and ignore the new context and callback.
        if (mInstance == null) {
            mInstance = RecordUtility.createRecordManager(context, mCallBack, MyApplication.isEffectorRecordMode);
            if (MyApplication.isEffectorRecordMode) {
                float scale = 1f;
                String songRecordMux = SystemPropertiesProxy.get("persist.sys.record_scale");
                if (!TextUtils.isEmpty(songRecordMux)) {
                    // A property value of 0.8 gives setComposeScale(0.8, 0.8). An empty property
                    // keeps 1, and a non-numeric value makes parseFloat throw.
                    scale = Float.parseFloat(songRecordMux);
                }
                mInstance.setComposeScale(scale, scale);
            } else {
                mInstance.setComposeScale(1f, 1f);
            }
            mInstance.setCompressionRatio(128);
            mInstance.setDebug(true);

            // The input starts on mic whatever the record mode; startRecord switches it to rec
            // when it applies.
            setRecordMode(context, KTV_RECODE_MODE);
        }
    }

    public static RecordManager getInstance() {
        return mInstance;
    }

    public static void stopRecord(Context context) {
        if (Platform.isSk_V89() && MyApplication.isEffectorRecordMode) {
            setRecordMode(context, KTV_RECODE_MODE);
        }
        if (mInstance != null) {
            mInstance.stopRecord();
            SpeechManager.getInstance(context).enableRecognizer(true);
        }
    }

    public static void startRecord(Context context, String path) {
        if (Platform.isSk_V89() && MyApplication.isEffectorRecordMode) {
            setRecordMode(context, EFFECTOR_RECODE_MODE);
        }
        if (mInstance != null) {
            // Speech recognition is off while recording and is turned back on by stopRecord or discardRecord.
            SpeechManager.getInstance(context).enableRecognizer(false);
            mInstance.startRecord(path);
        }
    }

    public static void discardRecord(Context context) {
        if (Platform.isSk_V89() && MyApplication.isEffectorRecordMode) {
            setRecordMode(context, KTV_RECODE_MODE);
        }
        if (mInstance != null) {
            mInstance.discardRecord();
            SpeechManager.getInstance(context).enableRecognizer(true);
        }
    }

    /**
     * Any mode other than the two constants leaves the audio.input.mic property unchanged.
     */
    public static void setRecordMode(Context context, int recordMode) {
        if (recordMode == EFFECTOR_RECODE_MODE) {//音效开关打开时，录音采样从rec采样
            SystemSettingsUtil.setProp(context, "audio.input.mic", "rec");
        } else if (recordMode == KTV_RECODE_MODE) {//音效开关关闭时，录音采样从mic采样
            SystemSettingsUtil.setProp(context, "audio.input.mic", "mic");
        }
    }
}
