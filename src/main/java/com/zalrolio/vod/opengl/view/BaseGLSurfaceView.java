/*
 * A GLSurfaceView base that keeps its own visible flag beside the real View visibility, registers
 * with GlUiManager while its surface exists, and turns touch events into press, scroll and click
 * calls on its BaseRenderer. The overridden setVisibility and getVisibility work only on that
 * flag, which the renderer reads each frame to decide between drawing and clearing.
 * setVisibilityInternal is the path that changes the real View state.
 */
package com.zalrolio.vod.opengl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zalrolio.vod.opengl.uiobject.GlUiManager;
import com.zalrolio.vod.opengl.uiobject.ImageObject;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

public abstract class BaseGLSurfaceView extends GLSurfaceView{
	public int mViewId;
	private BaseRenderer mRenderer;
	private boolean isVisible = true;
	public interface VisibleStateChangeCb{
		public void onVisibleChange(boolean isVisible);
	}
	public VisibleStateChangeCb mVisibleStateChangeCb;

	public BaseGLSurfaceView(Context context) {
		super(context);
		
		// The view is added to GlUiManager when its surface is created, and removed after the
		// Surface is released when it is destroyed.
		getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LogUtil.d("BaseGLSurfaceView surfaceDestroyed");
				holder.getSurface().release();
				GlUiManager.getInstance().removeGLSurfaceView(BaseGLSurfaceView.this);
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtil.d("BaseGLSurfaceView surfaceCreated");
				GlUiManager.getInstance().addGLSurfaceView(BaseGLSurfaceView.this);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				LogUtil.d("BaseGLSurfaceView surfaceChanged");
			}

		});
	}
	
	/**
	 * 设置是否显示.
	 */
	public void setVisibilityInternal(int visibility) {
		super.setVisibility(visibility);
	}
	
	/**
	 * 设置是否显示.
	 */
	@Override
	public void setVisibility(int visibility) {
		// While the real visibility is GONE, any request only clears the flag, so the view stays
		// hidden and no frame is requested.
		if(super.getVisibility() == View.GONE) {
			KtvLog.d("visible is View.GONE");
			setVisibleState(false);
			return;
		}
		
		setVisibleState(visibility == View.VISIBLE);
		requestRender();
	}

	@Override
	public int getVisibility() {
		int ret = View.VISIBLE;
		if (super.getVisibility() == View.GONE) {
			KtvLog.d("visible is View.GONE");
			isVisible = false;
		} else {
			// When the view is not actually GONE, the reported value comes from the flag, so a
			// view hidden by the flag reads as GONE, never INVISIBLE.
			ret = isVisible ? View.VISIBLE : View.GONE;
		}
		return ret;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

    public void setVisibleState(boolean isviisble) {
        isVisible = isviisble;
        if (mVisibleStateChangeCb != null) {
            mVisibleStateChangeCb.onVisibleChange(isVisible);
        }
    }
    
    /**
     * 设置可见回调
     * @param cb
     */
    protected void setVisibleCb(VisibleStateChangeCb cb) {
        mVisibleStateChangeCb = cb;
    }

	protected void releaseView() {
	}
	
	public abstract void release();

	private boolean waitForDown = false;
	
	@Override
	public void onPause() {
		setVisibleState(false);
	}

	@Override
	public void onResume() {
		
	}
	
	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		if (renderer instanceof BaseRenderer) {
			mRenderer = (BaseRenderer)renderer;
		}
	}

	int downX = -1, downY = -1;
	private boolean isOnclickEvent = false;
	public boolean handlerEvent(MotionEvent event) {
		
		// Events that arrive while hidden are dropped and arm waitForDown, so the rest of that
		// gesture is still ignored after the view reappears, until a fresh ACTION_DOWN.
		if (!isVisible()) {
			waitForDown = true;
			return false;
		}
		
		int action = event.getAction();
		if(waitForDown){
			if(action == MotionEvent.ACTION_DOWN) {
				waitForDown = false;
			}else {
				return false;
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			isOnclickEvent = true;
			downX = (int)event.getX();
			downY = (int)event.getY();
			
			if (mRenderer != null) {
			    mRenderer.handlerEvent(event);
			}
			return true;
		}else if (action == MotionEvent.ACTION_MOVE) {
			if (mRenderer != null && mRenderer.isSupportScroll()) {
				// A move under 12 pixels on both axes keeps the click candidate. With a down at
				// (100,100), a move to (105,108) is swallowed, but a move to (115,100) cancels the
				// click, resets the down point and passes this and later moves to the renderer. A
				// down at 0 on either axis counts as already moved.
				if (!(downX > 0 && downY > 0 && Math.abs(event.getX()-downX) < 12 && Math.abs(event.getY()-downY) < 12)) {
					isOnclickEvent = false;
					downX = -1;
					downY = -1;
					if (mRenderer != null) {
						if(mRenderer.handlerEvent(event)) {
							return true;
						}
					}
				}else {
					return true;
				}
			}else if (mRenderer != null) {
				// Without scrolling, a click is cancelled only when a pressed object exists and
				// the object under the finger is a different one.
				ImageObject drawObject = mRenderer.getDrawObject();
				
				if (drawObject != null) {
					ImageObject touchObject = mRenderer.getTouchObject(event);
					if (touchObject != drawObject) {
						isOnclickEvent = false;
						if (mRenderer.handlerEvent(event)) {
							return true;
						}

					}
				}
			}
		}else {
			// Any other action ends the gesture. A gesture that never moved away and ends with
			// ACTION_UP counts as a click, and the down point is reset.
			if (isOnclickEvent && action == MotionEvent.ACTION_UP) {
				if (mRenderer != null){
					mRenderer.onClick(event);
				}
			}else {
				if (mRenderer != null){
					mRenderer.handlerEvent(event);
				}
			}
			isOnclickEvent = false;
			downX = -1;
			downY = -1;
			return true;
		}
		return false;
	}
}
