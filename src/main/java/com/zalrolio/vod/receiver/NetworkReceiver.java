/*
 * Listens for connectivity changes from the moment it is built and turns each one into message 0
 * on the given handler.
 */
package com.zalrolio.vod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.zalrolio.vod.util.LogUtil;

/**
 * Registers itself for network changes and tells the handler (message 0: refresh the network icon).
 */
public class NetworkReceiver extends BroadcastReceiver {
    private Context mContext;
    private Handler mHandler;

    public NetworkReceiver(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registration happens in the constructor, so each instance must be matched by exactly one
        // unregisterReceiver call on the same context. A second call throws
        // IllegalArgumentException.
        mContext.registerReceiver(this, filter);
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("NetworkReceiver 网络变化 action=" + intent.getAction());
        if (mHandler != null) {
            // The intent is only logged, not inspected, so the handler has to read the new network
            // state itself. With a null handler the broadcast is only logged.
            mHandler.sendEmptyMessage(0);
        }
    }
}
