/*
 * Starts the song-library update in SongTxtUpgradeManager on a background thread as soon as the
 * device is online. When it is offline at construction, a connectivity broadcast receiver waits
 * for the first online event, unregisters itself and then starts the same update. The update
 * result is ignored.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalrolio.vod.util.PhoneInfo;

public class SongUpgradeManager {

    private final Context mContext;
    /**
     * Non-null only while registered; both the check in onReceive and destory depend on that.
     */
    private BroadcastReceiver mReceiver;

    public SongUpgradeManager(Context context) {
        mContext = context;
        if (PhoneInfo.isOnline(context)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SongTxtUpgradeManager.startUpgrade(mContext, new DLFinishCb() {
                        @Override
                        public void finish(boolean isSuccess) {

                        }
                    });
                }
            }).start();
        } else {
            mReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The mReceiver check stops further broadcasts from starting a second update
                    // once the receiver has been removed.
                    if (PhoneInfo.isOnline(context) && mReceiver != null){
                        destory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SongTxtUpgradeManager.startUpgrade(mContext, new DLFinishCb() {
                                    @Override
                                    public void finish(boolean isSuccess) {

                                    }
                                });
                            }
                        }).start();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver,filter);
        }
    }

    /**
     * Unregisters the receiver if it is still registered. Calling it more than once, or after the
     * online path, does nothing.
     */
    public void destory(){
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
