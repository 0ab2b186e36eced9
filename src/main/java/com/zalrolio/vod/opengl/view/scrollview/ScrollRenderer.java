/*
 * Renders one line of text that moves left by one unit per frame across a transparent surface and
 * wraps around. onSurfaceCreated sets clear colour, blending, culling and the texture program.
 * onSurfaceChanged sets an orthographic projection and builds a StringObject six surface widths
 * wide, applying any text that startScroll saved earlier. Each onDrawFrame draws the text at
 * mStartPosition, and loadNextPosition then steps that position and restarts the
 * StringScrollManager if scrolling is enabled and the manager has stopped.
 */
package com.zalrolio.vod.opengl.view.scrollview;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.OpenglProgram;
import com.zalrolio.vod.opengl.uiobject.Area;
import com.zalrolio.vod.opengl.uiobject.StringObject;
import com.zalrolio.vod.opengl.uiobject.StringScrollManager;
import com.zalrolio.vod.opengl.util.OpenglDrawUtil;
import com.zalrolio.vod.opengl.view.BaseGLSurfaceView;
import com.zalrolio.vod.util.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: ScrollRenderer
 * @Description: 自定义的renderer,用于显示自定义View(滚动条)
 * 1.Surface其实就是一个GL thread ,所有的OpenGL ES应用程序的绘制都在这个线程中进行，
 * 然而这个Surface不一定是同一个Surface，一个Window对应一个Surface, 即如果运行多个应用程序, 每个都有属于自己的Surface
 * 2.方法onDrawFrame(GL10 gl) 是Surface不断重绘自身,只有Surface是View状态才会回调该方法
 * 3.方法onSurfaceChanged(GL10 gl, int width, int height) 是Surface大小变化时调用的,简单理解就是在onResume的时候回调
 * 4.方法onSurfaceCreated(GL10 gl, EGLConfig config) 是创建Surface时调用的,简单理解就是在onCreate的时候回调
 * 5.所有的绘制都需要在函数onDrawFrame时间进行(必须)
 * 
 */

public class ScrollRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "ScrollRenderer";

	private int mWidth;
	private int mHeight;
	/**
	 * The text's x offset from the left edge; it starts at 0 and wraps to mWidth - 20 once the
	 * text has moved past.
	 */
	private int mStartPosition;
	/**
	 * Read only when onSurfaceChanged rebuilds mString.
	 */
	private int mTextSize = 30;
	private ScrollDraw mDraw;

	private StringObject mString;
	/** //滚动条跨越每一个字的间隔时间 */
	private long delay = 70;
	/**
	 * The latest text from startScroll, kept so that a StringObject created later in
	 * onSurfaceChanged still receives it.
	 */
	private String mScrollString;

	private final BaseGLSurfaceView mView;
	/**
	 * 字符串需要使用的纹理ID(建议和背景纹理ID共用) 动态更改字符卷轴屏的卷轴队列需要使用
	 */
	private int mTexId = 0;
	/** 此GLcanvas的MatrixState,可以实现帧不变位置的控制 */
	private final MatrixState mMatrixState;
	/** 负责控制新闻滚动条的滚动并自动给出滚动区域 */
	protected final StringScrollManager mStringScrollManager;
	/**
	 * Set only by enableScroll; startScroll and loadNextPosition request frames or restart the
	 * manager only while it is true.
	 */
	private boolean isEnableScroll;

	/**
	 * 
	 * @param view
	 *            GLSurface，负责保存一些基本的参数
	 */
	protected ScrollRenderer(BaseGLSurfaceView view) {
		this.mView = view;
		this.mStringScrollManager = new StringScrollManager(view);
		this.mStringScrollManager.setDelay(delay);
		this.mMatrixState = new MatrixState();

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// When the view is hidden, the surface is cleared to transparent and the position does not
		// advance.
		if (!mView.isVisible()) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			return;
		}

		// Empty text skips the frame without moving mStartPosition or restarting the manager.
		if (TextUtils.isEmpty((mString.getString()))) {
			return;
		}
		if (mTexId == 0) {
			mTexId = OpenglDrawUtil.getTextureId();
		}

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		//通过一些矩阵变化，让滚动条的文字居中显示
		mMatrixState.pushMatrix();// 保护现场
		// The extra y term centres the text vertically: a 60-high surface with a 40-high text area
		// adds (60 - 40) / 2 = 10.
		mMatrixState.rotate(180, 1, 0, 0);// 在调用这个函数之前要调用
											// setInitStack();才能绘制正确
		mMatrixState.translate(-mWidth / 2 + mStartPosition, -mHeight / 2
				+ (mHeight - mString.getDisplayArea().getHeight()) / 2, 0);
		mString.bindImageToTexId(mTexId);
		mDraw.darwString(mTexId, mString.getDrawObject());
		mMatrixState.popMatrix();// 回复现场
		// The position advances after the draw, so the next frame shows the text one unit further
		// left.
		loadNextPosition();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// Maps one unit to one pixel with the origin at the centre; the camera at z = width lies
		// inside the near 2 to far 2*width+2 range, so z = 0 is visible.
		mMatrixState.setProjectOrtho(-width / 2f, width / 2f, -height / 2f,
				height / 2f, 2, (width * 2) + 2);
		mMatrixState.setCamera(0, 0, width, 0f, 0f, 0f, 0f, 1f, 0f);
		mMatrixState.setInitStack();
		//改变字的大小和显示区域
		if (mString == null
				|| width != mWidth
				|| height != mHeight) {
			// The text object is rebuilt only on first setup or a real size change, so a same-size
			// change keeps its text and position.
			if (mString != null) {
				mString.release();
			}
			Area displayArea = new Area();
			// A 1280 by 60 surface gives a 7680 by 60 text area.
			displayArea.setDispalyArea(0, 0, width * 6, height);
			mString = new StringObject(displayArea, 0, 0, mTextSize);
			mString.enableScroll(true);
			mString.setGetStringFromCache(false);
			mString.setAlignMode(StringObject.ALIGN_LEFT);
			mHeight = height;
			mWidth = width;
			if (mScrollString != null) {
				mString.setString(mScrollString);
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.d(TAG + " onSurfaceCreated");
		// A clear colour with alpha 0 keeps cleared areas transparent on the translucent surface.
		GLES20.glClearColor(0, 0, 0, 0);

		// The draw helper and its program are built only on the first surface creation.
		if (mDraw == null) {
			mDraw = new ScrollDraw(mView, mMatrixState);

			OpenglProgram oPro = new OpenglProgram(mView.getContext(),
					"vertex_tex.sh", "frag_tex.sh");
			mDraw.setProgram(oPro);
		}

		// Source-alpha blending mixes the text's edges with the transparent background.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// 开启剔除的目的其实是为了减少显卡的能耗，主要用在多边形的绘制上边
		GLES20.glEnable(GLES20.GL_CULL_FACE);// 开启裁剪角背功能
		GLES20.glFrontFace(GLES20.GL_CCW);// 设置逆时针为正面 GLES20.GL_CW是指设置顺时针

	}

	/**
	 * 设置需要滚动的字符串,StringObject尚未创建时先保存起来,创建后再设置
	 * 
	 * @param string
	 */
	protected void startScroll(String string) {
		// Before the first onSurfaceChanged, the text is only stored; onSurfaceChanged applies it
		// when it creates mString.
		if (mString == null) {
			LogUtil.d("ScrollRenderer startScroll mString = null");
			mScrollString = string;
			//判断滚动条状态，可接受重绘则绘制
			if (isEnableScroll && !mStringScrollManager.isScrolling()) {
				mView.requestRender();
			}
			return;
		}
		//判断滚动条状态，可接受重绘则绘制,并且改变字符串
		mScrollString = string;
		// Sending the current text again leaves the StringObject untouched.
		if (!string.equals(mString.getString())) {
			mString.setString(string);
		}

		// A frame is requested only while scrolling is enabled and the manager is idle.
		if (isEnableScroll && !mStringScrollManager.isScrolling()) {
			mView.requestRender();
		}

	}

	/**
	 * 使能滚动条
	 * @param enableScroll
	 */
	public void enableScroll(boolean enableScroll) {
		this.isEnableScroll = enableScroll;
		// The manager is started only when it is not already running, so repeated enables from
		// surfaceCreated, setVisibility and onResume do not restart it; disabling always stops it.
		if (enableScroll && !mStringScrollManager.isScrolling()) {
			this.mStringScrollManager.startScroll();
		} else if (!enableScroll) {
			this.mStringScrollManager.stopScroll();
		}

	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	public void setScrollDelay(long delay) {
		this.mStringScrollManager.setDelay(delay);
	}

	/**
	 * 释放资源
	 */
	protected void release() {
		// Without a StringObject nothing is released and scrolling stays as it was.
		if (mString != null) {
			enableScroll(false);
			mString.release();
		}
	}

	private void loadNextPosition() {
		// With mWidth 1280 and a text width of 7680, the position falls by 1 each frame until it
		// is below -7660, then jumps to 1260 so the text re-enters from the right.
		mStartPosition--;

		int width = mString.getDisplayArea().getWidth();
		if (mStartPosition < -width + 20) {
			mStartPosition = mWidth - 20;
		}

		// After each frame the manager is started again if it has stopped while scrolling is still
		// enabled.
		if (isEnableScroll && !mStringScrollManager.isScrolling()) {
			mStringScrollManager.startScroll();
		}
	}
}
