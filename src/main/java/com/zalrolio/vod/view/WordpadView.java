/*
 * Shows a handwriting pad that draws finger strokes and feeds the same touch points to the ScHw
 * recognizer. onTouchEvent routes down, move and up to touch_start, touch_move and touch_up, which
 * extend mPath for onDraw and pass integer coordinates to ScHw. Lifting the finger posts
 * MSG_RECOGNIZE, whose handler runs recognize and hands candidate characters to the registered
 * listener. A new touch cancels a pending recognition. Strokes pile up in both mPath and the
 * recognizer until reset_recognize clears them.
 */
package com.zalrolio.vod.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

import sc.common.lib.ScHw;

public class WordpadView extends View {

    private final static boolean DBG = false;
    private static final String TAG = WordpadView.class.getSimpleName();

    /**
     * Minimum movement in pixels on either axis before the drawn path grows; smaller moves still
     * reach the recognizer.
     */
    private final float TOUCH_TOLERANCE = 4;
    public final static int HW_COUNT = 21;

    private Paint mPaint;
    private Paint mPaintText;
    private Path mPath;
    private float mX, mY;
    private int mFontSize;

    private boolean isShow = true;

    public WordpadView(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads the font size and runs hw_init; the one-argument constructor
     * leaves mFontSize at 0 and skips recognizer setup.
     */
    public WordpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_size);
        init();
        hw_init();
    }

    //const
    private final int MSG_RECOGNIZE = 0;

    //变量
    private Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so recognition runs on the thread that
        // created the view, after the current touch event has returned.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECOGNIZE:
                    recognize();
                    break;
            }
        }
    };

    /**
     * The view with the given id must be a LinearLayout, or the cast fails; the pad is appended
     * filling its parent and uses the two-argument constructor.
     */
    public static WordpadView getView(Context context, View view, int id) {

        LinearLayout lin = (LinearLayout) view.findViewById(id);
        WordpadView wordpad = new WordpadView(context, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        wordpad.setLayoutParams(layoutParams);
        lin.addView(wordpad);
        return wordpad;
    }

    public void setShow(boolean show) {
        isShow = show;
        if (!show) {
            reset_recognize();
        }

    }

    /**
     * Touch state is reset before reinitializing in the chosen mode, so a half-entered character
     * is not carried over; mPath is not cleared here.
     */
    public void setHw(boolean isTraditional) {
        ScHw.hwResetTouch();
        KtvLog.d("setHw isTraditional=" + isTraditional);
        ScHw.hwInit(isTraditional ? 1 : 0);
        KtvLog.d("setHw finish");
    }

    private void hw_init() {
        int inputType = SharedPreferencesUtil.getHwInputType(MyApplication.getInstance());
        // A stored 0 initializes ScHw with 1 and any other value with 0, while setHw passes 1 for
        // traditional.
        ScHw.hwInit(inputType == 0 ? 1 : 0);//0 -> 简体 1->繁体
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        mPath = new Path();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#00FF00"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(mFontSize);
        mPaintText.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(mPath, mPaint);
    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        ScHw.hwTouchMove((int) x, (int) y);
        mX = x;
        mY = y;
        if (handler.hasMessages(MSG_RECOGNIZE)) {
            handler.removeMessages(MSG_RECOGNIZE);
        }
        // The listener must be set before the first touch, since it is called here and in
        // recognize without a null check.
        onMyResultListener.removeMessages();
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Example: last point (10,10) and new point (16,12) give dx 6, so a curve is drawn with
        // control (10,10) ending at the midpoint (13,11).
        if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE)) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

        ScHw.hwTouchMove((int) x, (int) y);
        if (handler.hasMessages(MSG_RECOGNIZE)) {
            handler.removeMessages(MSG_RECOGNIZE);
        }
        onMyResultListener.removeMessages();
    }

    private void touch_up() {
        // Ends the stroke at the last accepted point, which may trail the finger by less than
        // TOUCH_TOLERANCE.
        mPath.lineTo(mX, mY);
        ScHw.hwTouchUp();
        if (handler.hasMessages(MSG_RECOGNIZE)) {
            handler.removeMessages(MSG_RECOGNIZE);
        }
        // Queued, so a touch arriving before the message is handled removes it and no recognition
        // runs.
        handler.sendEmptyMessage(MSG_RECOGNIZE);
    }

    private void recognize() {
        String data = ScHw.hwRecognize(HW_COUNT);
        if (TextUtils.isEmpty(data)) {
            // An empty or null result is replaced by a fixed one-character string, so the listener
            // always receives at least one char.
            data = "龘";
        }
        onMyResultListener.loadData(data.toCharArray());
    }

    public void setonMyResultListener(onMyResultListener listener) {
        this.onMyResultListener = listener;
    }

    private onMyResultListener onMyResultListener;

    public interface onMyResultListener {
        void loadData(char[] charList);

        void removeMessages();
    }

    public void reset_recognize() {
        mPath.reset();
        ScHw.hwResetTouch();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed so it can reach other views.
        if (!isShow)
            return false;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }
}
