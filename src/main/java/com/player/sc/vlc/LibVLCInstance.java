/*
 * Holds one process-wide LibVLC, created lazily from the options VLCOptions supplies and rebuilt
 * on demand by reset.
 */
package com.player.sc.vlc;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

public class LibVLCInstance {

    //LibVLC instance
    private static volatile LibVLC INSTANCE;
    static String TAG = "VLC/UiTools/VLCInstance";

    private LibVLCInstance(Context context){
        /* Check if we're running on compatible hardware */
        if (!VLCUtil.hasCompatibleCPU(context)) {
            Log.e(TAG, VLCUtil.getErrorMsg());
        }
    }

    public static LibVLC getSingleton(Application application) {
        // Uses double-checked locking on the class; the volatile field makes the fully built
        // instance visible to threads that skip the lock.
        if (INSTANCE == null) {
            synchronized (LibVLCInstance.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LibVLC(application, VLCOptions.getSingleton().getLibOptions(application));
                }
            }
        }
        return INSTANCE;
    }

    public static void reset(Context context) {
        synchronized (LibVLCInstance.class) {
            // Does nothing before the first getSingleton. Otherwise the old instance is released,
            // so references obtained earlier must not be used afterwards.
            if (INSTANCE != null) {
                INSTANCE.release();
                INSTANCE = new LibVLC(context, VLCOptions.getSingleton().getLibOptions(context));
            }
        }
    }

}
