/*
 * Turns touch events into horizontal scrolling and click callbacks for a panel whose offset is
 * held in mDistance. The resting range is from -OVER_AREA_LEN to 0, and a drag may overshoot to
 * between RIGHT_OVER_DISTANCE and LEFT_OVER_DISTANCE. On release, the code either starts a bounce
 * back to the range, starts a fling from the last move's speed, or treats a tap with no movement
 * as a click on the touched ImageObject. Fling and bounce run on mHandler as messages that repost
 * themselves every DELAY ms and request a render as they go. Any new touch stops both.
 */
package com.zalrolio.vod.opengl.view.panelView;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.zalrolio.vod.opengl.uiobject.GLView;
import com.zalrolio.vod.opengl.uiobject.ImageObject;
import com.zalrolio.vod.opengl.view.BaseGLSurfaceView;
import com.zalrolio.vod.opengl.view.BasePolicy;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;

public class PanelViewPolicy extends BasePolicy {
	private static final long PRE_TIMEOUT = 20;// 20ms
	/**
	 * Gap in milliseconds between two steps of a fling or bounce.
	 */
	private static final int DELAY = 20;
	private static final String TAG = "PanelViewPolicy";
	private static final int MOVE = 1;
    private static final int DURATION = 1000;
	private BaseGLSurfaceView mGLSurfaceView;
	private PanelViewRenderer mRenderer;
	private static final int BACK = 2;
    private static final int BACK_DURATION = 500;
    private static final int DISABLE_AUTO_SCROLLING = 1;
	/**
	 * Clears isAutoScrolling when the delayed message sent by setAutoScrolling(false) arrives.
	 */
	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISABLE_AUTO_SCROLLING:
				LogUtil.d("PanelViewPolicy setAutoScrolling disable DISABLE_AUTO_SCROLLING");
				isAutoScrolling = false;
				break;
			}
		}
	};

	private float mPreX = 0;

	private boolean isAutoScrolling = false;
	private boolean isTouching = false;
	private boolean isScrolling;

	/**
	 * Horizontal scroll offset: 0 is the left end, -OVER_AREA_LEN is the right end, and a positive
	 * value means the content is pulled past the left end.
	 */
	volatile float mDistance;

	private boolean supportScroll = true;

	private int LEFT_OVER_DISTANCE = 200;

	/**
	 * A value of 0 means the scroll limits have not been computed yet; handlerEvent computes them
	 * on the next event.
	 */
	private int RIGHT_OVER_DISTANCE = 0;
    /**
     * How far the content is wider than the view, never less than 0.
     */
    private int OVER_AREA_LEN = 0;

	private float mVelocityX;
	private DecelerateInterpolator mDecInterpolator;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MOVE:
				// A finger on the panel ends the fling, and no further step is posted.
				if (isTouching) {
					isAutoScrolling = false;
					break;
				}

				float input = (float) (System.currentTimeMillis() - startScrollTime)
						/ (float) DURATION;
				if (input >= 1.0f) {
                    if (!backIfNeed()) {
                        setAutoScrolling(false);
                    }
                    break;
                }

				// With the default DecelerateInterpolator, for example, mVelocityX 20 gives steps
				// of 20*1*1.5 = 30 at input 0 and 20*0.25*1.5 = 7.5 at input 0.5, where eased is
				// 0.75.
				float eased = mDecInterpolator.getInterpolation(input);
				float moveDis = mVelocityX * (1 - eased) * (1 + 0.5f);
				float distance = mDistance + moveDis;
				// A fling that reaches either end of the resting range stops there and does not
				// overshoot.
				if (distance >= 0) {
					mDistance = 0;
					mGLSurfaceView.requestRender();
					break;
				} else if (distance <= -OVER_AREA_LEN) {
					mDistance = -OVER_AREA_LEN;
					mGLSurfaceView.requestRender();
					break;
				} else if ((int) (distance) != (int) (mDistance)) {
					mGLSurfaceView.requestRender();
				}
				mDistance = distance;
				// A new Message is built because the looper recycles the one being handled once
				// this method returns.
				msg = new Message();
				msg.what = MOVE;
				mHandler.sendMessageDelayed(msg, DELAY);
				break;

            case BACK:
                if (isTouching) {
                    isAutoScrolling = false;
                    break;
                }

                input = (float) (System.currentTimeMillis() - startBcakTime)
                        / (float) BACK_DURATION;
                // When the 500 ms bounce is over, the offset snaps to whichever end it overshot.
                if (input >= 1.0f) {
                    if (mDistance > 0) {
                        mDistance = 0;
                    } else if (mDistance < -OVER_AREA_LEN) {
                        mDistance = -OVER_AREA_LEN;
                    }
                    mGLSurfaceView.requestRender();
                    setAutoScrolling(false);
                    break;
                }

                eased = mDecInterpolator.getInterpolation(input);
                // Each bounce step starts at 40 px and shrinks to 0; at input 0.5 the eased value
                // is 0.75, so the step is 10 px.
                moveDis = 40 * (1 - eased);
                if (mDistance > 0){
                    distance = mDistance - moveDis;
                    if (distance <= 0) {
                        mDistance = 0;
                        mGLSurfaceView.requestRender();
                        setAutoScrolling(false);
                        break;
                    }
                } else {
                    // Past the right end the offset moves right and snaps to -OVER_AREA_LEN as
                    // soon as it comes back inside the range.
                    distance = mDistance + moveDis;
                    if (distance > -OVER_AREA_LEN) {
                        mDistance = -OVER_AREA_LEN;
                        mGLSurfaceView.requestRender();
                        setAutoScrolling(false);
                        break;
                    }
                }

                if ((int) (distance) != (int) (mDistance)) {
                    mGLSurfaceView.requestRender();
                }
                mDistance = distance;
                msg = new Message();
                msg.what = BACK;
                mHandler.sendMessageDelayed(msg, DELAY);
                break;
			}
		}

	};

	private GLView mGLView;

	PanelViewPolicy(BaseGLSurfaceView glSurfaceView, PanelViewRenderer renderer, GLView glView) {
		mGLSurfaceView = glSurfaceView;
		mRenderer = renderer;
		mGLView = glView;
		mDecInterpolator = new DecelerateInterpolator();
	}

	private long startScrollTime = 0;
    private long startBcakTime = 0;
	private float oldX = 0;

	private float offset = 0;

	private long touchTime = 0;
	private long offsetTouchTime = 0;

	@Override
	public boolean handlerEvent(MotionEvent e) {

        // Example: a content width of 1500 and a view width of 1000 give OVER_AREA_LEN 500 and
        // RIGHT_OVER_DISTANCE -700, so a drag can go from -700 to 200.
        if (RIGHT_OVER_DISTANCE == 0){
            OVER_AREA_LEN = mRenderer.mViewAreaWidth - mRenderer.mWidth;
            if (OVER_AREA_LEN < 0) {
                OVER_AREA_LEN = 0;
            }
            RIGHT_OVER_DISTANCE = -(OVER_AREA_LEN + LEFT_OVER_DISTANCE);
        }

		float x = e.getX();
		float y = e.getY();

		int action = e.getAction();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {

			isTouching = false;

            // If a bounce starts, the release stops here, which skips the fling and click handling
            // below.
            if (backIfNeed())
                return true;

			// Clearing the velocity lets the fling check below run, since it requires mVelocityX
			// to be 0.
			mVelocityX = 0;
		}

		if (action == MotionEvent.ACTION_MOVE) {

			if (!supportScroll)
				return true;

			if (isScrolling == false) {
				isScrolling = true;
			}
			// Example: mDistance 150 and a move of +80 give 230, which is clamped to
			// LEFT_OVER_DISTANCE 200.
			mDistance = mDistance + (x - mPreX);
			if (mDistance > LEFT_OVER_DISTANCE) {
				mDistance = LEFT_OVER_DISTANCE;
			} else if (mDistance < RIGHT_OVER_DISTANCE) {
				mDistance = RIGHT_OVER_DISTANCE;
			}
			mPreX = x;
			mGLSurfaceView.requestRender();
			long time = System.currentTimeMillis();

			// offset and offsetTouchTime describe only the last two MOVE events. The first move
			// after a press records its position and time and sets neither.
			if (touchTime != 0) {
				offsetTouchTime = time - touchTime;
			}
			touchTime = time;

			if (oldX != 0) {
				offset = x - oldX;
			}
			oldX = x;
		} else if (action == MotionEvent.ACTION_DOWN) {

			isTouching = true;
			isScrolling = false;
			mPreX = x;

			offsetTouchTime = 0;
			touchTime = 0;
			offset = 0;
			oldX = 0;

			if (!supportScroll)
				return true;

		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			// A fling needs movement in the last step and a release less than 200 ms after the
			// last move.
			if ((supportScroll && mVelocityX == 0 && offset != 0 && offsetTouchTime != 0 && System
					.currentTimeMillis()
					- touchTime < 200)) {
				// Example: 10 px over 16 ms gives 0.625*20 = 12.5. This lies between 10 and 40, so
				// it becomes 12.5 + 2.5*(27.5/30) ≈ 14.8. Speeds of 10 or less are doubled, and
				// the result is capped at ±100.
				mVelocityX = (offset / offsetTouchTime) * 20;
                int GAP = 40;
				if (mVelocityX > 0) {
					if (mVelocityX <= 10) {
						mVelocityX *= 2;
					} else if (mVelocityX < GAP) {
						mVelocityX += (mVelocityX - 10)
								* ((GAP - mVelocityX) / 30);
					}
					if (mVelocityX > 100) {
						mVelocityX = 100;
					}
				} else {
					if (mVelocityX >= -10) {
						mVelocityX *= 2;
					} else if (mVelocityX > -GAP) {
						mVelocityX += (mVelocityX + 10)
								* ((GAP + mVelocityX) / 30);
					}

					if (mVelocityX < -100) {
						mVelocityX = -100;
					}
				}
				startFling();
			} else if (Math.abs(offset) < 0.01f && (offsetTouchTime == 0)) {
	
					if (mCallback != null) {
						// The x position is moved into content space: with mDistance -300, a tap
						// at 100 hits content x 400.
						e.setLocation(x - mDistance, y);
						ImageObject obj = mGLView.getTouchObject(e);
						if (obj != null) {
							mCallback.onClick((String) obj.getTag());
						}
						mGLSurfaceView.requestRender();
						setAutoScrolling(false);
					}
			}

			isTouching = false;
			isScrolling = false;

			offsetTouchTime = 0;
			touchTime = 0;
			offset = 0;
			oldX = 0;

			mGLSurfaceView.requestRender();
		}

		return true;
	}

	/**
	 * Starts the clock and posts the first step at once; later steps are posted by the MOVE
	 * handler.
	 */
	private void startFling() {
		setAutoScrolling(true);
		startScrollTime = System.currentTimeMillis();
		mHandler.sendEmptyMessage(MOVE);
	}

    /**
     * Does nothing while the offset is strictly inside the resting range.
     */
    private void startBack(){
        if (mDistance < 0 && mDistance > -OVER_AREA_LEN) {
            LogUtil.d("PanelViewPolicy mDistance=" + mDistance + "  do not need scroll back!!");
            return;
        }
        startBcakTime = System.currentTimeMillis();
        Message msg = new Message();
        msg.what = BACK;
        if(mDistance > 0){
            msg.arg1 = (int) mDistance;
        } else if (mDistance <  -OVER_AREA_LEN) {
            msg.arg1 = (int) (mDistance + OVER_AREA_LEN);
        } else {
            LogUtil.d("PanelViewPolicy mDistance=" + mDistance + "  do not need scroll back!!");
            return;
        }
        msg.arg2 = 0;
        mHandler.sendMessage(msg);
    }

	/**
	 * Switching on takes effect at once and cancels any pending switch-off. Switching off from on
	 * is delayed by 50 ms through mScrollHandler, so isAutoScrolling stays true briefly after the
	 * motion ends.
	 */
	protected void setAutoScrolling(boolean isAutoScrolling) {
		if (isAutoScrolling) {
			mScrollHandler.removeMessages(DISABLE_AUTO_SCROLLING);
		}
		if (this.isAutoScrolling != isAutoScrolling) {
			if (mScrollHandler.hasMessages(DISABLE_AUTO_SCROLLING)) {
				mScrollHandler.removeMessages(DISABLE_AUTO_SCROLLING);
			}
			if (this.isAutoScrolling && !isAutoScrolling) {
				LogUtil.d("dev4 setAutoScrolling disable");
				HandlerUtil.sendEmptyMessageDelayed(mScrollHandler, DISABLE_AUTO_SCROLLING, 50);
			} else {
				this.isAutoScrolling = isAutoScrolling;
			}
		}
	}

    /**
     * Returns false when scrolling is off. Otherwise it returns true and starts a bounce only when
     * the offset is outside -OVER_AREA_LEN to 0.
     */
    private boolean backIfNeed(){
        boolean needBack = false;

        if (!supportScroll) {
            return false;
        }

        LogUtil.d("PanelViewPolicy backIfNeed mDistance=" + mDistance);
        if (mDistance > 0) {
            needBack = true;
            startBack();
        } else if (mDistance < -OVER_AREA_LEN){
            needBack = true;
            startBack();
        }
        return needBack;
    }

	@Override
	public boolean isScroling() {
		return false;
	}

	@Override
	public boolean supportScroll() {
		return supportScroll;
	}

	public void supportScroll(boolean support) {
		supportScroll = support;
	}

	public boolean isSupportScroll() {
		return supportScroll;
	}

	/**
	 * A non-null view resets the gesture state and sets RIGHT_OVER_DISTANCE to 0, so the next
	 * event recomputes the limits for the new content.
	 */
	public void updateGlView(GLView glView) {
		mGLView = glView;
		if (mGLView != null) {
			isScrolling = false;
			offsetTouchTime = 0;
			touchTime = 0;
			offset = 0;
			oldX = 0;
			RIGHT_OVER_DISTANCE = 0;
		}
	}

}
