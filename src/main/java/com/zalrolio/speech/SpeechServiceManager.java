/*
 * Runs a voice pipeline on an Android device: wake-word listening, cloud speech understanding,
 * dispatch of the recognized text into commands, and spoken or played answers. The constructor
 * only creates the speech SDK utility and the callbacks, and loads configuration on a background
 * thread. The speech modules are built later, when setRecognizeCallback posts CHECK_SERVICE, which
 * schedules SYSTEM_READY one second later. Every mode switch runs as a message on a main-looper
 * handler, so transitions happen one at a time and in order. Recognized text is handed to
 * DispatchMsg on a pool thread. Its CmdCallback then routes each command to the external
 * SpeechCallback, to TTS, or to media playback. After 15 minutes without a recognized command, the
 * service drops back to wake-word listening, and a wake-up turns continuous recognition on again.
 */
package com.zalrolio.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.zalrolio.speech.model.AsrSpeech;
import com.zalrolio.speech.model.BD_WakeupSpeech;
import com.zalrolio.speech.model.TtsSpeech;
import com.zalrolio.speech.model.UnderstanderSpeech;
import com.zalrolio.speech.model.WakeupCallback;
import com.zalrolio.speech.model.WebUnderstanderSpeech;
import com.zalrolio.speech.parser.Cmd;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.SystemPropertiesProxy;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;

import sc.ktv.external.speech.SpeechCallback;

/**
 * 语音识别整体服务：<br>
 * 1、外部接口：语音识别</br>
 * 2、内部逻辑：语音识别->指令提取->指令映射->指令执行</br>
 */
public class SpeechServiceManager {
	private static final String TAG = SpeechServiceManager.class.getSimpleName();

	/**
	 * 是否支持本地识别模块
	 */
	public static final boolean supportLocal = false;
	
	/**
	 * 唤醒开关
	 */
	public static final boolean S_WAKEUP = true;
	
	/**
	 * Message codes for mHandler: START_RECOGNIZE restarts cloud understanding,
	 * START_WAKEUPER_LISTEN leaves continuous mode for wake-word mode, and the two RECORD codes
	 * switch the wake listener on or off.
	 */
	private static final int START_RECOGNIZE = 0;
	private static final int START_WAKEUPER_LISTEN = 1;
	private static final int ENABLE_RECORD_LISTEN = 2;
	private static final int DISABLE_RECORD_LISTEN = 3;
	
	/**
	 * SYSTEM_READY builds the modules, CHECK_SERVICE debounces SYSTEM_READY, and NET_ERROR
	 * restarts wake-word listening after a wake-up while the device is offline.
	 */
	private static final int SYSTEM_READY = 4;
	private static final int CHECK_SERVICE = 5;
	private static final int NET_ERROR = 6;
	
	/**
	 * 应用上下文
	 */
	private final Context mContext;
	
	/**
	 * Every result and every error re-queues START_RECOGNIZE, so understanding runs in a loop
	 * until the idle timeout switches to wake-word mode.
	 */
	private UnderstanderSpeech.UnderstanderSpeechCb mSpeechCb;
	
	private WakeupCallback mWakeupCallback;
	
	private AsrSpeech mAsrSpeech;
	
	/**
	 * Stays null until systemReady. The handler cases and startInternalRecognize use it without a
	 * check, so they rely on SYSTEM_READY having run first.
	 */
	private WebUnderstanderSpeech mUnderstanderSpeech;
	
	/**
	 * 语音唤醒模块
	 */
	private BD_WakeupSpeech mWakeupSpeech;

	/**
	 * Null until systemReady, which is why postCmd checks it before submitting work.
	 */
	private DispatchMsg mDispatchMsg;
	
	/**
	 * tts模块
	 */
	private TtsSpeech mTtsSpeech;

	private final User mUser;
	
	private final String mResponseString = "小明在呢";
	private final String mNetworkErrString = "网络失联中，无法提供语音服务噢!!";
	
	/**
	 * Created in the constructor and destroyed in onDestroy.
	 */
	SpeechUtility mSpeechUtility;
	
	/**
	 * Set only in systemReady. It stops repeated SYSTEM_READY messages from rebuilding the
	 * modules, and enableRecord does nothing while it is false.
	 */
	private boolean isInit = false;
	/**
	 * A one-shot flag: the next result or error consumes it and routes that single text to
	 * handlerSelectSong instead of normal dispatch.
	 */
	private boolean isSelectSongMode = false;

	private SpeechCallback mCallback;
	/**
	 * Both callbacks are kept so that systemReady can hand them to modules it creates after they
	 * were set.
	 */
	private SpeechDataCallback mSpeechDataCallback;
	private SpeechVolumeCallback mSpeechVolumeCallback;

	public SpeechServiceManager(Context context) {
		mContext = context;
		//初始化讯飞语音服务
		mSpeechUtility = SpeechUtility.createUtility(mContext, "appid=" + SpeechCfg.APP_ID);
		
		SystemPropertiesProxy.get("persist.sys.debug");
		Setting.setShowLog(false);
		
		SpeechCfg.logd("init");
		isInit = false;
		
		mUser = User.getIns();

		//语义解析回调
		mSpeechCb = new UnderstanderSpeech.UnderstanderSpeechCb() {
			
			@Override
			public void notifySpeechFinish(String result) {
				// Recognition restarts before the text is dispatched, so the next utterance is
				// heard while this one is still being processed.
				mHandler.sendEmptyMessage(START_RECOGNIZE);
				// Null becomes an empty string, so the dispatcher always receives text.
				final String text = result == null ? "" : result;
				
				//后台线程分发指令，不涉及到UI更新
				ThreadFactory.getNormalPool().execute( new Runnable() {
					
					@Override
					public void run() {
						SpeechCfg.logd("isSelectSongMode=" + isSelectSongMode);
						if(isSelectSongMode) {
							isSelectSongMode = false;
							mDispatchMsg.handlerSelectSong(text);
						} else {
							mDispatchMsg.dispatchMsg(text);
						}
					}
				});
			}
			
			@Override
			public void notifySpeechError() {
				// A failed recognition in select-song mode still ends the selection, by passing an
				// empty string, before listening resumes.
				if(isSelectSongMode) {
					isSelectSongMode = false;
					mDispatchMsg.handlerSelectSong("");
				}
				mHandler.sendEmptyMessage(START_RECOGNIZE);
			}
		};
		
		mWakeupCallback = new WakeupCallback() {
			
			@Override
			public void wakeup() {
				// Uses the same monitor as the playMedia worker, so the player cannot be replaced
				// between the check and stop.
				synchronized (SpeechServiceManager.this) {
				MediaPlayer media = mMediaPlayer;
				if(media != null && media.isPlaying()) {
					try {
						media.stop();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				}
				// Stops any spoken answer, so the reply to the wake-up is not drowned out.
				if(mTtsSpeech != null) {
					try {
						mTtsSpeech.stop();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				SpeechCfg.logd("wakeup, speech is enable=" + mUnderstanderSpeech.isEnable());
				// A disabled understander means the service is in wake-word mode. The wake-up then
				// persists auto-wakeup, notifies listeners, plays the ready sound, and 10 ms later
				// enables understanding and starts it.
				if(!mUnderstanderSpeech.isEnable()) {
					SharedPreferencesUtil.setSpeechAutoWakeup(mContext, true);
					EventBusManager.notifySpeechChange();
					playSpeechReady();
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mUnderstanderSpeech.setEnable(true);
							mHandler.sendEmptyMessage(START_RECOGNIZE);
						}
					}, 10);
				}
				
				//网络不可用时，4s后重新启动唤醒
				if(!PhoneInfo.isOnline(mContext)) {
					// Clearing any pending NET_ERROR means repeated wake-ups leave only one
					// restart, 4 s after the latest one.
					if(mHandler.hasMessages(NET_ERROR)) {
						mHandler.removeMessages(NET_ERROR);
					}
					mHandler.sendEmptyMessageDelayed(NET_ERROR, 4000);
				}
			}
		};
		
		loadCfg();
	}

	//后台线程分发指令，不涉及到UI更新
	public void postCmd(final String result) {
		// The dispatcher is built in systemReady, about 1 s after the callback is set.
		if(mDispatchMsg == null) {
			SpeechCfg.loge("postCmd service not init");
			return;
		}
		// Same routing as notifySpeechFinish, but recognition is not restarted, because this text
		// comes from the caller.
		final String text = result == null ? "" : result;
		ThreadFactory.getNormalPool().execute( new Runnable() {

			@Override
			public void run() {
				SpeechCfg.logd("isSelectSongMode=" + isSelectSongMode);
				if(isSelectSongMode) {
					isSelectSongMode = false;
					mDispatchMsg.handlerSelectSong(text);
				} else {
					mDispatchMsg.dispatchMsg(text);
				}
			}
		});
	}

	/**
	 * Runs on the main looper, so every mode change posted here happens in the order it was
	 * queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case START_RECOGNIZE:
					startInternalRecognize();
					break;
				// On idle timeout, this disables and stops understanding and persists auto-wakeup
				// as false. It then starts the wake listener 500 ms later.
				case START_WAKEUPER_LISTEN:
					SpeechCfg.logd("set speech disable, and start wakeup");
					mUnderstanderSpeech.setEnable(false);
					mUnderstanderSpeech.stop();
					SharedPreferencesUtil.setSpeechAutoWakeup(mContext, false);
					EventBusManager.notifySpeechChange();
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mWakeupSpeech.start("");
						}
					}, 500);
					break;
				case ENABLE_RECORD_LISTEN:
					mWakeupSpeech.enable(true);
					break;	
				// Disabling also stops understanding, so no recording stays active.
				case DISABLE_RECORD_LISTEN:
					mWakeupSpeech.enable(false);
					mUnderstanderSpeech.stop();
					break;
				case SYSTEM_READY:
					systemReady();
					break;
				// Each setRecognizeCallback restarts a 1000 ms countdown. Calls at t=0 and t=300
				// ms yield a single SYSTEM_READY at about 1300 ms.
				case CHECK_SERVICE:
					SpeechCfg.logd("CHECK_SERVICE service is start!!");
					if(mHandler.hasMessages(SYSTEM_READY)) {
						mHandler.removeMessages(SYSTEM_READY);
					}
					mHandler.sendEmptyMessageDelayed(SYSTEM_READY, 1000);
					break;
				case NET_ERROR:
					mWakeupSpeech.start("");
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Modules are built once. isInit is set before enableRecord(true), because enableRecord
	 * returns early while it is false.
	 */
	private void systemReady() {
		SpeechCfg.logd(TAG + "  init=" + isInit);
		//初始化语音服务各模块
		if(!isInit) {
			mUnderstanderSpeech = new WebUnderstanderSpeech(mContext, mSpeechCb);
			mUnderstanderSpeech.setSpeechDataCallback(mSpeechDataCallback);
			mUnderstanderSpeech.setSpeechVolumeCallback(mSpeechVolumeCallback);
			//语音唤醒
			mWakeupSpeech = new BD_WakeupSpeech(mContext, mWakeupCallback);
			mWakeupSpeech.setSpeechDataCallback(mSpeechDataCallback);
			mWakeupSpeech.setSpeechVolumeCallback(mSpeechVolumeCallback);
			mDispatchMsg = new DispatchMsg(mContext, mCmdCb);
			//语音合成
			mTtsSpeech = new TtsSpeech(mContext, mTtsCallback);
			
			isInit = true;
			
			enableRecord(true);
			
			// The ready sound plays 1 s after setup, only when online and when the last persisted
			// state was continuous mode.
			if(PhoneInfo.isOnline(mContext) && SharedPreferencesUtil.getSpeechAutoWakeup(mContext)) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playSpeechReady();
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * Runs on its own thread. The asset is copied to the external path once, by way of the cache
	 * directory. Each call uses a fresh player that is released on completion and is separate from
	 * mMediaPlayer. Failures are only printed.
	 */
	private void playSpeechReady() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = "speech_ready.wav";
				File f = new File("/mnt/sdcard/KTV_VOD/" + name);
				if(!f.exists()) {
					FileUtil.copyAssetFile(mContext, name, MyApplication.CACHE_DIR);
					new File(MyApplication.CACHE_DIR + name).renameTo(f);
				}
				try {
					MediaPlayer mp = new MediaPlayer();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer p) {
							p.release();
						}
					});
					mp.setDataSource(f.getAbsolutePath());
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.setScreenOnWhilePlaying(true);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void onDestroy() {
		// Pending messages and delayed runnables go first, so none of them touch modules after
		// they are destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(mTtsSpeech != null) {
			mTtsSpeech.stop();
			mTtsSpeech.destory();
		}
		if(mAsrSpeech != null) {
			mAsrSpeech.destory();
		}
		if(mUnderstanderSpeech != null) {
			mUnderstanderSpeech.destory();
		}
		if(mWakeupSpeech != null) {
			mWakeupSpeech.destory();
		}
		
		mSpeechUtility.destroy();
		
		MediaPlayer media = mMediaPlayer;
		if(media != null) {
			media.release();
		}
	}
	
	private void loadCfg() {
		new Thread(new Runnable() {
			public void run() {
				// The user configuration and SpeechCfg configuration load off the main thread, in
				// this order.
				mUser.initCfg(mContext);
				SpeechCfg.doGetConfig(mContext);
			};
		}).start();
	}
	
	/**
	 * 外部首次触发语义解析
	 */
	public void startRecognize() {
		mHandler.sendEmptyMessage(START_RECOGNIZE);
	}

	/**
	 * Arms the one-shot select-song routing for the next recognized text or error.
	 */
	public void startSelectSong() {
		isSelectSongMode = true;
	}

	public void stopSelectSong() {
		isSelectSongMode = false;
	}

	/**
	 * 禁用启用录制
	 */
	public void enableRecord(boolean enable) {
		//未初始化完毕，直接退出
		if(!isInit) {
			SpeechCfg.loge("enableRecord service not init");
		} else {
			SpeechCfg.loge("enableRecord getSpeechAutoWakeup=" + SharedPreferencesUtil.getSpeechAutoWakeup(mContext));
			if(enable) {
				// With auto-wakeup persisted, enabling resumes continuous understanding; otherwise
				// only the wake-word listener is turned back on.
				if(SharedPreferencesUtil.getSpeechAutoWakeup(mContext)) {
					mUnderstanderSpeech.setEnable(enable);
					mHandler.sendEmptyMessage(START_RECOGNIZE);
				} else {
					mHandler.sendEmptyMessage(ENABLE_RECORD_LISTEN);
				}
			} else {
				// The wake listener is stopped through the handler, while understanding is
				// disabled at once on the caller's thread.
				mHandler.sendEmptyMessage(DISABLE_RECORD_LISTEN);
				mUnderstanderSpeech.setEnable(enable);
				mUnderstanderSpeech.stop();
			}
		}
	}

	/**
	 * Also triggers module setup through CHECK_SERVICE. The modules and their callbacks that use
	 * mCallback therefore exist only after this has been called.
	 */
	public void setRecognizeCallback(SpeechCallback callback) {
		mCallback = callback;
		
		if(mHandler.hasMessages(CHECK_SERVICE)) {
			mHandler.removeMessages(CHECK_SERVICE);
		}
		mHandler.sendEmptyMessage(CHECK_SERVICE);
	}
	
	/**
	 * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
	 */
	public static final int AUTO_WAKEUP_TIMEOUT = 15 * 60 * 1000;
	public void startInternalRecognize() {
		mUnderstanderSpeech.start("cloud");
		// A timeout is scheduled only when none is pending, so restarting recognition after each
		// utterance does not push it back. mCmdCb schedules it again for recognized commands.
		if(!mHandler.hasMessages(START_WAKEUPER_LISTEN)) {
			HandlerUtil.sendEmptyMessageDelayed(mHandler, START_WAKEUPER_LISTEN, AUTO_WAKEUP_TIMEOUT);
		}
	}
	
	/**
	 * Maps each dispatched command to external callbacks and TTS. The TTS completion then reaches
	 * mTtsCallback.
	 */
	DispatchMsg.CmdCallback mCmdCb = new DispatchMsg.CmdCallback() {
		@Override
		public void process(Cmd cmd) {
			SpeechCfg.logd("dispatchMsg cmd=" + cmd.toString());
			
			// Only a recognised command schedules the idle timeout again.
			if(cmd.mCmd != DispatchMsg.DONOT_UNDERSTANDER) {
				//语音触发重置待机开关
				HandlerUtil.sendEmptyMessageDelayed(mHandler, START_WAKEUPER_LISTEN, AUTO_WAKEUP_TIMEOUT);
			}
			
			switch(cmd.mCmd) {
				case DispatchMsg.DONOT_UNDERSTANDER://未知指令
					break;
				// Song queries pass song, singer, type, language and display text straight to the
				// external callback.
				case DispatchMsg.QUERY_SONG: {//点歌
					mCallback.sendQuerySong(cmd.mSong, cmd.mSinger, cmd.mSongType, cmd.mSongLang, cmd.mShowString);
				}
					break;
				// The text is spoken with tag ANSWER_FINISH_THEN_PLAY and mSpeech as the url; when speech finishes,
				// notifyFinish plays that url.
				case DispatchMsg.PLAY_URL: {//播报后播放文件
					if(cmd.mSpeech != null) {
						mTtsSpeech.start(cmd.mShowString, DispatchMsg.ANSWER_FINISH_THEN_PLAY, cmd.mSpeech);
					}
					mCallback.sendCmd(cmd.mCmd, cmd.mShowString);
				}
					break;
				// Text is spoken only when mSpeech is non-empty. The display text is forwarded in
				// either case.
				case DispatchMsg.ANSWER: {//播报文本
					if(!TextUtils.isEmpty(cmd.mSpeech)) {
						mTtsSpeech.start(cmd.mSpeech, DispatchMsg.ANSWER_FINISH, null);
					}
					mCallback.sendCmd(cmd.mCmd, cmd.mShowString);
				}
					break;
				// Volume commands forward only the volume value.
				case DispatchMsg.SET_VOLUME: {//音量
					mCallback.setVolume(cmd.mVolume);
				}
					break;	
				// Any other command code is forwarded with its display text.
				default: {
					mCallback.sendCmd(cmd.mCmd, cmd.mShowString);
				}
					break;
			}
		}
	};
	
	public void playSound(String speech) {
		// With no TTS, or null or empty text, completion (ANSWER_FINISH) is reported at once, so the caller
		// always gets ANSWER_FINISH.
		if(mTtsSpeech == null || speech == null || speech.length() <= 0) {
			mCallback.sendCmd(DispatchMsg.ANSWER_FINISH, "");
		} else {
			mTtsSpeech.start(speech, DispatchMsg.ANSWER_FINISH, null);
		}
	}
	
	/**
	 * READY_SPEECH resumes understanding. Both answer tags end in one ANSWER_FINISH: directly,
	 * after the played file completes, or at once when the url is empty.
	 */
	TtsSpeech.TtsCallback mTtsCallback = new TtsSpeech.TtsCallback() {
		
		@Override
		public void notifyFinish(int cmd, String url) {
			switch(cmd) {
				case DispatchMsg.READY_SPEECH:
					startInternalRecognize();
					break;
				case DispatchMsg.ANSWER_FINISH:
					mCallback.sendCmd(cmd, "");
					break;
				case DispatchMsg.ANSWER_FINISH_THEN_PLAY:
					if(!TextUtils.isEmpty(url)) {
						playMedia(url);
					} else {
						mCallback.sendCmd(DispatchMsg.ANSWER_FINISH, "");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Replaced and reset only while the worker holds the monitor of this manager, which wakeup
	 * also takes before stopping it.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Reports ANSWER_FINISH when a file started by playMedia finishes playing.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			SpeechCfg.logd("mOnCompletionListener");
			mCallback.sendCmd(DispatchMsg.ANSWER_FINISH, "");
		}
	};

	/**
	 * The callback is stored for modules created later and pushed to any that already exist.
	 */
	public void setSpeechDataCallback(SpeechDataCallback cb) {
		mSpeechDataCallback = cb;
		if(mWakeupSpeech != null) {
			mWakeupSpeech.setSpeechDataCallback(cb);
		}
		if(mUnderstanderSpeech != null) {
			mUnderstanderSpeech.setSpeechDataCallback(cb);
		}
	}
	
	public void removeSpeechDataCallback() {
		mSpeechDataCallback = null;
		if(mWakeupSpeech != null) {
			mWakeupSpeech.setSpeechDataCallback(null);
		}
		if(mUnderstanderSpeech != null) {
			mUnderstanderSpeech.setSpeechDataCallback(null);
		}
	}

	/**
	 * Same handling as setSpeechDataCallback, for volume reports.
	 */
	public void setSpeechVolumeCallback(SpeechVolumeCallback cb) {
		mSpeechVolumeCallback = cb;
		if(mWakeupSpeech != null) {
			mWakeupSpeech.setSpeechVolumeCallback(cb);
		}
		if(mUnderstanderSpeech != null) {
			mUnderstanderSpeech.setSpeechVolumeCallback(cb);
		}
	}

	public void removeSpeechVolumeCallback() {
		mSpeechVolumeCallback = null;
		if(mWakeupSpeech != null) {
			mWakeupSpeech.setSpeechVolumeCallback(null);
		}
		if(mUnderstanderSpeech != null) {
			mUnderstanderSpeech.setSpeechVolumeCallback(null);
		}
	}

	/**
	 * One player is reused and reset between files. On any failure it is released and set to null,
	 * so the next call creates a new one, and ANSWER_FINISH is still reported.
	 */
	private synchronized void playMedia(final String path) {
		// The work runs on a pool thread. The synchronized method only covers submitting it, so
		// the block below takes the lock itself.
		ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (SpeechServiceManager.this) {
				try {
					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
					} else {
						mMediaPlayer.reset();
					}

					mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});

					if (path != null) {
						// Strings starting with http are parsed as a Uri and opened with the
						// context. Anything else is treated as a file path.
						if (path.startsWith("http")) {
							Uri uri = Uri.parse(path);
							mMediaPlayer.setDataSource(mContext, uri);
						} else {
							mMediaPlayer.setDataSource(path);
						}
						// Playback starts in onPrepared once the asynchronous prepare finishes.
						mMediaPlayer.prepareAsync();
					}

					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setVolume(1.0f, 1.0f);
				} catch (Exception e) {
					e.printStackTrace();
					// The player is released and the field cleared, so the next call creates a new
					// one.
					MediaPlayer temp = mMediaPlayer;
					mMediaPlayer = null;
					if (temp != null) {
						temp.release();
					}

					mCallback.sendCmd(DispatchMsg.ANSWER_FINISH, "");
				}
				}
			}
		});
	}
}
