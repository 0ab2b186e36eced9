/*
 * Records 48 kHz stereo 16-bit microphone audio and encodes it into an MP3 file using three
 * threads. The capture thread reads the microphone into mRecordRingBuffer. The write thread drains
 * that ring into the file-backed mMicBuffer under a "cache/" directory. The encode thread reads
 * mMicBuffer through mReadMicBuffer, scales and splits the channels, and feeds SimpleLame, writing
 * the output to mSavePath. The threads share plain boolean flags: stopRecord raises the stop
 * flags, the write thread then drains what is left and closes mMicBuffer, and the encode thread
 * runs until the reader reports it is finished before clearing isRecording. A new startRecord is
 * retried every 200 ms through the main-looper handler until that happens.
 */
package sc.ktv.servicelib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ifang.lame.PCMFormat;
import com.ifang.lame.RingBuffer;
import com.ifang.lame.SimpleLame;
import com.zalrolio.vod.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sc.ktv.servicelib.pcmrecord.PcmRecord1;

/**
 * 调整请思考:startGetMicData、startWriteDataThread、startEncodeThread
 * 这三个函数和三个线程的关系, 尤其是起始和结束时，三个线程互相牵制和等待，保证数据不丢和为空的情况
 */
public class PcmRecordMicService implements RecordInf {

	private Context mContext;

	private final int mSampleRate = 48000; // 数據採樣率
	private String mSavePath; // 保存路径
	private int mMicFrameSize = 0; // MIC录音时，一帧的大小(字节)，写缓冲线程等待其非0后才开始
	private boolean isStopGetMic = true; // 是否已停止获取MIC数据
	private boolean isMicThreadRuning = false; // MIC录音线程是否正在运行
	private boolean isStopWriteThread = true; // 是否停止写入缓冲区的线程
	RecordGetMediaCb mRGetMediaCb;

	/** 录音 */
	private RecordFileBuffer mMicBuffer;
	private RecordReadMicBuffer mReadMicBuffer;
	private boolean isRecording = false; // 是否处于录音状态 false->不需要把数据写入文件
	private boolean isDiscardRecord; // 是否放弃录音

	// MIC音量
	private boolean isBigEndian;
	private boolean isCalculateVolume = false; // 是否计算实时音量
	private float mMicVolume = 0f; // 当前音量

	/** 录音 ,初始化为0 */
	private long mRecordDuration = 0L; // 录音时长

	// Mp3Lame format parameters
	private boolean isInitMp3Lame = false;
	/**
	 * Multiplier applied to every sample in the encode thread; values within 0.01 of 1 skip
	 * scaling entirely, and scaled results are clamped to the short range.
	 */
	private float mMicScale = 1f;
	/** LAME初始化压缩比 */
	private int BIT_RATE = 128;

	/**
	 * Bit rate SimpleLame was last initialised with, so a later startRecord re-initialises the
	 * encoder only when the rate actually changed.
	 */
	private int oldBitRate = 0;
	// 每次读写缓冲的字节数
	private final int LEN = 15360;

	// when startEncodeThread stop, startWriteDataThread maybe still writeData
	private RingBuffer mRecordRingBuffer = new RingBuffer(LEN * 20);

	/**
	 * Polls every 200 ms until the previous encode thread has cleared isRecording, then starts the
	 * pending recording with the last saved path.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == REREOCRD) {
				if (isRecordFinish()) {
					startRecord(mSavePath);
				} else {
					UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
				}
			}
		}

	};
	private static final int REREOCRD = 1;

	/**
	 * The reader is built over the same RecordFileBuffer the write thread fills, so the encoder
	 * consumes exactly what the write thread stored, in LEN-sized units.
	 */
	PcmRecordMicService(Context context, RecordGetMediaCb cb) {
		mContext = context;
		mRGetMediaCb = cb;
		isBigEndian = RecordUtil.isBigEndian();

		if (mMicBuffer == null) {
			mMicBuffer = new RecordFileBuffer();
		}

		if (mReadMicBuffer == null) {
			mReadMicBuffer = new RecordReadMicBuffer(mMicBuffer, LEN);
		}
	}

	/**
	 *      
	 *录音需要写入的文件，路径+文件保存名称，文件格式:*.mp3
	 * @return true->启动录音 false->不启动录音
	 * @see sc.ktv.servicelib.RecordInf#startRecord(java.lang.String)
	 */
	@Override
	public boolean startRecord(String savePath) {
		UtilLog.d("call startRecord, savePath="+savePath+"  isRecording="+isRecording);
		
		this.stopRecord();// 通知之前的录音线程停止
		this.mSavePath = savePath;

		/*
		 * 上次录音还未结束, 延时后重试
		 */
		if (isRecording || (isMicThreadRuning && isStopGetMic)) {
			// stopRecord just above has only raised flags; the old threads may still be draining
			// or the mic thread may still be shutting down, so the start is retried through the
			// handler and true is reported at once.
			UtilLog.e("isRecording, should delay startRecord!!");
			UtilHandler.sendEmptyMessageDelayed(mHandler,REREOCRD, 200);
			return true;
		}

		MediaPlayer mp = mRGetMediaCb.getMediaPlayer();
		if (mp == null) {

			UtilLog.e("mMediaPlayer is null, can not start record");
			return false;
		}

		// If volume metering kept the mic thread alive, it is reused: only the ring is cleared so
		// stale audio is not recorded, and mMicFrameSize keeps its earlier nonzero value so the
		// write thread does not wait.
		boolean needMicThread = isStopGetMic;
		if (needMicThread) {
			mMicFrameSize = 0;
		} else {
			mRecordRingBuffer.reset();
		}
		isRecording = true;

		// 从系统属性中获取压缩比,默认状态为128
		BIT_RATE = RecordUtil.getBitRate(BIT_RATE);

		// BIT_RATE may have been changed by setCompressionRatio or the system property, so the
		// encoder is closed and re-initialised only when it differs from the rate in use.
		if (!isInitMp3Lame) {
			isInitMp3Lame = true;
			oldBitRate = BIT_RATE;
			SimpleLame.init(mSampleRate, 2, mSampleRate, BIT_RATE);
		} else {
			if (oldBitRate != BIT_RATE) {
				oldBitRate = BIT_RATE;
				SimpleLame.close();
				SimpleLame.init(mSampleRate, 2, mSampleRate, BIT_RATE);
			}
		}

		// Both flags must be reset before the threads start, since the write thread exits
		// immediately if it still sees isStopWriteThread set.
		isDiscardRecord = false;
		isStopWriteThread = false;
		if (needMicThread) {
			startGetMicData(mSampleRate);
		}
		startWriteDataThread();
		startEncodeThread();
		return true;
	}

	/**(non-Javadoc)
	 * 停止录音
	 * @see sc.ktv.servicelib.RecordInf#stopRecord()
	 */
	@Override
	public void stopRecord() {
		if (mHandler.hasMessages(REREOCRD)) {
			mHandler.removeMessages(REREOCRD);
		}

		// Stopping the write thread also stops the capture thread from feeding the ring, and that
		// is what eventually ends the encode thread.
		isStopWriteThread = true;

		// While volume metering is enabled the capture thread keeps running so the level stays
		// live; it then only stops feeding the ring.
		if(!isCalculateVolume){
			isStopGetMic = true;
		}
	}

	/**(non-Javadoc)
	 * 重录
	 * @see sc.ktv.servicelib.RecordInf#reRecord()
	 */
	@Override
	public void reRecord() {
		// The 1 s delay gives the discarded threads time to exit; the handler keeps polling until
		// isRecording is false anyway.
		discardRecord();
		// 延时后重新开始录音
		UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 1000);
	}

	@Override
	public boolean isRecording() {
		return isRecording;
	}

	/**(non-Javadoc)
	 * 是否录制完成
	 * @see sc.ktv.servicelib.RecordInf#isRecordFinish()
	 */
	@Override
	public boolean isRecordFinish() {
		return isRecording == false;
	}

	/**(non-Javadoc)
	 * 录音时长
	 * @return 录音时长 ms
	 * @see sc.ktv.servicelib.RecordInf#getRecordDuration()
	 */
	@Override
	public long getRecordDuration() {
		return mRecordDuration;
	}

	@Override
	public String getSavePath() {
		return mSavePath;
	}

	/**
	 * 只在录制前调用
	 * 
	 * @see sc.ktv.servicelib.RecordInf#setComposeScale(float, float)
	 */
	@Override
	public void setComposeScale(float videoScale, float micScale) {
		// 录音音量的缩放比例
		mMicScale = micScale;
	}

	@Override
	public void setCompressionRatio(int bitRate) {
		// Takes effect at the next startRecord, after RecordUtil.getBitRate has had the chance to
		// replace it.
		BIT_RATE = bitRate;
	}

	/**
	 * 启用音量计算, 由于可能处于停止计算音量的状态，故在启用时先要确定录音线程是否已经停止
	 */
	void enableMicVolume() {
		isCalculateVolume = true;
		if (isStopGetMic) { // 如果当前已停止录制，需要等录制线程停止后，重新开启录制线程(已经开启不做处理)
			if (isMicThreadRuning) {
				try {
					// Waits only once, for 20 ms; if the old capture thread still has not exited,
					// no new thread is started here.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (isStopGetMic && !isMicThreadRuning) { // 录音线程仍为停止状态，则重新开启以计算音量
				startGetMicData(mSampleRate);
			}
		}
	}

	/**
	 * 禁用音量计算
	 */
	void disableMicVolume() {
		isCalculateVolume = false;
		if (!isStopGetMic && !isRecording) { // 不在录音时，停止录音线程
			isStopGetMic = true;
		}
	}

	boolean isEnableMicVolume() {
		return isCalculateVolume;
	}

	/**
	 * 获取当前MIC音量
	 */
	float getMicVolume() {
		return mMicVolume;
	}

	/**
	 * True while the capture loop is active, whether for recording, volume metering or both.
	 */
	boolean isRuningRecordThread() {
		return !isStopGetMic;
	}

	/**
	 * 方向:从mic获取数据到缓冲中
	 */
	private void startGetMicData(final int sampleRate) {
		// Set before the thread is started so startRecord and enableMicVolume see a capture thread
		// as busy even before it has opened the recorder.
		isMicThreadRuning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {

				PcmRecord1 mAudioRecord = null;
				try {
					PCMFormat audioFormat = PCMFormat.PCM_16BIT;
					int samplingRate = sampleRate;
					int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
					int bytesPerFrame = audioFormat.getBytesPerFrame();
					int frameSize = AudioRecord.getMinBufferSize(samplingRate,
							channelConfig, audioFormat.getAudioFormat())
							/ bytesPerFrame;
					// Rounds the frame count up to a multiple of 160; for example 1930 becomes
					// 1930 + (160 - 90) = 2080.
					if (frameSize % 160 != 0) {
						frameSize += (160 - frameSize % 160);
						UtilLog.d("Frame size: " + frameSize);
					}
					int bufSizeMin = frameSize * bytesPerFrame;

					mAudioRecord = new PcmRecord1(MediaRecorder.AudioSource.MIC,
							samplingRate, channelConfig,
							audioFormat.getAudioFormat(), bufSizeMin);
					
					// Publishing a nonzero size is what releases the write thread from its wait
					// loop.
					mMicFrameSize = bufSizeMin;
					UtilLog.e("mMicFrameSize=" + mMicFrameSize);

					mAudioRecord.startRecording();

					byte[] buff = new byte[bufSizeMin];
					short[] sBuffer = null;

					// Cleared only after recording has started; if the recorder cannot be created,
					// the catch keeps the flag raised.
					isStopGetMic = false;

					// Drops leftover data from any earlier session before the silence padding and
					// new audio are written.
					mRecordRingBuffer.reset();
					/*
					 * 伴奏已在播放时, 用静音数据(0)补齐当前播放位置之前的部分
					 */

					MediaPlayer mp = mRGetMediaCb.getMediaPlayer();
					if (mp != null && mp.isPlaying()) {
						float pos = mp.getCurrentPosition();
						
						// One chunk per 10 ms of elapsed backing track, so 2500 ms gives 250
						// chunks. Each chunk is 48000*10/1000 = 480 frames × 2 channels × 2 bytes
						// = 1920 bytes.
						int framCount = (int) (pos / 1000.0d * 100.0d);
						byte[] nullData = new byte[(mSampleRate*10/1000)*2*2];//10ms 双声道
						for (int i = 0; i < nullData.length; i++) {
							nullData[i] = 0;
						}

						// Caps the padding so it never exceeds the ring; at the requested 307200
						// bytes this is 160 chunks, or 1.6 s of silence.
						int maxCount = mRecordRingBuffer.getCapacity()/nullData.length;
						
						UtilLog.e("pos="+pos+"  framCount="+framCount+" maxCount="+maxCount);
						
						for (int i = 0; (i < framCount)&&(i<maxCount); i++) {
							mRecordRingBuffer.write(nullData,nullData.length);
						}
					}

					while (!isStopGetMic) {
						int read = mAudioRecord.read(buff, 0, bufSizeMin);
						if (read > 0) {
							// 录音和计算音量时，把MIC数据将入缓冲
							if (isRecording && !isStopWriteThread) {
								// Audio reaches the ring only while a recording is active, so
								// after stopRecord the write thread drains a ring that no longer
								// grows.
								mRecordRingBuffer.write(buff, read);
							}
							if (isCalculateVolume) {
								// Sized from the first successful read and then reused for every
								// later volume calculation.
								if (sBuffer == null) {
									sBuffer = new short[read / 2];
								}
								mMicVolume = RecordUtil.getVolume(buff, sBuffer,
										isBigEndian);
							}
						}
					}
					// 状态还原
					isStopGetMic = true;
					mMicVolume = 0;
					
					// Resetting the flag and level first makes getMicVolume report 0 once capture
					// ends, even if release fails.
					mAudioRecord.release();

				} catch (final Exception e) {
					e.printStackTrace();
					isStopGetMic = true;
					if (mAudioRecord != null) {
						mAudioRecord.release();
					}
				} finally {
					// Cleared on every exit path so enableMicVolume and startRecord can tell that
					// a new capture thread may be started.
					isMicThreadRuning = false;
				}

			}
		}).start();
	}

	/**
	 * 方向:缓冲到文件 循环读取数据,直到停止
	 */
	private void startWriteDataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mMicFrameSize == 0) { // 等待MIC录音获得音频最小缓冲值,若获得缓冲值前，stop录音，不执行下去
					if (isStopWriteThread) {
						return;
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (isStopWriteThread) {
					return;
				}

				// The cache directory sits next to the output file; with no '/' in the path,
				// lastIndexOf gives -1 and the path becomes a relative "cache/".
				String cachePath = mSavePath.subSequence(0, mSavePath.lastIndexOf('/')+1)+"cache/";

				File cacheFile = new File(cachePath);

				// Any previous cache content is removed, so each recording starts with an empty
				// buffer directory.
				if (cacheFile.exists()) {
					RecordUtil.deleteDir(new File(cachePath));
				}
				if (!cacheFile.exists()) {
					cacheFile.mkdir();
				}

				String micBuffPath = cachePath + "mb";
				mMicBuffer.ready(micBuffPath, LEN * 32);

				int size = LEN;
				byte[] buffer = new byte[size];
				int readLen = 0;

				while (true) {
					long timeall = 0;
					// Only full LEN chunks are moved while recording; partial data waits in the
					// ring until stop is seen.
					while (mRecordRingBuffer.getReadSize() < size) {

						if (!isStopWriteThread) {
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (!isStopWriteThread) {
							continue;
						} else {
							try {
								if (isDiscardRecord) {
									return;
								}
								// After stop, waits 40 ms, then moves everything left, including a
								// final short chunk, until the ring is empty. A discard skips this
								// drain, and the finally closes mMicBuffer on either path.
								Thread.sleep(40);
								while (!isDiscardRecord) {

									readLen = mRecordRingBuffer.read(buffer,
											size);

									if (readLen <= 0) {
										return;
									}
									// 最后几十ms数据可能会小于size,没关系
									mMicBuffer.write(buffer, readLen);
								}

								return;
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							} finally {
								// 录音完成，关闭录音缓冲
								mMicBuffer.close();
							}
						}
					}

					// Each chunk is 15360 bytes: 3840 stereo 16-bit frames, or 80 ms at 48 kHz.
					readLen = mRecordRingBuffer.read(buffer, size);

					long time = System.currentTimeMillis();
					mMicBuffer.write(buffer, readLen);
					timeall = System.currentTimeMillis() - time;

					// A write slower than 80 ms takes longer than the audio it stores, so the ring
					// starts to fill; this is logged.
					if (timeall > 80) {
						UtilLog.e("write timeout =" + timeall);
					}
				}

			}
		}).start();
	}

	/**
	 * 把读取mic的录音buffer的PCM数据编码为mp3格式
	 * 
	 * 读文件，死循环读取，直到所有的数据读取完成，再把剩余的pcm数据编码写文件。 文件end后，结束
	 */
	private void startEncodeThread() {
		// Set before the thread starts so an immediate startRecord or handler poll already treats
		// this session as busy.
		isRecording = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 延迟一下
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A discard during the 1 s start delay ends the session without creating or
				// deleting the output file.
				if (isDiscardRecord) {
					isRecording = false;
					return;
				}

				final int readSize = 7680;
				// LAME's worst-case sizing of 1.25 × samples per channel + 7200: 1.25 × 3840 +
				// 7200 = 12000 bytes.
				int bufferSize = (int) (7200 + (readSize * 1.25) / 2);
				short[] buffer = new short[readSize];
				short[] buffer_l;
				short[] buffer_r;

				byte[] mp3buffer = new byte[bufferSize];
				buffer_l = new short[readSize / 2];
				buffer_r = new short[readSize / 2];
				FileOutputStream output = null;
				// Any existing file at the target path is deleted, so a new recording replaces the
				// old one rather than appending to it.
				File mRecordFile = new File(mSavePath);
				if (mRecordFile.exists())
					mRecordFile.delete();
				mReadMicBuffer.ready();
				try {
					try{
						
						output = new FileOutputStream(mSavePath);
					}catch(Exception e){
						e.printStackTrace();
						return ;
					}
					int len = 0;
					long start = System.currentTimeMillis();
					while (true) {
						// Each read covers 7680 interleaved shorts, the same 15360 bytes the write
						// thread stores per chunk.
						if (mReadMicBuffer.read(buffer) > 0) {
							// 控制mic音量大小
							if (Math.abs(mMicScale - 1f) > 0.01f) {
								for (int i = 0; i < readSize; i++) {
									// Clamping prevents wrap-around; for example, 20000 × 2 =
									// 40000 is stored as 32767.
									float temp = buffer[i] * mMicScale;
									if (temp > 32767) {
										temp = 32767;
									} else if (temp < -32768) {
										temp = -32768;
									}
									buffer[i] = (short) temp;
								}
							}

							int iLIndex = 0;
							int iRIndex = 0;
							// Interleaved samples alternate left and right, so each channel
							// receives 3840 samples per read.
							for (int i = 0; i < readSize; i++) {
								// 偶数->左声道, 奇数->右声道
								if ((i % 2) == 0) {
									buffer_l[iLIndex++] = buffer[i];
								} else {
									buffer_r[iRIndex++] = buffer[i];
								}
							}
							len = SimpleLame.encode(buffer_l, buffer_r,
									buffer_l.length, mp3buffer);
							// A negative result drops only this block and continues with the next
							// one.
							if (len < 0) {
								UtilLog.e("Lame encoded size: " + len);
								continue;
							}
							try {
								output.write(mp3buffer, 0, len);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
								// A failed write marks the whole recording as discarded, so the
								// finally deletes the partial file.
								discardRecord();
								break;
							}
							if (isDiscardRecord) {
								UtilLog.e("stop EncodeThread by discard record");
								break;
							}
							continue;
						}
						// Sleeps only while the reader still expects more data; the checks that
						// follow end the loop on discard or when the reader is finished.
						if (!isDiscardRecord) {
							if (!mReadMicBuffer.isFinish()) {
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						if (isDiscardRecord) {
							break;
						}
						if (mReadMicBuffer.isFinish()) {
							break;
						}
					}

					// Writes the frames SimpleLame still holds internally so the end of the
					// recording is not lost.
					len = SimpleLame.flush(mp3buffer);
					if (len > 0) {
						output.write(mp3buffer, 0, len);
					}
					// This is the wall-clock time of the encode loop, not a duration computed from
					// the audio samples.
					mRecordDuration = System.currentTimeMillis() - start;
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					mReadMicBuffer.close();

					try {
						if (output!=null) {
							// Syncing forces the MP3 data onto storage before isRecording is
							// cleared and callers can use the file.
							output.flush();
							output.getFD().sync();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileUtil.close(output);

					// A discarded recording leaves no output file, and the flag is reset for the
					// next session.
					if (isDiscardRecord) {
						if (mRecordFile.exists())
							mRecordFile.delete();
						isDiscardRecord = false;
					}

					// Cleared on every path, including a failure to open the output, which
					// unblocks the retry handler.
					isRecording = false;
				}

			}
		}).start();

	}

	@Override
	public void discardRecord() {
		// The flag is raised before stopRecord so the write thread, on seeing the stop, skips the
		// drain instead of storing the remaining data.
		isDiscardRecord = true;

		stopRecord();
	}

}
