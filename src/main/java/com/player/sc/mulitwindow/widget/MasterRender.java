/*
 * Renders an external OES texture from a SurfaceTexture it creates, and redraws only when a new
 * frame arrives. onSurfaceCreated makes the texture name and SurfaceTexture, tells the listener,
 * and registers a frame callback that calls requestRender. onDrawFrame then latches and draws the
 * frame, or clears the screen while the black flag is set. The getters expose the texture so other
 * views can draw it.
 */
package com.player.sc.mulitwindow.widget;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.player.sc.misc.Invoke;
import com.player.sc.mulitwindow.gles.GlDrawer;
import com.player.sc.mulitwindow.gles.GlGenericDrawer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MasterRender implements GLSurfaceView.Renderer {
    private int mTextureID = -1;
    private SurfaceTexture mSurface;
    private GlDrawer mGlDrawer;
    private  float[] mTextureMatrix = new float[16];
    private GLSurfaceView mGlSurfaceView;
    private MasterStateListener mMasterStateListener= null;
    private boolean mBlack = false;


    public MasterRender(GLSurfaceView glSurfaceView){
        mGlSurfaceView = glSurfaceView;
        mGlDrawer = new GlGenericDrawer();
        // A dedicated looper thread runs the frame-available callbacks when the Handler overload
        // is used, and the finalizer quits it.
        HandlerThread handlerThread = new HandlerThread("downloadImage");
        handlerThread.start();
        mRenderThreadHander = new Handler(handlerThread.getLooper());
    }

    private Handler mRenderThreadHander;
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // onSurfaceCreated runs again when the EGL context is recreated, so the previous
        // SurfaceTexture is released before a new one is built on a freshly generated name.
        if (mSurface != null) {
            mSurface.release();
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureID = textures[0];
        mSurface = new SurfaceTexture(mTextureID);
        // The listener is told only after mTextureID and mSurface are set, so it can read them
        // through the getters; a listener set later misses this call.
        if(mMasterStateListener!=null){
            mMasterStateListener.onSurfaceCreated();
        }
        // The overload that takes a Handler is public from API 21. Older releases try it by name
        // through Invoke, and any exception falls back to the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSurface.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if(mGlSurfaceView !=null) mGlSurfaceView.requestRender();
                }
            }, mRenderThreadHander);
        } else {
            boolean haveSetCallback = true;
            try{

                Invoke.invokeMethod(mSurface, "setOnFrameAvailableListener", new Object[]{
                                new SurfaceTexture.OnFrameAvailableListener() {
                                    @Override
                                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                        if(mGlSurfaceView !=null) mGlSurfaceView.requestRender();
                                    }
                                }
                                ,mRenderThreadHander},
                        new Class[]{SurfaceTexture.OnFrameAvailableListener.class,mRenderThreadHander.getClass()});
            }catch (Exception e){
                haveSetCallback = false;
                e.printStackTrace();
            }
            if(!haveSetCallback) {
                mSurface.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        if(mGlSurfaceView !=null) mGlSurfaceView.requestRender();
                    }
                });
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mGlDrawer.setViewport(0, 0, width, height);
    }
    long time = 0;
    @Override
    public void onDrawFrame(GL10 gl) {
        // While black, the frame is still latched with updateTexImage, so pending frames are
        // consumed although none is drawn.
        if(mBlack) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            mSurface.updateTexImage();
        }else {
            // updateTexImage must come before getTransformMatrix, because the matrix belongs to
            // the latched frame. The listener hears of each frame after latching and before
            // drawing.
            mSurface.updateTexImage();
            if(mMasterStateListener!=null)mMasterStateListener.onFrameAvailable();
            mSurface.getTransformMatrix(mTextureMatrix);
            mGlDrawer.drawOes(mTextureID, mTextureMatrix);
        }
    }

    public int getTextureId(){
        return  mTextureID;
    }
    public SurfaceTexture getSurfaceTexture(){
        return mSurface;
    }

    public void setOnStateChange(MasterStateListener masterStateListener){
        mMasterStateListener = masterStateListener;
    }
    /**
     * Quits the callback thread's looper when the renderer is collected; quitSafely, available
     * from API 18, first runs the messages already due.
     */
    @Override
    protected void finalize() throws Throwable {
       try {
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
               mRenderThreadHander.getLooper().quitSafely();
           }else {
               mRenderThreadHander.getLooper().quit();
           }

       }finally {
           super.finalize();
       }
    }

    void setBlackBg(boolean b){
        mBlack = b;
    }
}
