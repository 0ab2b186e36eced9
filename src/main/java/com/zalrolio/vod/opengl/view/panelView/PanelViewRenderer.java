/*
 * Draws a floating panel's GLView with OpenGL and maps touches back onto its items, keeping a
 * horizontal scroll offset in the policy's mDistance. The constructor builds a PanelViewPolicy
 * that shares this renderer and the GLView. onDrawCreate must run before any frame, because it
 * creates the PanelViewDraw and its texture program. Each frame draws the view shifted by
 * mDistance, and touch and click x values are shifted back by the same amount before hit testing.
 * updateGlView stores the old view's offset in its tag, and the next frame frees that old view's
 * bitmaps.
 */
package com.zalrolio.vod.opengl.view.panelView;

import android.opengl.GLES20;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.OpenglProgram;
import com.zalrolio.vod.opengl.uiobject.BaseObject;
import com.zalrolio.vod.opengl.uiobject.GLView;
import com.zalrolio.vod.opengl.uiobject.ImageObject;
import com.zalrolio.vod.opengl.view.BaseGLSurfaceView;
import com.zalrolio.vod.opengl.view.BaseRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: PanelViewRenderer
 * @Description: 
 * 1.PanelViewRenderer为PanelView处理的Renderer,用于实现悬浮条(赛选器或者其他弹出框)
 * 2.该Renderer既支持悬浮条里面的item滑动(item占据的Area宽度超出悬浮条的宽度,支持滑动),又支持无滑动
 * 3.Surface其实就是一个GL thread ,所有的OpenGL ES应用程序的绘制都在这个线程中进行，然而这个Surface不一定是同一个Surface，一个Window对应一个Surface, 即如果运行多个应用程序, 每个都有属于自己的Surface
 * 4.方法onDrawFrame(GL10 gl) 是Surface不断重绘自身,只有Surface是View状态才会回调该方法
 * 5.方法onSurfaceChanged(GL10 gl, int width, int height) 是Surface大小变化时调用的,简单理解就是在onResume的时候回调
 * 6.方法onSurfaceCreated(GL10 gl, EGLConfig config) 是创建Surface时调用的,简单理解就是在onCreate的时候回调
 * 7.所有的绘制都需要在函数onDrawFrame时间进行(必须)
 * 
 */

public class PanelViewRenderer extends BaseRenderer {
	private static final String TAG = "PanelViewRenderer";
	/** 当前父控件，主要用来统计和处理各个子控件 */
	private GLView mGlView;
	/**
	 * Holds the view replaced by updateGlView until the next frame unbinds its textures and frees
	 * its bitmap buffers, then goes back to null.
	 */
	private GLView mOldGlView;

	/**
	 * 当前画布显示内容的区域宽度,该宽度表示项目所有item的宽度，可以超出画布宽度
	 * 
	 */
	int mViewAreaWidth;

	/**
	 * 特效对象,用于约束OpenGL图像的制作和图像显示处理的过程换
	 */
	private final PanelViewPolicy mPolicy;
	/**
	 * Created lazily in onDrawCreate; onMyDrawFrame and dismiss dereference it, so they rely on
	 * onDrawCreate having run first.
	 */
	private PanelViewDraw mDraw;
	/**
	 * Fired from handlerOnClick when no item takes the click and the point lies outside the
	 * background object; while null, such clicks are simply unhandled.
	 */
	private PopupWindow.OnDismissListener mDismissListener;

	/**
	 * 
	 * @param view
	 *            GLSurface，负责保存一些基本的参数
	 * @param glView
	 *            具体生成的View，包括一系列组装的内容
	 */
	protected PanelViewRenderer(BaseGLSurfaceView view, GLView glView) {
		super(view);
		this.mGlView = glView;
		if (this.mGlView != null) {
			// The content width starts as the view's own width, which may exceed the canvas width
			// when items scroll.
			mViewAreaWidth = this.mGlView.getViewWidth();
		}

		// The policy gets the same GLView, and updateGlView later forwards replacements to it so
		// both stay in step.
		mPolicy = new PanelViewPolicy(view, this, mGlView);
		setPolicy(mPolicy);
	}

	/**
	 * 更新项目组建的UI对象，支持UI的切换，或者重新加载数据重绘UI
	 * @param glView
	 */
	public void updateGlView(GLView glView) {
		// Passing the current view again is a no-op, so its scroll offset is not overwritten by
		// its own tag.
		if (this.mGlView == glView) {
			return;
		}
		mOldGlView = this.mGlView;
		//如果老的view不为空，保存老的view的滑动位置
		if (mOldGlView != null) {
			// The offset is stored as a Float, the type the cast below expects; a panel left at
			// -120 comes back at -120 when shown again.
			mOldGlView.setTag(mPolicy.mDistance);
		}
		
		this.mGlView = glView;
		if (this.mGlView != null) {
			mViewAreaWidth = this.mGlView.getViewWidth();
			if (this.mGlView.getTag() != null) {
				// A view shown before resumes at its saved offset, and a view with no tag starts
				// at 0.
				mPolicy.mDistance = (Float)this.mGlView.getTag();
			}else {
				mPolicy.mDistance = 0;
			}
		}
		// This is called even when glView is null, so the policy also sees the cleared view.
		mPolicy.updateGlView(glView);
	}

	PanelViewPolicy getPolicy() {
		return mPolicy;
	}

	@Override
	public void onMyDrawFrame(GL10 gl) {
		// Reads both fields once so the whole frame uses one pair even if updateGlView replaces
		// them meanwhile.
		GLView tmpGlView = mGlView;
		GLView tmpOldGlView = mOldGlView;
		if (tmpGlView != null) {
			if (tmpOldGlView != null) {
				// After a swap, unbinds the old view's textures and clears the colour buffer so
				// none of its pixels remain.
				mDraw.ubindId();
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
			// Makes sure enough textures exist for the current view's object count before anything
			// is drawn.
			mDraw.ensureTex(GLView.getObjecCount(tmpGlView));
			// In scroll mode the view is drawn in two passes: the pass given true is translated by
			// mDistance and the pass given false is not.
			if (mPolicy.isSupportScroll()) {
				mMatrixState.pushMatrix();// 保护现场
				// Flips about x and moves the origin off the centre; with mWidth 800 and mHeight
				// 200 the shift is (-400 + mDistance, -100).
				mMatrixState.rotate(180, 1, 0, 0);// 在调用这个函数之前要调用
												// setInitStack();才能绘制正确
				mMatrixState.translate(-mWidth / 2 + mPolicy.mDistance,
						-mHeight / 2, 0);
				mDraw.drawGLView(tmpGlView, true);
				mMatrixState.popMatrix();// 回复现场

				mMatrixState.pushMatrix();// 保护现场
				mMatrixState.rotate(180, 1, 0, 0);// 在调用这个函数之前要调用
												// setInitStack();才能绘制正确
				mMatrixState.translate(-mWidth / 2, -mHeight / 2, 0);
				mDraw.drawGLView(tmpGlView, false);
				mMatrixState.popMatrix();// 回复现场
			} else {
				mMatrixState.pushMatrix();// 保护现场
				mMatrixState.rotate(180, 1, 0, 0);// 在调用这个函数之前要调用
												// setInitStack();才能绘制正确
				mMatrixState.translate(-mWidth / 2 + mPolicy.mDistance,
						-mHeight / 2, 0);
				// Without scroll support the single pass still adds mDistance, which updateGlView
				// sets to 0 for a view with no saved tag.
				mDraw.drawGLView(tmpGlView);
				mMatrixState.popMatrix();// 回复现场
			}
			if (tmpOldGlView != null) {
				// The old view's bitmaps are freed only after the new view has drawn, and clearing
				// the field limits this step to one frame.
				GLView.releaseBitmapBuffer(tmpOldGlView);
				mOldGlView = null;
			}
		}
	}

	@Override
	public void onDrawLocalFrame(GL10 gl) {
	}

	@Override
	public void onDrawBaseObject(GL10 gl, BaseObject drawObject) {
		// Redraws one object alone, adding mDistance only when the object is scrollable, which
		// matches the translated pass of onMyDrawFrame.
		mMatrixState.pushMatrix();// 保护现场
		mMatrixState.rotate(180, 1, 0, 0);// 在调用这个函数之前要调用
											// setInitStack();才能绘制正确
		mMatrixState.translate(
				-mWidth / 2
						+ (drawObject.isScrollable() ? mPolicy.mDistance : 0),
				-mHeight / 2, 0);
		mDraw.drawOneOject(mGlView, drawObject);
		mMatrixState.popMatrix();// 回复现场
	}

	@Override
	public void onDrawCreate() {
		// The draw helper and its vertex_tex.sh/frag_tex.sh program are built only on the first
		// call.
		if (mDraw == null) {
			mDraw = new PanelViewDraw(mView, mMatrixState);
			OpenglProgram oPro = new OpenglProgram(mView.getContext(),
					"vertex_tex.sh", "frag_tex.sh");
			mDraw.setProgram(oPro);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public ImageObject getTouchObject(MotionEvent event) {
		GLView tmpGlView = mGlView;
		ImageObject imageObject;
		// The first test uses x minus mDistance, so with mDistance -100 a touch at x 50 is tested
		// at 150; on a miss the raw point is tried with false.
		MotionEvent tmpEvent = MotionEvent.obtain(0, 0, 0,
				event.getX() - mPolicy.mDistance, event.getY(), 0);
		imageObject = tmpGlView.getTouchObject(tmpEvent, true);
		// The copy is recycled right after the shifted test, since only the raw event is used
		// afterwards.
		tmpEvent.recycle();
		if (imageObject == null) {
			imageObject = tmpGlView.getTouchObject(event, false);
		}
		return imageObject;
	}

	@Override
	public boolean handlerOnClick(MotionEvent event) {
		boolean flag;
		GLView tmpGlView = mGlView;
		if (mPolicy.isSupportScroll()) {
			// Click dispatch follows the same order as getTouchObject: shifted point with true
			// first, raw point with false second.
			MotionEvent tmpEvent = MotionEvent.obtain(0, 0, 0,
					event.getX() - mPolicy.mDistance, event.getY(), 0);
			flag = tmpGlView.handlerOnClick(tmpEvent, true);
			if (!flag) {
				flag = tmpGlView.handlerOnClick(event, false);
			}
			if (!flag) {
				// An unhandled click outside the background closes the panel; this branch tests
				// the shifted point, while the non-scroll branch tests the raw one.
				if (mDismissListener != null
						&& !tmpGlView.getBgObject().isTouchArea(
								(int) tmpEvent.getX(), (int) tmpEvent.getY())) {
					mDismissListener.onDismiss();
				}
			}
			// The recycle comes after the dismiss check because that check still reads tmpEvent's
			// coordinates.
			tmpEvent.recycle();

		} else {
			flag = tmpGlView.handlerOnClick(event);
			if (!flag) {
				if (mDismissListener != null
						&& !tmpGlView.getBgObject().isTouchArea(
								(int) event.getX(), (int) event.getY())) {
					mDismissListener.onDismiss();
				}
			}
		}

		return flag;
	}

	/**
	 * 设置PopupWindow消失时需要的监听
	 * @param dismissListener
	 */
	public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.mDismissListener = dismissListener;
	}

	/**
	 * PanelView消失的时候，设置方法，主要是解除OpenGL相关的绑定信息
	 */
	@Override
	public void dismiss() {
		GLView tmpGlView = mGlView;
		if (tmpGlView != null) {
			// Unbinds textures and frees the current view's bitmaps; mGlView itself is kept.
			mDraw.ubindId();
			GLView.releaseBitmapBuffer(tmpGlView);
		}
	}

}
