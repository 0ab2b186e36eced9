/*
 * A transparent GLSurfaceView that sits above other windows and shows one line of scrolling text
 * drawn by a ScrollRenderer. Visibility changes, lifecycle calls and surface callbacks all end in
 * the renderer's enableScroll, which starts or stops its StringScrollManager. Text, size and delay
 * setters pass straight through to the renderer.
 */
package com.zalrolio.vod.opengl.view.scrollview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zalrolio.vod.opengl.uiobject.StringScrollManager;
import com.zalrolio.vod.opengl.view.BaseGLSurfaceView;
import com.zalrolio.vod.util.LogUtil;

/**
 * @ClassName: MainScrollView
 * @Description: 滚动条View，支持滚动条播放文字,初始化就开启了透明色
 * 
 */
public class MainScrollView extends BaseGLSurfaceView {
	private static final String TAG = "MainScrollView";
	private boolean isFirstRun = true;
	private ScrollRenderer mRenderer;

	/**
	 * 
	 * @param context
	 *            Activity或Fragment的上下文，配置容器的时候需要其中的固有信息，同时为满足某些特殊需要，配置当前View的属性
	 */
	public MainScrollView(Context context) {
		super(context);
		mRenderer = new ScrollRenderer(this);
		// GLSurfaceView requires the client version and the EGL config chooser, which asks for an
		// 8-bit alpha channel, to be set before setRenderer.
		this.setEGLContextClientVersion(2);
		// 修改GLSurfaceView的显示模式
		super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// The transparent format and setZOrderOnTop let pixels cleared to alpha 0 show what is
		// below, so only the text is visible.
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.setZOrderOnTop(true);

		this.setRenderer(mRenderer);
		// In this mode frames come only from requestRender calls, such as the ones
		// ScrollRenderer.startScroll makes.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 设置渲染方式为RENDERMODE_WHEN_DIRTY
		this.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LogUtil.d(TAG + " MainScrollView surfaceDestroyed");
				// Scrolling stops when the surface is destroyed and restarts when a new one is
				// created.
				mRenderer.enableScroll(false);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtil.d(TAG + " MainScrollView surfaceCreated");
				MainScrollView.this.setVisibleState(true);
				mRenderer.enableScroll(true);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				LogUtil.d(TAG + " MainScrollView surfaceChanged");
			}
		});

	}

	@Override
	public boolean handlerEvent(MotionEvent event) {
		// Returns false, leaving every touch unhandled by this view.
		return false;
	}

	public void startScroll(String string) {
		// Null or empty text is dropped here, so the renderer's startScroll receives only
		// non-empty strings through this path.
		if (string == null || string.length() == 0) {
			return;
		}
		mRenderer.startScroll(string);
	}

	/**
	 * 指定Scroll的字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		// The renderer reads the size only when onSurfaceChanged builds a new StringObject, so it
		// takes effect on the first setup or on a size change.
		mRenderer.setTextSize(textSize);
	}

	/**
	 * 滚动条跨越每一个字的间隔时间
	 * @param delay
	 */
	public void setScrollDelay(long delay) {
		mRenderer.setScrollDelay(delay);
	}

	/**
	 * TODO 暂未实现
	 */
	public void setStringType() {
	}

	/**
	 * 获取managger，管理每个Glview的滚动条的切换，避免与mainActivity频繁的通信
	 * 
	 * @return StringScrollManager
	 */
	public StringScrollManager getScrollManager() {
		// Returns the renderer's own manager, the same instance that enableScroll starts and
		// stops.
		return mRenderer.mStringScrollManager;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every state other than VISIBLE, meaning INVISIBLE or GONE, stops scrolling.
		if (visibility == View.VISIBLE) {
			mRenderer.enableScroll(true);
		} else {
			mRenderer.enableScroll(false);
		}
	}

	@Override
	public void onPause() {
		// Scrolling stops before the GL thread pauses, and onResume restarts it only after
		// super.onResume.
		mRenderer.enableScroll(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mRenderer.enableScroll(true);
	}

	@Override
	public void release() {
		// Releases the renderer's text object first, then the view.
		mRenderer.release();
		releaseView();
	}

}
