/*
 * Shows a floating speech song-request panel as a system overlay window on the right edge of the
 * screen and hides it again. Sizes come from a 1280x720 design and are scaled to the real display.
 * show() inflates the layout once, adds the window only while hidden, scales the views only the
 * first time, then fills the texts through setText. dismiss() stops the animation, removes the
 * window and calls the listener. isShow() reports the state kept in isHide.
 */
package com.zalrolio.vod.remotedisplay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.sc.tv.vod.R;

public class RemoteSpeechView {

    /**
     * Used for inflating, for resources and for the WindowManager service, so it must be able to
     * reach the window service.
     */
    private final Context mContext;
    /**
     * Called from dismiss() with a null dialog argument, because no dialog exists behind this
     * panel.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    //语音点歌窗口内容
    private TextView mSpeechTv;
    private TextView mTipTv;
    private TextView mContentTv;
    private TextView mMode;
    /**
     * 语音点歌推荐歌曲
     */
    private TextView[] mSongTvArr = new TextView[8];

    /**
     * 动画
     */
    private AnimationDrawable mAnim;
    //语音人物
    private ImageView mSpeechTalkPersonIv;
    //语音窗口根布局
    private ViewGroup mView;
    /**
     * Set after the first scaling. adapterView multiplies the current values, so a second pass
     * would scale them again: a margin of 10 would become 15 and then 22 at a factor of 1.5.
     */
    private boolean isInitScale = false;
    /**
     * Starts true, so the first show() adds the window. dismiss() uses it so that the view is
     * never removed twice.
     */
    private boolean isHide = true;// 当前界面是否隐藏
    private float mWidthScale = 1, mHeightScale = 1;
    private boolean isHdmi = true;

    /**
     * On a 1920x1080 display the factors are 1920/1280 = 1.5 and 1080/720 = 1.5; on a 1280x720
     * display both stay 1.
     */
    public RemoteSpeechView(Context mContext, boolean isHdmi) {
        this.mContext = mContext;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mWidthScale = metrics.widthPixels / 1280f;
        mHeightScale = metrics.heightPixels / 720f;
        this.isHdmi = isHdmi;
    }

    /**
     * 设置消失监听
     *
     * @param listener listener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * 初始化语音界面
     */
    private void init() {
        // The view tree is built once and reused by every later show, so text and visibility set
        // earlier stay on it until they are overwritten.
        if (mView == null) {
            //初始化语音适配
            mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_speech, null);
            if (isHdmi) {
                mView.setBackgroundResource(R.drawable.pop_speech_bg_hdmi);
            } else {
                mView.setBackgroundResource(R.drawable.pop_speech_bg_vga);
            }
            mSpeechTv = (TextView) mView.findViewById(R.id.speech_txt);
            mTipTv = (TextView) mView.findViewById(R.id.speech_tip);
            mContentTv = (TextView) mView.findViewById(R.id.speech_content);
            mMode = (TextView) mView.findViewById(R.id.speech_mode);
            mSpeechTalkPersonIv = (ImageView) mView.findViewById(R.id.speech_talk_person_iv);
            for (int i = 0; i < 8; i++) {
                // The eight song views are looked up by name, speech_song1 to speech_song8, to
                // match the eight array slots.
                mSongTvArr[i] = (TextView) mView.findViewById(ResManager.id("speech_song" + (i + 1)));
            }
        }
    }

    /**
     * Margins, positive sizes and padding are scaled on their own axis; text size follows the
     * width factor only. The compound assignments truncate back to int, so a margin of 15 at 1.5
     * becomes 22.
     */
    private void adapterView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) params);
            p.bottomMargin *= mHeightScale;
            p.topMargin *= mHeightScale;
            p.rightMargin *= mWidthScale;
            p.leftMargin *= mWidthScale;
        }
        // Only positive sizes are scaled, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // flags and would be broken by a multiplication.
        if (params.height > 0)
            params.height *= mHeightScale;
        if (params.width > 0)
            params.width *= mWidthScale;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * mWidthScale);
            tv.setPadding((int) (tv.getPaddingLeft() * mWidthScale), (int) (tv.getPaddingTop() * mHeightScale), (int) (tv.getPaddingRight() * mWidthScale), (int) (tv.getPaddingBottom() * mHeightScale));
        }
        // Setting the same params object again makes the view request a new layout with the
        // changed values.
        view.setLayoutParams(params);
    }

    /**
     * 显示语音界面
     *
     * @param anchor anchor
     * @param item   item
     */
    public void show(View anchor, SpeechManager.SpeechUiItem item) {
        init();
        // When the panel is already visible, no window is added. Only the texts of the new item
        // are applied below.
        if (isHide) {
            Log.d("RemoteSpeechView", "show");
            final WindowManager.LayoutParams p =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
            // Because the window is not focusable and not touch modal, keys and touches outside it
            // still reach the windows behind it.
            p.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            p.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            p.x = 0;
            p.y = 0;
            //宽高需要独立适配
            p.height = (int) (720 * mHeightScale);
            p.width = (int) (350 * mWidthScale);
            p.windowAnimations = R.style.dialogWindowAnim; // 设置窗口动画
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mView, p);
            isHide = false;
            // The scaling runs after addView, on the first show only, and it covers each view that
            // the layout sizes explicitly.
            if (!isInitScale) {
                adapterView(mView);
                adapterView(mSpeechTv);
                adapterView(mMode);
                adapterView(mSpeechTalkPersonIv);
                adapterView(mTipTv);
                adapterView(mContentTv);
                for (int i = 0; i < 8; i++) {
                    adapterView(mSongTvArr[i]);
                }
                isInitScale = true;
            }
            // The texts are cleared here because setText only writes fields that are not empty.
            // Without this, a fresh show could display text from the last session.
            mSpeechTv.setText("");
            mTipTv.setText("");
            mContentTv.setText("");
        }
        //设置文字
        setText(item);
    }

    /**
     * 消失提示
     */
    public void dismiss() {
        // Calling this again while hidden does nothing, so the listener fires once per shown
        // session.
        if (!isHide && mView != null) {
            Log.d("RemoteSpeechView", "dismiss");
            if (mAnim != null)
                mAnim.stop();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The view is removed at once, so the panel is gone before the listener runs and
            // before the next show can add it again.
            wm.removeViewImmediate(mView);//立即移除
            isHide = true;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(null);
            }
        }
    }

    /**
     * 语音显示的文字
     */
    private void setText(SpeechManager.SpeechUiItem item) {
        // One stored language value selects the first mode label and any other value selects the
        // second. The label is then hidden either way.
        if (SharedPreferencesUtil.getSpeechLangConfig(mContext) == 15361) {
            mMode.setText("普通话点歌");
        } else {
            mMode.setText("粤语点歌");
        }
        mMode.setVisibility(View.GONE);
        // A null or empty field leaves the earlier text in place. show() clears the texts only
        // when the window was newly added.
        if (!TextUtils.isEmpty(item.speech)) {
            mSpeechTv.setText(item.speech);
        }

        if (!TextUtils.isEmpty(item.tip)) {
            mTipTv.setText(item.tip);
        }
        // Content text has priority over the song list. When content is present, every song slot
        // is hidden even if songArr has entries.
        if (!TextUtils.isEmpty(item.content)) {
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(item.content);
            for (TextView textView : mSongTvArr) {
                textView.setVisibility(View.GONE);
            }
        } else if (item.songArr != null && item.songArr.length > 0) {
            mContentTv.setVisibility(View.GONE);
            // At most eight songs are shown and extra entries are ignored. With 3 songs, slots 0
            // to 2 show them and slots 3 to 7 are hidden.
            for (int i = 0; i < mSongTvArr.length; i++) {
                if (i < item.songArr.length) {
                    mSongTvArr[i].setVisibility(View.VISIBLE);
                    mSongTvArr[i].setText(item.songArr[i]);
                } else {
                    mSongTvArr[i].setVisibility(View.GONE);
                }
            }
        } else {
            // When there is neither content nor songs, the content view is shown with whatever
            // text it holds, which is empty after a fresh show.
            mContentTv.setVisibility(View.VISIBLE);
            for (TextView textView : mSongTvArr) {
                textView.setVisibility(View.GONE);
            }

        }

        // The animation has a single frame of 500 ms and loops. It is built once, and dismiss()
        // stops it.
        if (mAnim == null) {
            mAnim = new AnimationDrawable();
            mAnim.addFrame(mContext.getResources().getDrawable(R.drawable.hdmi_talk_persion1), 500);
            mAnim.setOneShot(false);
        }
        mSpeechTalkPersonIv.setBackground(mAnim);
        mAnim.start();
        // isShown is true only if the first song slot and all its ancestors are visible and
        // attached, so the flag tells whether a song list is on screen.
        MyApplication.isShowSpeechSelectSong = mSongTvArr[0].isShown();
    }

    public boolean isShow() {
        return !isHide;
    }
}
