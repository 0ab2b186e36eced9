/*
 * Records the microphone on a dedicated thread and passes each 40 ms block to optional listeners
 * and, while understanding is on, to speech detection. setEnable starts the recording thread,
 * which checks the enable flag under mLock before each read and releases the recorder when it
 * stops. startUnderstander and stopUnderstander only switch whether blocks also go to WebVad,
 * together with a volume and a per-block voice count from getVad. Callbacks can be swapped at any
 * time from any thread.
 */
package com.zalrolio.speech.webapi;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;
import com.zalrolio.speech.parser.service.User;

import sc.ktv.servicelib.RecordUtil;

/**
 * The web recogniser. While enabled it records the microphone (WebAsrRecord's format) on its own
 * thread and hands each block to the data and volume callbacks; while understanding it also hands
 * each block to WebVad, which streams the speech to the recognition service and reports the text
 * through the WebAsrListener.
 */
public class WebAsrManager {
    private final WebVad mWebVad;
    /** 判断机器pcm数据是否为大端 */
    private final boolean isBigEndian;
    /**
     * Guards isEnable and mRecordThread together, so starting a thread and the recorder's decision
     * to exit never interleave.
     */
    private final Object mLock = new Object();
    private boolean isEnable = false;
    private Thread mRecordThread;
    /**
     * Volatile, like the two callbacks, because callers write it and the recording thread reads it
     * without taking mLock.
     */
    private volatile boolean isUnderstanding = false;
    private volatile SpeechDataCallback mSpeechDataCallback;
    private volatile SpeechVolumeCallback mSpeechVolumeCallback;

    public WebAsrManager(Context context, WebAsrListener listener) {
        mWebVad = new WebVad(context, listener);
        isBigEndian = RecordUtil.isBigEndian();
    }

    /**
     * Starts recording when enabled; a disabled recorder stops after the block it is reading.
     */
    public void setEnable(boolean enable) {
        synchronized (mLock) {
            isEnable = enable;
            // A thread that is still running keeps running when recording is enabled again, so at
            // most one recorder reads the microphone at a time.
            if (enable && mRecordThread == null) {
                mRecordThread = new Thread(mRecordRunnable, "WebAsrRecord");
                mRecordThread.start();
            }
        }
    }

    public void setSpeechDataCallback(SpeechDataCallback speechDataCallback) {
        mSpeechDataCallback = speechDataCallback;
    }

    public void setSpeechVolumeCallback(SpeechVolumeCallback speechVolumeCallback) {
        mSpeechVolumeCallback = speechVolumeCallback;
    }

    public void startUnderstander() {
        isUnderstanding = true;
    }

    public void stopUnderstander() {
        isUnderstanding = false;
    }

    public void destory() {
        stopUnderstander();
        setEnable(false);
    }

    private final Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            int size = WebAsrRecord.getBufferSize();
            int minSize = AudioRecord.getMinBufferSize(WebAsrRecord.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = null;
            boolean disabled = false;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, WebAsrRecord.SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, size * 4));
                record.startRecording();
                SpeechCfg.logd("WebAsrManager record start");
                byte[] buf = new byte[size];
                short[] samples = new short[size / 2];
                while (true) {
                    synchronized (mLock) {
                        if (!isEnable) {
                            // mRecordThread is cleared only after the recorder is released, so a new
                            // recorder never opens the microphone while this one still holds it.
                            disabled = true;
                            break;
                        }
                    }
                    int len = record.read(buf, 0, buf.length);
                    // A failed or empty read ends recording without the restart below, because
                    // disabled stays false.
                    if (len <= 0) {
                        SpeechCfg.loge("WebAsrManager record read=" + len);
                        break;
                    }
                    float volume = RecordUtil.getVolume(buf, samples, len / 2, isBigEndian);
                    // Each callback is read once into a local, so a concurrent change to null
                    // cannot take effect between the check and the call.
                    SpeechDataCallback dataCb = mSpeechDataCallback;
                    if (dataCb != null) {
                        dataCb.callback(buf, len);
                    }
                    SpeechVolumeCallback volumeCb = mSpeechVolumeCallback;
                    if (volumeCb != null) {
                        volumeCb.onVolume(volume);
                    }
                    if (isUnderstanding) {
                        mWebVad.dataCb(volume, getVad(samples, len / 2), buf, len);
                    }
                }
            } catch (Exception e) {
                SpeechCfg.loge("WebAsrManager record " + e);
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    record.release();
                }
                synchronized (mLock) {
                    if (mRecordThread == Thread.currentThread()) {
                        mRecordThread = null;
                        // setEnable(true) may arrive after the loop saw the flag off but before
                        // this point. That earlier call found mRecordThread still set and started
                        // nothing, so the thread is started here instead.
                        if (disabled && isEnable) {
                            mRecordThread = new Thread(this, "WebAsrRecord");
                            mRecordThread.start();
                        }
                    }
                }
                SpeechCfg.logd("WebAsrManager record stop");
            }
        }
    };

    /**
     * The number of the block's WebAsrRecord.VAD_MAX parts whose level in dB is above the first
     * voice sensitivity.
     */
    private static int getVad(short[] samples, int count) {
        // With 640 samples per 40 ms block, each of the 8 parts holds 80 samples. A count below 8
        // gives a part size of 0, the loop does not run and the result is 0.
        int part = count / WebAsrRecord.VAD_MAX;
        int vad = 0;
        for (int i = 0; part > 0 && i < WebAsrRecord.VAD_MAX; i++) {
            double sum = 0;
            for (int j = i * part; j < (i + 1) * part; j++) {
                sum += (double) samples[j] * samples[j];
            }
            double mean = sum / part;
            // This is the part's mean square in dB. For example, 80 samples all at 1000 give a
            // mean of 1000000, which is 60 dB and counts when the first sensitivity is below 60. A
            // mean below 1 is under 0 dB and never counts.
            if (mean >= 1 && 10 * Math.log10(mean) > User.getIns().getVadSensitivity1()) {
                vad++;
            }
        }
        return vad;
    }
}
