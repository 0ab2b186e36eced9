/*
 * Sets up a GLSurfaceView whose MasterRender owns the SurfaceTexture and texture name that frames
 * are written into. The view passes its getters, listener and black-background switch through to
 * that renderer. It takes its EGL context factory from ShareGLContextFactory with true, where
 * SlaveGlSurfaceView passes false.
 */
package com.player.sc.mulitwindow.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MasterGlSurfaceView extends GLSurfaceView {

    private MasterRender mRenderer;
    private GLSurfaceView.EGLContextFactory mEGLContextFactory;
    public MasterGlSurfaceView(Context context) {
        super(context);
        init();
    }
    public MasterGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The context factory and client version must be set before setRenderer, and setRenderMode
     * after it, because GLSurfaceView throws when they come in the other order.
     */
    private void init(){
        //设置共享上下文
        mEGLContextFactory = ShareGLContextFactory.getFactory(true);
        setEGLContextFactory(mEGLContextFactory);
        setEGLContextClientVersion(2);
        mRenderer = new MasterRender(this);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Returns -1 until the renderer's onSurfaceCreated has run on the GL thread.
     */
    public int getTextureId(){
        return  mRenderer.getTextureId();
    }
    public SurfaceTexture getSurfaceTexture(){
        return mRenderer.getSurfaceTexture();
    }
    public void setOnStateChange(MasterStateListener masterStateListener){
        mRenderer.setOnStateChange(masterStateListener);
    }
   public void setBlackBg(boolean b){
       if(mRenderer!=null)mRenderer.setBlackBg(b);
   }
}
