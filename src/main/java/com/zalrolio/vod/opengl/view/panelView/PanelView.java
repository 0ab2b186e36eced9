/*
 * Shows a GLView tree on a transparent OpenGL ES 2.0 surface that sits above other windows, and
 * draws it through a PanelViewRenderer built in the private constructor. Callers get an instance
 * from addView, which adds it to a LinearLayout root at full size. The surface callback stores the
 * layout size the first time the surface is created. After that, the visibility callback shrinks
 * both the layout and the surface buffer to 1x1 when hidden and restores the stored size when
 * shown. Click and scroll settings are passed on to the renderer's policy, and content swaps
 * request a new frame.
 */
package com.zalrolio.vod.opengl.view.panelView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrolio.vod.opengl.uiobject.GLView;
import com.zalrolio.vod.opengl.view.BaseGLSurfaceView;
import com.zalrolio.vod.opengl.view.OnClickCallback;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

public class PanelView extends BaseGLSurfaceView {
    private static final String TAG = "PanelView";
    private PanelViewRenderer mRenderer;
    private int mWidth;
    private int mHeight;
    private boolean isFirstRun = true;
    private boolean isCreate = false;

    @Override
    public void release() {

    }

    private PanelView(Context context, GLView glView) {
        super(context);
        mRenderer = new PanelViewRenderer(this, glView);

        this.setEGLContextClientVersion(2);
        // Asks for 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil; the alpha bits go with the transparent holder format below.
        super.setEGLConfigChooser(8, 8, 8,
                8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);//设置surfaceview放于顶层

        this.setRenderer(mRenderer);//设置渲染器
        // Frames are drawn only on requestRender, so every change to the content or the scroll
        // state has to ask for one.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);

        getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                LogUtil.d("PanelView surfaceDestroyed");
                isCreate = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                // On the first creation this runs before the size is stored, so the visibility
                // callback sees mWidth 0 and changes nothing.
                if (isFirstRun) {
                    setVisibleState(true);
                    isFirstRun = false;
                }

                ViewGroup.LayoutParams params = getLayoutParams();
                // The size is stored only while mWidth is 0. A surface recreated after being
                // shrunk therefore keeps the first size and does not take 1x1.
                if (mWidth == 0) {
                    mWidth = params.width;
                    mHeight = params.height;
                }

                LogUtil.d("PanelView surfaceCreated mWidth=" + mWidth + "  mHeight=" + mHeight);
                isCreate = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
                                       int arg3) {
                LogUtil.d("PanelView surfaceChanged");

            }
        });

        this.setVisibleCb(new VisibleStateChangeCb() {

            @Override
            public void onVisibleChange(boolean isVisible) {
                KtvLog.d("isVisible=" + isVisible + " isCreate=" + isCreate);
                // Until the first surfaceCreated has stored a size there is nothing to restore, so
                // visibility changes are ignored.
                if (mWidth != 0) {
                    if (isVisible) {
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = mHeight;
                        params.width = mWidth;

                        setLayoutParams(params);
                        getHolder().setFixedSize(mWidth, mHeight);
                    } else {
                        // Hiding keeps the view attached and shrinks both the surface buffer and
                        // the layout to one pixel.
                        getHolder().setFixedSize(1, 1);
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = 1;
                        params.width = 1;
                        setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * rootView must be a LinearLayout, because the cast fails for any other type; the panel then
     * fills its parent in both directions.
     */
    public static PanelView addView(Context context, View rootView, GLView glView) {
        PanelView myView = new PanelView(context, glView);
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        myView.setLayoutParams(par);
        ((LinearLayout) rootView).addView(myView);
        return myView;
    }

    public boolean onTouchEvent(MotionEvent e) {
        return handlerEvent(e);
    }


    public void setOnClickListener(OnClickCallback l) {
        mRenderer.getPolicy().setOnClickListener(l);
    }

    public void supportScroll(boolean support) {
        mRenderer.getPolicy().supportScroll(support);
    }

    /**
     * The explicit requestRender is needed because the view only renders on demand.
     */
    public void updateGlView(GLView glView) {
        mRenderer.updateGlView(glView);
        this.requestRender();
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mRenderer.setDismissListener(dismissListener);
    }

}
