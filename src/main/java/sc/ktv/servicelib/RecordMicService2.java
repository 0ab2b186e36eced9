/*
 * Records microphone audio to an MP3 file using three threads that share volatile flags and two
 * buffers. A capture thread reads 16-bit mono PCM from AudioRecord, optionally measures its
 * volume, and while recording copies it into mRecordRingBuffer. A write thread moves that data in
 * LEN-byte blocks into the segmented cache mMicBuffer. An encode thread reads it back through
 * mReadMicBuffer, scales it by mMicScale, encodes it with SimpleLame and writes mSavePath.
 * isRecording stays true until the encode thread ends, and the main-looper handler retries a
 * deferred startRecord every 200 ms until then.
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
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordMicService2 implements RecordInf {
	private Context mContext;
	RecordGetMediaCb mRGetMediaCb;

	private int mSampleRate = 48000;
	private int mMicFrameSize = 0;
	/**
	 * True whenever no capture loop is reading. The capture thread sets it false only after
	 * AudioRecord has started; stopRecord or disableMicVolume set it true to end the loop.
	 */
	private volatile boolean isStopGetMic = true;
	/**
	 * Set before the capture thread starts and cleared in its finally block, so it also covers a
	 * thread that is still opening or releasing AudioRecord.
	 */
	private volatile boolean isMicThreadRuning = false;
	private volatile boolean isStopWriteThread = true;
	private volatile boolean isRecording = false;
	private boolean isCalculateVolume = false;
	private float mMicVolume = 0;
	private long mRecordDuration = 0;
	private boolean isInitMp3Lame = false;

	private boolean isBigEndian;
	private float mMicScale = 1.0f;
	private int BIT_RATE = 128;
	private int oldBitRate = 0;
	private volatile boolean isDiscardRecord;
	// 读取麦克风数据缓存
	private RecordFileBuffer mMicBuffer;
	private RecordReadMicBuffer mReadMicBuffer;
	private String mSavePath;
	/**
	 * Block size in bytes, which is 4480 16-bit samples. The ring buffer holds 40 blocks (358400
	 * bytes), about 3.7 s at 48000 Hz mono 16-bit (96000 bytes/s).
	 */
	private final int LEN = 8960;
	private final static int REREOCRD = 1;
	private RingBuffer mRecordRingBuffer = new RingBuffer(LEN * 40);
	/**
	 * Runs on the main thread and handles only REREOCRD. It restarts recording once the encode
	 * thread has cleared isRecording, and otherwise re-posts itself after 200 ms.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REREOCRD) {
				if (isRecordFinish()) {
					startRecord(mSavePath);
				} else {
					UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD,
							200);
				}
			}
		};
	};

	RecordMicService2(Context context, RecordGetMediaCb cb) {
		this.mContext = context;
		this.mRGetMediaCb = cb;

		isBigEndian = RecordUtil.isBigEndian();

		if (mMicBuffer == null) {
			mMicBuffer = new RecordFileBuffer();
		}

		if (mReadMicBuffer == null) {
			mReadMicBuffer = new RecordReadMicBuffer(mMicBuffer, LEN);
		}
	}

	@Override
	public boolean startRecord(String savePath) {
		boolean ret = false;
		UtilLog.d("call startRecord, savePath=" + savePath + "  isRecording="
				+ isRecording);
		// Cancels pending retries and signals any old write thread to stop, but does not wait for
		// it; the isRecording check below defers the start instead.
		stopRecord();
		mSavePath = savePath;
		// A capture thread already running for volume metering is reused rather than opening a
		// second AudioRecord.
		boolean isMicShared = isMicThreadRuning && isCalculateVolume && !isStopGetMic;
		if (!isRecording && (!isMicThreadRuning || isMicShared)) {
			MediaPlayer md = mRGetMediaCb.getMediaPlayer();
			if (md == null) {
				UtilLog.e("mMediaPlayer is null, can not start record");
				ret = false;
			} else {
				if (isMicShared) {
					// A shared capture thread has already set mMicFrameSize, so only the audio
					// buffered before this recording is dropped.
					mRecordRingBuffer.reset();
				} else {
					mMicFrameSize = 0;
				}
				isRecording = true;
				// A non-empty persist.sys.bitrate overrides setCompressionRatio.
				BIT_RATE = RecordUtil.getBitRate(BIT_RATE);
				// LAME is initialised once and reinitialised only when the bit rate changes, for
				// example from 128 to 64 after setCompressionRatio(64).
				if (!isInitMp3Lame) {
					isInitMp3Lame = true;
					oldBitRate = BIT_RATE;
					SimpleLame.init(mSampleRate, 1, mSampleRate, BIT_RATE);
				} else if (oldBitRate != BIT_RATE) {
					oldBitRate = BIT_RATE;
					SimpleLame.close();
					SimpleLame.init(mSampleRate, 1, mSampleRate, BIT_RATE);
				}

				{
					isDiscardRecord = false;
					isStopWriteThread = false;

					// A new capture thread sets mMicFrameSize, which was reset to 0 above; a running
					// one has already set it. The write thread waits for it to become non-zero.
					if (!isMicShared) {
						startGetMicData(mSampleRate); 
					}
					startWriteDataThread();
					startEncodeThread();

					ret = true;
				}

			}
		} else {
			UtilLog.e("isRecording, should delay startRecord!!");
			UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
			// Reports success even though the start is only scheduled.
			ret = true;
		}

		return ret;
	}

	@Override
	public void stopRecord() {
		if (mHandler.hasMessages(REREOCRD)) {
			mHandler.removeMessages(REREOCRD);
		}

		isStopWriteThread = true;
		// While volume metering is on, the capture thread stays alive and only the write thread is
		// stopped.
		if (!isCalculateVolume) {
			isStopGetMic = true;
		}
	}

	@Override
	public void discardRecord() {
		// Set before stopRecord so that the write and encode threads see the discard when they
		// notice the stop.
		isDiscardRecord = true;
		stopRecord();
	}

	@Override
	public void reRecord() {
		// 1、停止录制，并放弃之前录制内容
		// 2、1秒后重新开始录制
		discardRecord();

		// After 1000 ms the handler restarts if the previous encode has finished, and otherwise
		// keeps polling every 200 ms.
		UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 1000);
	}

	@Override
	public boolean isRecording() {
		return isRecording;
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
	public String getSavePath() {
		return mSavePath;
	}

	@Override
	public void setComposeScale(float videoScale, float micScale) {
		mMicScale = micScale;
	}

	@Override
	public void setCompressionRatio(int ratio) {
		BIT_RATE = ratio;
	}

	void enableMicVolume() {
		isCalculateVolume = true;
		// If a capture thread is still winding down, it gets 20 ms to exit before the flag is
		// checked again and a new one is started.
		if (isStopGetMic) {
			if (isMicThreadRuning) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (isStopGetMic) {
				startGetMicData(mSampleRate);
			}
		}
	}

	void disableMicVolume() {
		isCalculateVolume = false;
		// The capture thread is kept while recording, because recording still needs its data.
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

	/**
	 * 是否正在从麦克风获取PCM数据
	 */
	boolean isRuningRecordThread() {
		return !isStopGetMic;
	}

	/**
	 * 此函数的主要功能是读取麦克风数据到缓存(acBuffer)中，同时计算麦克风的音量(Volume)。
	 * 录制时还将读取到的麦克风数据写入mRecordRingBuffer，供后面的线程保存并编码为mp3格式。
	 *
	 * @param sampleRate 采样频率
	 */
	private void startGetMicData(final int sampleRate) {
		isMicThreadRuning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord mAudioRecord = null;
				try {
					// 音频输入--麦克风
					// 设置采样制式--PCM&16bit
					PCMFormat audioFormat = PCMFormat.PCM_16BIT;
					// 设置采样频率
					int sampleRateInHz = sampleRate;
					// 设置单声道
					int channelConfig = AudioFormat.CHANNEL_IN_MONO;

					// 计算最小录制缓冲区，并按160帧对齐
					int minBufferSize = AudioRecord.getMinBufferSize(
							sampleRateInHz, channelConfig,
							audioFormat.getAudioFormat());
					// The frame count is rounded up to a multiple of 160. For example, 1000 frames
					// gives 1000 % 160 = 40, so 120 is added to make 1120.
					int frameSize = minBufferSize
							/ audioFormat.getBytesPerFrame();
					if (frameSize % 160 != 0) {
						frameSize += (160 - frameSize % 160);
						UtilLog.d("Frame size: " + frameSize);
					}
					int acBufferSize = frameSize
							* audioFormat.getBytesPerFrame();
					// 构造对象,用来录制麦克风数据信息
					mAudioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, sampleRateInHz,
							channelConfig, audioFormat.getAudioFormat(),
							acBufferSize);
					// A non-zero value here releases the write thread from its wait loop.
					mMicFrameSize = acBufferSize;
					// 开启录制
					mAudioRecord.startRecording();

					int nMicCount = 0; // 记录麦克风录制的数据量
					byte[] acBuffer = new byte[acBufferSize];

					isStopGetMic = false;
					short[] shortData = null;
					long startTime = 0;
					// Discards anything left from an earlier capture.
					mRecordRingBuffer.reset();

					startTime = System.currentTimeMillis();
					// 在isStopGetMic==false这个前提下，不断读取麦克风数据至缓冲区acBuffer中，
					// 录制时同时将读取到的数据通过mRecordRingBuffer.write(acBuffer, nMicCount)存至缓冲区mRecordRingBuffer
					while (!isStopGetMic) {
						nMicCount = mAudioRecord.read(acBuffer, 0,
								acBufferSize);
						if (nMicCount > 0) {

							// Data is queued only while a recording is active and its write thread
							// has not been told to stop.
							if (isRecording && !isStopWriteThread) {
								// The two seconds are counted from when this capture thread
								// started. A shared thread started earlier therefore mutes
								// nothing.
								if (System.currentTimeMillis() - startTime < 2000) { // 刚开始前两秒数据，静音处理。
									for (int i = 0; i < nMicCount; i++) {
										acBuffer[i] = 0;
									}
								}
								mRecordRingBuffer.write(acBuffer, nMicCount);
							}

							if (isCalculateVolume) {
								if (shortData == null) {
									// Allocated once, with one 16-bit slot per two bytes of
									// acBuffer.
									shortData = new short[acBufferSize / 2];
								}
								//获取每一帧麦克风的音量
								mMicVolume = RecordUtil.getVolume(acBuffer,
										shortData, isBigEndian);
							}
						}
					}

					// 释放
					isStopGetMic = true;
					// Clears the reading so getMicVolume does not report a stale level after
					// capture ends.
					mMicVolume = 0;
					mAudioRecord.stop();
					mAudioRecord.release();
				} catch (Exception e) {
					e.printStackTrace();
					if (mAudioRecord != null) {
						mAudioRecord.release();
					}
				} finally {
					// Runs even after an exception, so startRecord and enableMicVolume can start a
					// new capture thread.
					isMicThreadRuning = false;
				}
			}
		}).start();
	}

	private void startWriteDataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tempPath = null;

				// Waits for the capture thread to publish its frame size, and gives up if
				// recording is stopped first.
				while (mMicFrameSize == 0) {
					if (isStopWriteThread) {
						return;
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (isStopWriteThread) { // 再次加以判断
					return;
				}

				String cachePath = null;
				// Under the external root, the cache directory comes from RecordUtil.getTempPath
				// with a trailing slash added. Otherwise, or when that yields null, it is a cache/
				// directory beside the save file: "/a/b/song.mp3" gives "/a/b/cache/".
				if (mSavePath.startsWith(MyApplication.EXTERNAL_ROOT_PATH)) {
					File file = new File(MyApplication.EXTERNAL_ROOT_PATH
							+ "cache");
					if (!file.exists()) {
						if (file.mkdir()) {
							cachePath = RecordUtil
									.getTempPath(MyApplication.EXTERNAL_ROOT_PATH
											+ "cache/recordtemp");
							if (cachePath != null && !cachePath.endsWith("/")) {
								cachePath = cachePath + "/";
							}
						}
					} else {
						cachePath = RecordUtil
								.getTempPath(MyApplication.EXTERNAL_ROOT_PATH
										+ "cache/recordtemp");
						if (cachePath != null && !cachePath.endsWith("/")) {
							cachePath = cachePath + "/";
						}
					}

				}

				if (cachePath == null) {
					int index = mSavePath.lastIndexOf('/');
					cachePath = mSavePath.subSequence(0, index + 1) + "cache/";
					File tmpFile = new File(cachePath);
					if (!tmpFile.exists()) {
						tmpFile.mkdir();
					}
				}

				tempPath = cachePath + "mb" ;
				// Segment files use the prefix "mb", with LEN * 32 = 286720 passed as the size
				// argument.
				mMicBuffer.ready(tempPath, LEN * 32);

				int nCount = 0;
				byte[] acBuffer = new byte[LEN];
				// 不断从 startGetMicData 的 mRecordRingBuffer缓冲区 每次读取 LEN 字节到
				// acBuffer缓冲区，再将acBuffer缓冲区内容写入文件中即mMicBuffer.write(acBuffer, nCount)。
				while (true) {
					// While running, only whole LEN blocks are moved; a partial block waits for
					// more data.
					if (mRecordRingBuffer.getReadSize() >= LEN) {
						nCount = mRecordRingBuffer.read(acBuffer, LEN);
						long start = System.currentTimeMillis();
						mMicBuffer.write(acBuffer, nCount);
						long end = System.currentTimeMillis();
						if (end - start > 500) {
							UtilLog.e("write timeout ="
									+ (System.currentTimeMillis() - start));
						}
					} else {
						// Sleeps 5 ms when short of data, then exits the loop if recording has
						// stopped.
						if (!isStopWriteThread) { // 数据不足时，稍事等待。
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (isStopWriteThread) { // 停止录制后，写入剩余数据
							break;
						}
					}
				}

				try {
					// On discard the leftovers are skipped, but the finally block still closes
					// mMicBuffer.
					if(isDiscardRecord){ // 如果放弃录歌，直接返回。
						return ;
					}
					// 等待40毫秒，再读取缓冲区中剩余的数据
					Thread.sleep(40);
					// Drains what remains, including a final partial block, until the ring buffer
					// reports no data.
					while (!isDiscardRecord) {
						nCount = mRecordRingBuffer.read(acBuffer, LEN);

						if (nCount <= 0) {
							break;
						}
						mMicBuffer.write(acBuffer, nCount);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					mMicBuffer.close();
				}
			}
		}).start();
	}

	/**
	 * startEncodeThread(开启编码线程) 此函数主要功能是 从麦克风缓冲文件读取PCM数据，
	 * 按mMicScale调整音量后编码为mp3，并保存到mSavePath
	 */
	private void startEncodeThread() {
		// Set here as well as in startRecord; only the encode thread clears it.
		isRecording = true; // 开启后，必须编码结束，才置false .
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// If recording is discarded within this second, the thread ends without
					// creating the output file.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isDiscardRecord) {
					isRecording = false;
					return;
				}

				// 用来装麦克风原数据缓冲区，以便后面的编码。pcm
				short[] audioBuffer = new short[LEN / 2];
				// 用来装原数据缓冲区编码为Mp3的数据
				byte[] outMp3Buf = new byte[(int) (7200 + 1.25 * audioBuffer.length)];

				int nReadMicSize = 0;
				FileOutputStream outputStream = null;
				File outfile = new File(mSavePath);
				if (outfile.exists()) {
					outfile.delete();
				}

				mReadMicBuffer.ready();

				try {
					outputStream = new FileOutputStream(mSavePath);
					long startTime = System.currentTimeMillis();
					// 音频pcm编码为mp3 并将编码后的数据存放到 outMp3Buf
					while (true) {
						nReadMicSize = mReadMicBuffer.read(audioBuffer);
						if (nReadMicSize > 0) {

							// Skipped when the scale is within 0.01 of 1. Otherwise each sample is
							// clamped, so 20000 * 1.8 = 36000 becomes 32767.
							if (Math.abs(mMicScale - 1.0f) > 0.01f) { // 按比例调整麦克风音量
								for (int i = 0; i < audioBuffer.length; i++) {
									float result1 = audioBuffer[i] * mMicScale;
									if (result1 > 32767.0f) {
										result1 = 32767.0f;
									} else if (result1 < -32768.0f) {
										result1 = -32768.0f;
									}
									audioBuffer[i] = (short) result1;
								}
							}

							int byteEncodedSize = SimpleLame.encode(
									audioBuffer, audioBuffer,
									audioBuffer.length, outMp3Buf);
							// A negative size drops this block and reading continues.
							if (byteEncodedSize < 0) {
								UtilLog.e("Lame encoded size: "
										+ byteEncodedSize);
								continue;
							}
							try {
								outputStream.write(outMp3Buf, 0,
										byteEncodedSize);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
								// A write failure is treated as a discard, so the partial file is
								// deleted in the finally block.
								isDiscardRecord = true;
							}

							if (isDiscardRecord) { // 检测是否放弃录歌
								UtilLog.e("stop EncodeThread by discard record");
								break;
							}
							continue;
						}

						// With no data yet, waits 20 ms unless the reader has finished or the
						// recording was discarded.
						if (!isDiscardRecord && !mReadMicBuffer.isFinish()) {
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (isDiscardRecord || mReadMicBuffer.isFinish()) {
							break;
						}
					}

					mReadMicBuffer.close();
					long endTime = System.currentTimeMillis();
					// This is the elapsed wall-clock time of the encode loop in milliseconds.
					mRecordDuration = (endTime - startTime);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.flush();
							// Forces the MP3 data to storage before the stream is closed.
							outputStream.getFD().sync();
						} catch (IOException e) {
							e.printStackTrace();
						}
						FileUtil.close(outputStream);
					}

					// 放弃时删除录制文件
					if (isDiscardRecord) {
						if (outfile.exists()) {
							outfile.delete();
						}
						// Reset so the next recording starts without the discard flag. isRecording
						// is cleared last, which is what lets the handler restart.
						isDiscardRecord = false;
					}
					isRecording = false;
				}
			}
		}).start();
	}
}
