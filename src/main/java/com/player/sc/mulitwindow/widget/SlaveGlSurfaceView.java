/*
 * Shows, in its own GLSurfaceView, a texture that it does not produce: setTexture hands a
 * SurfaceTexture and texture name to SlaveRender, which only draws them. Its EGL context factory
 * comes from ShareGLContextFactory with false. Pause, resume, black background and debug logging
 * are passed through to the view or the renderer.
 */
package com.player.sc.mulitwindow.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class SlaveGlSurfaceView extends GLSurfaceView {
    private SlaveRender mRenderer;

    public SlaveGlSurfaceView(Context context) {
        super(context);
        init();
    }

    public SlaveGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * With RENDERMODE_WHEN_DIRTY and no frame callback here, the view redraws only on
     * requestRender calls or surface changes.
     */
    private void init() {
        setEGLContextFactory(ShareGLContextFactory.getFactory(false));
        setEGLContextClientVersion(2);
        mRenderer = new SlaveRender();
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onPause() {
        Log.i("Mulit Player","onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Mulit Player","onResume: ");
    }

    public void setTexture(final SurfaceTexture surfaceTexture, final int textureId) {
        mRenderer.setTexture(surfaceTexture,textureId);
    }

    public void setBlackBg(boolean b){
        if(mRenderer!=null)mRenderer.setBlackBg(b);
    }

    public void setDebug(boolean b){
        mRenderer.setIsdebug(b);
    }
}
