/*
 * Wraps an AIUI agent that listens to streamed audio for wake words and reports matches through
 * WakeupCallback. The first write starts resetAgent, which on a worker thread reads the online or
 * offline config file depending on connectivity, builds the agent and records which kind it loaded
 * in mResType. Later connectivity broadcasts post LOAD_RES to the main-looper handler, which
 * rebuilds only when connectivity no longer matches mResType. Agent state events update
 * mCurrentState, which gates sending, and wake events are matched through User. destroy
 * unregisters the receiver and releases the agent.
 */
package com.zalrolio.speech.webapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.speech.util.FileUtil;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class AIUIAgentSpeech {
    /**
     * Three separate code sets share these values: handler message codes (CHECK_LOAD_RES,
     * LOAD_RES), initState values (NO_INIT, INITING, INIT_FINISH) and mResType values
     * (NO_LOAD_RES, ONLINE, OFFLINE). That is why LOAD_RES and INITING are both 2 without
     * clashing.
     */
    private static final int CHECK_LOAD_RES = 1;
    private static final int INITING = 2;
    private static final int INIT_FINISH = 3;
    private static final int LOAD_RES = 2;
    private static final int NO_INIT = 1;
    private static final int NO_LOAD_RES = 0;
    private static final int OFFLINE = 2;
    private static final int ONLINE = 1;
    private static String TAG = AIUIAgentSpeech.class.getSimpleName();
    private final Object mAgentLock = new Object();
    private volatile AIUIAgent mAgent = null;
    private volatile boolean isDestroyed = false;
    private boolean isLoadConfig = false;
    private boolean shouldWakeup = true;
    /**
     * NO_INIT means not started, INITING means creation is running and INIT_FINISH means the agent exists. Only write
     * moves it off NO_INIT, so the first audio frame starts creation.
     */
    private volatile int initState = NO_INIT;
    private volatile boolean isRunningThread = false;
    private Context mContext;
    private boolean isRegister = false;
    /**
     * Runs on the main looper. CHECK_LOAD_RES loads SpeechCfg at most once on a worker thread, and
     * LOAD_RES rebuilds the agent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_LOAD_RES:
                    if (!AIUIAgentSpeech.this.isLoadConfig) {
                        AIUIAgentSpeech.this.isLoadConfig = true;
                        new Thread(new Runnable() {
                            public void run() {
                                SpeechCfg.doGetConfig(AIUIAgentSpeech.this.mContext);
                            }
                        }).start();
                        return;
                    }
                    return;
                case LOAD_RES:
                    AIUIAgentSpeech.this.resetAgent();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Stays NO_LOAD_RES until the first agent is created, then holds ONLINE or OFFLINE.
     */
    private volatile int mResType = NO_LOAD_RES;
    /**
     * Mirrors arg1 of the agent's state events, logged as 1 idle, 2 ready and 3 working. It starts
     * at 1, so sendMessage refuses everything until the agent reports its first non-idle state.
     */
    private volatile int mCurrentState = 1;
    /**
     * Ignored until the first agent exists. After that, each connectivity or wifi change schedules
     * a LOAD_RES rebuild check 2000 ms later.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (AIUIAgentSpeech.this.mResType != NO_LOAD_RES) {
                HandlerUtil.sendEmptyMessageDelayed(AIUIAgentSpeech.this.mHandler, LOAD_RES, 2000L);
            }
        }
    };
    private final WakeupCallback mWakeupCallback;
    FileOutputStream output = null;
    int cc = 0;
    private AIUIListener mAIUIListener = new AIUIListener() {
        public void onEvent(AIUIEvent event) {
            int oldState;
            boolean isCantonese;
            // 6 is the VAD event, which fires too often to log
            if (6 != event.eventType) {
                SpeechCfg.logd("onEvent eventType=" + event.eventType);
            }
            switch (event.eventType) {
                // Type 2 carries an error code in arg1 and details in info. Every code reaches the
                // same log line, and nothing else is done.
                case 2:
                    switch (event.arg1) {
                        case 10120:
                        case 10146:
                        case 10147:
                        case 20001:
                        case 20002:
                            break;
                        default:
                            int errorCode = event.arg1;
                            break;
                    }
                    AIUIAgentSpeech.this.logd("错误: " + event.arg1 + "\n" + event.info);
                    return;
                case 3:
                    // The previous state is kept so that only the move from idle (1) to ready (2)
                    // sends a follow-up command.
                    oldState = AIUIAgentSpeech.this.mCurrentState;
                    AIUIAgentSpeech.this.mCurrentState = event.arg1;
                    if (1 == event.arg1) {
                        AIUIAgentSpeech.this.logd("event state STATE_IDLE");
                        return;
                    } else if (2 == event.arg1) {
                        isCantonese = false;
                        // A stored language config of 1637 selects message type 8; any other value
                        // selects type 7. These are the same types that sleep() and wakeup() send.
                        if (SharedPreferencesUtil.getSpeechLangConfig(AIUIAgentSpeech.this.mContext) == 1637) {
                            isCantonese = true;
                        }
                        // mCurrentState already holds 2 here, so the idle check inside sendMessage
                        // lets this command through.
                        if (oldState == 1) {
                            if (isCantonese) {
                                AIUIAgentSpeech.this.sendMessage(new AIUIMessage(8, 0, 0, "", null));
                            } else {
                                AIUIAgentSpeech.this.sendMessage(new AIUIMessage(7, 0, 0, "", null));
                            }
                        }
                        AIUIAgentSpeech.this.logd("event state STATE_READY, isCantonese=" + isCantonese);
                        return;
                    } else if (3 == event.arg1) {
                        AIUIAgentSpeech.this.logd("event state STATE_WORKING");
                        // The first working state loads SpeechCfg on a worker thread. isLoadConfig
                        // is shared with the 20 s CHECK_LOAD_RES fallback, so whichever comes
                        // first does the load and the other skips it.
                        if (!AIUIAgentSpeech.this.isLoadConfig) {
                            AIUIAgentSpeech.this.isLoadConfig = true;
                            new Thread(new Runnable() {
                                public void run() {
                                    SpeechCfg.doGetConfig(AIUIAgentSpeech.this.mContext);
                                }
                            }).start();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case 4:
                    AIUIAgentSpeech.this.processWakeup(event);
                    return;
                default:
                    return;
            }
        }
    };

    public interface WakeupCallback {
        void wakeup(User.WAKEUP wakeup);
    }

    /**
     * The receiver is registered here and stays registered until destroy runs.
     */
    public AIUIAgentSpeech(Context context, WakeupCallback cb) {
        this.mContext = context;
        this.mWakeupCallback = cb;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        this.mContext.registerReceiver(this.mReceiver, filter);
        this.isRegister = true;
    }

    /**
     * The first call only starts creation and drops its frame. Frames that arrive while initState
     * is INITING, or while the agent is idle, are also dropped.
     */
    public void write(byte[] audio) {
        if (this.initState == NO_INIT) {
            this.initState = INITING;
            resetAgent();
        } else if (this.initState == INIT_FINISH && (this.mCurrentState == 3 || this.mCurrentState == 2)) {
            writeRecord(audio);
        }
    }

    /**
     * This flag gates only the WakeupCallback call in processWakeup; the agent keeps detecting and
     * logging wake events either way.
     */
    public void shouldWakeup(boolean isWakeup) {
        this.shouldWakeup = isWakeup;
    }

    public boolean getShouldWakeup() {
        return this.shouldWakeup;
    }

    /**
     * isDestroyed is set before closeAgent, so a creation thread already running sees the flag
     * under mAgentLock and destroys its new agent instead of storing it. The pending LOAD_RES is
     * removed so no rebuild follows.
     */
    public void destroy() {
        if (this.isRegister) {
            this.mContext.unregisterReceiver(this.mReceiver);
            this.isRegister = false;
        }
        this.isDestroyed = true;
        this.mHandler.removeMessages(LOAD_RES);
        closeAgent();
    }

    /**
     * mAgent is swapped to null under the lock first, so sendMessage, sleep and wakeup read null
     * and skip. The type 6 message and destroy then run outside the lock. Resetting mCurrentState
     * to 1 blocks sendMessage until the next agent reports a state.
     */
    private void closeAgent() {
        try {
            this.mCurrentState = 1;
            AIUIAgent agent;
            synchronized (this.mAgentLock) {
                agent = this.mAgent;
                this.mAgent = null;
            }
            if (agent != null) {
                AIUIMessage stopMsg = new AIUIMessage(6, 0, 0, null, null);
                agent.sendMessage(stopMsg);
                agent.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized plus isRunningThread allow at most one creation thread. A call made while one
     * is running is dropped, not queued. Each started thread also posts a CHECK_LOAD_RES 20 s
     * later.
     */
    private synchronized void resetAgent() {
        logd("resetAgent isRunningThread=" + this.isRunningThread);
        if (!this.isRunningThread) {
            this.isRunningThread = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String aiuiCfg;
                        boolean isOnline = PhoneInfo.isOnline(AIUIAgentSpeech.this.mContext);
                        AIUIAgentSpeech.this.logd("resetAgent isOnline=" + isOnline + " mResType=" + AIUIAgentSpeech.this.mResType);
                        // Nothing is rebuilt when the loaded resources already match connectivity.
                        // Example: mResType OFFLINE with the network now up falls through and
                        // rebuilds with the online config. The starting value NO_LOAD_RES matches
                        // neither branch, so the first call always creates.
                        if (AIUIAgentSpeech.this.mResType == ONLINE && isOnline) {
                            return;
                        } else if (AIUIAgentSpeech.this.mResType == OFFLINE && !isOnline) {
                            return;
                        } else {
                            // The old agent is stopped and destroyed before the new one is
                            // created.
                            AIUIAgentSpeech.this.closeAgent();
                            AIUIAgent agent;
                            AIUIAgentSpeech.this.logd("create aiui agent isOnline=" + isOnline);
                            AIUIAgent.setSystemInfo("sn", MyApplication.getSn());
                            if (isOnline) {
                                aiuiCfg = FileUtil.readFile(AIUIAgentSpeech.this.mContext.getFilesDir().getAbsolutePath() + "/" + "aiui_phone_online.cfg");
                                // Paths written for com.zalrolio.vod are rewritten to the running
                                // package. replaceAll takes a regex, so each dot matches any
                                // character.
                                aiuiCfg = aiuiCfg.replaceAll("/com.zalrolio.vod/", "/" + AIUIAgentSpeech.this.mContext.getPackageName() + "/");
                                agent = AIUIAgent.createAgent(AIUIAgentSpeech.this.mContext, aiuiCfg, AIUIAgentSpeech.this.mAIUIListener);
                                // This check and the swap in closeAgent share one lock, so a
                                // destroy that runs during createAgent cannot leave the new agent
                                // stored.
                                synchronized (AIUIAgentSpeech.this.mAgentLock) {
                                    if (AIUIAgentSpeech.this.isDestroyed) {
                                        agent.destroy();
                                        return;
                                    }
                                    AIUIAgentSpeech.this.mAgent = agent;
                                }
                                AIUIAgentSpeech.this.mResType = AIUIAgentSpeech.ONLINE;
                                AIUIAgentSpeech.this.initState = AIUIAgentSpeech.INIT_FINISH;
                                // Connectivity is read again after creation. If it changed during
                                // the build, a rebuild is scheduled in 2 s, because a broadcast
                                // handled while isRunningThread was true would have been dropped
                                // by resetAgent.
                                if (isOnline != PhoneInfo.isOnline(AIUIAgentSpeech.this.mContext)) {
                                    HandlerUtil.sendEmptyMessageDelayed(AIUIAgentSpeech.this.mHandler, LOAD_RES, 2000L);
                                }
                                return;
                            }
                            // Offline path: the same steps as the online one, with the offline
                            // config file and mResType set to OFFLINE.
                            aiuiCfg = FileUtil.readFile(AIUIAgentSpeech.this.mContext.getFilesDir().getAbsolutePath() + "/" + "aiui_phone_offline.cfg");
                            aiuiCfg = aiuiCfg.replaceAll("/com.zalrolio.vod/", "/" + AIUIAgentSpeech.this.mContext.getPackageName() + "/");
                            agent = AIUIAgent.createAgent(AIUIAgentSpeech.this.mContext, aiuiCfg, AIUIAgentSpeech.this.mAIUIListener);
                            synchronized (AIUIAgentSpeech.this.mAgentLock) {
                                if (AIUIAgentSpeech.this.isDestroyed) {
                                    agent.destroy();
                                    return;
                                }
                                AIUIAgentSpeech.this.mAgent = agent;
                            }
                            AIUIAgentSpeech.this.mResType = AIUIAgentSpeech.OFFLINE;
                            AIUIAgentSpeech.this.initState = AIUIAgentSpeech.INIT_FINISH;
                            if (isOnline != PhoneInfo.isOnline(AIUIAgentSpeech.this.mContext)) {
                                HandlerUtil.sendEmptyMessageDelayed(AIUIAgentSpeech.this.mHandler, LOAD_RES, 2000L);
                            }
                        }
                    } finally {
                        // The flag is cleared on early returns and exceptions too, so a later
                        // broadcast can start a new attempt.
                        AIUIAgentSpeech.this.isRunningThread = false;
                    }
                }
            }).start();
            // Fallback so SpeechCfg is still loaded 20 s later even if the agent never reaches the
            // working state.
            this.mHandler.sendEmptyMessageDelayed(CHECK_LOAD_RES, 20000);
        }
    }

    public void sendMessage(AIUIMessage msg) {
        try {
            // mAgent is read once into a local, so a concurrent closeAgent setting it to null
            // cannot strike between the check and the call.
            AIUIAgent agent = this.mAgent;
            if (agent == null) {
                logd("mAgent is null, send fail");
            } else if (1 != this.mCurrentState) {
                agent.sendMessage(msg);
            } else {
                logd("current state is idle, send fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gated on isLoadConfig rather than mCurrentState, so unlike sendMessage it sends even while
     * the agent is idle.
     */
    public void sleep() {
        if (!this.isLoadConfig) {
            logd("mAgent not init finish, send sleep fail");
            return;
        }
        AIUIAgent agent = this.mAgent;
        if (agent != null) {
            AIUIMessage msg = new AIUIMessage(8, 0, 0, null, null);
            agent.sendMessage(msg);
            logd("send sleep ok");
        } else {
            logd("mAgent is null, send sleep fail");
        }
    }

    public void wakeup() {
        if (!this.isLoadConfig) {
            logd("mAgent not init finish, send wakeup fail");
            return;
        }
        AIUIAgent agent = this.mAgent;
        if (agent != null) {
            AIUIMessage msg = new AIUIMessage(7, 0, 0, null, null);
            agent.sendMessage(msg);
            logd("send wakeup ok");
        } else {
            logd("mAgent is null, send sleep fail");
        }
    }

    /**
     * Type 2 message whose parameters declare 16000 Hz audio. The bytes are passed through
     * unchanged, so callers must supply audio at that rate.
     */
    private void writeRecord(byte[] data) {
        sendMessage(new AIUIMessage(2, 0, 0, "data_type=audio,sample_rate=16000", data));
    }

    /**
     * Returns the info "type" field, or 0 when info is empty or parsing fails. The callback runs
     * only while shouldWakeup is true, and mResType == ONLINE is passed as the online flag.
     */
    private int processWakeup(AIUIEvent event) {
        int type = 0;
        try {
            String infoStr = event.info;
            logd("info=" + infoStr);
            if (!TextUtils.isEmpty(infoStr)) {
                JSONObject infoJson = new JSONObject(infoStr);
                // getInt and getJSONObject throw on missing keys, so an info without CMScore or
                // ivw_result.keyword lands in the catch. Type keeps any value already read; for
                // example, with type 4 but no CMScore the method returns 4 and no callback runs.
                type = infoJson.getInt("type");
                int score = infoJson.getInt("CMScore");
                String keyword = infoJson.getJSONObject("ivw_result").getString("keyword");
                User.WAKEUP wakeup = User.getIns().getWakeupWord(keyword, score, this.mResType == ONLINE);
                if (wakeup != null) {
                    logd("wakeup type=" + wakeup.type + " " + wakeup.wakeupWord + " shouldWakeup=" + this.shouldWakeup);
                    if (this.shouldWakeup) {
                        this.mWakeupCallback.wakeup(wakeup);
                    }
                } else {
                    logd("wakeup is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Returns false before the first agent exists (NO_LOAD_RES) as well as when offline resources
     * are loaded.
     */
    public boolean isOnlineRes() {
        return this.mResType == ONLINE;
    }

    private void logd(String msg) {
        SpeechCfg.logd(TAG + " " + msg);
    }
}
