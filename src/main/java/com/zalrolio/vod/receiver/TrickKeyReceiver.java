package com.zalrolio.vod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;

/**
 * Forwards every broadcast, without inspecting the intent, to MainActivity.handler as message PLAY_YC
 * with no delay.
 */
public class TrickKeyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("音轨键监听");
        HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.PLAY_YC, 0);
    }
}
