/*
 * Keeps a video view in its own window added through the WindowManager and moves that window
 * between three layouts: full screen, a small default box placed by the static DEFAULT_ZOOM_STATE
 * values, and a hidden strip off the left edge. onTouch turns the first press into full screen
 * and, while full, tells a double tap (leave full screen) from a single tap (toggle the control
 * dialog after 300 ms). Two handlers share the overlay views: handler closes the control dialog on
 * a timer and resets the play icon, while mHandler brings back the pause or mute badge some
 * seconds after praise, emoji or volume overlays. Subclasses supply the frame background swaps and
 * the default scaling.
 */
package com.zalrolio.vod.remotedisplay.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.dialog.DialogFloatControl;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.main.FragMain;
import com.zalrolio.vod.ktvControl.DialogKtvControl;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.volume.VolumeConfig;
import com.sc.tv.vod.R;

/**
 * Abstract base whose constructor adds its view to the window at once; the view stays attached
 * until destory removes it.
 */
public abstract class AwFloatingWindow implements View.OnClickListener {
	
	private static final String TAG = AwFloatingWindow.class.getSimpleName();
    private static final int DELAYED_SHOW_PRAISE = 0;
    private static final int SHOW_PRAISE = 1;
    private static final int DISMISS_PRAISE = 2;
    private static final int MAINNEXTVIEW_HIDE = 5;
    
    private static final int SHOW_LOGO = 9;
    private static final int DELAYED_DISSMISS_VOL = 10;
    private static final int DISMISS_VOL = 20;
    private static final int DISMISS_TEXT = 6;
    private static final int DISMISS_SPEECHCONTROL = 8;
    /**
     * Video surface size in pixels used in the hidden state, 4 wide by 8 high.
     */
    private static final int hideH = 8;
    private static final int hideW = 4;
	/**
	 * 可调整的
	 */
	public static int DEFAULT_ZOOM_STATE_X = 900;  // 控制台左上角X坐标
	public static int DEFAULT_ZOOM_STATE_Y = 150;  // 控制台左上角Y坐标
	/**
	 * These public statics are shared by every instance and start at 1, so until a caller changes
	 * them, update and SCREEN_DEFAULT produce a 1 by 1 pixel window and video.
	 */
	public static int DEFAULT_ZOOM_STATE_WIDTH = 1;  // 控制台宽度
	public static int DEFAULT_ZOOM_STATE_HEIGHT = 1;  // 控制台高度
	public static int DEFAULT_VIDEO_WIDTH = 1;  // 视频宽度
	public static int DEFAULT_VIDEO_HEIGHT = 1;  // 视频高度
	public static int DEFAULT_VIDEO_PADDING_TOP = 0;  // 初始视频上边距
	public static float DEFAULT_ALPHA = 1.0F;//初始控制台透明度
	

    public RelativeLayout mFloatView;
    private Activity mContext;
    /**
     * Obtained in the constructor before init; every window resize and the final removal go
     * through it.
     */
    WindowManager wm = null;
    
    public LinearLayout mScoreView;
    public TextView mScoreValueTv;
    public TextView mScoreSum;
    
    private TextView mControlView;
    private TextView mControlViewVol;
    private View mPlayback;
    private TextView mPlaybackTv;
    private RelativeLayout float_top_layout;
    private TextView float_songName_tv, float_nextName_tv;
    public View float_video_bg;
    
    private View popAnchorView;
    private Kselected selectedSongByNext;
    /**
     * Decides how the next ACTION_DOWN is read in onTouch. showMenu, hideMenu and
     * setVideoScaleFull set it apart from mScreenStatus, so the two can disagree.
     */
    private boolean isFull = false;
    /**
     * Zoom states for setVideoScale. mScreenStatus starts at SCREEN_DEFAULT, so a first call
     * asking for SCREEN_DEFAULT changes nothing.
     */
    static final int SCREEN_FULL = 0;
    static final int SCREEN_DEFAULT = 1;
    static final int SCREEN_HIDE = 2;
    private int mScreenStatus = SCREEN_DEFAULT;
    
    /**
     * Full-screen size. SCREEN_FULL replaces it only when MyApplication.mFullWidth is one of the
     * handled widths; otherwise the previous values, 1024 by 768 at first, stay in use.
     */
    private int mScreenWidth = 1024;
	private int mScreenHeight = 768;
	
	/**
	 * Delay in ms before TIME_HIDE closes the control dialog after SHOW_MENU, a dialog focus
	 * change or showMenu; vidoeHandlerSendMessageDelayed uses 8000 instead.
	 */
	private final int TIME = 5000;
    private final int IMGTIME = 3000;
	/**
	 * Message codes for handler. Some share values with the mHandler codes above, which is
	 * harmless because each handler reads only its own messages.
	 */
	private final int TIME_HIDE = 0;
	private final int SHOW_MENU = 1;
	private final int QRCODE_HIDE = 2;
	private final int PLAY_HIDE = 3;
	private final int SKIP_HIDE = 4;
    private final int DISMISS_DIALOG = 5;
	private TranslateAnimation mShowAction, mHiddenAction;
    public DialogFloatControl mDialogFloatControl;
    private DialogKtvControl mDialogKtvControl;
	private boolean isPause;
    
    /**
     * Built with no Looper argument, so it runs on the thread that constructs this object;
     * closeWindow posts to it to reach that thread from others.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIME_HIDE) {
				hideTools();
			} else if (msg.what == SHOW_MENU) {
				// SHOW_MENU only schedules TIME_HIDE TIME ms later; the dialog itself is not shown
				// here.
				HandlerUtil.sendEmptyMessageDelayed(handler, TIME_HIDE, TIME);
			} else if (msg.what == QRCODE_HIDE) {
            } else if (msg.what == PLAY_HIDE) {
                // Runs two seconds after showPayControl. Mute outranks pause, and the icon goes
                // away only when neither holds.
                if (VolumeConfig.isMute()){
                    mControlView.setBackgroundResource(R.drawable.ic_tv_mute);
                }else{
                    if (isPause) {
                        mControlView.setBackgroundResource(R.drawable.ic_tv_pause);
                    } else {
                        mControlView.setVisibility(View.GONE);
                    }
                }
	        } else if (msg.what == SKIP_HIDE) {
				
			} else if (msg.what == DISMISS_DIALOG) {
				// Arrives 300 ms after a lone tap in full screen and toggles the dialog; opening
				// it also schedules TIME_HIDE 8000 ms later.
				if (mDialogFloatControl != null) {
					if (mDialogFloatControl.isShowing()) {
						mDialogFloatControl.dismiss();
					} else {
						mDialogFloatControl.show();
						vidoeHandlerSendMessageDelayed();
					}
				}
			}
		}
	};
	
	/**
	 * Each focus change inside the dialog restarts the TIME_HIDE countdown, so the dialog stays
	 * open while the user moves through it. It also refreshes downTime, so a touch within 300 ms
	 * of a focus change counts as the second tap of a double tap in onTouch.
	 */
	private DialogFloatControl.OnFocusListener onFocusListener = new DialogFloatControl.OnFocusListener() {

		@Override
		public void setFocusView() {
			downTime = System.currentTimeMillis();
			handler.removeMessages(TIME_HIDE);
			HandlerUtil.sendEmptyMessageDelayed(handler, TIME_HIDE, TIME);
		}
	};
	
	/**
	 * Time in ms of the last ACTION_DOWN while full, or of the last dialog focus change; onTouch
	 * measures its 300 ms double-tap window from it.
	 */
	private long downTime = 0;
    public VideoView mVideoView = null;
    
    /**
     * Inflates float_layout, links the video view back to this window, sets the overlay views'
     * starting visibility, adds the root to the window in init, then creates both dialogs.
     * onPlayControlListener is handed straight to DialogFloatControl.
     */
    public AwFloatingWindow( Activity context, View popAnchorView, DialogFloatControl.OnPlayControlListener onPlayControlListener) {
        super();
        mContext =  context;
        this.popAnchorView = popAnchorView;
    	mFloatView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.float_layout, null);
    	float_video_bg = mFloatView.findViewById(R.id.video_bg);
    	mVideoView = (VideoView) mFloatView.findViewById(R.id.video_float_view);
        mVideoView.setFloatWindow(this);
    	mControlView=(TextView) mFloatView.findViewById(R.id.play_control);
    	mControlViewVol=(TextView) mFloatView.findViewById(R.id.play_controlVol);
        ViewUtil.isGONE(mControlView, 1 );
        ViewUtil.isGONE(mControlViewVol, 1 );
        mPlayback=mFloatView.findViewById(R.id.playback_layout);
        mPlaybackTv=(TextView)mFloatView.findViewById(R.id.playback_tv);
        // Runs before float_top_layout and the name views are looked up; it touches only mPlayback
        // and mPlaybackTv, which are already assigned.
        setRecordBackVisibility(false,null);
    	float_top_layout = (RelativeLayout) mFloatView.findViewById(R.id.float_top_layout);
    	ViewUtil.isGONE(float_top_layout, 1);
    	float_songName_tv = (TextView) mFloatView.findViewById(R.id.float_songName_tv);
    	float_nextName_tv = (TextView) mFloatView.findViewById(R.id.float_nextName_tv);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.e( "mScreenWidth = "+mScreenWidth+", mScreenHeight = "+mScreenHeight);

        // init adds mFloatView to the window, so wm must already be assigned.
        init();

        mDialogFloatControl = new DialogFloatControl(mContext, R.style.CustomDialog);
        mDialogFloatControl.setOnFocusListener(onFocusListener);
        mDialogFloatControl.setOnPlayControlListener(onPlayControlListener);
        
        mDialogKtvControl = new DialogKtvControl(mContext);

        mScoreView=(LinearLayout) mFloatView.findViewById(R.id.score_view);

        mScoreValueTv=(TextView) mFloatView.findViewById(R.id.score_value);

        mScoreSum=(TextView) mFloatView.findViewById(R.id.score_sum);


    }
    
    /**
     * Adds the window 0 by 0 at the default position, so it is attached but covers no area until
     * update or setVideoScale sizes it. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL leaves key
     * focus with the activity and lets touches outside this window reach the windows behind it.
     */
    private void init() {
    	WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.alpha = 1.0F;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = 0;
        params.width = 0;
        params.x = DEFAULT_ZOOM_STATE_X;
        params.y = DEFAULT_ZOOM_STATE_Y;
        wm.addView(mFloatView, params);
    	
        // Show slides in from one own height above (Y from -1 to 0), hide slides out the same way
        // upward; each lasts 500 ms.
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        mHiddenAction.setDuration(500);
    }
    
    /**
     * Reapplies the default box from the static DEFAULT_ZOOM_STATE values and the video top
     * margin, leaving mScreenStatus, the video scale and the overlays as they are. Unlike init it
     * sets FLAG_LAYOUT_NO_LIMITS, which lets the window extend past the screen edges.
     */
    public void update() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.alpha = 1.0F;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.height = DEFAULT_ZOOM_STATE_HEIGHT;
        params.width = DEFAULT_ZOOM_STATE_WIDTH;
        params.x = DEFAULT_ZOOM_STATE_X;
        params.y = DEFAULT_ZOOM_STATE_Y;

        wm.updateViewLayout(mFloatView, params);
        
        LogUtil.e( "params.x = "+params.x+",params.y = "+params.y);
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		layoutParams.topMargin = DEFAULT_VIDEO_PADDING_TOP;
		mVideoView.setLayoutParams(layoutParams);
    }
    
    /**
     * Returns true to consume the event while MyApplication.isMonkeying is set, otherwise false so
     * other handling still runs. Only ACTION_DOWN matters: outside full screen it goes full;
     * inside, a second down within 300 ms cancels the pending DISMISS_DIALOG and leaves full
     * screen, while a slower one queues DISMISS_DIALOG. Example: downs at t=0 and t=200 form a
     * double tap; at t=0 and t=500 the second just queues another dialog toggle.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	if( MyApplication.isMonkeying ) {
    		return true;
    	}
        LogUtil.d("jdoe onTouch action+" + event.getAction()
                + "  mScreenStatus=" + mScreenStatus +"  全屏isFull="+isFull);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	if( isFull ) {
        		if( System.currentTimeMillis() - downTime < 300 ) {
        			if( handler.hasMessages(DISMISS_DIALOG) ) {
        				handler.removeMessages(DISMISS_DIALOG);
    				}
        			FrBaseFragment fragment = FragmentUtil.getFragment();
        			// Leaving full screen returns to the small box only on the main fragment; on
        			// any other fragment the video is hidden.
        			if (fragment instanceof FragMain) {//首页view
        				setVideoScale(SCREEN_DEFAULT);
					}
					else {
						setVideoScale(SCREEN_HIDE);
					}
        			isFull = false;
				}
				else {
					// Queued rather than acted on at once so that a following tap can still cancel
					// it.
					HandlerUtil.sendEmptyMessageDelayed(handler, DISMISS_DIALOG, 300);
				}
        		// Set after both branches so each down is measured against the one just before it.
        		downTime = System.currentTimeMillis();
        	}
        	else {
        		setVideoScale(SCREEN_FULL);
        		isFull = true;
        	}
        }
        return false;
    }
    
    public boolean menuIsShown() {
    	return mDialogFloatControl.isShowing();
    }
    
    public void showTools() {
    	if( !mDialogFloatControl.isShowing() ) {
    		mDialogFloatControl.show();
		}
    	// Restarts the 8-second auto-hide whether or not the dialog was already showing.
    	vidoeHandlerSendMessageDelayed();
    }
    
    public void hideTools() {
    	if( mDialogFloatControl.isShowing() ) {
    		mDialogFloatControl.dismiss();
		}
    }
    
    public void showKtvControl(boolean isFirstFocus) {
    	// isFirstFocus matters only when the dialog was closed; an already open dialog keeps its
    	// current focus.
    	if( !mDialogKtvControl.isShowing() ) {
    		mDialogKtvControl.show();
    		if( isFirstFocus && mDialogKtvControl.ktv_spell != null ) {
				mDialogKtvControl.ktv_spell.requestFocus();
			}
		}
    }
    
    public void dismissKtvControl() {
    	if(mDialogKtvControl.isShowing()) {
    		mDialogKtvControl.dismiss();
		}
    }
    
    /**
     * Clears isFull and cancels the pending TIME_HIDE, so the dialog is no longer closed by the
     * timer and stays as it is.
     */
    public void hideMenu() {
    	isFull = false;
    	vidoeRemoveHandler();
    	Runnable delayCheckAnimation = new Runnable() {

            @Override
            public void run() {
            }
        };
        handler.postDelayed(delayCheckAnimation, 100);
    }
    
    /**
     * Sets isFull at once but starts the TIME countdown only after a 100 ms post, so the dialog
     * closes about 5.1 seconds after this call.
     */
    public void showMenu() {
    	isFull = true;
    	Runnable delayCheckAnimation = new Runnable() {

            @Override
            public void run() {
        		HandlerUtil.sendEmptyMessageDelayed(handler, TIME_HIDE, TIME);
            }
        };
        handler.postDelayed(delayCheckAnimation, 100);
    }

    public boolean  videoIsFullStatus(){
        return  (mScreenStatus==SCREEN_FULL);
    }
    public boolean  videoIsHideStatus(){
        return  (mScreenStatus==SCREEN_HIDE);
    }
    
    /**
     * Does nothing when the requested state equals mScreenStatus. Otherwise it edits the window's
     * current LayoutParams in place, tells MyApplication when full screen is entered or left, then
     * resizes the window, the video's top margin, the VideoView scale and the fixed size of its
     * surface holder.
     */
    void setVideoScale(int localZoomState) {
        if (mScreenStatus != localZoomState){
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mFloatView.getLayoutParams();

            // Only crossing the full-screen boundary notifies MyApplication; moving between
            // DEFAULT and HIDE notifies nothing.
            if(mScreenStatus==SCREEN_FULL && localZoomState!=SCREEN_FULL ){
                MyApplication.downDialog();
            }else if(mScreenStatus!=SCREEN_FULL && localZoomState==SCREEN_FULL ){
                MyApplication.upDialog();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            switch (localZoomState) {
                case SCREEN_FULL:
                    mScreenStatus = SCREEN_FULL;

                    // Maps the reported width to a full-screen size: 1024 gives 1024 by 600 when
                    // the height is 600, else 1024 by 768; 800 gives 800 by 600; 1280 gives 1280
                    // by 768 when the height is 720, else 1280 by 800; 1366 gives 1366 by 768.
                    if(MyApplication.mFullWidth == 1024){
                        mScreenWidth = MyApplication.mFullWidth;
                        if(MyApplication.mFullHeight == 600){
                            mScreenHeight = 600;
                        }else {
                            mScreenHeight = 768;
                        }
                    }else if (MyApplication.mFullWidth == 800){
                        mScreenWidth = MyApplication.mFullWidth;
                        mScreenHeight = 600;
                    }else if(MyApplication.mFullWidth == 1280){
                        mScreenWidth = MyApplication.mFullWidth;
                        if(MyApplication.mFullHeight == 720){
                            mScreenHeight = 768;
                        }else{
                            mScreenHeight = 800;
                        }
                    }
                    else if (MyApplication.mFullWidth == 1366) {
                    	mScreenWidth = MyApplication.mFullWidth;
                    	mScreenHeight = 768;
					}
                    params.width = mScreenWidth;
                    params.height = mScreenHeight;
                    params.alpha = 1F;
                    // Full screen pins the window to the top-left corner with no video margin.
                    params.x = 0;
                    params.y = 0;
                    wm.updateViewLayout(mFloatView, params);

                    layoutParams.topMargin = 0;
                    mVideoView.setLayoutParams(layoutParams);

                    mVideoView.setVideoScale(mScreenWidth, mScreenHeight);
                    mVideoView.getHolder().setFixedSize(mScreenWidth, mScreenHeight);

                    /**播放全屏时为隐藏floatView透明背景*/
                    changeVideoFloatFrameHide();
                    /**全屏时变大的积分布局的尺寸*/
                    setUpScoreSize();

                    ViewUtil.isGONE(float_top_layout, View.VISIBLE);
                    
            		showQRcode();
            		isFull = true;
            		// changeState queues DELAYED_SHOW_PRAISE at once, so the pause or mute badge
            		// is recomputed for the full-screen view.
            		changeState();
            		break;
                case SCREEN_DEFAULT:
    				mScreenStatus = SCREEN_DEFAULT;

                    params.height = DEFAULT_ZOOM_STATE_HEIGHT;
                    params.width = DEFAULT_ZOOM_STATE_WIDTH;
                    params.alpha = DEFAULT_ALPHA;
                    params.x = DEFAULT_ZOOM_STATE_X;
                    params.y = DEFAULT_ZOOM_STATE_Y;
                    wm.updateViewLayout(mFloatView, params);
                    // Asks the children to be measured again under the new window size.
                    mFloatView.requestLayout();

                    layoutParams.topMargin = DEFAULT_VIDEO_PADDING_TOP;
                    mVideoView.setLayoutParams(layoutParams);

                    mVideoView.setVideoScale(DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT);
                    mVideoView.getHolder().setFixedSize(DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT);

                    // Leaving full screen closes the control dialog, and isFull is cleared below
                    // so the next touch goes full again.
                    hideTools();
                    /**从全屏变到正常播放的时候为隐藏mFloatView透明背景*/
                    changeVideoFloatFrameShow();
                    /**退出全屏时变小的积分布局的尺寸*/
                    setDownScoreSize();
                    ViewUtil.isGONE(float_top_layout, 1);

                    hideQRcode();
                    isFull = false;
                    hiddenSelected();
                    // Queues CHANGE_LUMINOSITY on MainActivity.handler two minutes (120000 ms) later.
                    HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.CHANGE_LUMINOSITY, 120000);
                    break;
                // The hidden window is 4 pixels wide at x = -10, so it spans -10 to -6 and nothing
                // of it is on screen, yet the view and its video surface stay added.
                case SCREEN_HIDE:
                	mScreenStatus = SCREEN_HIDE;
                	params.x = -10;
                	params.y = DEFAULT_ZOOM_STATE_Y;
                	params.height = DEFAULT_ZOOM_STATE_HEIGHT;
                	params.width = 4;
                	params.alpha = 1F;
                	wm.updateViewLayout(mFloatView, params);
                	mFloatView.requestLayout();
                	
                	layoutParams.topMargin = 0;
                	mVideoView.setLayoutParams(layoutParams);
                	
                	mVideoView.setVideoScale(hideW, hideH);
                	mVideoView.getHolder().setFixedSize(hideW, hideH);
                	// hideMenu clears isFull and the pending TIME_HIDE; unlike SCREEN_DEFAULT, an
                	// open dialog is not dismissed here.
                	hideMenu();
                	hideQRcode();
                    hiddenSelected();
                    HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.CHANGE_LUMINOSITY, 120000);
                	break;
            }
        }
    }
    
    /**
     * Closes the selection popup held by MainActivityFactory if it is open; both non-full states
     * call this on entry.
     */
    private void hiddenSelected() {
    	if(MainActivityFactory.getInstance().mPopupWindowSelected.isShowing()){
    		MainActivityFactory.getInstance().mPopupWindowSelected.dismiss();
    	}
    }
    public abstract void setFloatingWindowSize(int floatViewHideW, int floatViewHideH, int floatViewDefaultW, int floatViewDefaultH);
    
    private void showQRcode() {
    }
    private void hideQRcode() {
    }
    
    public void setVideoScaleHide() {
    	setVideoScale(SCREEN_HIDE);
    }
    public void setVideoScaleFull() {
    	// isFull is set again after the call because setVideoScale returns untouched when the
    	// window is already full, which would keep an isFull that hideMenu cleared earlier.
    	setVideoScale(SCREEN_FULL);
    	isFull = true;
    }

    /***设置windowsLayoutParam大小过程中为mFloatView添加的背景影响尺寸需要逆变为全透明,主要影响碰撞布局*/
    abstract void changeVideoFloatFrameHide();
    /***设置windowsLayoutParam大小过程中为mFloatView添加逆变的全透明变为透明背景消失*/
    abstract void changeVideoFloatFrameShow();

    /**默认大小*/
    public abstract void setVideoScaleDefault();
    public  void  destory(){
        // Only path to closeWindow in this class.
        closeWindow();
    }

    /**
     * Removes the view only when it is attached and shown. From a thread other than the main one
     * the removal is posted to handler, so it happens later on handler's thread and the view is
     * still present when this returns.
     */
    private void closeWindow() {
        if (mFloatView != null && mFloatView.isShown()) {
            LogUtil.d("jdoe remove window");
            if (Looper.getMainLooper() == Looper.myLooper()) {
                wm.removeViewImmediate(mFloatView);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        wm.removeViewImmediate(mFloatView);
                    }
                });
            }
        }
    }

	    /**
	     * Cancels a pending auto-hide and leaves the dialog as it is.
	     */
	    public void vidoeRemoveHandler() {
	        if (handler.hasMessages(TIME_HIDE)) {
	            handler.removeMessages(TIME_HIDE);
	        }
	    }

	    public void vidoeHandlerSendMessageDelayed() {
	        // Eight seconds, longer than the TIME used by SHOW_MENU and showMenu.
	        HandlerUtil.sendEmptyMessageDelayed(handler, TIME_HIDE, 8000);

	    }

	    @Override
	    public void onClick(View v) {
	    	
	        // Only the dialog's play control reacts, queuing another TIME_HIDE 8 seconds out;
	        // other ids are ignored.
	        switch (v.getId()) {
	            case R.id.dialog_float_play:
	                vidoeHandlerSendMessageDelayed();
	                break;
	        }
	    }

    public void setVideoProgressEnabled(boolean disable) {
        // The flag is inverted: passing true disables the seek bar.
        mDialogFloatControl.mFloatSeekbar.setEnabled(!disable);
    }

	    private void showPayControl(int resId) {
	        // Acts only in full screen: shows the given icon and replaces any pending PLAY_HIDE
	        // with one two seconds out, after which handler picks mute, pause or nothing.
	        if (isFull) {
	            mControlView.setBackgroundResource(resId);
	            mControlView.setVisibility(View.VISIBLE);
	            if (handler.hasMessages(PLAY_HIDE)) {
	                handler.removeMessages(PLAY_HIDE);
	            }
	            HandlerUtil.sendEmptyMessageDelayed(handler, PLAY_HIDE, 2000);
	        }
	    }

    
    public void setFloatVideoMax(int max) {
        mDialogFloatControl.setVideoSeekBarMax(max);
    }
    
    public void setFloatVideoProgress(int pro) {
        mDialogFloatControl.setVideoSeekBarPro(pro);
    }
    
    public void setFloatSongName(String songName, String nextSongName) {
        float_songName_tv.setText(songName);
        // The next-song text is prefixed with a full-width comma and spaces so it reads after the
        // current name; a null name shows as the word null.
        float_nextName_tv.setText("，   " + nextSongName);
    }
    
    public void setSelectCount(int selectCount) {
    }
    
    /**
     * Restores the status badge after temporary overlays, reading MainActivity.isPaused rather
     * than this class's isPause: pause outranks mute, and with neither the control view is hidden.
     * DELAYED_DISSMISS_VOL also hides the volume view first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAYED_SHOW_PRAISE:
                	
                    if (MainActivity.isPaused == true) {
                        setRemoteViewBackground(R.drawable.pause_show,
                                R.string.pause);
                        mControlView.setVisibility(View.VISIBLE);
                    } else if (VolumeConfig.isMute()) {
                        setRemoteViewBackground(R.drawable.mute_show,
                                R.string.mute);
                        mControlView.setVisibility(View.VISIBLE);
                    } else {
                        mControlView.setVisibility(View.GONE);
                    }
                    break;
                case DELAYED_DISSMISS_VOL://专门处理volume change的
                    mControlViewVol.setVisibility(View.GONE);
                    if (MainActivity.isPaused == true) {
                        setRemoteViewBackground(R.drawable.pause_show,
                                R.string.pause);
                        mControlView.setVisibility(View.VISIBLE);
                    } else if (VolumeConfig.isMute()) {
                        setRemoteViewBackground(R.drawable.mute_show,
                                R.string.mute);
                        mControlView.setVisibility(View.VISIBLE);
                    } else {
                        mControlView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 点赞，显示点赞布局，延时显示状态布局
     */
    public void MainClickPraise(int resid, int stringid, boolean isHide, boolean isPause, boolean isMute) {
        // Replaces any pending badge restore and shows the given image over the control view; with
        // isHide true the badge returns 3 seconds later, otherwise the praise stays until another
        // call replaces it.
        HandlerUtil.removeMessages(mHandler, DELAYED_SHOW_PRAISE);
        setRemoteViewBackground(resid, stringid);
        ViewUtil.isGONE(mControlView, View.VISIBLE);
        ViewUtil.isGONE(mControlViewVol, 1);
        if (isHide) {
            mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_PRAISE, 3000);
        }
    }

    /**
     * 互动表情：显示表情图片（stringid 大于0时加文字），3秒后恢复状态布局
     */
    public void setAuraPicture(int stringid, Drawable picture) {
        // Always restores the badge after 3 seconds, unlike MainClickPraise where isHide decides.
        HandlerUtil.removeMessages(mHandler, DELAYED_SHOW_PRAISE);
        mControlView.setBackgroundDrawable(picture);
        mControlView.setText(stringid > 0 ? mContext.getString(stringid) : "");
        ViewUtil.isGONE(mControlView, View.VISIBLE);
        ViewUtil.isGONE(mControlViewVol, 1);
        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_PRAISE, 3000);
    }

    public void MainHideClickPraise(boolean isPause) {
        // Mute is applied after pause, so when both hold, the mute image and text replace the
        // pause ones.
        if (isPause) {
            setRemoteViewBackground(R.drawable.pause_show,
                    R.string.pause);
            ViewUtil.isGONE(mControlView, View.VISIBLE);
        }
        if (VolumeConfig.isMute()) {
            setRemoteViewBackground(R.drawable.mute_show,
                    R.string.mute);
            ViewUtil.isGONE(mControlView, View.VISIBLE);
    		ViewUtil.isGONE(mControlViewVol, 1);
        } else {
            ViewUtil.isGONE(mControlView, 1);
        }
        HandlerUtil.sendEmptyMessageDelayed(mHandler, DISMISS_VOL, 0);
    }

    public void MainNextView(String stringName, String stringSinger, boolean isPause) {
        // Sent with no delay, so it runs after this method returns and recomputes the badge from
        // MainActivity.isPaused, also hiding the volume view.
        HandlerUtil.sendEmptyMessageDelayed(mHandler, DELAYED_DISSMISS_VOL, 0);
        if (isPause) {
            ViewUtil.isGONE(mControlView, 1);
        }
        HandlerUtil.sendEmptyMessageDelayed(mHandler, MAINNEXTVIEW_HIDE, 3000);
    }

    /**
     * 音量变化时修改布局背景和值
     */
    public void setVolumeProgress(int resid, int vol) {
        ViewUtil.isGONE(mControlViewVol, View.VISIBLE);
        mControlViewVol.setText(vol + "");
        mControlViewVol.setBackgroundResource(resid);
        ViewUtil.isGONE(mControlView, 1);
        // Each call restarts the 3-second DELAYED_DISSMISS_VOL, so quick volume steps keep the
        // value on screen until 3 seconds after the last one; then mHandler hides it and brings
        // back the pause or mute badge.
        HandlerUtil.removeMessages(mHandler, DELAYED_DISSMISS_VOL);
        mHandler.sendEmptyMessageDelayed(DELAYED_DISSMISS_VOL, 3000);
    }
    private void changeState() {

        // Replaces any pending DELAYED_SHOW_PRAISE with an immediate one.
        HandlerUtil.removeMessages(mHandler, DELAYED_SHOW_PRAISE);

        mHandler.sendEmptyMessageDelayed(DELAYED_SHOW_PRAISE, 0);
    }

	private void setRemoteViewBackground(int resId, int stringId) {
        mControlView.setBackgroundResource(resId);
        // A stringId of 0 or less clears the text, giving an image-only badge.
        if (stringId > 0) {
            mControlView.setText(stringId);
        } else {
            mControlView.setText("");
        }
    }

    public void setRecordBackVisibility(boolean isShow,String str) {
        // str is read only when isShow is true.
        if (isShow) {
            ViewUtil.isGONE(mPlayback, View.VISIBLE);
            mPlaybackTv.setText(str);
        } else {
            ViewUtil.isGONE(mPlayback, 1);
        }
    }

    public void setFloatPlay() {
        mDialogFloatControl.setFloatVideoPlay();
    }
    
    public void setFloatPause() {
        mDialogFloatControl.setFloatVideoPause();
    }
    
	public void setFloatYC() {
		mDialogFloatControl.setFloatVideoYC();
	}

	public void setFloatBC() {
		mDialogFloatControl.setFloatVideoBC();
	}
	
	public void setFloatMute() {
		mDialogFloatControl.setFloatVideoMute();
	}
	
	public void setFloatUnmute() {
		mDialogFloatControl.setFloatVideoUnmute();
	}
	
    public void reset(){
        // Writes zeros through the caching setters, so each text view changes only if its cached
        // value was not already 0.
        setScoreShowView(0,0);
    }

    /**
     * Last shown score and total. They start at -1 so the first call with any other value, 0
     * included, writes the text.
     */
    private int mScore=-1;
    private int mSum=-1;

    public void setScoreShowView(int score,int sum) {

        setScoreSum(sum);
        setScoreValue(score);
    }

    private void setScoreSum(int sum){
        if (mSum!=sum){
            mSum=sum;
            mScoreSum.setText(sum+"");
        }
    }

    private void setScoreValue(int value){
        if (mScore!=value){
            mScore=value;
            mScoreValueTv.setText(""+value);
            // Integer division makes this true for -9 through 9, e.g. 7/10 is 0 while 12/10 is 1;
            // in that range the background is removed.
            if (value/10==0){
                mScoreValueTv.setBackground(null);
            }
        }
    }
    /**
     * Small score layout for the windowed state. Sizes and margins are raw pixels while
     * setTextSize takes sp; setUpScoreSize roughly doubles each value (height 48 to 97, width 113
     * to 227, score text 15 to 30). The margin casts hold only while the parents' layout params
     * extend MarginLayoutParams.
     */
    public void setDownScoreSize() {

        ViewGroup.LayoutParams params = mScoreView.getLayoutParams();
        params.height = 48;
        params.width = 113;
        mScoreView.setLayoutParams(params);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mScoreView.getLayoutParams();
        marginParams.setMargins(0,15,0,0);
        mScoreView.setLayoutParams(marginParams);

        params = mScoreValueTv.getLayoutParams();
        params.height = 48;
        params.width = 48;
        mScoreValueTv.setLayoutParams(params);
        marginParams = (ViewGroup.MarginLayoutParams) mScoreValueTv.getLayoutParams();
        marginParams.setMargins(-2,0,0,0);
        mScoreValueTv.setLayoutParams(marginParams);
        mScoreValueTv.setTextSize(15);
        mScoreValueTv.setPadding(-2,4,0,0);
        mScoreValueTv.setGravity(Gravity.CENTER);


        params = mScoreSum.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width =22;
        mScoreSum.setLayoutParams(params);
        marginParams = (ViewGroup.MarginLayoutParams) mScoreSum.getLayoutParams();
        marginParams.setMargins(39,0,0,0);
        mScoreSum.setLayoutParams(marginParams);
        mScoreSum.setTextSize(13);
        mScoreSum.setGravity(Gravity.CENTER);
    }

    /**
     * Large score layout used when entering full screen, mirroring setDownScoreSize with about
     * twice each size.
     */
    public void setUpScoreSize() {
        ViewGroup.LayoutParams params = mScoreView.getLayoutParams();
        params.height = 97;
        params.width = 227;
        mScoreView.setLayoutParams(params);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mScoreView.getLayoutParams();
        marginParams.setMargins(0,30,0,0);
        mScoreView.setLayoutParams(marginParams);

        params = mScoreValueTv.getLayoutParams();
        params.height = 94;
        params.width = 97;
        mScoreValueTv.setLayoutParams(params);
        marginParams = (ViewGroup.MarginLayoutParams) mScoreValueTv.getLayoutParams();
        marginParams.setMargins(-3,0,0,0);
        mScoreValueTv.setLayoutParams(marginParams);
        mScoreValueTv.setTextSize(30);
        mScoreValueTv.setPadding(-5,8,0,0);
        mScoreValueTv.setGravity(Gravity.CENTER);


        params = mScoreSum.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width =45;
        mScoreSum.setLayoutParams(params);
        marginParams = (ViewGroup.MarginLayoutParams) mScoreSum.getLayoutParams();
        marginParams.setMargins(78,0,0,0);
        mScoreSum.setLayoutParams(marginParams);
        mScoreSum.setTextSize(26);
        mScoreSum.setGravity(Gravity.CENTER);
    }
    public void showScore(){
        ViewUtil.isGONE(mScoreView,View.VISIBLE);
    }
    public void hideScore(){
        ViewUtil.isGONE(mScoreView,1);
    }

    /**
     * 微信弹幕
     */
    public void setDamu(String msg) {
        // Shows the message as a long toast on the activity held in mContext.
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
