/*
 * Shares one master GL view's video texture with many slave GL views. It registers as the master's
 * state listener and hands each slave the master's SurfaceTexture and texture id once both are
 * ready. It also asks every slave to redraw whenever the master reports a new frame.
 */
package com.player.sc.mulitwindow;

import android.os.Build;
import android.util.Log;

import com.player.sc.misc.Utils;
import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.mulitwindow.widget.MasterStateListener;
import com.player.sc.mulitwindow.widget.SlaveGlSurfaceView;

import java.util.ArrayList;

public class MulitDisplay implements MasterStateListener {

    private final MasterGlSurfaceView mMasterGlSurfaceView;
    /**
     * Registered slaves, kept free of duplicates; each one is bound again on onSurfaceCreated and
     * redrawn on onFrameAvailable.
     */
    ArrayList<SlaveGlSurfaceView> mSlaveList = new ArrayList<>();

    public MulitDisplay(MasterGlSurfaceView masterGlSurfaceView) {
        mMasterGlSurfaceView = masterGlSurfaceView;
        mMasterGlSurfaceView.setOnStateChange(this);
    }

    /**
     * On KitKat and later, returns null while the master is not attached to a window.
     */
    public MasterGlSurfaceView getMasterDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mMasterGlSurfaceView.isAttachedToWindow()) {
            return null;
        }else {
            return mMasterGlSurfaceView;
        }
    }

    public void addSlaveSurfaceView(SlaveGlSurfaceView slaveGlSurfaceView) {
        if (slaveGlSurfaceView != null) {
            if (mSlaveList.contains(slaveGlSurfaceView)) {
                Log.w(Utils.LIB_TAG, "addSlaveSurfaceView: slave have bean add");
            } else {
                mSlaveList.add(slaveGlSurfaceView);
                initSlaveSurfaceView(slaveGlSurfaceView);
            }
        }
    }

    public void removeAllSlaveSurfaceView() {
        mSlaveList.clear();
    }

    /**
     * Returns without binding if the master is detached or its texture id is still -1; such a
     * slave stays in the list and is bound on the next onSurfaceCreated.
     */
    private void initSlaveSurfaceView(SlaveGlSurfaceView slaveGlSurfaceView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mMasterGlSurfaceView.isAttachedToWindow()){
                return;
        }
        if (mMasterGlSurfaceView.getTextureId()==-1){
            Log.e(Utils.MULIT_TAG,"Master surface not init");
            return;
        }
        slaveGlSurfaceView.setTexture(mMasterGlSurfaceView.getSurfaceTexture(),mMasterGlSurfaceView.getTextureId());
    }

    /**
     * Also clears the slave's texture, unlike removeAllSlaveSurfaceView, which only empties the
     * list.
     */
    public void removeSlaveSurfaceView(SlaveGlSurfaceView slaveGlSurfaceView) {
        mSlaveList.remove(slaveGlSurfaceView);
        slaveGlSurfaceView.setTexture(null,-1);
    }

    @Override
    public void onFrameAvailable() {
        for (SlaveGlSurfaceView slaveGlSurfaceView : mSlaveList) {
            if (slaveGlSurfaceView != null) {
                slaveGlSurfaceView.requestRender();
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        for (SlaveGlSurfaceView slaveGlSurfaceView : mSlaveList) {
            initSlaveSurfaceView(slaveGlSurfaceView);
        }
    }

}
