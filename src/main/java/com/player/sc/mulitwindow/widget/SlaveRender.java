/*
 * Draws an external OES texture that it neither creates nor updates. setTexture supplies the
 * texture name and its SurfaceTexture, and each onDrawFrame reads the transform matrix from that
 * SurfaceTexture and draws whatever frame the texture currently holds. Latching new frames with
 * updateTexImage is left to whoever owns the SurfaceTexture.
 */
package com.player.sc.mulitwindow.widget;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.player.sc.mulitwindow.gles.GlDrawer;
import com.player.sc.mulitwindow.gles.GlGenericDrawer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlaveRender implements GLSurfaceView.Renderer{

    /**
     * A value of -1 means no texture yet, and onDrawFrame draws nothing until setTexture gives a
     * non-negative name.
     */
    private int mTextureID = -1;
    private SurfaceTexture mSurface;
    private GlDrawer mGlDrawer;
    private float[] mTextureMatrix = new float[16];
    private boolean isdebug = false;
    private boolean mBlack = false;
    public SlaveRender(){
        mGlDrawer = new GlGenericDrawer();
        Matrix.setIdentityM(mTextureMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mGlDrawer.setViewport(0,0,width,height);
    }
    Long time = 0L;
    @Override
    public void onDrawFrame(GL10 gl) {
        final int textureId;
        final SurfaceTexture surface;
        // Both fields are read under the same lock that setTexture holds, so a draw never pairs a
        // new name with an old SurfaceTexture.
        synchronized (this) {
            textureId = mTextureID;
            surface = mSurface;
        }
        if(mBlack){
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }else if(textureId>=0){
            if(isdebug){
                // Logs when more than 80 ms have passed since the previous debug-mode draw. For
                // example, draws at 1000 and 1100 ms give a gap of 100 and are logged. The first
                // draw always logs because time starts at 0.
                if(System.currentTimeMillis() - time>80)
                Log.e("-----","draw err" + (System.currentTimeMillis() - time)+ "---" + Thread.currentThread().getName()+"---"+ Thread.currentThread().getId());
                time = System.currentTimeMillis();
            }
            surface.getTransformMatrix(mTextureMatrix);
            mGlDrawer.drawOes(textureId,mTextureMatrix);
        }
    }

    public void setIsdebug(boolean b){
        isdebug = b;
    }

    public synchronized void setTexture(final SurfaceTexture surfaceTexture, final int textureId){
        Log.i("Mulit Player","Slave onDrawFrame" + textureId);
        mTextureID = textureId;
        mSurface = surfaceTexture;
    }

   void setBlackBg(boolean b){
       mBlack = b;
   }
}
