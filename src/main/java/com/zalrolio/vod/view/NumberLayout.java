/*
 * Shows a short string such as a score as a row of image views, revealing one position at a time.
 * setInit must be called first to create the views and supply the digit drawables. setFraction
 * then starts a chain of SHOW_FRACTION messages, and each message fills one view and schedules the
 * next after the chosen delay. A digit plays a one-shot animation from mDrawables[0] up to that
 * digit, a non-digit shows a dot image, and views beyond the string are hidden.
 */
package com.zalrolio.vod.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.sc.tv.vod.R;

public class NumberLayout extends LinearLayout {
    private static final int SHOW_FRACTION=1;
    /**
     * Frame images indexed by digit; digit d uses entries 0 to d, so 9 needs ten entries.
     */
    private int[] mDrawables;
    private int mDelay;
    private Context mContext;
    private String mFraction;
    private ImageView[] numberViews;
    /**
     * Position filled by the next SHOW_FRACTION message; animateDigit also reads it as its target
     * view.
     */
    int mNumberViewIndex=0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_FRACTION:
                    //showNextDigit 实现的功能：显示数字drawables[0~number];
                    showNextDigit();
                break;
            }

        }
    };

    public NumberLayout(Context context) {
        super(context);
        init(context);
    }

    public NumberLayout(Context context,Drawable drawable) {
        super(context);
        setDrawable(drawable);
        init(context);
    }
    public NumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){

    }

    /**
     * Adds sumView new image views on each call; drawables are expected to hold the digit images
     * in order from 0.
     */
    public void setInit(Context context,int sumView,int[] drawables){
        this.mContext=context;
        this.mDrawables=drawables;

        setOrientation(LinearLayout.HORIZONTAL);
        //生成指定数量的控件
        numberViews=new ImageView[sumView];
        for (int i = 0; i < sumView; i++) {
            numberViews[i]=new ImageView(context);
            addView(numberViews[i]);
        }
    }

    public void setFraction(String fraction,int delay){
        this.mFraction=fraction;
        this.mDelay=delay;
        LogUtil.i("NumberLayout, 数量超过控件数："+fraction.length()+"=="+numberViews.length);
        //总数大于控件数,不显示
        if (fraction.length()>numberViews.length){
            return;
        }
        //总数不大于控件数，显示
        mNumberViewIndex=0;
        mHandler.sendEmptyMessage(SHOW_FRACTION);
    }

    private void showNextDigit() {
        LogUtil.e("NumberLayout,showNextDigit(), mNumberViewIndex："+mNumberViewIndex);
        // One message per view: the chain stops once every view has been visited, so a string
        // shorter than the row still hides the remaining views. For "12.5" in four views with
        // delay 300, position 0 animates at 0 ms, position 1 at 300, the dot at 600 and the 5 at
        // 900.
        if (mNumberViewIndex < numberViews.length) {
            setImage(mNumberViewIndex, mFraction);
            mNumberViewIndex++;
            HandlerUtil.sendEmptyMessageDelayed(mHandler, SHOW_FRACTION, mDelay);
        }
    }

    private void setImage(int index,String fraction){
        LogUtil.i("NumberLayout, index："+index+"  fraction.len:"+fraction.length());
        if (index < fraction.length()) {
            numberViews[index].setVisibility(VISIBLE);
            //取出需要显示的数字
            String number=fraction.substring(index,index+1);
            LogUtil.e("NumberLayout, number："+number);
            //判断是否.
            if (! StringUtil.isNumeric(number)) {
                numberViews[index].setImageResource(R.drawable.score_calories_dot);
                return;
            }
            //如果是数字，才显示numberView
            animateDigit(Integer.parseInt(number));
            return;
        }
        // Positions past the end of the string are cleared and removed from the layout.
        numberViews[index].setImageDrawable(null);
        numberViews[index].setVisibility(GONE);
    }

    private void animateDigit(int number) {
        LogUtil.e("NumberLayout,animateDigit(), mNumberViewIndex："+mNumberViewIndex);
        // Each frame lasts 150 ms, so digit 3 plays four frames over 600 ms and ends on
        // mDrawables[3]; zero needs no animation and just shows its image.
        if (number != 0) {
            int loop = 0;
            AnimationDrawable frameNumberView = new AnimationDrawable();
            frameNumberView.setOneShot(true);
            while (loop <= number) {
                frameNumberView.addFrame(mContext.getResources().getDrawable(mDrawables[loop]), 150);
                loop++;
            }
            numberViews[mNumberViewIndex].setImageDrawable(frameNumberView);
            frameNumberView.start();
        } else {
            numberViews[mNumberViewIndex].setImageResource(mDrawables[0]);
        }
    }

    private void setDrawable(Drawable drawable){
        this.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
