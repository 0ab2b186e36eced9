/*
 * Records the microphone together with the audio a MediaPlayer is playing and encodes the mix to
 * an MP3 file at the save path. startRecord finds the player's sample rate, sets up the LAME
 * encoder, then starts four threads: the mic thread fills mRecordRingBuffer from AudioRecord, the
 * player thread fills mVideoRingBuffer through reflective readSampleData calls, the writer thread
 * moves both ring buffers into temp-file buffers, and the compose thread reads them back through
 * mReadBuffer, mixes, encodes and writes. The threads share volatile flags: isStop ends player,
 * writer and compose work, isStopGetMic ends the mic loop, and isRecording stays true until the
 * output file is closed. A main-looper handler retries a start until the previous recording
 * finishes, and drops the ring buffers three seconds after one ends.
 */
package sc.ktv.servicelib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ifang.lame.PCMFormat;
import com.ifang.lame.RingBuffer;
import com.ifang.lame.SimpleLame;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class RecordService2 implements RecordInf {
	private static final boolean DBG = true;
	
	/**
	 * Handler message that calls startRecord again once isRecordFinish is true, polling every 200
	 * ms until then.
	 */
	private static final int REREOCRD = 1;
	/**
	 * Handler message that drops both ring buffers if recording is still stopped when it fires.
	 */
	private static final int RELEASE_MEM = 2;
	
	/**
	 * The mic buffer size in frames is rounded up to a multiple of this.
	 */
	static final int FRAME_COUNT = 160;
	/**
	 * Bytes per player-audio chunk, 8960; the mic side moves half this, 4480 bytes, per step,
	 * since each mic sample is mixed with every second player sample.
	 */
	private static final int LEN = 2240 * 4;
	private Context mContext;
	private RecordGetMediaCb mRGetMediaCb=null;
	private boolean isBigEndian = false;
	/** Buffer to hold the video portion of the composed stream */
	private RingBuffer mVideoRingBuffer = null;
    /** Buffer to hold the microphone portion of the composed stream */
	private RingBuffer mRecordRingBuffer = null;
	
	/**
	 * Stops the player, writer and compose threads; false only while a recording runs.
	 */
	private volatile boolean isStop = true;
	/**
	 * Stops the mic loop; the mic thread may keep running with isStop true while volume metering
	 * is on.
	 */
	private volatile boolean isStopGetMic = true;
	/**
	 * Set just before the compose thread starts and cleared only after it has closed the output,
	 * so a new start waits for the file to finish.
	 */
	private volatile boolean isRecording = false;
	private boolean isCalculateVolume = false;
	
	private float mMicVolume = 0;
	/** The audio sampling rate. */
	private int mSampleRate = 0;
	/**The audio compression ratio*/
	private int BIT_RATE = 128;
	/**The last audio compression ratio*/
	private int oldBitRate = 0;
	
	/** Path to save the recorded file */
	private String mSavePath = "";
	/**
	 * Bytes of mic data buffered for this recording; player audio is only buffered once this is
	 * above zero, so both streams start together.
	 */
	private int mRecordWriteSize = 0;
	private int mVideoWriteSize = 0;
	private long mRecordDuration = 0;
	private volatile boolean isMicThreadRuning = false;
	private volatile boolean mWaitingThreadRunning = false;
	/**
	 * Set by stopRecord so a start still waiting for a sample rate or for old threads gives up
	 * instead of launching a pipeline.
	 */
	private volatile boolean mWaitingCancelled = false;
	
	private float mMicVolumeScale = 1;
	private float mVideoVolumeScale = 1;
	private boolean isInitMp3Lame = false;
	private boolean discardRecord = false;
	private boolean isReRecord = false;
	
	/**
	 * Zero until the mic thread has started AudioRecord; the writer thread waits on it and sizes
	 * the mic temp buffer from it.
	 */
	private volatile int mMicFrameSize = 0;
	/**
	 * The three file-buffer objects are made once here and reused by every recording; mReadBuffer
	 * is built over the player and mic buffers with LEN.
	 */
	RecordService2(Context context,RecordGetMediaCb rGetMedia) {
		mContext = context;
		mRGetMediaCb=rGetMedia;
		
		// Byte order is passed to the volume calculation on mic samples.
		isBigEndian = RecordUtil.isBigEndian();
		if (mVideoBuffer == null) {
			mVideoBuffer = new RecordFileBuffer();
		}
		if (mMicBuffer == null) {
			mMicBuffer = new RecordFileBuffer();
		}
		if (mReadBuffer == null) {
			mReadBuffer = new RecordReadBuffer(mVideoBuffer, mMicBuffer, LEN);
		}
	}
	
	@Override
	public void setComposeScale(float videoScale, float micScale) {
		mMicVolumeScale = micScale;
		mVideoVolumeScale = videoScale;
	}
	
	@Override
	public String getSavePath() {
		return mSavePath;
	}

	@Override
	public boolean isRecordFinish() {
		return !isRecording;
	}

	@Override
	public long getRecordDuration() {
		return mRecordDuration;
	}
	
	@Override
	public boolean isRecording() {
		return isRecording;
	}
	
	boolean isRuningRecordThread() {
		return !isStopGetMic;
	}
	
	@Override
	public synchronized boolean startRecord(String savePath) {
		if (DBG) {
			UtilLog.d("call startRecord, savePath="+savePath+ "  isRecording=" + isRecording);
		}
		// A pending release would null the ring buffers while the new recording uses them, so it
		// is cancelled.
		if (mHandler.hasMessages(RELEASE_MEM)) {
			mHandler.removeMessages(RELEASE_MEM);
		}
		// stopRecord only signals the threads, so isRecording is usually still true right after
		// it; the check below then defers the start to the handler every 200 ms and returns true
		// at once.
		if (isRecording) {
			stopRecord();
		}
		mSavePath = savePath;
		if (isRecording || mWaitingThreadRunning) {
			if (DBG) {
				UtilLog.e("isRecording, should delay startRecord!!");
			}
			UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
			return true;
		}
		mRecordWriteSize = 0;
		mVideoWriteSize = 0;
		mRecordDuration = 0;
		int sampleRate = 0;
		mMicFrameSize = 0;
		discardRecord = false;
		// -1 means the mic has not started yet; the compose thread waits on this.
		syncVideoPosition = -1;
		MediaPlayer media = mRGetMediaCb.getMediaPlayer();
		if (media == null) {
			UtilLog.e("mMediaPlayer is null, can not start record");
			return false;
		}
		// Marks a start in progress so a second call is deferred, and clears any cancel left from
		// an earlier stop.
		mWaitingThreadRunning = true;
		mWaitingCancelled = false;
		if (media.isPlaying()) {
			sampleRate = getSampleRate(media);
			if (DBG) {
				UtilLog.d("current sampleRate="+sampleRate+"  old sampleRate="+mSampleRate +"   isStopGetMic="+isStopGetMic + "  isMicThreadRuning="+isMicThreadRuning);
			}
		} else if (DBG) {
			UtilLog.d("media not playing, waiting");
		}
		// With no rate yet, a thread polls the player every 100 ms, up to 30 times (about 3 s),
		// and then starts anyway; a rate of 0 leaves startRecord2 to reuse the previous rate or
		// 48000.
		if (sampleRate == 0) {
			new Thread(new Runnable() {
				public void run() {
					MediaPlayer media = mRGetMediaCb.getMediaPlayer();
					// A null player makes getSampleRate return 0 each time, so the loop then runs
					// all 30 retries.
					int sampleRate = getSampleRate(media);
					int count = 0;
					while(sampleRate == 0 && count<30) {
						if (DBG) {
							UtilLog.d("media not playing, waiting retry="+count);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sampleRate = getSampleRate(media);
						count++;
					}
					if (sampleRate == 0) {
						UtilLog.e("get sample rate fail, user default samplerate");
					}
					startRecord2(sampleRate);
				}
			}).start();
		} else {
			startRecord2(sampleRate);
		}
		return true;
	}
	
	/**
	 * The encoder is re-initialised only on first use, on a new positive sample rate, or on a
	 * changed BIT_RATE; each branch falls back to 48000 when no rate has ever been known.
	 */
	private void startRecord2(int sampleRate) {
		if (mWaitingCancelled) {
			mWaitingThreadRunning = false;
			return;
		}
		if (!isInitMp3Lame) {
			oldBitRate = BIT_RATE;
			if(sampleRate > 0) {
				mSampleRate = sampleRate;
			}
			if (mSampleRate == 0) {
				mSampleRate = 48000;
			}
			SimpleLame.init(mSampleRate, 1, mSampleRate, BIT_RATE);
			isInitMp3Lame = true;
		} else if (sampleRate != 0 && sampleRate != mSampleRate) {
			if(sampleRate > 0) {
				mSampleRate = sampleRate;
			}
			if (mSampleRate == 0) {
				mSampleRate = 48000;
			}
			oldBitRate = BIT_RATE;
			SimpleLame.close();
			SimpleLame.init(mSampleRate, 1, mSampleRate, BIT_RATE);
		} else if (BIT_RATE != oldBitRate) {
			if(sampleRate > 0) {
				mSampleRate = sampleRate;
			}
			if (mSampleRate == 0) {
				mSampleRate = 48000;
			}
			oldBitRate = BIT_RATE;
			SimpleLame.close();
			SimpleLame.init(mSampleRate, 1, mSampleRate, BIT_RATE);
		}
		if (mSampleRate == 0) {
			mSampleRate = 48000;
		}
		String str = RecordUtil.getProp("persist.sys.recordmicscale");
		// A non-numeric property is ignored and the current scale is kept.
		try {
			if(!TextUtils.isEmpty(str)) {
				mMicVolumeScale = Float.parseFloat(str);
			}
			str = RecordUtil.getProp("persist.sys.recordvideoscale");
			if(!TextUtils.isEmpty(str)) {
				mVideoVolumeScale = Float.parseFloat(str);
			}
		} catch (NumberFormatException e) {
			UtilLog.e("invalid scale property: " + str);
		}
		if (DBG) {
			UtilLog.e("mSampleRate="+mSampleRate);
		}
		// The pipeline starts directly only when no mic thread is alive; otherwise a helper thread
		// forces both stop flags and polls every 10 ms until the mic and compose threads have
		// exited.
		if (isStopGetMic && !isMicThreadRuning) {
			// isStop is cleared before the loops start so they don't exit at once, and initBuff
			// must run before any thread writes the ring buffers.
			isStop = false;
			enableRecord(true);
			initBuff();
			startGetVideoData();
			startGetMicData(mSampleRate);
			startWriteDataThread();
			startCompose(mSampleRate, mSavePath);
			mWaitingThreadRunning = false;
		} else {
			isStopGetMic = true;
			isStop = true;
			mWaitingThreadRunning = true;
			new Thread(new Runnable() {
				public void run() {
					while(isMicThreadRuning || isRecording) {
						isStopGetMic = true;
						isStop = true;
						try {
							Thread.sleep(10);
							if (DBG) {
								UtilLog.e("waiting for Mic thread stop");
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A stop during the wait cancels this start.
					if (mWaitingCancelled) {
						mWaitingThreadRunning = false;
						return;
					}
					isStop = false;
					enableRecord(true);
					initBuff();
					startGetVideoData();
					startGetMicData(mSampleRate);
					startWriteDataThread();
					startCompose(mSampleRate, mSavePath);
					mWaitingThreadRunning = false;
				}
			}).start();
		}
	}
	
	/**
	 * Returns the first positive KEY_SAMPLE_RATE among the tracks; otherwise the last value read,
	 * or 0 when no track has one or any call throws, as a null player does.
	 */
	private int getSampleRate(MediaPlayer media) {
		int sampleRate=0;
		try {
			MediaPlayer.TrackInfo[] trackInfo = media.getTrackInfo();
			if(trackInfo != null && trackInfo.length>0) {
				for(MediaPlayer.TrackInfo info : trackInfo){
					MediaFormat format = info.getFormat();
					if (format!=null && format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
						sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
						if (sampleRate>0) {
							return sampleRate;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampleRate;
	}

	@Override
	public void reRecord() {
		if (DBG) {
			UtilLog.d("call reRecord");
		}
		// Stopping with isReRecord set makes the writer and compose threads skip the leftover
		// data; the restart fires after 1 s and the handler keeps deferring it until the previous
		// file is closed.
		stopRecord(true);
		UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 1000);
	}

	@Override
	public void stopRecord() {
		stopRecord(false);
	}
	
	@Override
	public void discardRecord() {
		stopRecord(false);
		// Set after the stop so the writer and compose threads see it and the compose thread
		// deletes the output file.
		discardRecord =true;
	}
	
	/**
	 * Only signals: the threads notice the flags and wind down on their own, so isRecording stays
	 * true until the compose thread ends.
	 */
	void stopRecord(boolean isReRecord) {
		if (DBG) {
			UtilLog.d("call stopRecord, isReRecord="+isReRecord);
		}
		this.isReRecord = isReRecord;
		// Cancels a queued restart so it does not undo this stop.
		if (mHandler.hasMessages(REREOCRD)) {
			mHandler.removeMessages(REREOCRD);
		}
		isStop = true;
		mWaitingCancelled = true;
		// Keeps the mic running while volume metering is on.
		if (!isCalculateVolume) {
			isStopGetMic = true;
		}
		enableRecord(false);
	}
	
	@Override
	public void setCompressionRatio(int bitRatio) {
		BIT_RATE = bitRatio;
	}
	
	/**
	 * Starts a mic-only thread at 48000 Hz when none runs; with isCalculateVolume true it keeps
	 * reading after isStop.
	 */
	void enableMicVolume() {
		isCalculateVolume = true;
		if (isStopGetMic) {
			mSampleRate = 48000;
			startGetMicData(mSampleRate);
		}
	}
	
	void disableMicVolume() {
		isCalculateVolume = false;
		// While recording, the mic must keep feeding the ring buffer, so only an idle metering
		// thread is stopped.
		if (!isStopGetMic && !isRecording) {
			isStopGetMic = true;
		}
	}
	
	boolean isEnableMicVolume() {
		return isCalculateVolume;
	}
	
	float getMicVolume() {
		return mMicVolume;
	}
	
	private void startGetMicData(final int sample_rate) {
		// Only one mic thread runs; a second call just logs. isMicThreadRuning is cleared in
		// finally, so waiters see the thread end even after an exception.
		if (isMicThreadRuning) {
			if (DBG) {
				UtilLog.d("running mic thread");
			}
		} else {
			isMicThreadRuning = true;
			new Thread(new Runnable() {
				public void run() {
					AudioRecord mAudioRecord = null;
					try {
						PCMFormat audioFormat = PCMFormat.PCM_16BIT;
						int samplingRate = sample_rate;
						int channelConfig = AudioFormat.CHANNEL_IN_MONO; // mono input
						int bytesPerFrame = audioFormat.getBytesPerFrame();
						int minBufSize = AudioRecord.getMinBufferSize(
								samplingRate, channelConfig, audioFormat.getAudioFormat());
						// Example, assuming 2 bytes per frame: a minimum of 2000 bytes is 1000
						// frames, 1000 % 160 = 40, so 120 frames are added for 1120 frames, 2240
						// bytes.
						int numFrames = minBufSize / bytesPerFrame;
						if(numFrames % FRAME_COUNT != 0) {
							numFrames += (FRAME_COUNT - (numFrames % FRAME_COUNT));
							UtilLog.d("Frame size: " + numFrames);
						}

						minBufSize = numFrames * bytesPerFrame;
						mAudioRecord = new AudioRecord(
								MediaRecorder.AudioSource.MIC, samplingRate, channelConfig,
								audioFormat.getAudioFormat(), minBufSize);
						int count = 0;
						// Waits for playback to start, checking every 100 ms; after 21 sleeps,
						// about 2.1 s, it records anyway.
						while (true) {
							MediaPlayer media = mRGetMediaCb.getMediaPlayer();
							if ((media != null && media.isPlaying()) ||
									count > 20) {
								break;
							}
							count++;
							Thread.sleep(100);
						}
						mAudioRecord.startRecording();
						// Playback position in ms at the moment the mic starts; the compose thread
						// turns it into leading silence. Clamping to 0 below also ends the compose
						// thread's wait on -1.
						MediaPlayer media = mRGetMediaCb.getMediaPlayer();
						if (media!=null && media.isPlaying()) {
							syncVideoPosition = media.getCurrentPosition();
						}
						if (DBG) {
							UtilLog.e("syncVideoPosition="+syncVideoPosition);
						}
						if (syncVideoPosition<0) {
							syncVideoPosition = 0;
						}

						byte[] buff = new byte[minBufSize];
						short[] volumeReadBuff = null;
						mMicFrameSize = minBufSize;
						// Set only once AudioRecord is running; isRuningRecordThread reports this
						// flag. A stop that came while waiting for playback stays in force.
						isStopGetMic = isStop && !isCalculateVolume;
						while (!isStopGetMic) {
							int ret = mAudioRecord.read(buff, 0, minBufSize);
							if (ret > 0) {
								// Mic data is buffered only while a recording runs;
								// mRecordWriteSize then lets the player thread start buffering
								// too.
								if (isRecording) {
									mRecordRingBuffer.write(buff, ret);
									mRecordWriteSize += ret;
								}
								if (isCalculateVolume) {
									if (volumeReadBuff == null) {
										// One short per two bytes of PCM.
										volumeReadBuff = new short[minBufSize / 2];
									}
									mMicVolume = RecordUtil.getVolume(buff, volumeReadBuff, isBigEndian);
								}
							}
						}
						isStopGetMic = true;
						mMicVolume = 0;
						// Released here and nulled so the finally block releases only after an
						// exception.
						mAudioRecord.stop();
						mAudioRecord.release();
						mAudioRecord = null;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (mAudioRecord != null) {
							mAudioRecord.release();
						}
						isMicThreadRuning = false;
					}
				}
			}).start();
		}
	}
	
	/**
	 * Pulls player audio in LEN chunks, repeating while a full chunk comes back so a backlog is
	 * drained, then sleeping 20 ms; chunks read before the mic has buffered anything are dropped.
	 */
	private void startGetVideoData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] videoBuff = new byte[LEN];
					while (!isStop) {
						int ret = 0;
						do {
							ret = getVideoData(videoBuff);
							if (ret > 0) {
								if (mRecordWriteSize > 0) {
									mVideoRingBuffer.write(videoBuff, ret);
									mVideoWriteSize += ret;
								}
							}
						} while (ret == LEN);
						if (!isStop) {
							Thread.sleep(20);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Temp-file stores between the ring buffers and the encoder; the writer thread fills and
	 * closes the player and mic stores, and the compose thread reads both through mReadBuffer.
	 */
	private RecordFileBuffer mVideoBuffer = null;
	private RecordFileBuffer mMicBuffer = null;
	private RecordReadBuffer mReadBuffer = null;
	
	/**
	 * Moves data from the ring buffers into the temp-file stores. It first waits in 40 ms steps
	 * for the mic thread to report its frame size, and returns without touching the files if
	 * recording stops before then.
	 */
	private void startWriteDataThread() {
		new Thread(new Runnable() {
			public void run() {
				while(mMicFrameSize == 0) {
					if (isStop) {
						return;
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (isStop) {
					return;
				}
				String tempPath = null;
				// Under the external root, temp files go in cache/recordtemp there; otherwise, or
				// if that fails, in a cache folder beside the save file, e.g. /a/b/song.mp3 gives
				// /a/b/cache/.
				if(mSavePath.startsWith(MyApplication.EXTERNAL_ROOT_PATH)) {
					File file = new File(MyApplication.EXTERNAL_ROOT_PATH+"cache");
					if(!file.exists()) {
						if(file.mkdir()) {
							tempPath = RecordUtil.getTempPath(MyApplication.EXTERNAL_ROOT_PATH+"cache/recordtemp");
							if(tempPath!=null && !tempPath.endsWith("/")) {
								tempPath +="/";
							}
						}
					} else {
						tempPath = RecordUtil.getTempPath(MyApplication.EXTERNAL_ROOT_PATH+"cache/recordtemp");
						if(tempPath!=null && !tempPath.endsWith("/")) {
							tempPath +="/";
						}
					}
				}
				
				if(tempPath == null) {
					tempPath = mSavePath.subSequence(0, mSavePath.lastIndexOf('/')+1) + "cache/";
					File cachePath = new File(tempPath);
					if(!cachePath.exists()) {
						cachePath.mkdir();
					}
				}
				String tempFile = tempPath + "mb";
				// The mic store holds 100 mic buffers; the player store twice that, matching its
				// two samples per mic sample.
				mMicBuffer.ready(tempFile, mMicFrameSize*100);
				tempFile = tempPath + "vb";
				mVideoBuffer.ready(tempFile, mMicBuffer.getSize()*2);
				
				// Five zero blocks of LEN, 44800 bytes, put silence ahead of the player audio in
				// the mix.
				int count = 5;
				byte[] temp = new byte[LEN];
				for(int i=0;i<count;i++) {
					mVideoBuffer.write(temp,temp.length);
				}
				// The mic moves 4480 bytes and the player 8960 per step, keeping the 1:2 byte
				// ratio the mixer reads in.
				int mic_frame_size = LEN / 2;
				while(true) {
					if (mRecordRingBuffer.getReadSize() >= mic_frame_size || mVideoRingBuffer.getReadSize() >= LEN) {
						if(mRecordRingBuffer.getReadSize() >= mic_frame_size) {
							mRecordRingBuffer.read(temp, mic_frame_size);
							long curTime = System.currentTimeMillis();
							mMicBuffer.write(temp, mic_frame_size);
							if((System.currentTimeMillis() - curTime)>40) {
								UtilLog.e("write timeout ="+(System.currentTimeMillis()-curTime));
							}
						}
						if(mVideoRingBuffer.getReadSize() >=LEN) {
							mVideoRingBuffer.read(temp, LEN);
							long curTime = System.currentTimeMillis();
							mVideoBuffer.write(temp, LEN);
							if((System.currentTimeMillis() - curTime)>40) {
								UtilLog.e("write timeout ="+(System.currentTimeMillis()-curTime));
							}
						}
					} else {
						if(!isStop){
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// On stop, a discard or re-record skips the leftovers; otherwise it waits
						// 40 ms for last writes, drains both ring buffers whole, and closes the
						// stores. The break inside try still runs finally, so both stores are
						// closed in every stop case.
						if (isStop) {
							try {
								if(discardRecord || isReRecord) {
									break;
								}
								Thread.sleep(40);
								while(!isReRecord && !discardRecord) {
									int ret = mRecordRingBuffer.read(temp, temp.length);
									if(ret <= 0) {
										break;
									}
									mMicBuffer.write(temp, ret);
								}
								while(!isReRecord && !discardRecord) {
									int ret = mVideoRingBuffer.read(temp, temp.length);
									if(ret <= 0) {
										break;
									}
									mVideoBuffer.write(temp, ret);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}finally {
								mMicBuffer.close();
								mVideoBuffer.close();
							}
							break;
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * -1 until the mic thread records the playback position in ms.
	 */
	private volatile long syncVideoPosition = 0;
	
	/**
	 * isRecording is set before the thread starts so callers see a recording at once. The thread
	 * waits 1 s, then mixes, encodes and writes until the read buffer is finished or a re-record
	 * or discard comes; it clears isRecording last.
	 */
	private void startCompose(final int sample_rate, final String savePath) {
		isRecording = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e3) {
					e3.printStackTrace();
				}
				if (isStop) {
					isRecording = false;
					return;
				}
				int samplesPerFrame = LEN / 2;
			    int numSamples = samplesPerFrame / 2;
			    short [] mixedSamples = new short[numSamples];
			    short [] micSamples = new short[numSamples];
			    short [] videoSamples = new short[samplesPerFrame];
			    // 10000 bytes for 2240 samples, from LAME's worst case of 1.25 bytes per sample
			    // plus 7200.
			    byte [] mp3_buff = new byte[(int)(7200 + (mixedSamples.length * 1.25))];
			    File recorderFile = new File(savePath);
			    if (recorderFile.exists())
			    	recorderFile.delete();
			    
			    FileOutputStream fos = null;
			    try {
			        fos = new FileOutputStream(savePath);
			    } catch (FileNotFoundException e) {
			        e.printStackTrace();
			        isRecording = false;
			        return;
			    }
			    
			    int encoded_size = 0;
		        int read = 0;
		        long startTime = System.currentTimeMillis();
		        mReadBuffer.ready();
		        // Waits while the mic thread is alive and has not yet set the position.
		        while (syncVideoPosition == -1 && isMicThreadRuning && !isStop) {
					if (DBG) {
						UtilLog.d("waiting syncVideoPosition");
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
		        if (DBG) {
		        	UtilLog.e("syncVideoPosition="+syncVideoPosition);
				}
		        // Still -1 means the mic thread ended or a stop came first, so nothing is encoded.
		        if (syncVideoPosition == -1) {
		        	mReadBuffer.close();
		        	FileUtil.close(fos);
		        	if (discardRecord) {
		        		recorderFile.delete();
		        	}
		        	isRecording = false;
		        	isReRecord = false;
		        	return;
		        }
		        if (syncVideoPosition>0) {
		        	// Converts the playback position at mic start from ms to samples, e.g. 1500 ms
		        	// at 48000 Hz gives 72000. mixedSamples is still all zeros here, so the frames
		        	// encoded below are silence placed ahead of the voice.
		        	long temp = syncVideoPosition*mSampleRate/1000;
		        	UtilLog.e("micSize="+temp);
		        	// Each step encodes numSamples, 2240, samples of silence, so 72000 samples
		        	// take 33 steps, rounding up.
		        	while(temp > 0) {
		        		temp -= numSamples;
			        	encoded_size = SimpleLame.encode(mixedSamples, mixedSamples, mixedSamples.length, mp3_buff);
			        	if (encoded_size <= 0) {
			        		UtilLog.e("Lame encoded size: " + encoded_size);
			        	} else {
			        		try {
								fos.write(mp3_buff, 0, encoded_size);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
								discardRecord();
								break;
							}
			        	}
		        	}
		        	
		        }
		        // Reset so the next recording waits for its own mic start.
		        syncVideoPosition = -1;
		        while (true) {
		        	read = mReadBuffer.read(videoSamples, micSamples);
		        	if (read > 0) {
		        		for (int i = 0; i < numSamples; i++) {
							// Each mic sample mixes with every second player sample, scaled and
							// clamped to 16 bits, e.g. 30000 + 10000 = 40000 becomes 32767.
							int temp = (int) (videoSamples[i*2]*mVideoVolumeScale + micSamples[i]*mMicVolumeScale);
							if (temp < Short.MIN_VALUE) {
								mixedSamples[i] = Short.MIN_VALUE;
							} else if(temp > Short.MAX_VALUE) {
								mixedSamples[i] = Short.MAX_VALUE;
							} else {
								mixedSamples[i] = (short)temp;
							}
						}
		        		encoded_size = SimpleLame.encode(mixedSamples, mixedSamples, mixedSamples.length, mp3_buff);
			        	if (encoded_size <= 0) {
			        		UtilLog.e("Lame encoded size: " + encoded_size);
			        	} else {
			        		try {
								fos.write(mp3_buff, 0, encoded_size);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
								discardRecord();
								break;
							}
			        	}
		        	} else {
		        		// With no data, the loop ends on re-record, discard or a finished read
		        		// buffer, checking again after a 20 ms wait.
		        		if (isReRecord) {
		        			UtilLog.e("isReRecord stop Compose Thread");
		        			break;
		        		}
		        		if (discardRecord || mReadBuffer.isFinish()) {
		        			break;
		        		}
		        		try {
		        			Thread.sleep(20);
		        		} catch (InterruptedException e) {
		        			e.printStackTrace();
		        		}
		        		if (discardRecord || mReadBuffer.isFinish()) {
		        			break;
		        		}
		        	}
		        }
		        mReadBuffer.close();
		        // Wall-clock time of the compose run from before the mic wait, not the audio
		        // length.
		        mRecordDuration = System.currentTimeMillis() - startTime;
		        if (fos != null) {
		            try {
		            	fos.flush();
		            	// Flush and sync so the file is complete on storage before isRecording
		            	// goes false.
		            	fos.getFD().sync();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		            FileUtil.close(fos);
		        }
		        if (discardRecord) {
		        	File file = new File(savePath);
		        	if (file.exists()) {
		        		file.delete();
		        	}
		        	discardRecord = false;
		        }
		        if (mHandler.hasMessages(RELEASE_MEM)) {
					mHandler.removeMessages(RELEASE_MEM);
				}
		        // Ring buffers are dropped 3 s later unless a new start cancels this first.
		        mHandler.sendEmptyMessageDelayed(RELEASE_MEM, 3000);
		        // Cleared last so a pending restart only runs once the file is closed.
		        isRecording = false;
		        isReRecord = false;
			}
		}).start();
	}
	
	/**
	 * Calls enableRecord(boolean) by reflection on the player object; only logs when there is no
	 * player.
	 */
	private void enableRecord(boolean enable) {
		if(mRGetMediaCb.getMediaPlayer()!=null){
			Object[] arg = new Object[] {enable};
			Class<?>[] clsArg = new Class<?>[] {boolean.class};
			UtilInvoke.invokeMethod(mRGetMediaCb.getMediaPlayer(), "enableRecord", arg, clsArg);
		} else {
			UtilLog.e("enableRecord mMediaPlayer is null");
		}
	}
	
	/**
	 * Calls readSampleData(byte[], int, int) by reflection and returns its count, or 0 without a
	 * player or a result.
	 */
	private int getVideoData(byte[] buffer) {
		int count = 0;
		if(mRGetMediaCb.getMediaPlayer()!=null) {
			Object[] args = new Object[] { buffer, 0, buffer.length };
			Class<?>[] argsType = new Class<?>[] { byte[].class, int.class, int.class };
			Object retObj = UtilInvoke.invokeMethod(mRGetMediaCb.getMediaPlayer(), "readSampleData", args, argsType);
			if(retObj!=null){
				count = (Integer)retObj;
			}
		} else {
			UtilLog.e("getVideoData mMediaPlayer is null");
		}
		return count;
	}
	
	/**
	 * Ring buffers are created once and reset on later recordings; the player one is 573440 bytes
	 * and the mic one 286720, the same 2:1 ratio as the chunks.
	 */
	private void initBuff() {
		if (mVideoRingBuffer == null) {
			int videoBuff = LEN * 64;//Byte
			mVideoRingBuffer = new RingBuffer(videoBuff);
		} else{
			mVideoRingBuffer.reset();
		}
		if(mRecordRingBuffer == null) {
			int recordBuff = 4480 * 64;//Byte 
			mRecordRingBuffer = new RingBuffer(recordBuff);
		} else {
			mRecordRingBuffer.reset();
		}
	}
	
	/**
	 * Runs on the main thread, so restarts and releases happen there.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Keeps polling every 200 ms until the previous recording has finished, then restarts
			// with the last save path.
			if(msg.what == REREOCRD) {
				if(isRecordFinish()) {
					startRecord(mSavePath);
				} else {
					UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
				}
			} else if (msg.what == RELEASE_MEM) {
				// Only releases when stopped, so buffers in use are kept.
				if (isStop) {
					releaseBuff();
				}
			}
		}
	};
	
	/**
	 * Nulling the references makes the next initBuff allocate new ones.
	 */
	private void releaseBuff() {
		if(mVideoRingBuffer != null) {
			mVideoRingBuffer = null;
		}
		if(mRecordRingBuffer != null) {
			mRecordRingBuffer = null;
		}
	}
}
