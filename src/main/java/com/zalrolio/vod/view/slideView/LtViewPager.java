/*
 * Horizontal pager that shows one Adapter page at a time and keeps three PageScrollItem holders
 * (previous, current, next), laid out side by side at x = width × page number, with the view
 * scrolled so the current page fills it. A drag seen in onInterceptTouchEvent or onTouchEvent sets
 * a destination offset one page away and a pause offset that follows the finger. SCROLL_STEP
 * messages on UpdateUIHandler move the scroll toward the pause offset, and after release a
 * Scroller with an ease-out curve finishes the move in computeScroll. When the stored animation
 * type is non-zero, the drag instead starts an AnimationUtils transition whose finish callback
 * ends the move. Scroll paths end in scrollComplete, which rotates the holders, re-lays them
 * around the new page, resets the offsets and posts creation of the newly exposed neighbour and a
 * page-change notice. Offsets are the negation of the view's scroll position, and page loading and
 * notification go through handler messages.
 */
package com.zalrolio.vod.view.slideView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.view.slideView.animation.AnimationUtils;

import java.lang.ref.WeakReference;

/**
 * IStepDispaly contributes onShowComplete, which prepares page 0 in both neighbour holders.
 */
public class LtViewPager extends LtAbsLayout implements IStepDispaly {
	private static final String LOG_TAG = "LtViewPager";
	private static final boolean DBG = false;
	/**
	 * getPage receives the holder's current view as convertView; the pager adds the returned view
	 * as a child only when it is not one already, so returning the same instance reuses it.
	 */
	public static interface Adapter {
		int getCount();

		PageView getPage(int pageNumber, PageView convertView, ViewGroup parent);
	}
	/**
	 * onCurrentPageNumberChange and onScrollComplete reach the listener through the handler after
	 * scrollComplete, while onTotalPageNumberChange and onPageDirectionChange are called directly
	 * from refreshPage, setPageNumber and the drag starters.
	 */
	public static interface OnPageChangeListener {
		void onScrollComplete(LtViewPager lt, int iCurrentPageNumber);

		void onCurrentPageNumberChange(LtViewPager lt, int iCurrentPageNumber);

		void onTotalPageNumberChange(LtViewPager lt, int iCurrentPageNumber, int iTotalPageNumber);

		void onPageDirectionChange(boolean bLeft, boolean bRight, boolean bDown, boolean bUp);
	}
	/**
	 * The pager casts every page's layout params to LtAbsLayout.LtLayoutParams to position it, so
	 * pages handed out by the Adapter must carry that type.
	 */
	public static class PageView extends LtAbsLayout {
		public PageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public PageView(Context context) {
			super(context);
		}
	}

	/**
	 * scrollComplete swaps these holder objects between the prev, current and next fields, so a
	 * view and its page number travel together; mbInitViewInstance false forces createPage to ask
	 * the adapter again even when the number matches.
	 */
	private static class PageScrollItem {
		public PageView mPageView = null;
		public int miPageNumber = 0;
		public boolean mbInitViewInstance = false;
	}
	/**
	 * Runs the 3D page transitions; its finish callback, mRotationStateListener, is what completes
	 * the page change on that path.
	 */
	private AnimationUtils mAnimationUtils=new AnimationUtils();
	private boolean isAnimationStart=false;//动画是否开始
	/**
	 * When false, drags use offset stepping even if a non-zero animation type is stored in
	 * preferences.
	 */
	private boolean isAnimationEnable=true;
	
	
	private Adapter mAdapter;

	/**
	 * True between a down and the matching up or cancel; scrollStep and computeScroll use it to
	 * tell a finger-held scroll from the release phase.
	 */
	private boolean mbMotionDown;
	private int miMotionDownX;
	private int miMotionDownY;

	/**
	 * Offset the scroll is heading to; offsets are the negation of getScrollX/Y, so page n sits at
	 * offset -width*n.
	 */
	private int miDestinationOffsetX;
	private int miDestinationOffsetY;

	/**
	 * Offset currently applied with scrollTo; scrollToOffset, computeScroll, resetView and
	 * scrollComplete keep it matched to the real scroll position.
	 */
	private int miCurrentOffsetX;
	private int miCurrentOffsetY;

	/**
	 * Limit the stepping may reach while the finger is down, -width*n + xDelta during a horizontal
	 * drag; cancelPauseOffset makes it equal to the destination on release, which is the signal
	 * scrollStep uses to hand over to the Scroller.
	 */
	private int miPauseOffsetX;
	private int miPauseOffsetY;

	private PageScrollItem mCurrentPageItem = new PageScrollItem();
	private PageScrollItem mNextPageItem = new PageScrollItem();
	private PageScrollItem mPrevPageItem = new PageScrollItem();

	/**
	 * Page count seen at the last refreshPage or setPageNumber; a different count triggers
	 * onTotalPageNumberChange, and setAdapter resets it to 0.
	 */
	private int miLastRefreshListPageCount;


	/**
	 * Maximum change per scrollStep; each scroll starter overwrites it with width or height
	 * divided by SCROLL_STEP_COUNT, so 128 applies only before the first scroll.
	 */
	private int miScrollStep = SCROLL_STEP;

	/**
	 * With a count of 1 the step is a whole page, so each step is in practice limited only by the
	 * pause and destination offsets.
	 */
	private static final int SCROLL_STEP_COUNT = 1;
	private static final int SCROLL_STEP_TIME = 0;
	private static final int SCROLL_STEP = 128;	

	/**
	 * Direction of the pending page change; both false means the scroll returns to the current
	 * page, and scrollComplete then rotates no holders.
	 */
	private boolean mbScrollToNextPage;
	private boolean mbScrollToPrevPage;
	/**
	 * Which way the finger is moving; changePauseOffset flips these when the finger comes back
	 * past the current offset.
	 */
	private boolean mbDragLeft;
	private boolean mbDragRight;
	private boolean mbDragUp;
	private boolean mbDragDown;
	/**
	 * True from a scroll starter until scrollComplete; SCROLL_STEP messages are ignored while
	 * false and preCreatePage does nothing while true.
	 */
	private boolean mbScrolling;

	/**
	 * When false and a vertical drag flag is set, onTouchEvent consumes events without acting on
	 * them; init sets it from a resource string.
	 */
	private boolean mScrollYDirection=true;
	private boolean isSupportTextScroll=false;



	/**
	 * Finger movement in pixels on either axis needed before a move starts a page drag.
	 */
	private static final int START_DRAG_MIN_OFFSET = 20;
	/**
	 * Multiplier on raw finger deltas; at 1 the pause offset follows the finger pixel for pixel.
	 */
	private static final int MULTIPLE_DRAG_OFFSET = 1;

	private boolean isFirstDownEvent=false; //用来判断是否为第一个down事件
	
	/**
	 * True while the Scroller drives the release phase through computeScroll.
	 */
	private boolean isAutoScroll=false;
	
	private Scroller mScroller;
	/**
	 * Ease-out cubic f(t) = (t-1)^3 + 1: f(0)=0, f(0.5)=0.875, f(1)=1, so most of the 200 ms
	 * settle happens early.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};
	AnimationUtils.RotationStateListener mRotationStateListener=new AnimationUtils.RotationStateListener() {
		
		// Direction 1 is passed for next-page transitions and 2 for previous; both finish through
		// scrollComplete, which chooses the swap from mbScrollToNextPage and mbScrollToPrevPage
		// rather than from this value.
		@Override
		public void onAnimationFinish(int iScrollDirection) {
			
			LogUtil.d("LtViewPager onAnimationFinish direction="+iScrollDirection);
			
			if(iScrollDirection==1)
			{
				scrollComplete();
			}else if(iScrollDirection==2)
			{
				scrollComplete();
			}

			
		}
	};

	public LtViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public LtViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The handler is created first because every later scroll and page-creation path posts to
		// it; Handler() binds to the Looper of the constructing thread.
		mUpdateUIHandler = new UpdateUIHandler(this);
		
		mAnimationUtils.setRotationStateListener(mRotationStateListener);
		
		String value=ResManager.getString("support_listview_scroll_y_drection");
		// Only the exact string "1" enables vertical handling; any other value, null included,
		// disables it.
		if("1".equals(value))
		{
			mScrollYDirection=true;
		}else
		{
			mScrollYDirection=false;
		}
		
		// scrollStep starts this Scroller after release, and computeScroll applies its positions.
		mScroller = new Scroller(context, sInterpolator);
	}

	

	public void setScrollYDirection(boolean bScrollYDirection) {
		this.mScrollYDirection = bScrollYDirection;
	}
	public void setAnimationEnable(boolean b)
	{
		isAnimationEnable=b;
	}
	
	public void setSupportTextScroll(boolean isSupportTextScroll) {
		this.isSupportTextScroll = isSupportTextScroll;
	}
	
	//重置列表可以使用这个方法
	public void setAdapter(Adapter value) {
		// Drops the children of each held page view and forgets the views, then clears offsets and
		// this view's children; no page is fetched here, refreshPage is what fetches and adds the
		// current page.
		if(mCurrentPageItem.mPageView != null){
			mCurrentPageItem.mPageView.removeAllViews();
			mCurrentPageItem.mPageView = null;
		}
		if(mPrevPageItem.mPageView != null){	
			mPrevPageItem.mPageView.removeAllViews();		
			mPrevPageItem.mPageView = null;
		}
		if(mNextPageItem.mPageView != null){		
			mNextPageItem.mPageView.removeAllViews();		
			mNextPageItem.mPageView = null;		
		}		
		mAdapter = value;
		miCurrentOffsetX = 0;
		miCurrentOffsetY = 0;
		miDestinationOffsetX = 0;
		miDestinationOffsetY = 0;

		miPauseOffsetX = 0;		
		miPauseOffsetY = 0;
		
		removeAllViews();
		// Zero makes the next refreshPage report a total-page change whenever the new adapter has
		// pages.
		miLastRefreshListPageCount = 0;
	}

	private OnPageChangeListener mOnPageChangeListener;
	public void setOnPageChangeListener(OnPageChangeListener value) {
		mOnPageChangeListener = value;
	}

	public int getCurrentPageNumber() {
		return ((mCurrentPageItem == null) ? 0 : mCurrentPageItem.miPageNumber);
	}

	public int getPageCount() {
		return ((mAdapter != null) ? mAdapter.getCount() : 0);
	}

	/**
	 * Returns -1 when the current page is the last, so callers test >= 0 before loading a
	 * neighbour: with 5 pages and current 4, 5 >= 5 gives -1.
	 */
	public int getNextPageNumber() {
		int iNumber;
		if(mCurrentPageItem == null){
			iNumber = 0;			
		} else {
			iNumber = mCurrentPageItem.miPageNumber+1;
			if(iNumber >= getPageCount()){
				iNumber = -1;
			}
		}
		return iNumber;
	}

	public int getPrevPageNumber() {
		// Gives -1 on page 0, which callers also filter with >= 0.
		return ((mCurrentPageItem == null) ? 0 : mCurrentPageItem.miPageNumber-1);
	}

	/**
	 * Asks the adapter only when the holder has no view, holds a different page number, or was
	 * marked uninitialised; otherwise the cached view is kept, and nothing is added as a child
	 * here.
	 */
	private void createPage(PageScrollItem pageItem, int iPageNumber) {
		if ((pageItem.mPageView == null)
				|| (pageItem.miPageNumber != iPageNumber)
				|| (pageItem.mbInitViewInstance == false)) {
			log("createPage number="+iPageNumber);
			PageView view = mAdapter.getPage(iPageNumber, pageItem.mPageView, this);
			log("createPage number="+iPageNumber+"  end");
			pageItem.mPageView = view;
			pageItem.miPageNumber = iPageNumber;
			if(pageItem.mbInitViewInstance == false){
				pageItem.mbInitViewInstance = true;
			}
		}
	}
	
	/**
	 * Set while createPrevPage runs; scrollComplete skips posting CREATE_PREV_PAGE when it is set
	 * and relies on the page-number check at the end of createPrevPage instead.
	 */
	boolean isCreatePrevPage=false;
	private void createPrevPage() {
		isCreatePrevPage=true;
		// Captured before getPage so a change to mPrevPageItem.miPageNumber made meanwhile can be
		// detected afterwards.
		int requestedPage=mPrevPageItem.miPageNumber;
		log("createPrevPage mPrevPageItem.miPageNumber="+mPrevPageItem.miPageNumber);
		PageView view = mAdapter.getPage(mPrevPageItem.miPageNumber, mPrevPageItem.mPageView, this);
		mPrevPageItem.mPageView = view;
		if(mPrevPageItem.mbInitViewInstance == false){
			mPrevPageItem.mbInitViewInstance = true;
		}
		

		// Clicks were turned off on the pages and this view when a 3D transition started; page
		// creation after the move turns them back on.
		if(mCurrentPageItem.mPageView != null && mCurrentPageItem.mPageView.isClickable() == false){
			mCurrentPageItem.mPageView.setClickable(true);
		}		
		if(mNextPageItem.mPageView != null && mNextPageItem.mPageView.isClickable() == false){
			mNextPageItem.mPageView.setClickable(true);
		}	
		if(mPrevPageItem.mPageView != null && mPrevPageItem.mPageView.isClickable() == false){
			mPrevPageItem.mPageView.setClickable(true);
		}		
		if(isClickable() == false){
			setClickable(true);
		}
		// A new child is placed one width left of the current page's x and laid out at once, so it
		// sits in place before the next layout pass.
		if(indexOfChild(view) < 0){
			
			loge("createPrevPage addView num="+mPrevPageItem.miPageNumber);
			int X=((LtAbsLayout.LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams()).x;
			LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)view.getLayoutParams();
			if(layoutParams.x != (X-getWidth()) || layoutParams.y != 0){
				layoutParams.setXY(X-getWidth(), 0);
				view.setLayoutParams(layoutParams);
			}
			view.layout(layoutParams.x, 0, layoutParams.x+layoutParams.width, layoutParams.height);
			addView(view);
		}
		// If the wanted page number changed while the adapter ran, another creation is posted for
		// the new number; otherwise the in-progress flag clears.
		if(requestedPage!=mPrevPageItem.miPageNumber){
			mUpdateUIHandler.sendEmptyMessage(UpdateUIHandler.CREATE_PREV_PAGE);
		}else{
			isCreatePrevPage=false;
		}
		
	}
	boolean isCreateNextPage=false;
	private void createNextPage() {
		isCreateNextPage=true;
		// Same capture-and-recheck scheme as createPrevPage, for the next holder and
		// isCreateNextPage.
		int requestedPage=mNextPageItem.miPageNumber;
		log("createNextPage mNextPageItem.miPageNumber="+mNextPageItem.miPageNumber);
	
		PageView view = mAdapter.getPage(mNextPageItem.miPageNumber, mNextPageItem.mPageView, this);
		mNextPageItem.mPageView = view;
		if(mNextPageItem.mbInitViewInstance == false){
			mNextPageItem.mbInitViewInstance = true;
		}
		if(indexOfChild(view) < 0){
			loge("createNextPage addView num="+mNextPageItem.miPageNumber);
			int X=((LtAbsLayout.LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams()).x;
			LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)view.getLayoutParams();
			// One width right of the current page: with width 1920 and current x 3840, the next
			// page goes to 5760.
			if(layoutParams.x != (getWidth()+X) || layoutParams.y != 0){
				layoutParams.setXY(getWidth()+X, 0);
				view.setLayoutParams(layoutParams);
			}
			view.layout(layoutParams.x, 0, layoutParams.x+layoutParams.width, layoutParams.height);
			addView(view);
		}
		if(mCurrentPageItem.mPageView != null && mCurrentPageItem.mPageView.isClickable() == false){
			mCurrentPageItem.mPageView.setClickable(true);
		}
		if(mNextPageItem.mPageView != null && mNextPageItem.mPageView.isClickable() == false){
			mNextPageItem.mPageView.setClickable(true);
		}
		if(mPrevPageItem.mPageView != null && mPrevPageItem.mPageView.isClickable() == false){
			mPrevPageItem.mPageView.setClickable(true);
		}		
		if(isClickable() == false){
			setClickable(true);
		}
		// A changed number means scrollComplete asked for a different page while this ran, so
		// creation is posted again.
		if(requestedPage!=mNextPageItem.miPageNumber){
			mUpdateUIHandler.sendEmptyMessage(UpdateUIHandler.CREATE_NEXT_PAGE);
		}else{
			isCreateNextPage=false;
		}
	}


	private void preCreatePage() {
		// Loads both neighbours for the current page, triggered by CREATE_PREV_NEXT_PAGE after
		// refreshPage or setPageNumber; skipped entirely while a scroll runs, and each neighbour
		// is placed relative to the current page's layout x.
		if(!mbScrolling){
			int iPrevNumber=getPrevPageNumber();
			int iNextNumber=getNextPageNumber();
			if(iPrevNumber>=0)
			{
				addPrevPageView(iPrevNumber, -getWidth(), 0);
			}
			
			if(iNextNumber>=0)
			{
				addNextPageView(iNextNumber, getWidth(), 0);
			}
			
			if(mCurrentPageItem.mPageView != null && mCurrentPageItem.mPageView.isClickable() == false){
				mCurrentPageItem.mPageView.setClickable(true);
			}
			if(mNextPageItem.mPageView != null && mNextPageItem.mPageView.isClickable() == false){
				mNextPageItem.mPageView.setClickable(true);
			}
			if(mPrevPageItem.mPageView != null && mPrevPageItem.mPageView.isClickable() == false){
				mPrevPageItem.mPageView.setClickable(true);
			}		
			if(isClickable() == false){
				setClickable(true);
			}
			mbScrolling = false;			
			dump("preCreatePage");
		}
	}

	private void addNextPageView(int iPageNumber, int left, int top) {
		

		log("addNextPageView  iPageNumber="+iPageNumber+"  left="+left);
		// createPage reuses a cached view for the same page; an existing child keeps its position,
		// which resetView and scrollComplete maintain.
		createPage(mNextPageItem, iPageNumber);
		
		if(mNextPageItem.mPageView!=null)
		{
			PageView view = mNextPageItem.mPageView;
			

			if(indexOfChild(view) < 0){
				loge("addNextPageView addView num="+mNextPageItem.miPageNumber);			
				//新加子控件的下一页
					
				int X=((LtAbsLayout.LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams()).x;
				
				LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)mNextPageItem.mPageView.getLayoutParams();
				// Places the view one width right of the current page at the given top and lays it
				// out immediately.
				if(layoutParams.x != (getWidth()+X) || layoutParams.y != top){
					layoutParams.setXY(getWidth()+X, top);
					mNextPageItem.mPageView.setLayoutParams(layoutParams);
				}			
				view.layout(layoutParams.x, top, layoutParams.x+layoutParams.width, top+layoutParams.height);			
				
				addView(view);
			}
		}
		
	}

	private void addPrevPageView(int iPageNumber, int left, int top) {
		log("addPrevPageView  iPageNumber="+iPageNumber+"  left="+left);
		// Mirror of addNextPageView, placing the view one width left of the current page.
		createPage(mPrevPageItem, iPageNumber);
		if(mPrevPageItem.mPageView!=null)
		{
			PageView view =mPrevPageItem.mPageView;
			
			

			if(indexOfChild(view) < 0){
				loge("addPrevPageView addView num="+mPrevPageItem.miPageNumber);	
				
				int X=((LtAbsLayout.LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams()).x;
				LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)mPrevPageItem.mPageView.getLayoutParams();
				if(layoutParams.x != (X-getWidth()) || layoutParams.y != top){
					layoutParams.setXY(X-getWidth(), top);
					mPrevPageItem.mPageView.setLayoutParams(layoutParams);
				}
				view.layout(layoutParams.x, top, layoutParams.x+layoutParams.width, top+layoutParams.height);
				addView(view);
			}
		}
	}

	private void scrollToOffset(int x, int y) {
		// Offset -3840 scrolls to x 3840, which shows page 2 when the width is 1920.
		scrollTo(-x, -y);
		miCurrentOffsetX = x;
		miCurrentOffsetY = y;
	}
	/**
	 * One step of the finger-held scroll, run from SCROLL_STEP messages: at the pause offset it
	 * polls again after 20 ms waiting for the finger; after release, with pause equal to
	 * destination, it hands over to the Scroller; otherwise it moves up to miScrollStep toward the
	 * destination, never past the pause offset.
	 */
	private void scrollStep() {
		if ((miCurrentOffsetX == miPauseOffsetX)&&(miCurrentOffsetY == miPauseOffsetY)) {
			
			postScrollStep(20);
			log("scrollStep 1");
		} else {
			
			int iNextX;
			int iNextY;
			
			log("mbMotionDown="+mbMotionDown+"  miDestinationOffsetX="+miDestinationOffsetX+"  miPauseOffsetX="+miPauseOffsetX+"  miCurrentOffsetX="+miCurrentOffsetX);
			// Release phase: the Scroller animates the remaining distance over 200 ms and
			// computeScroll applies it.
			if((mbMotionDown == false) && (miPauseOffsetX == miDestinationOffsetX)){
				isAutoScroll=true;
		        mScroller.computeScrollOffset();
		        int sx = getScrollX();
		        int sy = getScrollY();
		       
		        int dx=0;
		        // dx is the distance left to -miDestinationOffsetX. Example: width 1920, page 2
		        // dragged to offset -3940 toward the next page gives sx 3940 and dx 5760 - 3940 =
		        // 1820.
		        if(sx>0)
		        {
		        	dx=Math.abs(miDestinationOffsetX)-sx;
		        }else
		        {
		        	// For a destination <= 0 this equals -miDestinationOffsetX - sx as well: from
		        	// sx 0 toward -1920, dx = 1920.
		        	dx=miDestinationOffsetX+sx;
		        	dx=-dx;
		        }
		    
		       
		       
		        int duration=200;
		        log("sx="+sx+"  sy="+sy+"  dx="+dx);
		        mScroller.startScroll(sx, sy, dx, 0, duration);
		       
		        postInvalidate();
			}else
			{
			
			
				// Moves up to miScrollStep toward the destination, clamped to both destination and
				// pause: current -3840, destination -5760, pause -3940, step 1920 gives -5760,
				// clamped to -3940.
				if(miDestinationOffsetX > miCurrentOffsetX){
					iNextX = miCurrentOffsetX+miScrollStep;
					if(iNextX > miDestinationOffsetX){
						iNextX = miDestinationOffsetX;				
					}
					if(iNextX > miPauseOffsetX){
						iNextX = miPauseOffsetX;				
					}
				} else if(miDestinationOffsetX < miCurrentOffsetX){
					iNextX = miCurrentOffsetX-miScrollStep;
					if(iNextX < miDestinationOffsetX){
						iNextX = miDestinationOffsetX;				
					}
					if(iNextX < miPauseOffsetX){
						iNextX = miPauseOffsetX;				
					}
				} else {
					iNextX = miDestinationOffsetX;
				}
			
				// The vertical axis uses the same clamping.
				if(miDestinationOffsetY > miCurrentOffsetY){
					iNextY = miCurrentOffsetY+miScrollStep;
					if(iNextY > miDestinationOffsetY){
						iNextY = miDestinationOffsetY;				
					}
					if(iNextY > miPauseOffsetY){
						iNextY = miPauseOffsetY;				
					}
				} else if(miDestinationOffsetY < miCurrentOffsetY){
					iNextY = miCurrentOffsetY-miScrollStep;
					if(iNextY < miDestinationOffsetY){
						iNextY = miDestinationOffsetY;				
					}
					if(iNextY < miPauseOffsetY){
						iNextY = miPauseOffsetY;				
					}
				} else {
					iNextY = miDestinationOffsetY;
				}
				log("iNextX="+iNextX+"  miDestinationOffsetX="+miDestinationOffsetX+"  isFirstDownEvent="+isFirstDownEvent);
				// On the first step after a touch, a step that would land on the destination
				// applies half the target value instead (destination -1920 gives -960) and posts
				// another step rather than completing.
				if(isFirstDownEvent){
					isFirstDownEvent=false;
					if(iNextX == miDestinationOffsetX && iNextY == miDestinationOffsetY){
						scrollToOffset(iNextX/2, iNextY);
					} else {
						scrollToOffset(iNextX, iNextY);
					}
					postScrollStep(0);
				} else {
					// On later steps reaching the destination completes the move; otherwise the
					// offset is applied and the next step posted at once.
					if(iNextX == miDestinationOffsetX && iNextY == miDestinationOffsetY){
						scrollComplete();
					} else {
						scrollToOffset(iNextX, iNextY);
						postScrollStep(0);
					}
				}
			}
		}
	}
	private void 	animationStart()
	{
		// Moves the incoming page's layout x onto the current page's x so the transition plays
		// both views in one place; scrollComplete spaces them again afterwards, and when the next
		// page is not the target the previous one is moved if present.
		int X=((LtAbsLayout.LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams()).x;
		if(mbScrollToNextPage && mNextPageItem.mPageView != null)
		{
			LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)mNextPageItem.mPageView.getLayoutParams();
			layoutParams.setXY(X, 0);
			mNextPageItem.mPageView.setLayoutParams(layoutParams);
		}else if(mPrevPageItem.mPageView != null)
		{
			LtAbsLayout.LtLayoutParams layoutParams = (LtAbsLayout.LtLayoutParams)mPrevPageItem.mPageView.getLayoutParams();
			layoutParams.setXY(X, 0);
			mPrevPageItem.mPageView.setLayoutParams(layoutParams);
		}
	}
	private void dump(String message){
	}
	protected void scrollComplete() {	
		// Completes any move: rotates holders for the chosen direction, places pages around the
		// new current one, resets every offset to its position, then queues loading of the newly
		// exposed neighbour and the page-change notice.
		loge("scrollComplete");
		if((mCurrentPageItem != null) && (mCurrentPageItem.mPageView != null))
		{
			LtLayoutParams currentL = null;
			if(mbScrollToNextPage && mNextPageItem.mPageView != null)
			{
				// Moving forward: old current becomes prev, old next becomes current, and the old
				// prev holder, no longer adjacent, is reused for the new next page.
				PageScrollItem oldPrev = mPrevPageItem;
				PageScrollItem oldCurrent = mCurrentPageItem;
				PageScrollItem oldNext = mNextPageItem;
				mPrevPageItem = oldCurrent;
				mCurrentPageItem = oldNext;
				
				mNextPageItem = oldPrev;
			}else if(mbScrollToPrevPage && mPrevPageItem.mPageView != null)
			{
				// Moving back mirrors this, reusing the old next holder as the new prev.
				PageScrollItem oldPrev = mPrevPageItem;
				PageScrollItem oldCurrent = mCurrentPageItem;
				PageScrollItem oldNext = mNextPageItem;
				mPrevPageItem = oldNext;
				mCurrentPageItem = oldPrev;
				mNextPageItem = oldCurrent;
			}
			
			dump("scrollComplete1");
			// Current page goes to x = width*n with neighbours at ±width: page 3 at width 1920
			// sits at 5760, neighbours at 3840 and 7680, and the view scrolls to 5760.
			currentL = (LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams();
			if(currentL.x != getWidth()* mCurrentPageItem.miPageNumber
					|| currentL.y != 0){
				currentL.setXY(getWidth()*mCurrentPageItem.miPageNumber, 0);
				mCurrentPageItem.mPageView.setLayoutParams(currentL);
			}
			if(mNextPageItem.mPageView != null){
				LtLayoutParams nextL = (LtLayoutParams)mNextPageItem.mPageView.getLayoutParams();
				
			
				if(nextL.x != currentL.x+getWidth()|| currentL.y != 0){
					nextL.setXY(currentL.x+getWidth(), 0);
					mNextPageItem.mPageView.setLayoutParams(nextL);
				}
			}
			if(mPrevPageItem.mPageView != null){
				LtLayoutParams prevL = (LtLayoutParams)mPrevPageItem.mPageView.getLayoutParams();
				if(prevL.x != currentL.x-getWidth() || currentL.y != 0){
					prevL.setXY(currentL.x-getWidth(), 0);
					mPrevPageItem.mPageView.setLayoutParams(prevL);
				}
			}
			
			scrollTo(currentL.x, 0);
			
			// Current, destination and pause offsets all become -width*n, so a stray scrollStep
			// would find current equal to pause and only poll.
			miCurrentOffsetX = -getWidth()*mCurrentPageItem.miPageNumber;
			if(miCurrentOffsetY != 0){
				miCurrentOffsetY = 0;			
			}
			
			miDestinationOffsetX = miCurrentOffsetX;
			if(miDestinationOffsetY != 0){
				miDestinationOffsetY = 0;			
			}
			
			miPauseOffsetX = miCurrentOffsetX;
			miPauseOffsetY = 0;
			LogUtil.d("devtag1 mbScrollToNextPage="+mbScrollToNextPage+"  mbScrollToPrevPage="+mbScrollToPrevPage);
			// Only the stale side is reloaded: after moving forward the recycled next holder gets
			// page n+1 unless n is last, and a pending CREATE_NEXT_PAGE is removed so one runs; if
			// createNextPage is mid-run nothing is posted and its own number check picks up the
			// new request.
			if(mbScrollToNextPage)
			{
				int iNextNumber = getNextPageNumber();
				log("iNextNumber="+iNextNumber);
				if(iNextNumber >= 0)
				{
					mNextPageItem.miPageNumber = iNextNumber;
					if(isCreateNextPage==false)
					{
						if(mUpdateUIHandler.hasMessages(UpdateUIHandler.CREATE_NEXT_PAGE)){
							LogUtil.e("LtViewPager scrollComplete has UpdateUIHandler.CREATE_NEXT_PAGE");
							mUpdateUIHandler.removeMessages(UpdateUIHandler.CREATE_NEXT_PAGE);
						}
						mUpdateUIHandler.sendEmptyMessage(UpdateUIHandler.CREATE_NEXT_PAGE);
					}
					
				}
				
			}else if(mbScrollToPrevPage)
			{
				int iPrevNumber = getPrevPageNumber();
				log("iPrevNumber="+iPrevNumber);
				if(iPrevNumber >= 0)
				{
					mPrevPageItem.miPageNumber = iPrevNumber;
					if(isCreatePrevPage==false)
					{
						if(mUpdateUIHandler.hasMessages(UpdateUIHandler.CREATE_PREV_PAGE)){
							LogUtil.e("LtViewPager scrollComplete has UpdateUIHandler.CREATE_PREV_PAGE");
							mUpdateUIHandler.removeMessages(UpdateUIHandler.CREATE_PREV_PAGE);
						}
						mUpdateUIHandler.sendEmptyMessage(UpdateUIHandler.CREATE_PREV_PAGE);
					}
					
				}
				
			}
			
			
			
			if(mCurrentPageItem.mPageView.getVisibility() != VISIBLE)
			{
				mCurrentPageItem.mPageView.setVisibility(VISIBLE);
				
			}
			
			// Posted on each completion that has a current view, including drags that returned to
			// the same page; the handler calls onCurrentPageNumberChange and then onScrollComplete
			// with arg1 as the page number.
			if(mOnPageChangeListener != null)
			{
				mUpdateUIHandler.sendMessage(mUpdateUIHandler.obtainMessage(UpdateUIHandler.NOTIFY_CURRENT_PAGE_NUM_CHANGE,mCurrentPageItem.miPageNumber,0));
			} 
			
			// Resumes the text scrolling that onInterceptTouchEvent paused on touch down.
			if(isSupportTextScroll)
				EventBusManager.enableScrollText(true,false );
			
			
			
			isAnimationStart=false;
			mbScrolling = false;
			dump("scrollComplete21");
			loge("scrollComplete21");
		}else
		{
			// Without a current view only the state flags are reset, so touch handling can resume.
			if(isSupportTextScroll)
				EventBusManager.enableScrollText(true,false );
			isAnimationStart=false;
			mbScrolling = false;
		}
	}

	public void scrollToPrevPage(boolean bSmoothScroll) {
		// Does nothing on page 0; a running move is completed first, then destination and pause
		// are both set to page n-1, so stepping runs to the end without waiting on a finger.
		if(mCurrentPageItem.miPageNumber > 0){			
			if(mbScrolling) {			
				loge("Is Scrolling, End Scroll First.");
				scrollComplete();
			}

			mbScrollToPrevPage = true;
			mbScrollToNextPage = false;
			miDestinationOffsetX = -(mCurrentPageItem.miPageNumber-1)*getWidth();			
			miDestinationOffsetY = 0;
			miPauseOffsetX = miDestinationOffsetX;
			miPauseOffsetY = miDestinationOffsetY;
			miScrollStep = getWidth()/SCROLL_STEP_COUNT;
			mbScrolling = true;
			
			int iPrevNumber = getPrevPageNumber();
			//设置前一个View
			if(iPrevNumber >= 0)
			{
				addPrevPageView(getPrevPageNumber(), -getWidth(), 0); 			
			}
			if(bSmoothScroll) {
				// For non-zero animation types no step is posted and mbScrolling stays set, so the
				// next onTouchEvent starts the transition; without smoothing, scrollComplete swaps
				// in the neighbour loaded just above.
				if(getAnimationType() == 0)
					postScrollStep(0);
			} else {
				scrollComplete();
			}
		}
	}

	public void scrollToNextPage(boolean bSmoothScroll){
	
		// Needs an adapter; does nothing on the last page, otherwise follows scrollToPrevPage
		// toward page n+1.
		if(mCurrentPageItem.miPageNumber < (mAdapter.getCount()-1)){			
			if(mbScrolling) {
				loge("Is Scrolling, End Scroll First.");
				scrollComplete();
			}
			mbScrollToPrevPage = false;
			mbScrollToNextPage = true;					
			miDestinationOffsetX = -getWidth()*(mCurrentPageItem.miPageNumber+1);			
			miDestinationOffsetY = 0;
			miPauseOffsetX = miDestinationOffsetX;
			miPauseOffsetY = miDestinationOffsetY;
			miScrollStep = getWidth()/SCROLL_STEP_COUNT;				
			mbScrolling = true;
			int iNextNumber=getNextPageNumber();
			//设置下一个View
			if(iNextNumber>=0)
			{
				addNextPageView(iNextNumber, getWidth(), 0);
			}
			
			if(bSmoothScroll) {
				if(getAnimationType() == 0){
					postScrollStep(0);
				}
			} else {
				scrollComplete();
			}
		}
	}
	public void setPageNumber(int pageNum){
		// Adjacent targets use the non-animated next and prev paths so the preloaded neighbour is
		// swapped in; farther targets reload the current page directly and rebuild both
		// neighbours, and out-of-range or unchanged numbers only log.
		if(pageNum < 0 || pageNum >= mAdapter.getCount()){
			loge("setPageNumber="+pageNum+" is out of bound");
		} else {
			if(mCurrentPageItem.miPageNumber == pageNum){
				loge("setPageNumber="+pageNum+" is not change,return");
			} else if((mCurrentPageItem.miPageNumber+1) == pageNum){
				scrollToNextPage(false);
			} else if((mCurrentPageItem.miPageNumber-1) == pageNum){
				scrollToPrevPage(false);
			} else {
				boolean bChangeCurrentPageNumber = true;
				boolean bChangeTotalPageNumber = false;
				if(mbScrolling) {			
					loge("Is Scrolling, End Scroll First.");
					scrollComplete();
				}
				
				mCurrentPageItem.miPageNumber = pageNum;
				
				int iPageCount = getPageCount();
				if(iPageCount != miLastRefreshListPageCount){
					bChangeTotalPageNumber = true;
					miLastRefreshListPageCount = iPageCount;				
				}
			
				mCurrentPageItem.mPageView = mAdapter.getPage(mCurrentPageItem.miPageNumber, mCurrentPageItem.mPageView, this);
				mCurrentPageItem.mbInitViewInstance = true;
				
				log("refreshpage childCount" + getChildCount() +
						" mCurrentPageItem.mPageView=" + mCurrentPageItem.mPageView);
				if(indexOfChild(mCurrentPageItem.mPageView) < 0){
					loge("refreshpag  addView mCurrentPageItem num="+mCurrentPageItem.miPageNumber);			
		
					addView(mCurrentPageItem.mPageView);
				}
				// Marked uninitialised so createPage refetches the neighbours even if their
				// numbers match; the creation message is delayed 10 ms, so resetView below runs
				// first.
				mPrevPageItem.mbInitViewInstance = false;
				mNextPageItem.mbInitViewInstance = false;
				postCreatePrevNextPage();
					
				resetView();

				// Unlike refreshPage, both callbacks can fire here, and the current-page one
				// always does.
				if(mOnPageChangeListener != null){
				if(bChangeTotalPageNumber){	
					log("Total Page Change Event.");
					mOnPageChangeListener.onTotalPageNumberChange(this, mCurrentPageItem.miPageNumber, iPageCount);
				}
				if(bChangeCurrentPageNumber){
					mOnPageChangeListener.onCurrentPageNumberChange(this, mCurrentPageItem.miPageNumber);
				}
				}
				invalidate();
			}
		}
	}
	
	public void refreshPage(boolean bResetPageNumber) {
	
		
		// Reloads the current page from the adapter; bResetPageNumber or a negative number returns
		// to page 0, and a number past the end is clamped: page 7 with 5 pages becomes 4, and with
		// 0 pages becomes 0, which is still requested from the adapter.
		if(mbScrolling) {
			loge("Is Scrolling, End Scroll First.");
			scrollComplete();
		}
	
		
		boolean bChangeCurrentPageNumber = false;
		boolean bChangeTotalPageNumber = false;
		if(bResetPageNumber || mCurrentPageItem.miPageNumber < 0){
			if(mCurrentPageItem.miPageNumber > 0){
				bChangeCurrentPageNumber = true; 
			}
			mCurrentPageItem.miPageNumber = 0;
		}
		
		int iPageCount = getPageCount();
		if(iPageCount != miLastRefreshListPageCount){
			bChangeTotalPageNumber = true;
			miLastRefreshListPageCount = iPageCount;
		}
			
		if(mCurrentPageItem.miPageNumber > 0 
				&& mCurrentPageItem.miPageNumber >= iPageCount){
			bChangeCurrentPageNumber = true;
			if(iPageCount > 0){
				mCurrentPageItem.miPageNumber = iPageCount - 1;
			} else {
				mCurrentPageItem.miPageNumber = 0;
			}
		}
					
		mCurrentPageItem.mPageView = mAdapter.getPage(mCurrentPageItem.miPageNumber, mCurrentPageItem.mPageView, this);
		mCurrentPageItem.mbInitViewInstance = true;
		
		log("refreshpage childCount" + getChildCount() +
				" mCurrentPageItem.mPageView=" + mCurrentPageItem.mPageView);
		if(indexOfChild(mCurrentPageItem.mPageView) < 0){
			loge("refreshpage  addView mCurrentPageItem num="+mCurrentPageItem.miPageNumber);			
			//新的页面覆盖在原来的页面之上
			addView(mCurrentPageItem.mPageView);
		}
		
		//先要把其他页面移动到正确的位置
		resetView();

		//重新设置2边的页面的实例状态,等待重新创建
		mPrevPageItem.mbInitViewInstance = false;
		// -1 together with the cleared flag makes createPage refetch the neighbours whatever they
		// held before.
		mPrevPageItem.miPageNumber = -1;
		mNextPageItem.mbInitViewInstance = false;
		mNextPageItem.miPageNumber = -1;
		
		//重新给2边的Item加载数据
		postCreatePrevNextPage();
				
		// A total-count change takes precedence, so only one callback fires, carrying the current
		// page number.
		if(mOnPageChangeListener != null){
			if(bChangeTotalPageNumber){	
				LogUtil.i("LtViewPager Total Page Change Event.");
				mOnPageChangeListener.onTotalPageNumberChange(this, mCurrentPageItem.miPageNumber, iPageCount);
			} else if(bChangeCurrentPageNumber){
				mOnPageChangeListener.onCurrentPageNumberChange(this, mCurrentPageItem.miPageNumber);
			}
		}

		invalidate();
	}
	private void resetView() {
		// Places current at width*n and neighbours at ±width unconditionally, scrolls there and
		// sets current, destination and pause offsets equal, leaving no pending motion.
		if(mCurrentPageItem.mPageView != null)
		{
			LtLayoutParams currentL =(LtLayoutParams)mCurrentPageItem.mPageView.getLayoutParams();
			
	
			if(currentL.x != getWidth()* mCurrentPageItem.miPageNumber
					|| currentL.y != 0){
				currentL.setXY(getWidth()*mCurrentPageItem.miPageNumber, 0);
				mCurrentPageItem.mPageView.setLayoutParams(currentL);
			}
			
			if(mNextPageItem.mPageView != null){
				LtLayoutParams nextL = (LtLayoutParams)mNextPageItem.mPageView.getLayoutParams();			
				nextL.setXY(currentL.x+getWidth(), 0);				
				mNextPageItem.mPageView.setLayoutParams(nextL);				
			}
			
		
			if(mPrevPageItem.mPageView != null){
				LtLayoutParams prevL = (LtLayoutParams)mPrevPageItem.mPageView.getLayoutParams();
				prevL.setXY(currentL.x-getWidth(), 0);
				mPrevPageItem.mPageView.setLayoutParams(prevL);
				
			}
			//滚动到当前页对应的位置
			scrollTo(currentL.x, 0);
		
			miCurrentOffsetX = -getWidth()*mCurrentPageItem.miPageNumber;
			miCurrentOffsetY = 0;
			miDestinationOffsetX = miCurrentOffsetX;
			miDestinationOffsetY = 0;
			miPauseOffsetX = miCurrentOffsetX;
			miPauseOffsetY = 0;
		}
		
		dump("resetView");
	}
	
	public void setCurrentPageNumber(int iPageNumber){
	
		// Only the number changes and the neighbours are marked for reload; nothing is fetched,
		// moved or scrolled here.
		if(mCurrentPageItem.miPageNumber != iPageNumber){
			mCurrentPageItem.miPageNumber = iPageNumber;
			//重新设置2边的页面的实例状态,等待重新创建
			mPrevPageItem.mbInitViewInstance = false;
			mNextPageItem.mbInitViewInstance = false;
		}
	}

	/**
	 * 
	 * @param xDelta xDelta>0 往前翻页, xDelta<0 往后翻页
	 * 
	 */
	private void startDragX(int xDelta) {
		// Defaults to posting scroll steps.
		startDragX(xDelta, true);
	}
	
	private void startDragX(int xDelta, boolean isScroll) {
		// Positive xDelta (finger moved right) targets page n-1 and negative targets n+1; at the
		// first or last page it returns with all drag flags cleared and mbScrolling false.
		// Example: page 2, width 1920, xDelta -40 gives destination -5760 and pause -3880.
		// isScroll false leaves the move to the transition path.
		if(mbScrolling) {
			
			loge("Is Scrolling, End Scroll First.");
			scrollComplete();
		}
		mbDragLeft = false;
		mbDragRight = false;
		mbDragUp = false;
		mbDragDown = false;
		if(xDelta != 0){			
			log("mPrevPageItem.miPageNumber="+mPrevPageItem.miPageNumber+"  xDelta="+xDelta);
			if(xDelta > 0){		
				//页面是第一个的话
				if(mCurrentPageItem.miPageNumber == 0) return;
				mbDragRight = true;
				mbScrollToPrevPage = true;
				mbScrollToNextPage = false;			
				miDestinationOffsetX = -getWidth()*(mCurrentPageItem.miPageNumber-1);			
				miDestinationOffsetY = 0;
				miPauseOffsetX = -getWidth()*mCurrentPageItem.miPageNumber
						+(xDelta*MULTIPLE_DRAG_OFFSET);
				miPauseOffsetY = miDestinationOffsetY;
				miScrollStep = getWidth()/SCROLL_STEP_COUNT;				
				mbScrolling = true;	
				
				if(isScroll) {
					postScrollStep(SCROLL_STEP_TIME);
				}
				
			} else {
				log("startDragX  miPageNumber="+mCurrentPageItem.miPageNumber+"   mAdapter.getCount()="+mAdapter.getCount());
				//页面是最后一个
				if(mCurrentPageItem.miPageNumber == (mAdapter.getCount()-1)) return;
				mbDragLeft = true;
				mbScrollToPrevPage = false;
				mbScrollToNextPage = true;				
				miDestinationOffsetX = -getWidth()*(mCurrentPageItem.miPageNumber+1);			
				miDestinationOffsetY = 0;
				miPauseOffsetX = -getWidth()*mCurrentPageItem.miPageNumber
						+(xDelta*MULTIPLE_DRAG_OFFSET);
				miPauseOffsetY = miDestinationOffsetY;
				miScrollStep = getWidth()/SCROLL_STEP_COUNT;				
				mbScrolling = true;
				
				if(isScroll) {
					postScrollStep(SCROLL_STEP_TIME);
				}
			}

			if(mOnPageChangeListener != null){
				mOnPageChangeListener.onPageDirectionChange(mbDragLeft, mbDragRight, mbDragDown, mbDragUp);
			}
		}
	}

	private void startDragY(int yDelta) {
		// Vertical variant: the destination is ±height from zero rather than page-based, the pause
		// starts at yDelta, and the neighbour is added above or below before stepping begins.
		if(mbScrolling) {
			loge("Is Scrolling, End Scroll First.");
			scrollComplete();
		}
		mbDragLeft = false;
		mbDragRight = false;
		mbDragUp = false;
		mbDragDown = false;
		if(yDelta != 0){		
			if(yDelta > 0){		
				//页面是第一个的话
				if(mCurrentPageItem.miPageNumber == 0) return;				
				mbDragDown = true;
				mbScrollToPrevPage = true;
				mbScrollToNextPage = false;	
				
				miDestinationOffsetX = 0;			
				miDestinationOffsetY = getHeight();
				miPauseOffsetX = miDestinationOffsetX;
				miPauseOffsetY = yDelta;
				miScrollStep = getHeight()/SCROLL_STEP_COUNT;				
				mbScrolling = true;
				
				int iPrevNumber = getPrevPageNumber();
				//设置前一个View
				if(iPrevNumber >= 0){
					addPrevPageView(iPrevNumber, 0, -getHeight()); 			
				}
				postScrollStep(0);
			} else {
				//页面是最后一个
				if(mCurrentPageItem.miPageNumber == (mAdapter.getCount()-1)) return;				
				mbDragUp = true;
				mbScrollToPrevPage = false;
				mbScrollToNextPage = true;
				
				miDestinationOffsetX = 0;			
				miDestinationOffsetY = -getHeight();
				miPauseOffsetX = miDestinationOffsetX;
				miPauseOffsetY = yDelta;
				miScrollStep = getHeight()/SCROLL_STEP_COUNT + 100;	//Next 要往上滑，步长加大
				mbScrolling = true;
				
				int iNextNumber = getNextPageNumber();
				//设置下一个View
				if(iNextNumber >= 0){
					addNextPageView(iNextNumber, 0, getHeight());
				}
				postScrollStep(0);
			}
			if(mOnPageChangeListener != null){
				mOnPageChangeListener.onPageDirectionChange(mbDragLeft, mbDragRight, mbDragDown, mbDragUp);
			}
		}
	}

	/**
	 * Called on every move while the finger is down: moves the pause offset with the finger, and
	 * when the finger comes back past the current offset it flips the drag direction and retargets
	 * the destination.
	 */
	private void changePauseOffset(int xDelta, int yDelta) {
		int iPauseX;
		int iPauseY;

		// Example: page 2, width 1920, current -4140 toward next; xDelta -300 gives -4140 and is
		// kept, while xDelta +50 gives -3790, ahead of current, so the drag turns rightward with
		// the destination back at page 2 and neither page flag set.
		if(mbDragLeft && mbScrollToNextPage){
			iPauseX = xDelta - getWidth()*mCurrentPageItem.miPageNumber;
			if(iPauseX <= miCurrentOffsetX){
				miPauseOffsetX = iPauseX;			
			} else {
				mbDragLeft = false;
				mbDragRight = true;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = false;
				miDestinationOffsetX = -(mCurrentPageItem.miPageNumber)*getWidth();
				miPauseOffsetX = iPauseX;
				log("reverse direction.");
			}
		} else if(mbDragLeft && !mbScrollToNextPage){
			iPauseX = xDelta - getWidth()*mCurrentPageItem.miPageNumber;
			if(iPauseX <= miCurrentOffsetX && iPauseX <= (getWidth()*mCurrentPageItem.miPageNumber)){
				miPauseOffsetX = iPauseX;
			} else {
				mbDragLeft = false;
				mbDragRight = true;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = true;
				miDestinationOffsetX = -(mCurrentPageItem.miPageNumber-1)*getWidth();
				miPauseOffsetX = iPauseX;
				log("reverse direction.");
			}
		} else if(mbDragRight && mbScrollToPrevPage){
			iPauseX = xDelta - getWidth()*mCurrentPageItem.miPageNumber;
			if(iPauseX >= miCurrentOffsetX){
				miPauseOffsetX = iPauseX;			
			} else {
				mbDragLeft = true;
				mbDragRight = false;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = false;
				miDestinationOffsetX = -(mCurrentPageItem.miPageNumber)*getWidth();
				miPauseOffsetX = iPauseX;
				log("reverse direction.");
			}
		} else if(mbDragRight && !mbScrollToPrevPage){
			// The lower bound keeps the pause from going beyond page n+1 before the next-page
			// target is taken.
			iPauseX = xDelta - getWidth()*mCurrentPageItem.miPageNumber;
			if(iPauseX >= miCurrentOffsetX && iPauseX >= -(getWidth()*(mCurrentPageItem.miPageNumber+1))){
				miPauseOffsetX = iPauseX;
			} else {
				mbDragLeft = true;
				mbDragRight = false;
				mbScrollToNextPage= true;
				mbScrollToPrevPage = false;
				miDestinationOffsetX = -(mCurrentPageItem.miPageNumber+1)*getWidth();
				miPauseOffsetX = iPauseX;
				log("reverse direction.");
			}
		} else if(mbDragUp && mbScrollToNextPage){
			iPauseY = yDelta;
			if(iPauseY <= miCurrentOffsetY){
				miPauseOffsetY = iPauseY;
			} else {
				mbDragUp = false;
				mbDragDown = true;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = false;	

				miDestinationOffsetY = 0;
				miPauseOffsetY = iPauseY;
				log("reverse direction.");
			}
		} else if(mbDragUp && !mbScrollToNextPage){
			iPauseY = yDelta;
			if(iPauseY <= miCurrentOffsetY){
				miPauseOffsetY = iPauseY;			
			} else {
				mbDragUp = false;
				mbDragDown = true;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = true;

				miDestinationOffsetY = getHeight();
				miPauseOffsetY = iPauseY;
				log("reverse direction.");
			}
		} else if(mbDragDown && mbScrollToPrevPage){
			iPauseY = yDelta;
			if(iPauseY >= miCurrentOffsetY){
				miPauseOffsetY = iPauseY;
			} else {
				mbDragUp = true;
				mbDragDown = false;
				mbScrollToNextPage= false;
				mbScrollToPrevPage = false;

				miDestinationOffsetY = 0;
				miPauseOffsetY = iPauseY;
				log("reverse direction.");
			}
		} else if(mbDragDown && !mbScrollToPrevPage){
			iPauseY = yDelta;
			if(iPauseY >= miCurrentOffsetY){
				miPauseOffsetY = iPauseY;			
			} else {
				mbDragUp = true;
				mbDragDown = false;
				mbScrollToNextPage= true;
				mbScrollToPrevPage = false;

				miDestinationOffsetY = -(getHeight());
				miPauseOffsetY = iPauseY;
				log("reverse direction.");
			}
		}
	}

	private void cancelPauseOffset(){
		// Lifts the finger limit on release; scrollStep then sees pause equal to destination with
		// no finger down and starts the Scroller.
		miPauseOffsetX = miDestinationOffsetX;
		miPauseOffsetY = miDestinationOffsetY;
	}
	/**
	 * Runs deferred work on the handler's thread; each message fetches the pager from the weak
	 * reference and is dropped if it has been cleared.
	 */
	private class UpdateUIHandler extends Handler{
		public static final int SCROLL_STEP = 0;
		public static final int CREATE_PREV_NEXT_PAGE = 1;
		public static final int NOTIFY_SCROLL_COMPLETE = 2;
		public static final int NOTIFY_CURRENT_PAGE_NUM_CHANGE = 3;
		public static final int START_ANIMATION = 4;
		public static final int CREATE_PREV_PAGE=5;
		public static final int CREATE_NEXT_PAGE=6;
		
		private WeakReference<LtViewPager> mViewPager;
		
		public UpdateUIHandler(LtViewPager view) {
			mViewPager = new WeakReference<LtViewPager>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			LtViewPager viewPager = mViewPager.get();
			if(viewPager == null) return;
			switch (msg.what) {
			case SCROLL_STEP:
				// A step queued before scrollComplete ran is discarded here, which ends the step
				// loop.
				if(viewPager.mbScrolling) { 
					viewPager.scrollStep();				
				}
				break;
			case CREATE_PREV_NEXT_PAGE:				
				viewPager.preCreatePage();
				break;
			case NOTIFY_SCROLL_COMPLETE:
				//没有使用
				if(viewPager.mOnPageChangeListener != null){
					viewPager.mOnPageChangeListener.onScrollComplete(viewPager, msg.arg1);
				}
				break;
			case NOTIFY_CURRENT_PAGE_NUM_CHANGE:
				//拖动到了另外一个页面
				if(viewPager.mOnPageChangeListener != null){
					viewPager.mOnPageChangeListener.onCurrentPageNumberChange(viewPager, msg.arg1);
				}
				if(viewPager.mOnPageChangeListener != null){
					viewPager.mOnPageChangeListener.onScrollComplete(viewPager, msg.arg1);
				}
				break;
			case CREATE_PREV_PAGE:
				viewPager.createPrevPage();
				break;
			case CREATE_NEXT_PAGE:
				viewPager.createNextPage();
				break;
			case START_ANIMATION:{	
				// Type 1 calls applyRotation and type 2 applyCenterCube, passing 1 for next and 2
				// for previous as onTouchEvent does.
				if(viewPager.getAnimationType() == 1){

					viewPager.log("mbScrollToNextPage="+viewPager.mbScrollToNextPage+"  mbScrollToPrevPage="+viewPager.mbScrollToPrevPage);
					if(viewPager.mbScrollToNextPage){
						viewPager.mAnimationUtils.applyRotation(viewPager.mCurrentPageItem.mPageView,viewPager.mNextPageItem.mPageView, 1);	
					} else {
						viewPager.mAnimationUtils.applyRotation(viewPager.mCurrentPageItem.mPageView,viewPager.mPrevPageItem.mPageView, 2);
					}
				}else if(viewPager.getAnimationType() == 2){
					if (viewPager.mbScrollToNextPage){
						viewPager.mAnimationUtils.applyCenterCube(viewPager.mNextPageItem.mPageView,viewPager.mCurrentPageItem.mPageView, 1);
					}else {
						viewPager.mAnimationUtils.applyCenterCube(viewPager.mCurrentPageItem.mPageView,viewPager.mPrevPageItem.mPageView, 2);
					}
				}
		
	
					
				break;
			}
			default:
				break;
			}
		}
	}
		
	/**
	 * Created in init; every posting method relies on it being set.
	 */
	private Handler mUpdateUIHandler = null;
	/**
	 * Always consumes the event. While a transition runs nothing is processed; with animations
	 * enabled, a drag that set mbScrolling and a non-zero type, the first event afterwards turns
	 * off clicks, overlays the target page and starts the transition; otherwise the down, move and
	 * up handling matches onInterceptTouchEvent.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if(mScrollYDirection==false&&(mbDragDown||mbDragUp))
		{
			return true;
		}
		
		log("onTouchEvent action=" + action + " x=" + x + " y=" + y);
		if(!isAnimationStart)
		{
			if(isAnimationEnable)
			{
			if(mbScrolling==true&&getAnimationType()!=0)
			{
				if(isAnimationStart==false&&mCurrentPageItem!=null&&mCurrentPageItem.mPageView != null){
					if(getAnimationType() == 1){
						log("mbScrollToNextPage="+mbScrollToNextPage+"  mbScrollToPrevPage="+mbScrollToPrevPage);
						//向下切换
						if(mbScrollToNextPage&&mNextPageItem.mPageView != null)
						{
							mCurrentPageItem.mPageView.setClickable(false);
							mNextPageItem.mPageView.setClickable(false);
							// Clicks stay off until a later page creation turns them back on.
							setClickable(false);
							isAnimationStart=true;
							animationStart();
							mAnimationUtils.applyRotation(mCurrentPageItem.mPageView, mNextPageItem.mPageView, 1);
						}else if(mPrevPageItem.mPageView != null)
						{
							mCurrentPageItem.mPageView.setClickable(false);
							mPrevPageItem.mPageView.setClickable(false);

							setClickable(false);
								
							isAnimationStart=true;
							animationStart();
							mAnimationUtils.applyRotation(mCurrentPageItem.mPageView, mPrevPageItem.mPageView, 2);
						}
						
					}else if(getAnimationType() == 2){
						
						if(mbScrollToNextPage&&mNextPageItem.mPageView != null)
						{
							mCurrentPageItem.mPageView.setClickable(false);
							mNextPageItem.mPageView.setClickable(false);
							
							setClickable(false);
							
							isAnimationStart=true;
							animationStart();
							mAnimationUtils.applyCenterCube(mNextPageItem.mPageView,mCurrentPageItem.mPageView, 1);
						}else
						if(mPrevPageItem.mPageView != null){
							mCurrentPageItem.mPageView.setClickable(false);
							mPrevPageItem.mPageView.setClickable(false);

							setClickable(false);
								
							isAnimationStart=true;
							animationStart();
							mAnimationUtils.applyCenterCube(mCurrentPageItem.mPageView,mPrevPageItem.mPageView, 2);
						}
					}
					
				
				}
				
				// Once started, the transition alone finishes the move through
				// mRotationStateListener.
				if(isAnimationStart==true)
				{
					return true;
				}
			}
			}
			switch (action) {
			case MotionEvent.ACTION_DOWN:{
				mbMotionDown = true;

				// A touch during a move completes it at once, stopping the Scroller first, so the
				// new drag starts from a settled page.
				if(mbScrolling) {			
					loge("Is Scrolling, End Scroll First.");
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}
					scrollComplete();
				} else if (isAutoScroll) {
					isAutoScroll = false;
					mScroller.abortAnimation();
					scrollComplete();
				}

				miMotionDownX = x;
				miMotionDownY = y;
				
				isFirstDownEvent=true;
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release lets stepping run on to the destination.
				if(mbScrolling) {
					cancelPauseOffset();
				}
				mbMotionDown = false;
				break;
			case MotionEvent.ACTION_MOVE:{
				if(mbMotionDown) {	
					int xDelta = (x - miMotionDownX)*MULTIPLE_DRAG_OFFSET;
					int yDelta = (y - miMotionDownY)*MULTIPLE_DRAG_OFFSET;
					if(!mbScrolling){
				
						int iAbsXDelta=Math.abs(xDelta);
						int iAbsYDelta=Math.abs(yDelta);
						// Either axis passing 20 px starts a drag, but only startDragX is called
						// with the x delta; an x delta of 0 starts nothing.
						if((iAbsXDelta >= START_DRAG_MIN_OFFSET)||(iAbsYDelta>=START_DRAG_MIN_OFFSET)){
							boolean isScroll=true;
							if (isAnimationEnable && getAnimationType() != 0) {
								isScroll=false;
							}
							startDragX(xDelta,isScroll);
						}
					}
					// Runs on every move, including the one that just started the drag.
					changePauseOffset(xDelta, yDelta);			
				}
				break;
			}
			default:
				break;
			}
			log("move");
		}
		return true;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from child pages once a drag starts; moves during a scroll and any
		// event during a transition are intercepted unprocessed, otherwise down, move and up are
		// tracked and mbScrolling is returned.
		boolean bIntercept = true;
		int action = ev.getAction();
		
		if(( action == MotionEvent.ACTION_MOVE && mbScrolling)||isAnimationStart){
			return bIntercept;
		}
	
		log("onInterceptTouchEvent action=" + action + "  x=" + ev.getX() + "  Y=" + ev.getY());
		switch (action) {
		case MotionEvent.ACTION_DOWN:{
			dump("onInterceptTouchEvent");
			loge("onInterceptTouchEvent");
			// Text scrolling is paused for the gesture and re-enabled in scrollComplete, or on
			// release when no scroll started.
			if(isSupportTextScroll)
				EventBusManager.enableScrollText(false,true );
			mbMotionDown = true;
			if(mbScrolling) {			
				loge("Is Scrolling, End Scroll First.");
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				scrollComplete();
			} else if (isAutoScroll) {
				loge("Is isAutoScroll, End Scroll First.");
				isAutoScroll = false;
				mScroller.abortAnimation();
				scrollComplete();
			}
			miMotionDownX = (int)ev.getX();
			miMotionDownY = (int)ev.getY();
			
			isFirstDownEvent=true;
			break;
		}
	
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(mbScrolling) {
				cancelPauseOffset();
			} else if(isSupportTextScroll) {
				EventBusManager.enableScrollText(true,false );
			}
			mbMotionDown = false;
			break;
		case MotionEvent.ACTION_MOVE:{
			if(mbMotionDown) {					
				int xDelta = ((int)ev.getX() - miMotionDownX)*MULTIPLE_DRAG_OFFSET;
				int yDelta = ((int)ev.getY() - miMotionDownY)*MULTIPLE_DRAG_OFFSET;
				if(!mbScrolling){
					
				int iAbsXDelta=Math.abs(xDelta);
				int iAbsYDelta=Math.abs(yDelta);
				
				if((iAbsXDelta >= START_DRAG_MIN_OFFSET)||(iAbsYDelta>=START_DRAG_MIN_OFFSET)){
					
					boolean isScroll=true;
					// As in onTouchEvent, isAnimationEnable is checked here; with it off, offset
					// stepping is used even when a 3D type is set.
					if (isAnimationEnable) {
						if (getAnimationType() != 0) {
							isScroll=false;
						}
					}
					
						// Returning true as the drag starts routes the rest of the gesture to
						// onTouchEvent.
						startDragX(xDelta,isScroll);
						return bIntercept;
					}
				}
				changePauseOffset(xDelta, yDelta);			
			}
			break;
		}
		default:
			break;
		}
		log("move11 mbScrolling="+mbScrolling);
		// Once a scroll is running the gesture stays with the pager rather than the child under
		// the finger.
		return mbScrolling;
	}

	/**
	 * Prepares page 0 in both neighbour holders through createPage without adding them as
	 * children.
	 */
	@Override
	public void onShowComplete() {
		createPage(mPrevPageItem, 0);
		createPage(mNextPageItem, 0);
	}

	public void postScrollStep(int iDelayMillis){
		// At most one SCROLL_STEP is pending at a time, so repeated calls cannot run parallel step
		// loops; a later call with a shorter delay does not replace a pending one.
		if(!mUpdateUIHandler.hasMessages(UpdateUIHandler.SCROLL_STEP)){
			mUpdateUIHandler.sendEmptyMessageDelayed(UpdateUIHandler.SCROLL_STEP, iDelayMillis);
		}	
	}

	public void postScrollStep(){
		postScrollStep(0);
	}
	
	public void postCreatePrevNextPage(int iDelayMillis){
		// Same de-duplication for neighbour creation; the default 10 ms delay lets the caller
		// finish resetView and its listener calls first.
		if(!mUpdateUIHandler.hasMessages(UpdateUIHandler.CREATE_PREV_NEXT_PAGE)){
			mUpdateUIHandler.sendEmptyMessageDelayed(UpdateUIHandler.CREATE_PREV_NEXT_PAGE, iDelayMillis);
		}	
	}

	public void postCreatePrevNextPage(){
		postCreatePrevNextPage(10);
	}
	public PageView getCurrentPageView() {
		return mCurrentPageItem.mPageView;
	}
	public PageView getPrevPageView() {
		return mPrevPageItem.mPageView;
	}
	public PageView getNextPageView() {
		return mNextPageItem.mPageView;
	}
	protected boolean getCurrentPageInitInstance() {	
		return mCurrentPageItem.mbInitViewInstance;
	}
	protected boolean getPrevPageInitInstance() {	
		return mPrevPageItem.mbInitViewInstance;
	}
	protected boolean getNextPageInitInstance() {	
		return mNextPageItem.mbInitViewInstance;
	}
	
	private int getAnimationType() {
		// Read from SharedPreferencesUtil on every call, so a changed value applies at the next
		// check; 0 selects offset stepping, 1 and 2 the transitions.
		return SharedPreferencesUtil.getPage3DType(getContext());
		
	}

	private void log(String message){
	}
	/**
	 * log is empty, so debug messages are dropped; only loge reaches LogUtil.e.
	 */
	private void loge(String message){
		LogUtil.e(LOG_TAG+" "+message);
	}
	
		
	/**
	 * Applies the Scroller during release: a new touch aborts it and completes the move at once;
	 * otherwise the position is applied, offsets updated as its negation, and the move completes
	 * when x reaches -miDestinationOffsetX.
	 */
	@Override
    public void computeScroll() {
        if (isAutoScroll) {
            if (mScroller.computeScrollOffset()) {
                if (mbMotionDown == true) {
                	isAutoScroll = false;
    				mScroller.abortAnimation();
                    scrollComplete();  //用户又再次滑动了
                   
                } else {
                    scrollTo(mScroller.getCurrX() , mScroller.getCurrY() );
                    miCurrentOffsetX = -mScroller.getCurrX();
        			miCurrentOffsetY = -mScroller.getCurrY();
                   
					postInvalidate();

					if (mScroller.getCurrX() == -miDestinationOffsetX) {
						isAutoScroll = false;
						mScroller.abortAnimation();
						scrollComplete();
					}else
					{
						super.computeScroll();
					}

                }
            } else {
               	// computeScrollOffset returned false, so the animation has ended and the move is
               	// completed if that exact value was never hit.
               	if(mScroller.isFinished()){
	                log("computeScroll_2");
	                isAutoScroll = false;
					scrollComplete();
               	}
            }
        }
    }
}
