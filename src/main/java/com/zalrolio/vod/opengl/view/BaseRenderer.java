/*
 * Base GL renderer that draws a full frame, a local refresh frame, or only the object being
 * pressed. Touch handling on the view side sets the press state here and requests a render.
 * onDrawFrame, called on the GL thread, then reads those mode flags, which are volatile.
 * Subclasses supply the drawing, hit testing and click handling, and an optional BasePolicy
 * supplies scrolling.
 */
package com.zalrolio.vod.opengl.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.uiobject.BaseObject;
import com.zalrolio.vod.opengl.uiobject.ImageObject;
import com.zalrolio.vod.util.Platform;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer{

	protected final MatrixState mMatrixState;
	protected final BaseGLSurfaceView mView;
	public int mWidth;
	public int mHeight;
	private BasePolicy mMyPolicy;
	private volatile boolean isFreshLocalMode = false;
	private volatile boolean isDrawObjectMode = false;
	private ImageObject mDrawObject = null;

	public BaseRenderer(final BaseGLSurfaceView view) {
		mView = view;
		
		mMatrixState = new MatrixState();
	}
	
	public void setPolicy(BasePolicy policy) {
		mMyPolicy = policy;
	}
	
	public void setFreshLocalMode(boolean enable) {
		// Local refresh is refused while the policy reports scrolling, so frames drawn during a
		// scroll take the full redraw path.
		if (!enable || (mMyPolicy != null && mMyPolicy.isScroling())) {
			isFreshLocalMode = false;
		}else {
			isFreshLocalMode = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(!mView.isVisible()) {
			dismiss();
			
			GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);
            
            return;
		}
		
		// The mode flag is cleared here, one frame late, once the object is no longer pressed,
		// because cancelDrawObjectMode only releases the press. On H8 platforms a pressed object
		// is drawn alone, without clearing, and the rest of the frame is skipped.
		if (isDrawObjectMode && mDrawObject != null) {
			if (Platform.isH8()) {
				onDrawBaseObject(gl,mDrawObject);
				if (!mDrawObject.isPressed()) {
					isDrawObjectMode = false;
				}
				return;
			}else if (!mDrawObject.isPressed()) {
				isDrawObjectMode = false;
			}
		}
		
		mMatrixState.pushMatrix();
		// Local frames are drawn without clearing the color buffer, so what is already on screen
		// stays.
		if (isFreshLocalMode) {
			onDrawLocalFrame(gl);
		} else {
            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);

			onMyDrawFrame(gl);
		}
		mMatrixState.popMatrix();
	}
	
	/**
	 * 绘制操作
	 *
	 */
	public abstract void onDrawCreate();
	public abstract void onMyDrawFrame(GL10 gl);
	
	/**
	 * 同屏模式
	 * 如果有多个GLSurfaceView 存在，在不需要绘制界面时，要主动清除屏幕。
	 */
	public abstract void dismiss();
	public abstract void onDrawLocalFrame(GL10 gl);
	public abstract void release();
	
	/**
	 * 绘制单个按钮
	 */
	public abstract void onDrawBaseObject(GL10 gl, BaseObject obj);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);  //调用此方法设置屏幕颜色
		GLES20.glEnable(GLES20.GL_BLEND);//启用混合
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,  GLES20.GL_ONE_MINUS_SRC_ALPHA);
		//设置混合函数(后者和前者的取向相反,才能产生透明感) 
		GLES20.glEnable(GLES20.GL_CULL_FACE);  //启用背面剪裁  
        GLES20.glFrontFace(GLES20.GL_CCW);    //设置逆时针卷绕表示的多边形为正面
		onDrawCreate();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		GLES20.glViewport(0, 0, width, height);//设置视口位置和大小  
		// An orthographic box centred on the origin maps one unit to one pixel. For a 1920x1080
		// surface, x spans -960..960 and y spans -540..540. The camera sits at z=1920 looking at
		// the origin, so the z=0 plane is 1920 away, inside the near 2 and far 3842 planes.
		mMatrixState.setProjectOrtho(-width/2f, width/2f, -height/2f, height/2f, 2, 2*width + 2);//正投影
		mMatrixState.setCamera(0, 0, width, 0, 0, 0, 0, 1, 0); //设置摄像机
	 	mMatrixState.setInitStack();
	}
	
	public boolean isSupportScroll() {
        if(mMyPolicy != null) {
            return mMyPolicy.supportScroll();
        }else {
            return false;
        }
	}
	
	public boolean handlerEvent(MotionEvent event) {
		// A down on an object presses it and redraws; any later action while pressing releases the
		// press before the policy sees the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ImageObject touchObject = getTouchObject(event);
			if (touchObject != null) {
				setDrawObjectMode(touchObject);
				mView.requestRender();
			}
		}else if (isDrawObjectMode()) {
			cancelDrawObjectMode();
			mView.requestRender();
		}

		if (mMyPolicy != null) {
			return mMyPolicy.handlerEvent(event);
		}
		return false;
	}
	
	public boolean onClick(MotionEvent event) {
		boolean ret = false;
		if (handlerOnClick(event)){
			ret = true;
		}
		
		if (isDrawObjectMode()) {
			cancelDrawObjectMode();
			mView.requestRender();
		}
		
		return ret;
	}
	
	public abstract boolean handlerOnClick(MotionEvent event);
	
	protected void setDrawObjectMode(ImageObject draw) {
		isDrawObjectMode = true;
		draw.enablePress(true);
		mDrawObject = draw;
	}
	
	protected ImageObject getDrawObject() {
		return mDrawObject;
	}
	
	protected void cancelDrawObjectMode() {
		if (mDrawObject != null) {
			mDrawObject.enablePress(false);
		}
	}
	
	protected boolean isDrawObjectMode() {
		return isDrawObjectMode;
	}
	
	public abstract ImageObject getTouchObject(MotionEvent event);
}
