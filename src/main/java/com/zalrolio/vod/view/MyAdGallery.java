/*
 * Shows one of several full-size poster ImageViews stacked in this frame at a time, switches to
 * the next on a Handler timer, and reports taps by poster index. start builds the posters from
 * skin files through PicManager, or from resource ids, along with optional indicator dots, then
 * shows the first poster and arms the timer. showItem is the only place that moves mCurIndex, and
 * it updates poster visibility and dot images together. mSwitchRunnable re-posts itself after each
 * switch until stopTimer clears the flag and removes the pending post.
 */
package com.zalrolio.vod.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ui.Pic;
import com.zalrolio.vod.util.ui.PicManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报轮播：一次显示一张海报，定时切到下一张，点击海报回调其序号
 */
public class MyAdGallery extends FrameLayout {

    /**
     * Called just before each timed switch, not when start shows the first poster.
     */
    public interface OnStartScollLinstener {
        /** 定时切换到下一张时回调 */
        void onScoll();
    }

    /**
     * Receives the position of the tapped poster within the array passed to start.
     */
    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    /** 海报图片，顺序同start传入的数组 */
    public List<ImageView> listImgs = new ArrayList<ImageView>();

    /**
     * One dot per poster, added to the caller's layout. They are kept here so the next start can
     * remove them from that layout.
     */
    private List<ImageView> mOvals = new ArrayList<ImageView>();
    /**
     * Drawable resource ids for the current dot and for the other dots; they are applied in
     * showItem.
     */
    private int mFocusedId;
    private int mNormalId;
    /**
     * Delay in milliseconds, used both for the first switch and between later switches.
     */
    private int mSwitchTime;
    private int mCurIndex = 0;
    /**
     * Checked inside the runnable, so a run that is already under way stops re-posting once
     * stopTimer has cleared it.
     */
    private boolean isTimerOn = false;
    /**
     * Created without a Looper argument, so it runs the switch runnable on the thread that built
     * this view.
     */
    private Handler mHandler = new Handler();
    private OnStartScollLinstener mOnStartScollLinstener;
    private MyOnItemClickListener mMyOnItemClickListener;

    private Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than two posters there is nothing to switch to, and the runnable does not
            // re-post. The timer then stays idle until startTimer is called again.
            if (!isTimerOn || listImgs.size() < 2) {
                return;
            }
            if (mOnStartScollLinstener != null) {
                mOnStartScollLinstener.onScoll();
            }
            // Wraps around: with 3 posters, index 2 moves to (2 + 1) % 3 = 0.
            showItem((mCurIndex + 1) % listImgs.size());
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param context
     * @param skinFiles 皮肤中的海报文件名（Pic.Main目录下），为null时用adsId
     * @param adsId 海报图片资源
     * @param switchTime 切换间隔（毫秒）
     * @param ovalLayout 指示圆点的容器，可为null
     * @param focusedId 当前圆点图片
     * @param normalId 其余圆点图片
     */
    public void start(Context context, String[] skinFiles, int[] adsId, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        mSwitchTime = switchTime;
        mFocusedId = focusedId;
        mNormalId = normalId;
        // Clearing the old posters and dots makes a repeated start replace the gallery instead of
        // adding to it.
        removeAllViews();
        listImgs.clear();
        // Old dots are removed from whatever parent holds them, which may be a different layout
        // from this call's ovalLayout.
        for (ImageView oldOval : mOvals) {
            if (oldOval.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldOval.getParent()).removeView(oldOval);
            }
        }
        mOvals.clear();
        // skinFiles takes precedence and adsId is then ignored. With both null, count is 0 and
        // nothing is shown.
        int count = skinFiles != null ? skinFiles.length : (adsId != null ? adsId.length : 0);
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Focusable and clickable so each poster can take key focus and receive the click
            // below.
            img.setFocusable(true);
            img.setClickable(true);
            if (skinFiles != null) {
                PicManager.setImageView(img, Pic.Main.class, skinFiles[i]);
            } else {
                img.setImageResource(adsId[i]);
            }
            // A final copy of the loop index so each listener reports its own poster.
            final int index = i;
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyOnItemClickListener != null) {
                        mMyOnItemClickListener.onItemClick(index);
                    }
                }
            });
            listImgs.add(img);
            addView(img, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (ovalLayout != null) {
                ImageView oval = new ImageView(context);
                // Dots start without an image; showItem gives them one.
                ovalLayout.addView(oval);
                mOvals.add(oval);
            }
        }
        LogUtil.d("MyAdGallery start count=" + count);
        // Every start shows poster 0 and restarts the timer, discarding the previous position.
        showItem(0);
        startTimer();
    }

    private void showItem(int index) {
        mCurIndex = index;
        for (int i = 0; i < listImgs.size(); i++) {
            listImgs.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < mOvals.size(); i++) {
            // The dot at the shown index gets mFocusedId and every other dot gets mNormalId.
            mOvals.get(i).setImageResource(i == index ? mFocusedId : mNormalId);
        }
    }

    public void startTimer() {
        // Stopping first ensures repeated calls never queue two runnables, which would double the
        // switching rate.
        stopTimer();
        isTimerOn = true;
        // The first switch happens one full interval after the timer starts.
        mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
    }

    public void stopTimer() {
        isTimerOn = false;
        mHandler.removeCallbacks(mSwitchRunnable);
    }

    public boolean isContain(View view) {
        // View does not override equals, so this is true only for one of the current poster
        // ImageView instances.
        return view != null && listImgs.contains(view);
    }

    public void setOnStartScollLinstener(OnStartScollLinstener listener) {
        mOnStartScollLinstener = listener;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }
}
