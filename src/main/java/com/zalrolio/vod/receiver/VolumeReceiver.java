package com.zalrolio.vod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.volume.VolumeConfig;

/**
 * System volume, mute state or mic service changed outside the app: the mute state follows the
 * music volume (0 is mute) and MainActivity redraws its mute buttons (UPDATE_MUTE).
 */
public class VolumeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("VolumeReceiver action=" + intent.getAction());
        VolumeConfig.setMuteState(VolumeConfig.getVolume() == 0);
        if (MainActivity.handler != null) {
            MainActivity.handler.sendEmptyMessage(MainActivity.UPDATE_MUTE);
        }
    }
}
