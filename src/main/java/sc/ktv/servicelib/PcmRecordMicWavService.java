/*
 * Records the microphone as 48000 Hz stereo 16-bit PCM and saves it as a WAV file. startGetMicData
 * runs a capture thread that writes each block it reads into mRecordRingBuffer while a recording
 * is active, and that also updates mMicVolume while metering is enabled. startEncodeThread2 runs a
 * writer thread that drains the ring buffer in LEN-byte blocks, applies the mic gain and appends
 * them to a temporary PCM file. When stopped, the writer converts that file to WAV at mSavePath,
 * unless the take was discarded. The threads and callers coordinate only through the boolean flags
 * below, and a main-looper handler retries a start until the previous writer has finished.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sc.ktv.servicelib.pcmrecord.PcmRecord1;

public class PcmRecordMicWavService implements RecordInf {

	/**
	 * Used both for the capture rate and for the WAV header, so the file plays at the speed it was
	 * recorded.
	 */
	private final int mSampleRate = 48000;
	
	RecordGetMediaCb mRGetMediaCb;
	private Context mContext;
	private RecordFileBuffer mMicBuffer;
	private String mSavePath;
	private boolean isBigEndian;
	/**
	 * The capture buffer size in bytes, set by the capture thread and passed to PcmToWavUtil; it
	 * is reset to 0 when a start finds no capture thread running.
	 */
	private int mMicFrameSize = 0;
	
	// mic reading
	private boolean isStopGetMic = true;
	/**
	 * True from just before the capture thread is created until its finally block, so it also
	 * covers a thread that has been told to stop but has not exited.
	 */
	private boolean isMicThreadRuning = false;
	/**
	 * Tells the writer thread to stop; startRecord clears it and stopRecord sets it.
	 */
	private boolean isStopWriteThread = true;
	/**
	 * Set when a start succeeds and cleared only in the writer thread's finally block, so it stays
	 * true until the WAV conversion has finished.
	 */
	private boolean isRecording = false;
	private boolean isCalculateVolume = false;
	private float mMicVolume = 0;
	private long mRecordDuration = 0;
	/**
	 * Read by the writer thread after its loop ends to choose between converting and deleting the
	 * temporary PCM file.
	 */
	private boolean isDiscardRecord;
	private boolean isInitMp3Lame = false;
	
	private RecordReadMicBuffer mReadMicBuffer;

	private float mMicScale = 1;
	
	private int BIT_RATE = 128;
	private int oldBitRate = 0;

	/**
	 * Shared by one producer, the capture thread, and one consumer, the writer thread, and sized
	 * with 128 * 2400 = 307200. Both start paths reset it, so audio captured before a start is not
	 * written.
	 */
	private RingBuffer mRecordRingBuffer = new RingBuffer(128 * 2400);
	
	PcmRecordMicWavService(Context context, RecordGetMediaCb cb) {
		mContext = context;
		mRGetMediaCb = cb;

		// Passed to RecordUtil.getVolume so that samples are decoded in the right byte order when
		// metering.
		isBigEndian = RecordUtil.isBigEndian();

		// 初始化
		if (mMicBuffer == null) {
			mMicBuffer = new RecordFileBuffer();
		}

		if (mReadMicBuffer == null) {
			mReadMicBuffer = new RecordReadMicBuffer(mMicBuffer, LEN);
		}
	}

	@Override
	public boolean startRecord(String savePath) {
		UtilLog.d("call startRecord, savePath=" + savePath + "  isRecording=" + isRecording);
		// Signals any previous session to stop first. If its writer or a stopping reader is still
		// alive, the start is retried through the handler every 200 ms.
		stopRecord();
		mSavePath = savePath;
		if (isRecording || (isMicThreadRuning && isStopGetMic)) {
			UtilLog.e("isRecording, should delay startRecord!!");
			UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
			return true;
		}

		MediaPlayer mp = mRGetMediaCb.getMediaPlayer();
		if (mp == null) {
			UtilLog.e("mMediaPlayer is null, can not start record");
			return false;
		}
		// If the capture thread is already running for volume metering, the buffer is cleared here
		// to drop audio captured before this start. Otherwise the new capture thread clears it
		// itself once the AudioRecord has started.
		if (isMicThreadRuning) {
			mRecordRingBuffer.reset();
		} else {
			mMicFrameSize = 0;
		}
		isRecording = true;
		// The result is kept in BIT_RATE, so a value set through setCompressionRatio goes through
		// RecordUtil.getBitRate on every start.
		BIT_RATE = RecordUtil.getBitRate(BIT_RATE);
		
		isDiscardRecord = false;
		isStopWriteThread = false;
		if (!isMicThreadRuning) {
			startGetMicData(mSampleRate);
		}
		startEncodeThread2();

		return true;
	}

	@Override
	public void stopRecord() {
		// Drops any queued retry, so that a stop is not undone by a pending start.
		if (mHandler.hasMessages(REREOCRD)) {
			mHandler.removeMessages(REREOCRD);
		}
		isStopWriteThread = true;
		// While volume metering is on, only the writer stops and the capture thread keeps running.
		if (!isCalculateVolume) {
			isStopGetMic = true;
		}
	}

	@Override
	public void reRecord() {
		// The restart reuses the previous mSavePath. It comes 1000 ms later and keeps retrying
		// every 200 ms until the discarded writer has cleared isRecording.
		discardRecord();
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
		// Only micScale is kept. The writer thread reads it for each block, so a change takes
		// effect on the next block.
		mMicScale = micScale;
	}

	@Override
	public void setCompressionRatio(int ratio) {
		BIT_RATE = ratio;
	}
	
	private final static int REREOCRD = 1;
	/**
	 * Runs on the main looper, so delayed restarts call startRecord on the main thread, whatever
	 * thread asked for them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REREOCRD) {
				// retry until the previous recording has finished
				if (isRecordFinish()) {
					startRecord(mSavePath);
				} else {
					UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
				}
			}
		}
	}; 

	/**
	 * Starts a capture thread for metering if none is reading. If one is still winding down, the
	 * caller blocks for 20 ms to give it time to exit, and no new thread is started if it is still
	 * alive after that.
	 */
	void enableMicVolume() {
		isCalculateVolume = true;
		if (isStopGetMic) {
			if (isMicThreadRuning) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (isStopGetMic && !isMicThreadRuning) {
				startGetMicData(mSampleRate);
			}
		}
	}

	/**
	 * Stops the capture thread only when no recording needs it.
	 */
	void disableMicVolume() {
		isCalculateVolume = false;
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

	boolean isRuningRecordThread( ) {
		return !isStopGetMic;
	}

	/**
	 * 256 * 30 = 7680 bytes, which is 3840 samples or 1920 stereo frames, about 40 ms at 48000 Hz.
	 */
	private final int LEN = 256 * 30;
	private void startGetMicData(final int sample_rate) {
		isMicThreadRuning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PcmRecord1 mAudioRecord = null;
				try {
					PCMFormat audioFormat = PCMFormat.PCM_16BIT;
					int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
					int size = AudioRecord.getMinBufferSize(sample_rate, channelConfig, audioFormat.getAudioFormat());
					int bytesPerFrame = audioFormat.getBytesPerFrame();
					int frameSize = size / bytesPerFrame;
					// Rounds the frame count up to a multiple of 160. For example, 1000 frames
					// gives 1000 % 160 = 40, so 120 is added for 1120.
					if (frameSize % 160 != 0) {
						frameSize += (160 - frameSize % 160);
						UtilLog.d("Frame size: " + frameSize);
					}
					int bufSize = frameSize * bytesPerFrame;
					mAudioRecord = new PcmRecord1(MediaRecorder.AudioSource.MIC, sample_rate,
							channelConfig, audioFormat.getAudioFormat(),
							bufSize);		
					mMicFrameSize = bufSize;
					UtilLog.e("mMicFrameSize=" + mMicFrameSize);
					mAudioRecord.startRecording();

					byte[] buff = new byte[bufSize];
					short[] shortBuff = null;
					// Cleared only after startRecording succeeds. Until then, startRecord sees a
					// running but stopping thread and retries.
					isStopGetMic = false;
					mRecordRingBuffer.reset();
					while (!isStopGetMic) {
						int size_buf  = mAudioRecord.read(buff, 0, bufSize);
						if (size_buf > 0) {
							// Audio is buffered only while a recording is active, so metering
							// alone never fills the ring buffer.
							if (isRecording && !isStopWriteThread) {
								mRecordRingBuffer.write(buff, size_buf);
							}
							if (isCalculateVolume) {
								if (shortBuff == null) {
									// Allocated once per capture thread on first use, with one
									// short for every two bytes.
									shortBuff = new short[bufSize / 2];
								}
								mMicVolume = RecordUtil.getVolume(buff, shortBuff, isBigEndian);
							} 
						}
					}
					
					isStopGetMic = true;
					// Zeroes the meter so that callers do not keep seeing the last level after
					// capture ends.
					mMicVolume = 0;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mAudioRecord != null) {
						mAudioRecord.release();
					}
					// Runs on every exit, including a failure to open the recorder, so
					// enableMicVolume and startRecord can start a new thread later.
					isMicThreadRuning = false;
				}
			}
		}).start();
	}
	
	private void startEncodeThread2() {
		isRecording = true;
		new Thread(new Runnable() {
			public void run() {
				// Two bytes per 16-bit sample, so LEN bytes fill exactly LEN / 2 shorts.
				short[] sourceStereo = new short[LEN / 2];
				byte[] buff1 = new byte[LEN];
				String tmpPath = "/mnt/sdcard/record.pcm";
				FileOutputStream fos = null;
				File pcmFile = new File(tmpPath);
				if (pcmFile.exists()) {
					pcmFile.delete();
				}

				try {
					fos = new FileOutputStream(tmpPath);
			        long start = System.currentTimeMillis();			
					final int SLEEPING = 5;
					while (!isStopWriteThread) {
						// Only whole LEN-byte blocks are taken; fewer than LEN bytes left in the
						// ring buffer when stopping are not written.
						while (!isStopWriteThread && mRecordRingBuffer.getReadSize() >= LEN) {
							UtilLog.d("mRecordRingBuffer.getReadSize()="+mRecordRingBuffer.getReadSize());
							mRecordRingBuffer.read(buff1, LEN);
							// apply the mic gain to the 16-bit little-endian samples
							boolean needMicScale = Math.abs(mMicScale - 1) > 0.01F;
							if (needMicScale) {
								for (int i = 0; i < sourceStereo.length; i++) {    
									sourceStereo[i] = (short) ((0xFF & buff1[i*2]) | ((0xFF & buff1[i*2+1]) << 8));
								}   
								for (int i = 0; i < sourceStereo.length; i++) {  
									float adjustedValue = sourceStereo[i] * mMicScale;
									if (adjustedValue > 32767.0) {
								          adjustedValue = 32767.0f;
								        } else if (adjustedValue < -32768.0) {
								          adjustedValue = -32768.0f;
								        }
									sourceStereo[i] = (short)adjustedValue;  
								}  
								for (int i = 0; i < sourceStereo.length; i++) {    
									buff1[i*2+1] = (byte) ((sourceStereo[i] >> 8) & 0xFF);  
									buff1[i*2] = (byte) (sourceStereo[i] & 0xFF);
								}  
							}
							try {				
								fos.write(buff1, 0, LEN);
							} catch (IOException ioe) {
								UtilLog.e("Unable to write to file");
								// Rethrowing leaves the loop for the outer catch. The finally
								// block still clears isRecording, and a discarded take still has
								// its temporary file deleted.
								throw ioe;
							}
						}
						if (!isStopWriteThread) {
							try {
								UtilLog.d("sleep");
								Thread.sleep(SLEEPING);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					if (fos != null) {
						try {
							// Flushing and syncing before conversion ensure that the file size
							// PcmToWavUtil reads covers every written block.
							fos.flush();
							fos.getFD().sync();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!isDiscardRecord) {
						new PcmToWavUtil(mSampleRate, mMicFrameSize).pcmToWav(tmpPath, mSavePath);
					}
					long end = System.currentTimeMillis();
					// Wall-clock milliseconds from opening the temporary file to the end of the
					// WAV conversion.
					mRecordDuration = end - start;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Clearing this is what lets a queued restart in the handler proceed.
					isRecording = false;
				}

				// On discard the WAV conversion above is skipped and the temp PCM is removed.
				if (isDiscardRecord) {
					if (pcmFile.exists()) {
						pcmFile.delete();
					}
					// Reset so that the next recording converts normally.
					isDiscardRecord = false;
				}
			}
		}).start();
	}

	@Override
	public void discardRecord() {
		// Set before stopping, so the writer thread sees it once its loop ends.
		isDiscardRecord = true;
		stopRecord();
	}

}
