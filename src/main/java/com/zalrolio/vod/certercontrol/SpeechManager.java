/*
 * Turns results from a SpeechSrv voice engine into karaoke player actions, spoken TTS replies,
 * toasts and popup text. The engine calls MySpeechCallback.sendCmd with a command code, or
 * sendQuerySong with search terms. Commands drive CmdVodSystem or post to MainActivity.handler,
 * then queue a TTS reply and a short popup alert. A song search goes through runSongQuery, which
 * either adds a lone first-page hit straight away or enters select mode, listing up to four
 * matches for the user to pick by number. Select mode is state shared between the callback and the
 * main-looper handler: isSelectSongMode, mSongList, startSelectTime and the paging in mQuery; it
 * ends on a valid pick, on an eight-second timeout, or whenever dismissSpeechPop runs.
 */
package com.zalrolio.vod.certercontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.main.FragMain;
import com.zalrolio.vod.fragmentframe.select.FragSelect;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popSpeech.PopupWindowSpeech;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.util.ui.PicManager;
import com.zalrolio.vod.util.volume.VolumeConfig;
import com.sc.tv.vod.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;
import sc.ktv.external.speech.SpeechCallback;
import sc.ktv.external.speech.SpeechSrv;

/**
 * 语音控制中心类
 *
 */
public class SpeechManager {

    /**
     * Used as the prefix for logd output and as the Log tag in sendCmd.
     */
    private static final String TAG = "Speech";

    /**
     * Gates logd, so flipping it silences every logd call at once.
     */
    private static final boolean DBG = true;

    private static final int HIDE_SPEECH_DIALOG = 0;
    private static final int SHOW_SPEECH_DIALOG = 1;

    /**
     * Message code read only by mTooltipHandler, which closes the tooltip dialog on it. The same
     * number 1 means something else to mHanlder, so these codes only make sense together with the
     * handler they are sent to.
     */
    private static final int SHOW_TOOLTIP_DIALOG = 1;

    /**
     * mTooltipHandler shows msg.obj as a short toast when it gets this code.
     */
    private static final int SHOW_TOAST_DOWNLOAD = 2;

    //显示已下载，已加入已点单
    private static final int SHOW_TOAST = 1;
    /**
     * Passed as arg1 of the SHOW_TEXT message sent for case PLAY_URL.
     */
    private static final int SHOW_SUCEED = 2;
    //显示不能识别的语音
    private static final int SHOW_NOT_UNDERSTANDER = 3;
    //开启语音识别
    private static final int ENABLE_SPEECH = 4;
    //显示语音结果
    private static final int SHOW_TEXT = 5;
    //去除不懂的信息
    private static final int DISMISS_TEXT = 6;
    //播放 TTS
    private static final int PLAY_TTS = 7;
    //测试播放TTS
    private static final int PLAY_TTS_TEST = 8;

    //播放选择歌曲列表，选择歌曲
    private static final int SELECT_SONG = 9;
    //显示选择列表
    private static final int SHOW_SELECT_SONG = 10;

    /**
     * Used twice in milliseconds: as the delay of each select timeout tick and as the elapsed-time
     * limit checked against startSelectTime.
     */
    private static final int SELECT_TIMEOUT = 8 * 1000;

    /**
     * Built by showTooltipDialog and closed by mTooltipHandler 5000 ms after it is shown, unless
     * the user closed it first.
     */
    private Dialog_confirmation mTooltipDialog;

    /**
     * Three slots indexed by the ANIM_TYPE_ constants. They are filled on a pool thread after
     * construction, so an entry can still be null for a short while after getInstance returns.
     */
    private AnimationDrawable[] mAnim;

    //单实例模式， 唯一能访问SpeechManager对象的地方
    private static SpeechManager mInstance;

    /**
     * 语音点歌界面是否显示
     */
    public static boolean isShowSpeech = false;

    /**
     * 语音点歌界面（RemoteSpeechView）显示的内容：识别的语音、提示、内容或歌曲列表
     */
    public static class SpeechUiItem {
        /**
         * One popup's worth of content: the recognized speech, a tip, a text body, or a list of
         * song lines.
         */
        public String speech;
        public String tip;
        public String content;
        public String[] songArr;
    }
    //上下文
    private Context mContext;

    private MySpeechCallback mCallback;

    /**
     * Voice engine. It receives mCallback at construction and is released in onDestory.
     */
    private SpeechSrv mSpeechSrv;

    /**
     * Set true by runSongQuery when it lists matches. It is cleared by a valid pick, by the
     * timeout branch and by every dismissSpeechPop call, and numbers spoken while it is true are
     * treated as picks.
     */
    private boolean isSelectSongMode = false;
    //存储查询的歌曲列表
    private List<Ksong> mSongList = new ArrayList<Ksong>();
    //进入选择模式的时间
    private long startSelectTime = 0;

    /**
     * Fetched once in the constructor and used for the 100-song limit in addNativeSongMethod and
     * addCloudSongMethod.
     */
    private SelectedDao mSelectedDao;

    /**
     * Delay in milliseconds before the TTS reply to most player commands.
     */
    private static int DELAY_TIME = 500;

    /**
     * Main-looper handler for popups, TTS and the select-song state machine. Engine callbacks post
     * here instead of touching the UI directly.
     */
    private Handler mHanlder = null;

    //语音提示弹出窗口
    private SoftReference<PopupWindowSpeech> mSpeechPop;

    /**
     * Also used as mQuery.number and as the page step in cases NEXT_PAGE and PREVIOUS_PAGE. The prompt
     * array of 5 is also sized as one tip line plus this many song lines.
     */
    private static final int MAX_SELECT_SONG= 4;


    /**
     * Shows msg.obj in the speech popup, then DISMISS_SPEECH_ALERT closes it 3000 ms later.
     */
    private static final int SHOW_SPEECH_ALERT = 11;
    private final static int DISMISS_SPEECH_ALERT = 12;

    /**
     * Index into mAnim. The same values are reused as arg1 of SHOW_TEXT messages.
     */
    private static final int ANIM_TYPE_READY = 0;
    private static final int ANIM_TYPE_SONG = 1;
    private static final int ANIM_TYPE_ANSWER = 2;

    /**
     * Private, so the only way in is getInstance; the context passed on the first call is the one
     * kept.
     */
    private SpeechManager(Context context) {
        mContext = context;
        mSelectedDao = SelectedDao.getInstance();

        // The handler is created before the callback and engine are built, so mHanlder is in place
        // by the time the callback posts to it.
        createHandler();
        mCallback = new MySpeechCallback();
        mSpeechSrv = new SpeechSrv(mContext, mCallback);

        if (mAnim == null) {
            mAnim = new AnimationDrawable[3];
            // The drawables are loaded on a pool thread, not the caller's. All three slots get the
            // same single frame at 500 ms.
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    mAnim[ANIM_TYPE_READY] = PicManager.getAnimation(new Drawable[]{mContext.getResources().getDrawable(R.drawable.hdmi_talk_persion)}, 500);
                    mAnim[ANIM_TYPE_SONG] = PicManager.getAnimation(new Drawable[]{mContext.getResources().getDrawable(R.drawable.hdmi_talk_persion)}, 500);
                    mAnim[ANIM_TYPE_ANSWER] = PicManager.getAnimation(new Drawable[]{mContext.getResources().getDrawable(R.drawable.hdmi_talk_persion)}, 500);
                }
            });
        }
    }

    //通过 handler 方式更新UI
    private void createHandler() {
        // Bound to the main looper, so every case below runs on the UI thread whatever thread sent
        // the message.
        mHanlder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ENABLE_SPEECH:
                        enableRecognizer(true);
                        break;
                    case PLAY_TTS:
                        // msg.obj is the text built by playTts.
                        mSpeechSrv.playSound((String) msg.obj);
                        break;
                    case PLAY_TTS_TEST:
                        playTts("1234524524kj4lk6j3kl46j3kl5", 0);
                        // Reposts itself every 20000 ms, so once testTts starts it, the test
                        // phrase keeps repeating.
                        mHanlder.sendEmptyMessageDelayed(PLAY_TTS_TEST, 20000);
                        break;
                    case SHOW_SELECT_SONG: {
                        // A five-slot array: the tip line, then the song lines, padded with empty
                        // strings.
                        String[] voiceStr = (String[]) msg.obj;
                        showSpeechPop(voiceStr, null);
                    }
                    break;
                    case SELECT_SONG:
                        // Ignores the message when select mode has already ended or the list is
                        // empty, for example a timeout tick still queued after a pick.
                        if (isSelectSongMode && mSongList.size() > 0) {
                            int index = msg.arg1;
                            // A negative index comes from a timeout tick, or from case DispatchMsg.SELECT_SONG when the
                            // reply did not parse as a number. Both take the timeout branch below.
                            if (index >= 0) {
                                // Valid picks are 1 to the list size. With three songs listed, a
                                // spoken 0 or 4 lands here and re-prompts without leaving select
                                // mode.
                                if (index == 0 || index > mSongList.size()) {
                                    logd("序号不存在，请重新选择");
                                    String tip = "序号不存在，请重新选择";
                                    //弹出提示
                                    String voiceStr[] = new String[5];
                                    // Slot 0 holds the tip and slots 1 to 4 the songs; unused
                                    // slots become empty strings so the popup never gets a null
                                    // line.
                                    int j = 0;
                                    voiceStr[j++] = tip + "\n";
                                    for (int i = 0; i < mSongList.size() && i < MAX_SELECT_SONG; i++) {
                                        voiceStr[j++] = (i + 1) + " " + mSongList.get(i).getSINGER() + "-" + mSongList.get(i).getSONGNAME();
                                    }

                                    for (; j < voiceStr.length; j++) {
                                        voiceStr[j] = "";
                                    }

                                    sendMsg(SHOW_SELECT_SONG, 1, 1, voiceStr);
                                    //播放TTS
                                    playTts(tip, 0);

                                    // Re-arms the engine's select grammar and restarts the
                                    // eight-second window from this re-prompt, so the next tick
                                    // measures from now.
                                    mSpeechSrv.startSelectSong();
                                    startSelectTime = System.currentTimeMillis();
                                    HandlerUtil.sendMessageDelayed(mHanlder, mHanlder.obtainMessage(SELECT_SONG, -1, 0), SELECT_TIMEOUT);
                                    return;
                                }

                                // The pick is valid from here on. Select mode is cleared before
                                // the song is added so that a second number arriving meanwhile is
                                // ignored.
                                isSelectSongMode = false;
                                Ksong ksong = null;
                                if(mSongList.size() >= index){
                                    // The spoken number is 1-based, so 2 picks mSongList.get(1).
                                    ksong = mSongList.get(index - 1);
                                }else{
                                    ksong = mSongList.get(0);
                                }

                                //添加并开始播放
                                KtvAddPlay.addSong(mContext, KtvAddPlay.SONG_PRIORITY, ksong);

                                //界面显示
                                if (ksong.getCLOUD() == 1){
                                    String txt = "已开始下载 " + ksong.getSINGER() + "-" + ksong.getSONGNAME();
                                    HandlerUtil.sendMessageDelayed(mTooltipHandler, mTooltipHandler.obtainMessage(SHOW_TOAST_DOWNLOAD, txt), 0);
                                    //播报点歌成功
                                    playTts("已开始下载" + ksong.getSINGER() + "的" + ksong.getSONGNAME(), 0);
                                }else{
                                    String txt = "已将 " + ksong.getSINGER() + "-" + ksong.getSONGNAME() + " 加到已点歌单";
                                    HandlerUtil.sendMessageDelayed(mTooltipHandler, mTooltipHandler.obtainMessage(SHOW_TOAST_DOWNLOAD, txt), 0);
                                    //播报点歌成功
                                    playTts("已为您点播" + ksong.getSINGER() + "的" + ksong.getSONGNAME(), 0);
                                }

                                //清除数据
                                mSongList.clear();
                                //退出选择模式
                                isSelectSongMode = false;

                                //隐藏弹出窗口
                                dismissSpeechPop();

                            } else {
                                //检测是否超时8秒以上
                                if (System.currentTimeMillis() - startSelectTime >= SELECT_TIMEOUT) {
                                    logd("选择歌曲超时， timeout=" + (System.currentTimeMillis() - startSelectTime));
                                    isSelectSongMode = false;
                                    mSongList.clear();
                                    //隐藏弹出窗口
                                    dismissSpeechPop();
                                } else {
                                    logd("重新选择歌曲");
                                    //重新设置选择命令
                                    mSpeechSrv.startSelectSong();

                                    HandlerUtil.sendMessageDelayed(mHanlder, mHanlder.obtainMessage(SELECT_SONG, -1, 0), SELECT_TIMEOUT);
                                }

                            }
                        }
                        break;
                    // Used for command feedback: the text replaces the popup content and is closed
                    // after 3000 ms.
                    case SHOW_SPEECH_ALERT: {
                        //播放识别提示在图标上
                        String voiceStr = (String) msg.obj;
                        //弹出提示
                        showSpeechPop(null, voiceStr);

                        //发出消息，隐藏弹出的提示
                        HandlerUtil.sendEmptyMessageDelayed(mHanlder, DISMISS_SPEECH_ALERT, 3000);
                    }
                    break;
                    case DISMISS_SPEECH_ALERT: {
                        //隐藏弹出窗口
                        dismissSpeechPop();
                    }
                    break;
                }
            }
        };
    }

    //获取单实例对象
    public static SpeechManager getInstance(Context context) {
        // Double-checked creation. Later calls return the same object and ignore their context
        // argument.
        if (mInstance == null) {
            synchronized (SpeechManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Releases the engine and drops the singleton, so the next getInstance builds a fresh manager
     * with a new engine.
     */
    public void onDestory() {
        mSpeechSrv.onDestory();
        mInstance = null;
    }

    public boolean isSelectSongMode() {
        return isSelectSongMode;
    }

    /**
     * Stops recognition now; the ENABLE_SPEECH message turns it back on from the main looper 1000
     * ms later.
     */
    public void restartSpeech() {
        enableRecognizer(false);
        HandlerUtil.sendEmptyMessageDelayed(mHanlder, ENABLE_SPEECH, 1000);
    }

    /**
     * This and the following wrappers log through KtvLog instead of throwing when the engine is
     * null.
     */
    public void enableRecognizer(boolean isEnable) {
        if (mSpeechSrv != null) {
            mSpeechSrv.enableRecognizer(isEnable);
        } else {
            KtvLog.e("enableRecognizer mSpeechSrv is null");
        }
    }

    public void setSpeechDataCallback(SpeechDataCallback callResult) {
        if (mSpeechSrv != null) {
            mSpeechSrv.setSpeechDataCallback(callResult);
        } else {
            KtvLog.e("setSpeechDataCallback mSpeechSrv is null");
        }

    }

    public void removeSpeechDataCallback() {
        if (mSpeechSrv != null) {
            mSpeechSrv.removeSpeechDataCallback();
        } else {
            KtvLog.e("removeSpeechDataCallback mSpeechSrv is null");
        }

    }

    public void setSpeechVolumeCallback(SpeechVolumeCallback callResult) {
        if (mSpeechSrv != null) {
            mSpeechSrv.setSpeechVolumeCallback(callResult);
        } else {
            KtvLog.e("setSpeechVolumeCallback mSpeechSrv is null");
        }
    }

    public void removeSpeechVolumeCallback() {
        if (mSpeechSrv != null) {
            mSpeechSrv.removeSpeechVolumeCallback();
        } else {
            KtvLog.e("removeSpeechVolumeCallback mSpeechSrv is null");
        }

    }


    //发送命令
    public void sendCmd(String json) {
        // Hands a raw JSON command string to the engine; the engine's replies come back through
        // MySpeechCallback.
        Log.d(TAG, "sendCmd: " + json);
        if (mSpeechSrv != null) {
            mSpeechSrv.postCmd(json);
        } else {
            KtvLog.e("sendCmd mSpeechSrv is null");
        }
    }


    /**
     * Takes either a list of lines (voiceStr) or a single text (content) and reuses the softly
     * held popup when it is still alive.
     */
    private void showSpeechPop(String[] voiceStr, String content) {
        PopupWindowSpeech pop = null;
        if (mSpeechPop != null) {
            pop = mSpeechPop.get();
        }

        if (pop == null) {
            pop = new PopupWindowSpeech(mContext);
            mSpeechPop = new SoftReference<PopupWindowSpeech>(pop);
        }

        // On a visible popup, a non-empty content wins; otherwise the list replaces the text.
        if (pop.isShowing()) {
            //需要更新显示内容
            if (TextUtils.isEmpty(content)) {
                pop.setText(voiceStr);
            } else {
                pop.setText(content);
            }
        } else {
            // A hidden popup needs the main activity's anchor view. Without it nothing is shown
            // and the call returns quietly.
            if (MainActivityFactory.singleton != null && MainActivityFactory.singleton.popAnchorView != null) {
                pop.show(MainActivityFactory.singleton.popAnchorView, voiceStr, content);
            }
        }

    }

    /**
     * Every route that closes the popup through here also leaves select mode and stops engine
     * selection, whether or not a popup was showing.
     */
    private void dismissSpeechPop() {
        PopupWindowSpeech pop = null;
        if (mSpeechPop != null) {
            pop = mSpeechPop.get();
        }
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        //退出选择模式
        isSelectSongMode = false;
        mSpeechSrv.stopSelectSong();
    }

    //发送消息到Hanlder
    private void sendMsg(int what, int arg1, int arg2, Object obj) {
        // Goes to mHanlder, so obj must match the type the target case casts it to.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHanlder.sendMessage(msg);
    }

    /**
     * The delay is in milliseconds. The READY_SPEECH case removes any PLAY_TTS still queued, so a
     * delayed reply can be dropped before it is spoken.
     */
    private void playTts(String text, int delay) {
        Message msg = new Message();
        msg.what = PLAY_TTS;
        msg.obj = text;
        HandlerUtil.sendMessageDelayed(mHanlder, msg, delay);
    }

    /**
     * Starts the self-repeating PLAY_TTS_TEST loop after 5000 ms.
     */
    public void testTts() {
        mHanlder.sendEmptyMessageDelayed(PLAY_TTS_TEST, 5000);
    }

    public static void logd(String str) {
        if (DBG) {
            LogUtil.d(TAG + " " + str);
        }
    }

    //SpeechManager 对象销毁
    @Override
    protected void finalize() throws Throwable {
        // Only logs, so the log shows when a released manager is collected.
        super.finalize();

        KtvLog.d(SpeechManager.class.getSimpleName() + "  finalize");
    }


    //请求语音回调接口
    private class MySpeechCallback implements SpeechCallback {
        /**
         * Kept between calls: sendQuerySong fills it, and NEXT_PAGE and PREVIOUS_PAGE move
         * startIndex and rerun it through runSongQuery.
         */
        private SongQuery mQuery = new SongQuery();
        /**
         * True when the last page came back full, which is what NEXT_PAGE takes as a sign that
         * more results may follow.
         */
        private boolean isNextable = false;
        //语音回调函数
        @Override
        public void sendCmd(int cmd, String json) {
            logd("sendCmd cmd=" + cmd);
            // Most cases follow one pattern: act on the player, queue a spoken reply DELAY_TIME
            // later, and show the same text in a popup alert.
            switch (cmd) {
                //没有命中命令词
                case DispatchMsg.DONOT_UNDERSTANDER: {
                    String text= "有点听不清，请再说一遍";
                    playTts(text, 0);
                    //播放识别提示在图标上
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                //显示识别语句
                case DispatchMsg.PLAY_URL:
                    // arg1 is SHOW_SUCEED and obj is the raw json from the engine.
                    sendMsg(SHOW_TEXT, SHOW_SUCEED, 1, json);
                    break;
                //切歌
                case DispatchMsg.SKIP: {
                    //切歌
                    CmdVodSystem.getInstance().setNext();
                    // The reply is sent without checking whether the skip took effect.
                    String str = "已切换到下一首歌曲";
                    playTts(str, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                }
                break;

                case DispatchMsg.ORIGINAL: {
                    String text = "";
                    //切换到原唱
                    if (!MainActivity.isAudioTrack) {
                        // Only when the current track differs from the one asked for is
                        // setOriginal called, and the same call is used for both cases ORIGINAL and ACCOMPANY.
                        CmdVodSystem.getInstance().setOriginal();
                        text = "歌曲已切换到原唱";
                    } else {
                        text = "歌曲已经是原唱，不需要再切换";
                    }
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.ACCOMPANY: {
                    String text = "";
                    //切换到伴唱
                    if (MainActivity.isAudioTrack) {
                        CmdVodSystem.getInstance().setOriginal();
                        text = "歌曲已切换到伴唱";
                    } else {
                        text = "歌曲已经是伴唱，不需要再切换";
                    }
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.REPLAY: {
                    //重唱
                    String text = "已重唱歌曲";
                    CmdVodSystem.getInstance().setReplay();
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.PLAYER: {
                    //播放
                    if (MainActivity.isPaused) {
                        CmdVodSystem.getInstance().setPlayOrPause();
                    }
                    String text = "歌曲已播放";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.PAUSE: {
                    //暂停
                    if (!MainActivity.isPaused) {
                        CmdVodSystem.getInstance().setPlayOrPause();
                    }
                    String text = "歌曲已暂停";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.MUTE: {
                    //设置静音
                    if (!VolumeConfig.isMute()) {
                        CmdVodSystem.getInstance().setMute();
                    }
                    String text = "已设置静音";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.CANCEL_MUTE: {
                    //取消静音
                    if (VolumeConfig.isMute()) {
                        CmdVodSystem.getInstance().setMute();
                    }
                    String text = "已取消静音";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }

                break;
                case DispatchMsg.VOL_UP: {
                    //调大音量
                    String text = "";
                    // The reply is chosen before the step, from the volume at 100. setVodVolUp is
                    // still called at the maximum; VOL_DOWN below does the same at 0.
                    if (VolumeConfig.getVolume() == 100) {
                        text = "声音已经最大了";
                    } else {
                        text = "已为您调大声音";
                    }
                    CmdVodSystem.getInstance().setVodVolUp();
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.VOL_DOWN: {
                    //调小音量
                    String text = "";
                    if (VolumeConfig.getVolume() == 0) {
                        text = "声音已经最小了";
                    } else {
                        text = "已调小声音";
                    }
                    CmdVodSystem.getInstance().setVodVolDown();
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.SET_VOLUME_MAX: {
                    //音量调到最大
                    String text = "已调到最大声";

                    // The spoken text and the popup text differ slightly here.
                    CmdVodSystem.getInstance().setVodVol(100);
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, "已为您调到最大声");

                }
                break;
                case DispatchMsg.FORWARD: {
                    //快进
                    CmdVodSystem.getInstance().setFastForward();
                    String text = "已快进歌曲";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.REWIND: {
                    //快退
                    CmdVodSystem.getInstance().setFastBack();
                    String text = "已快退歌曲";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                case DispatchMsg.READY_SPEECH:
                    //清除尚未播放的TTS
                    if (mHanlder.hasMessages(PLAY_TTS)) {
                        mHanlder.removeMessages(PLAY_TTS);
                    }
                    sendMsg(SHOW_TEXT, ANIM_TYPE_READY, 1, json);
                    break;

                case DispatchMsg.ANSWER_FINISH:
                    mHanlder.sendEmptyMessage(DISMISS_TEXT);
                    break;
                case DispatchMsg.ANSWER:
                    // ANSWER and NETWORK_ERR post the same message: arg1 ANIM_TYPE_ANSWER with the
                    // engine's json.
                    sendMsg(SHOW_TEXT, ANIM_TYPE_ANSWER, 1, json);
                    break;
                case DispatchMsg.NETWORK_ERR:
                    sendMsg(SHOW_TEXT, ANIM_TYPE_ANSWER, 1, json);
                    break;
                case DispatchMsg.VIDEO_FULL: {
                    //进去全屏模式
                    MainActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFuleSreen = MainActivityFactory.getInstance().mAwFloatingWindow.videoIsFullStatus();
                            FrBaseFragment fgMain = FragmentUtil.getFragment();
                            //未全屏时切换到全屏
                            if (!isFuleSreen) {
                                MainActivityFactory.getInstance().mAwFloatingWindow.setVideoScaleFull();

                                // On the home fragment, going full screen also stops the poster ad
                                // timer; VIDEO_NO_FULL restarts it there.
                                if (fgMain instanceof FragMain) {
                                    ((FragMain) fgMain).main_poster_ad.stopTimer();
                                }
                            }
                        }
                    });

                    String text = "视频已全屏";
                    playTts(text, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                }
                break;
                //退出全屏
                case DispatchMsg.VIDEO_NO_FULL: {
                    // Leaving full screen restores the default scale on the home fragment but
                    // hides the video window on any other fragment.
                    MainActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFuleSreen = MainActivityFactory.getInstance().mAwFloatingWindow.videoIsFullStatus();
                            FrBaseFragment fgMain = FragmentUtil.getFragment();
                            //全屏时退出全屏
                            if (isFuleSreen) {
                                if (fgMain instanceof FragMain) {
                                    MainActivityFactory.getInstance().mAwFloatingWindow.setVideoScaleDefault();
                                    ((FragMain) fgMain).main_poster_ad.startTimer();
                                } else {
                                    MainActivityFactory.getInstance().mAwFloatingWindow.setVideoScaleHide();
                                }
                            }

                        }
                    });

                    String text1 = "已退出全屏";
                    playTts(text1, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text1);
                }
                break;
                case DispatchMsg.BACK_HOME: {
                    MainActivity.handler.sendEmptyMessage(MainActivity.BACK_HOME);
                    String str = "已回到主页";
                    playTts(str, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                }

                break;
                case DispatchMsg.SHOW_SELECT: {
                    MainActivity.handler.sendEmptyMessage(MainActivity.SHOW_SELECT);
                    String str = "已显示已点列表";
                    playTts(str, DELAY_TIME);
                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                }
                break;
                case DispatchMsg.NEXT_PAGE: {
                    // In select mode the search results are paged. startIndex moves forward by
                    // MAX_SELECT_SONG only when isNextable is true; otherwise the same page is
                    // queried again after the last-page prompt. Example: startIndex 0 with four
                    // hits becomes 4.
                    if (isSelectSongMode) {
                        //下一页
                        if (isNextable) {
                            mQuery.startIndex += MAX_SELECT_SONG;
                        } else {
                            String text = "已经是最后一页了";
                            playTts(text, 0);
                        }

                        runSongQuery();
                        // Returns rather than breaks, so the selected-list paging below is
                        // skipped.
                        return;
                    }
                    // Outside select mode this pages the selected-songs list, only when the video
                    // is not full screen and the current fragment is FragSelect. The empty-list
                    // reply does not need FragSelect.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFuleSreen = MainActivityFactory.getInstance().mAwFloatingWindow.videoIsFullStatus();
                            //非全屏时才翻页
                            if (!isFuleSreen) {
                                int size = SelectedDao.getInstance().getSelectedCount(1);
                                if (size == 0) {
                                    String text = "没有已点歌曲";
                                    playTts(text, 0);
                                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                                } else {
                                    FrBaseFragment fgMain = FragmentUtil.getFragment();
                                    if (fgMain instanceof FragSelect) {
                                        FragSelect fragselect = (FragSelect) fgMain;
                                        boolean ret = fragselect.setPageDown();
                                        if (ret) {
                                            String str = "已切换到下一页";
                                            playTts(str, 0);
                                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                                        } else {
                                            String str = "已经是最后一页";
                                            playTts(str, 0);
                                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                                        }

                                    }
                                }
                            }
                        }
                    });
                }
                break;
                case DispatchMsg.PREVIOUS_PAGE: {
                    if (isSelectSongMode) {
                        //上一页
                        if (mQuery.startIndex >= MAX_SELECT_SONG) {
                            mQuery.startIndex -= MAX_SELECT_SONG;
                        } else {
                            mQuery.startIndex = 0;
                            String text = "已经是第一页了";
                            playTts(text, 0);
                        }

                        runSongQuery();
                        return;
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFuleSreen = MainActivityFactory.getInstance().mAwFloatingWindow.videoIsFullStatus();
                            //非全屏时才翻页
                            if (!isFuleSreen) {
                                int size = SelectedDao.getInstance().getSelectedCount(1);
                                if (size == 0) {
                                    String text = "没有已点歌曲";
                                    playTts(text, 0);
                                    sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                                } else {
                                    FrBaseFragment fgMain = FragmentUtil.getFragment();
                                    if (fgMain instanceof FragSelect) {
                                        FragSelect fragselect = (FragSelect) fgMain;
                                        boolean ret = fragselect.setPageUp();
                                        if (ret) {
                                            String str = "已切换到上一页";
                                            playTts(str, 0);
                                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                                        } else {
                                            String str = "已经是第一页了";
                                            playTts(str, 0);
                                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                                        }

                                    }
                                }
                            }
                        }
                    });
                }
                break;
                case DispatchMsg.back: {
                    // Full screen is checked first: a back command while full screen only leaves
                    // full screen and never posts BACK.
                    MainActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean isFuleSreen = MainActivityFactory.getInstance().mAwFloatingWindow.videoIsFullStatus();
                            //全屏时先退出全屏，否则返回上一页
                            if (isFuleSreen) {
                                FrBaseFragment fgMain = FragmentUtil.getFragment();
                                if (fgMain instanceof FragMain) {
                                    MainActivityFactory.getInstance().mAwFloatingWindow.setVideoScaleDefault();
                                    ((FragMain) fgMain).main_poster_ad.startTimer();
                                } else {
                                    MainActivityFactory.getInstance().mAwFloatingWindow.setVideoScaleHide();
                                }

                                String text1 = "已退出全屏";
                                playTts(text1, DELAY_TIME);
                                sendMsg(SHOW_SPEECH_ALERT, 1, 1, text1);
                            } else {
                                MainActivity.handler.sendEmptyMessage(MainActivity.BACK);
                                String str = "已返回";
                                playTts(str, DELAY_TIME);
                                sendMsg(SHOW_SPEECH_ALERT, 1, 1, str);
                            }
                        }
                    });

                }
                break;
                // json carries the spoken number. A value that does not parse leaves index at -1,
                // which the SELECT_SONG handler case treats like a timeout tick.
                case DispatchMsg.SELECT_SONG: {
                    if (isSelectSongMode && mSongList.size() > 0) {
                        int index = -1;
                        try {
                            index = Integer.parseInt(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //选择模式下按序号点歌
                        HandlerUtil.sendMessageDelayed(mHanlder, mHanlder.obtainMessage(SELECT_SONG, index, 0), 0);
                        // Leaves the switch, so a number spoken in select mode never reaches the
                        // selected-list reorder below.
                        break;
                    }

                    int index = -1;
                    try {
                        index = Integer.parseInt(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //获取当前页面
                    FrBaseFragment fgMain = FragmentUtil.getFragment();
                    // Outside select mode the number reorders the selected list, but only while
                    // FragSelect is current or the selected-songs popup is showing; otherwise it
                    // is dropped without a reply.
                    boolean isShowingSelected = MainActivityFactory.getInstance().mPopupWindowSelected.isShowing();

                    //如果是已点页面
                    if ((fgMain instanceof FragSelect) || isShowingSelected) {
                        //获取歌曲数量
                        int selectSize = SelectedDao.getInstance().getSelectedCount(1);
                        //播放TTS错误信息
                        if (selectSize == 0) {
                            String text = "没有已点歌曲";
                            playTts(text, 0);
                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                        } else {
                            String text = "";
                            //设置置顶
                            int setTopType = SelectedDao.getInstance().setSelectedToFirst(index);
                            if (setTopType == 1) {
                                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
                                text = "已将歌曲置顶";
                            } else if (setTopType == 2) {
                                text = "歌曲已经是最优先了";
                            } else {
                                text = "歌曲序号不存在";
                            }

                            playTts(text, 0);
                            sendMsg(SHOW_SPEECH_ALERT, 1, 1, text);
                        }

                    }
                }
                break;


            }
        }

        @Override
        public void sendQuerySong(String song, String singer, String songType, String songLang, String json) {
            mQuery.reset();
            mQuery.startIndex = 0;
            mQuery.number = MAX_SELECT_SONG;
            mQuery.cloud = -1;
            mQuery.singer = singer;
            mQuery.songName = song;
            mQuery.songType = songType;
            mQuery.lang = songLang;

            runSongQuery();
        }

        /**
         * Runs the current mQuery page, fills each result's path from songPathExists, and then
         * either adds a lone hit, lists the page for selection, or reports that nothing was found.
         */
        public void runSongQuery() {
            List<Ksong> results = KsongDao.getInstance().getAllKsong(mQuery);

            logd("sendQuerySong song=" + mQuery.songName + "  singer=" + mQuery.singer + " size=" + results.size());

            if (results.size() > 0) {
                //记录歌曲路径
                mSongList.clear();
                for (Ksong ksong : results) {
                    String path = KtvAddPlay.songPathExists(ksong);
                    ksong.setPATH(path);
                    mSongList.add(ksong);
                }

                if (mSongList.size() > 0) {
                    // Only a single hit on the first page is added directly. Paging that lands on
                    // one result still shows a one-line list.
                    if (mSongList.size() == 1 && mQuery.startIndex == 0) {
                        final Ksong ksong = mSongList.get(0);

                        if (ksong != null) {
                            if (ksong.getCLOUD() == 0) {
                                boolean isOk = addNativeSongMethod(ksong, 1);
                                //isOk = true 时候才加入已点
                                if (isOk) {
                                    //显示已加入已点单
                                    String txt = "已将 " + ksong.getSINGER() + "-" + ksong.getSONGNAME() + " 加到已点歌单";
                                    HandlerUtil.sendMessageDelayed(mTooltipHandler, mTooltipHandler.obtainMessage(SHOW_TOAST_DOWNLOAD, txt), 0);

                                    sendMsg(SHOW_TOAST_DOWNLOAD, SHOW_TOOLTIP_DIALOG, 1, "已开始下载 " + ksong.getSINGER() + "-" + ksong.getSONGNAME());
                                    //播报点歌成功
                                    playTts("已为您点播" + ksong.getSINGER() + "的" + ksong.getSONGNAME(), 0);
                                }

                                // Returns even when adding failed, so a single hit never enters
                                // select mode.
                                return;
                            } else if (ksong.getCLOUD() == 1) {
                                boolean isOk = addCloudSongMethod(ksong, 1);

                                if (isOk) {
                                    String txt = "已开始下载 " + ksong.getSINGER() + "-" + ksong.getSONGNAME();
                                    HandlerUtil.sendMessageDelayed(mTooltipHandler, mTooltipHandler.obtainMessage(SHOW_TOAST_DOWNLOAD, txt), 0);

                                    sendMsg(SHOW_TOAST_DOWNLOAD, SHOW_TOOLTIP_DIALOG, 1, txt);
                                    //播报点歌成功
                                    playTts(txt, 0);
                                }
                            }
                            // Also reached for a CLOUD value other than 0 or 1, which is neither
                            // added nor listed.
                            return;
                        }
                    }

                    // A full page suggests more results. Example: with number 4, four hits allow
                    // NEXT_PAGE to advance, while three mark this as the last page.
                    if (mSongList.size() >= MAX_SELECT_SONG) {
                        isNextable = true;
                    } else {
                        isNextable = false;
                    }

                    isSelectSongMode = true;
                    //多余4首歌就删除
                    while (mSongList.size() > MAX_SELECT_SONG) {
                        mSongList.remove(MAX_SELECT_SONG);
                    }

                    //弹出提示
                    String tip = "请说出\"第X首\"点歌,或者说出\n\"上一页\",\"下一页\"翻页:\n";

                    String voiceStr[] = new String[5];
                    // After the first loop i equals the song count, so the second loop pads the
                    // slots after it. Example: two songs fill slots 1 and 2, and slots 3 and 4
                    // become empty strings.
                    int i = 0;
                    voiceStr[i++] = tip;
                    for (i = 0; i < mSongList.size() && i < MAX_SELECT_SONG; i++) {
                        voiceStr[i + 1] = (i + 1) + " " + mSongList.get(i).getSINGER() + "-" + mSongList.get(i).getSONGNAME();
                    }

                    for (; i + 1 < voiceStr.length; i++) {
                        voiceStr[i + 1] = "";
                    }

                    sendMsg(SHOW_SELECT_SONG, 1, 1, voiceStr);

                    // The first timeout tick for this selection fires SELECT_TIMEOUT after now,
                    // measured against startSelectTime set just before it is posted.
                    mSpeechSrv.startSelectSong();
                    startSelectTime = System.currentTimeMillis();
                    HandlerUtil.sendMessageDelayed(mHanlder, mHanlder.obtainMessage(SELECT_SONG, -1, 0), SELECT_TIMEOUT);
                    //播报找到歌曲
                    playTts("已找到歌曲", 0);

                    return;
                }
            }

            // Reached when the query returned nothing. The text names singer and song when both
            // are set, or either one; with neither set it stays empty, so no toast is shown,
            // though the empty text is still queued for TTS.
            String txt = "";
            if (!TextUtils.isEmpty(mQuery.singer) && !TextUtils.isEmpty(mQuery.songName)) {
                //查询不到结果
                txt = "未找到" + mQuery.singer + "的" + mQuery.songName;
            } else if (!TextUtils.isEmpty(mQuery.singer)) {
                txt = "未找到" + mQuery.singer + "的歌曲";
            } else if (!TextUtils.isEmpty(mQuery.songName)) {
                txt = "未找到" + mQuery.songName;
            }

            if (!TextUtils.isEmpty(txt)) {
                HandlerUtil.sendMessageDelayed(mTooltipHandler, mTooltipHandler.obtainMessage(SHOW_TOAST_DOWNLOAD, txt), 0);
            }
            //播放TTS错误信息
            playTts(txt, 0);
        }

        //设置音量
        @Override
        public void setVolume(int volume) {
            // Negative values are ignored and values above 100 are clamped, so 120 sets 100. A 0
            // gets the mute wording in the message.
            if (volume < 0) {
                return;
            }

            if (volume > 100) {
                volume = 100;
            }

            CmdVodSystem.getInstance().setVodVol(volume);
            playTts("", DELAY_TIME);
            if (volume == 0) {
                sendMsg(SHOW_TEXT, ANIM_TYPE_SONG, 0, "音量为静音");
            } else {
                sendMsg(SHOW_TEXT, ANIM_TYPE_SONG, 0, "音量已设置为" + volume);
            }
        }
    }

    /**
     * Refuses when selected plus downloading songs reach 100; for example 95 selected and 5
     * downloading is refused with a toast. Otherwise the song is added only when songPathExists
     * finds a local file.
     */
    public boolean addNativeSongMethod(Ksong ksong, int index) {
        boolean isOk = false;
        //已点列表最多100首
        int selectSize = mSelectedDao.getSelectedCount(4);

        //下载歌曲的数量
        int downloadSize = DLManager.getInstance().getCount(0);

        // The counts come from the two getCount calls above, and the 100 limit covers both lists
        // together.
        if (selectSize + downloadSize >= 100) {
            String text = mContext.getResources().getString(R.string.TheNumberOfMoreThan);
            LogUtil.Toast(mContext, text);
        } else {
            String songPath = KtvAddPlay.songPathExists(ksong);
            if (songPath != null) {
                KtvAddPlay.addSong(mContext, index, ksong, songPath);
                isOk = true;
            }
        }

        return isOk;
    }

    /**
     * Checks run in order: storage space, the 100-song limit, then whether the song is already in
     * the download list or download cache. Only the first two show a toast; a duplicate returns
     * false quietly.
     */
    public boolean addCloudSongMethod(Ksong ksong, int index) {
        boolean isOk = false;
        // Refused only when external storage is present and isEnoughMemoryWarn reports false.
        if (MyApplication.isExternalExist && !KtvDeleteSongAndFile.isEnoughMemoryWarn()) {
            //USB存储内存不足
            String text = mContext.getString(R.string.record_not_memory_warn);
            LogUtil.Toast(mContext, text);
        } else {
            //已点列表最多100首
            int selectSize = mSelectedDao.getSelectedCount(4);

            //下载歌曲的数量
            int downloadSize = DLManager.getInstance().getCount(0);

            if (selectSize + downloadSize >= 100) {
                String text = mContext.getResources().getString(R.string.TheNumberOfMoreThan);
                LogUtil.Toast(mContext, text);
                return isOk;
            }

            //判断是否在列表中已经存在或者该歌曲是否在队列中
            if (DLManager.getInstance().getSongBySongBM(ksong.getSONGBM()) != null
                    || DLManager.getInstance().existDownloadCache(ksong.getSONGBM())) {
                return isOk;
            }

            //获取本地歌曲目录
            String savePath = KtvAddPlay.getSongPath(ksong.getFILENAME());
            KtvAddPlay.addSong(mContext, index, ksong, savePath);
            isOk = true;
        }

        return isOk;
    }

    //显示提示对话框
    private void showTooltipDialog(String txt) {
        // A new dialog is built on every call and the field keeps only the latest one, which is
        // the one mTooltipHandler later closes.
        mTooltipDialog = new Dialog_confirmation(mContext, R.style.Dialog);
        //填写信息
        mTooltipDialog.setMessage(txt);
        mTooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        //隐藏取消按钮
        mTooltipDialog.dismissCancelBtn();

        //显示对话框
        mTooltipDialog.show();

        // Closes the dialog after 5000 ms through mTooltipHandler.
        HandlerUtil.sendEmptyMessageDelayed(mTooltipHandler, SHOW_TOOLTIP_DIALOG, 5000);
    }


    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructed
     * this manager, the thread that first called getInstance.
     */
    private Handler mTooltipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_TOOLTIP_DIALOG) {
                if (mTooltipDialog != null && mTooltipDialog.isShowing()) {
                    mTooltipDialog.dismiss();
                }
            } else if (msg.what == SHOW_TOAST_DOWNLOAD) {
                // The toast text is msg.obj converted with toString, so obj must not be null.
                Toast.makeText(mContext, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    };

}
