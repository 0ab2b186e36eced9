/*
 * Schedules a delayed request on the main thread asking MainActivity to switch to full-screen
 * mode, and pushes that request back when touch broadcasts arrive during playback. The constructor
 * and registerReceiver each schedule the message. onReceive reschedules or cancels it depending on
 * whether the video view is playing, and unregisterReceiver stops listening and drops the pending
 * message. Construction and registration are separate steps, so a message is queued even before
 * the receiver is registered.
 */
package com.zalrolio.vod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;

/**
 * After a delay, asks MainActivity.handler to start full-screen mode with message CHANGE_LUMINOSITY. Touch
 * broadcasts re-arm the delay while video is playing.
 */
public class TouchReceiver extends BroadcastReceiver {
    private Context mContext;
    private VideoView mVideoView;
    private IntentFilter filter = new IntentFilter();
    private final static int MSG_CODE = 1;
    /**
     * Set only by a broadcast during playback; it lets a later broadcast outside playback cancel
     * the pending request once.
     */
    private boolean isSetAlarm = false;
    private boolean isRegister = false;

    public TouchReceiver(Context context, VideoView view){
        mContext = context;
        mVideoView = view;
        filter.addAction("com.allwinner.theatreplayer.album.action.TOUCH_SCREEN");
        // With time fixed at 120 the else branch runs, so the first request is due 120 s after
        // construction.
        int time = 120;
        if (time >= 5) {
            if (time <= 10) {
                HandlerUtil.sendEmptyMessageDelayed(mHandler,MSG_CODE,15*1000);
            }else{
                HandlerUtil.sendEmptyMessageDelayed(mHandler,MSG_CODE,120*1000);;
            }
        }
    }

    public void registerReceiver() {
        // The isRegister flag keeps repeated calls from registering twice, or from unregistering a
        // receiver that is not registered, which Android rejects with an exception.
        if ((mContext != null) && (!isRegister)) {
            mContext.registerReceiver(this, filter);
            isRegister = true;
            HandlerUtil.sendEmptyMessageDelayed(mHandler,MSG_CODE,120*1000);
        }
    }

    public void unregisterReceiver() {
        if ((mContext != null) && (isRegister)) {
            mContext.unregisterReceiver(this);
            isRegister = false;
            // Removing the pending message keeps the full-screen request from firing after the
            // receiver stops listening.
            mHandler.removeMessages(MSG_CODE);
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("长时间不触摸广播");
        // Each broadcast during playback replaces any pending message with a new 120 s one, so at
        // most one is pending at once.
        if (mVideoView!= null && mVideoView.isInternalPlaying()) {
            isSetAlarm = true;
            int time = 120;
            if (time >= 5) {
                HandlerUtil.sendEmptyMessageDelayed(mHandler,MSG_CODE,120*1000);;
            }
        } else {
            // Outside playback, the pending request is dropped only if a playback broadcast set
            // the flag; a message queued by the constructor or by registerReceiver alone survives.
            if (isSetAlarm){
                isSetAlarm = false;
                if (mHandler.hasMessages(MSG_CODE)) {
                    mHandler.removeMessages(MSG_CODE);
                }
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread scheduled
     * it; it does nothing while MainActivity.handler is null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (MainActivity.handler != null) {
                int time = 120;
                if (time >= 5) {
                    LogUtil.e("发送开始全屏幻影");
                    MainActivity.handler.sendEmptyMessage(MainActivity.CHANGE_LUMINOSITY);
                    }
            }
        };
    };
}
