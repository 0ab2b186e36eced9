/*
 * Speaks short status phrases, preferring prerecorded audio over live synthesis. start() tries
 * three sources in order: a prompt wav copied from assets into TTS_DIR for phrases in the fixed
 * phrase-to-file map, then a wav that an earlier synthesis of the same text saved in the app cache
 * directory, and only then the synthesizer, whose output is saved to that cache path for reuse.
 * File playback posts the finish callback right away. Synthesis is watched by a main-thread
 * CHECK_FINISH message, re-armed on each progress event and tagged with a start counter. Either
 * that message or onCompleted reports the finish while the static isFinish flag is still false.
 */
package com.zalrolio.speech.model;

import static com.zalrolio.speech.SpeechCfg.logd;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TtsSpeech implements ISpeech{
	private static final String TAG = TtsSpeech.class.getSimpleName();
	private final SpeechSynthesizer mTts;
	
	/**
	 * Static, so the flag is shared by every instance; it is false only while a synthesis started
	 * by start() is running, and it decides whether onCompleted and the watchdog report a finish.
	 */
	public  static volatile boolean isFinish = true;
	
	public static final String COLOUD_VOICERS_ENTRIES[] = {"小燕","小宇","凯瑟琳","亨利","玛丽","小研","小琪","小峰","小梅","小莉","小蓉","小芸","小坤","小强 ","小莹","小新","楠楠","老孙"};
	public static final String COLOUD_VOICERS_VALUE[] = {"xiaoyan","xiaoyu","catherine","henry","vimary","vixy","xiaoqi","vixf","xiaomei","xiaolin","xiaorong","xiaoqian","xiaokun","xiaoqiang","vixying","xiaoxin","nannan","vils"};
	private static final int CHECK_FINISH = 1;
	private static String TTS_DIR ;
	
	/**
	 * Maps an exact phrase to its prerecorded file name; start() needs a character-for-character
	 * match, so any other wording falls through to the cache or the synthesizer.
	 */
	private final static HashMap<String, String> mTtsNameMap = new HashMap<String, String>();
	
	static {
		mTtsNameMap.put("歌曲序号不存在", "1.wav");
		mTtsNameMap.put("歌曲已播放", "2.wav");
		mTtsNameMap.put("歌曲已经是伴唱，不需要再切换", "3.wav");
		mTtsNameMap.put("歌曲已经是原唱，不需要再切换", "4.wav");
		mTtsNameMap.put("歌曲已经是最优先了", "5.wav");
		mTtsNameMap.put("歌曲已切换到伴唱", "6.wav");
		mTtsNameMap.put("歌曲已切换到原唱", "7.wav");
		mTtsNameMap.put("歌曲已暂停", "8.wav");
		mTtsNameMap.put("没有已点歌曲", "9.wav");
		mTtsNameMap.put("声音已经最大了", "10.wav");
		mTtsNameMap.put("声音已经最小了", "11.wav");
		mTtsNameMap.put("视频已全屏", "12.wav");
		mTtsNameMap.put("序号不存在，请重新选择", "13.wav");
		mTtsNameMap.put("已返回", "14.wav");
		mTtsNameMap.put("已回到主页", "15.wav");
		mTtsNameMap.put("已将歌曲置顶", "16.wav");
		mTtsNameMap.put("已经是第一页了", "17.wav");
		mTtsNameMap.put("已经是最后一页", "18.wav");
		mTtsNameMap.put("已经是最后一页了", "19.wav");
		mTtsNameMap.put("已快进歌曲", "20.wav");
		mTtsNameMap.put("已快退歌曲", "21.wav");
		mTtsNameMap.put("已切换到上一页", "22.wav");
		mTtsNameMap.put("已切换到下一首歌曲", "23.wav");
		mTtsNameMap.put("已切换到下一页", "24.wav");
		mTtsNameMap.put("已取消静音", "25.wav");
		mTtsNameMap.put("已设置静音", "26.wav");
		mTtsNameMap.put("已调到最大声", "27.wav");
		mTtsNameMap.put("已调小声音", "28.wav");
		mTtsNameMap.put("已退出全屏", "29.wav");
		mTtsNameMap.put("已为您调大声音", "30.wav");
		mTtsNameMap.put("已显示已点列表", "31.wav");
		mTtsNameMap.put("已找到歌曲", "32.wav");
		mTtsNameMap.put("已重唱歌曲", "33.wav");
	}
	
	public interface TtsCallback {
		void notifyFinish(int cmd, String url);
	}
	
	private final TtsCallback mTtsCallback;
	private int mCmd = 0;
	private String mUrl = null;
	/**
	 * Incremented on each synthesis start and copied into each watchdog message, so a message can
	 * tell whether it still belongs to the latest start.
	 */
	private AtomicInteger mStartIndex = new AtomicInteger(0);
	private final Context mContext;
	
	public TtsSpeech(Context context, TtsCallback ttsCallback) {
		mTtsCallback = ttsCallback;
		mContext = context;
		TTS_DIR = "/mnt/sdcard/KTV_VOD/tts/";
		// Watchdog on the main looper: sendFinish() arms it, the progress listener re-arms it, and
		// onCompleted cancels it.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHECK_FINISH:
					logd(TAG + "  handleMessage isFinish=" + isFinish);
					synchronized (mTts) {
						if (!isFinish) {
							// Only a message tagged with the current start index ends the speech;
							// a message carrying 3 after a new start raised the index to 4 leaves
							// the newer speech running, while the callback below still fires
							// because isFinish is false.
							if (msg.arg1 == mStartIndex.get()) {
								isFinish = true;
								if (mTts.isSpeaking()) {
									logd(TAG + "  handleMessage stopSpeaking");
									mTts.stopSpeaking();
								}
							}
							
							if (mTtsCallback != null)
								mTtsCallback.notifyFinish(mCmd, mUrl);
						}
					}
					break;
				default:
					break;
				}
			}
		};

		// An init failure is only logged; later calls still use the returned synthesizer.
		mTts = SpeechSynthesizer.createSynthesizer(context,
				new InitListener() {

					@Override
					public void onInit(int code) {
						if (code != ErrorCode.SUCCESS)
							logd(TAG + "  createSynthesizer err code=" + code);
					}
				});
		
		// Sets base parameters once; start() sets them again with the real text before each
		// synthesis.
		setTtsParam("tts");
		
		// Copy the prerecorded prompt files from assets to TTS_DIR
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each missing file is copied from the assets tts folder into
				// MyApplication.CACHE_DIR and then moved into TTS_DIR; files already present are
				// skipped, so the copy happens once per device. Until a file arrives, play() finds
				// nothing and start() falls back to synthesis.
				Set<Map.Entry<String, String>> entrySet = mTtsNameMap.entrySet();
				File dirFile = new File(TTS_DIR);
				// mkdir creates only the last directory level, so the parent must already exist.
				if (!dirFile.exists()) {
					dirFile.mkdir();
				}
				for (Map.Entry<String, String> entry : entrySet) {
					String fileName = entry.getValue();
					File ttsFile = new File(TTS_DIR + fileName);
					String assetPath = "tts/" + fileName;
					if (ttsFile.exists())
						continue;
					FileUtil.copyAssetFile(mContext, assetPath, MyApplication.CACHE_DIR);
					new File(MyApplication.CACHE_DIR + assetPath).renameTo(ttsFile);
				}
			}
		}).start();
	}
	
	/**
	 * Records the command and url that notifyFinish hands back unchanged, then speaks.
	 */
	public void start(String str, int cmd, String url) {
		mCmd = cmd;
		mUrl = url;
		start(str);
	}
	
	@Override
	public void start(String str) {
		logd(TAG + " start " + str);
		// A running synthesis is stopped first so a new phrase cuts off the old one.
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
		
		// The callback is posted as soon as playback is launched on its own thread, not when the
		// audio ends.
		if (play(str)) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mTtsCallback != null)
						mTtsCallback.notifyFinish(mCmd, mUrl);
				}
			});
		} else {
			// Same path that setTtsParam gives the synthesizer as its output file, so text spoken
			// once is later replayed from disk without synthesis.
			String audioPath = mContext.getCacheDir() + "/" + str + ".wav";
			if (new File(audioPath).exists()) {
				playPath(audioPath);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mTtsCallback != null)
							mTtsCallback.notifyFinish(mCmd, mUrl);
					}
				});
			} else {
				setTtsParam(str);
				
				// The watchdog and the progress listener take the same lock, so they never see the
				// new index with the old flag or the reverse.
				synchronized (mTts) {
					mStartIndex.incrementAndGet();
					isFinish = false;
					mTts.startSpeaking(str, mSynthesizerListener);
				}
				
				// The first deadline is 2 s; each progress event then resets it to 1 s, so a
				// synthesis that stalls 1 s after its last progress is ended by the watchdog.
				sendFinish(2 * 1000);
			}
		}
	}
	
	@Override
	public void stop() {
		logd(TAG + " stop");
		// Marking finished first keeps a pending watchdog or onCompleted from reporting this
		// speech; mCmd is also reset to -1 for any later report.
		isFinish = true;
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
		}
		mCmd = -1;
	}
	
	private void setTtsParam(String str) {
		// Passing null for PARAMS clears earlier parameters, so each call starts from the same
		// set.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		if (SpeechCfg.TTS_ENGINE_TYPE.equals("cloud")) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");			
		} else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}
		mTts.setParameter(SpeechConstant.SPEED, "50");
		mTts.setParameter(SpeechConstant.PITCH, "50");
		mTts.setParameter(SpeechConstant.VOLUME, "100");
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "false");
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Makes the synthesizer save its audio under a file named by the spoken text, which
		// start() checks before synthesizing.
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, mContext.getCacheDir() + "/" + str + ".wav");
	}
	
	SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakResumed() {
			logd(TAG + "  onSpeakResumed");
		}
		
		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
			// Each progress event pushes the watchdog deadline back while the speech is
			// unfinished.
			synchronized (mTts) {
				if (!isFinish) 
					sendFinish(1 * 1000);
			}
		}
		
		@Override
		public void onSpeakPaused() {
			logd(TAG + "  onSpeakPaused ");
		}
		
		@Override
		public void onSpeakBegin() {
			logd(TAG + "  onSpeakBegin ");
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			logd(TAG + "  onEvent" );
		}
		
		@Override
		public void onCompleted(SpeechError arg0) {
			logd(TAG + "  onCompleted");
			// The previous value decides whether to notify: if stop() or the watchdog already set
			// the flag, completion is not reported a second time.
			boolean old = isFinish;
			isFinish = true;
			// Cancels the pending watchdog so it cannot fire after completion.
			if (handler.hasMessages(CHECK_FINISH)) {
				handler.removeMessages(CHECK_FINISH);
			}
			
			synchronized (mTts) {
				if (!old && mTtsCallback != null)
					mTtsCallback.notifyFinish(mCmd, mUrl);
			}
		}
		
		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}
	};
	
	@Override
	public void destory() {
		if (mTts != null) {
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
			}
			mTts.destroy();
		}
	}
	
	public boolean isSpeaking() {
		return !isFinish;
	}
	
	Handler handler = null;
	/**
	 * Replaces any pending watchdog message so only one deadline is active, tagging the new one
	 * with the current start index.
	 */
	private void sendFinish(int delayed) {
		if (handler.hasMessages(CHECK_FINISH)) {
			handler.removeMessages(CHECK_FINISH);
		}
		Message message = new Message();
		message.what = CHECK_FINISH;
		message.arg1 = mStartIndex.get();
		handler.sendMessageDelayed(message, delayed);
	}
	
	private boolean play(String str) {
		// Returns false when the phrase has no mapped file or the file is not copied yet, so
		// start() tries the next source.
		String fileName = mTtsNameMap.get(str);
		if (fileName == null)
			return false;
	
		File ttsFile = new File(TTS_DIR + fileName);
		if (ttsFile.exists()) {
			playPath(TTS_DIR + fileName);
			return true;
		} else {
			return false;
		}
	}
	
	private void playPath(final String path) {
		logd("play " + path);
		// Each call creates its own MediaPlayer on a new thread; the player releases itself on
		// completion or error, and a setup exception releases it in the catch block.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MediaPlayer player = null;
				try {
					player = new MediaPlayer();
					player.setDataSource(path);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setScreenOnWhilePlaying(true);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mp.release();
							return true;
						}
					});
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
					if (player != null)
						player.release();
				}
			}
		}).start();
	}
}
