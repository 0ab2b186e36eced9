/*
 * Captures microphone PCM on one thread into a shared ring buffer and encodes it to MP3 through
 * the LAME wrapper on a second thread, writing the result to the save path. The two threads share
 * volatile stop flags: stopRecord only sets these flags, and each loop polls them and winds down
 * on its own. startRecord runs only when both the encoder and the mic thread have finished.
 * Otherwise it re-posts itself on a main-looper handler every 200 ms until the previous run ends.
 * The mic thread can also run without recording, so that it can meter volume. When the buffer
 * fills, the mic thread grows it under the object lock that the encoder also takes to read.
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
import android.os.Process;
import android.text.TextUtils;

import com.ifang.lame.PCMFormat;
import com.ifang.lame.RingBuffer;
import com.ifang.lame.SimpleLame;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.SystemPropertiesProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordMicService implements RecordInf{
	/**
	 * Each encoder step takes exactly LEN bytes, which is 4480 16-bit mono samples, about 93 ms at
	 * 48000 Hz.
	 */
	private final int LEN = 8960;//4480*2=8960

	private int mSampleRate = 48000;
	private static final int CHANNEL_COUNT = 1;
	private static final int REREOCRD = 1;
	private String mSavePath;
	private int mBufferSize=0;
	private volatile boolean isStopGetMic=true;
	private volatile boolean isMicThreadRuning=false;
	private volatile boolean isStopEncode=true;
	private volatile boolean isRecording=false;
	private boolean isCalculateVolume=false;

	private float mMicVolume=0;
	private long mRecordDuration=0;
	private boolean isInitMp3Lame=false;
	private float mMicScale=1.0f;
	private int BIT_RATE=128;
	private int oldBitRate=0;
	private Context mContext;
	RecordGetMediaCb mRGetMediaCb;
	/**
	 * Starts at LEN*20*2 = 358400 bytes, about 3.7 s of 16-bit mono audio at 48 kHz, and grows in
	 * resizeBuffSize.
	 */
	private RingBuffer mRecordRingBuffer = new RingBuffer(LEN*20*2);
	/**
	 * REREOCRD messages retry startRecord with the same path once isRecordFinish reports the
	 * encoder done, polling every 200 ms until then.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) { // handle messages
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REREOCRD:
            	if(isRecordFinish()){
            		startRecord(mSavePath);
            	}else{
            		UtilHandler.sendEmptyMessageDelayed(mHandler,REREOCRD, 200);
            	}
            	break;
            }
        }
	};
    
     RecordMicService(Context context,RecordGetMediaCb cb){
		this.mContext = context;
		this.mRGetMediaCb=cb;
		// The byte order is only passed to the volume calculation in the mic thread.
		isBigEndian=RecordUtil.isBigEndian();
	}
	@Override
	public boolean startRecord(String savePath){
		UtilLog.d("call startRecord, savePath="+savePath+"  isRecording="+isRecording);
		// Cancels pending retries and signals both threads. The following line forces the mic flag
		// too, because stopRecord leaves the mic running while volume metering is on.
		stopRecord();
		isStopGetMic=true;
		mSavePath=savePath;
		// isRecording is cleared in the encoder thread's finally block, and isMicThreadRuning in
		// the mic thread's finally, so both threads of the previous run must have exited.
		if(!isRecording&&!isMicThreadRuning){
			MediaPlayer media=mRGetMediaCb.getMediaPlayer();
			if(media==null){
				UtilLog.e("mMediaPlayer is null, can not start record");
				return false;
			}
			isRecording=true;
			//get bit rate setting, keep the current bit rate if not set
			BIT_RATE = RecordUtil.getBitRate(BIT_RATE);

			// LAME is set up once, and re-initialized only when the bit rate differs from the one
			// used at the last init. Input and output rates are both mSampleRate.
			if(!isInitMp3Lame){
				isInitMp3Lame=true;
				oldBitRate=BIT_RATE;
				SimpleLame.init(mSampleRate, CHANNEL_COUNT, mSampleRate,BIT_RATE);
			}else{
				if(oldBitRate!=BIT_RATE){
					oldBitRate=BIT_RATE;
					SimpleLame.close();
					SimpleLame.init(mSampleRate, CHANNEL_COUNT, mSampleRate,BIT_RATE);
				}
			}

			// Clears any discard request so that the new recording is not deleted by it.
			isDiscardRecord=false;
			startGetMicData(mSampleRate);
			startEncodeThread();
			return true;
		}else{
			UtilLog.e("isRecording, should delay startRecord!!");
			// Returns true even though the start is only scheduled, not done.
			UtilHandler.sendEmptyMessageDelayed(mHandler,REREOCRD, 200);
			return true;
		}
	}
	@Override
	public void stopRecord(){
		if(mHandler.hasMessages(REREOCRD)){
			mHandler.removeMessages(REREOCRD);
		}
		// With metering on, the mic thread keeps running for the volume reading, and only the
		// encoder is stopped.
		if(!isCalculateVolume){
			isStopGetMic=true;
		}
		isStopEncode=true;
		return;
	}
	@Override
	public void reRecord(){
		stopRecord();
		// After 1000 ms the handler keeps retrying every 200 ms until the stopped encoder has
		// finished.
		UtilHandler.sendEmptyMessageDelayed(mHandler,REREOCRD, 1000);
	}
	@Override
	public boolean isRecording(){
		return isRecording;
	}
	@Override
	public boolean isRecordFinish(){
		return !isRecording;
	}
	@Override
	public long getRecordDuration(){
		// Wall-clock milliseconds from encoder start to loop exit. It is set only when the encoder
		// loop ends normally.
		return mRecordDuration;
	}
	@Override
	public String getSavePath(){
		return mSavePath;
	}

	@Override
	public void setComposeScale(float videoScale, float micScale) {
		// videoScale is ignored. micScale multiplies every sample before encoding.
		mMicScale=micScale;
	}

	@Override
	public void setCompressionRatio(int ratio) {
		// startRecord passes this value to RecordUtil.getBitRate, which may replace it.
		BIT_RATE=ratio;
	}

	/**
	 * If the mic thread has been told to stop but has not exited yet, waits 20 ms once, then
	 * starts a fresh mic thread if none is marked running.
	 */
	void enableMicVolume(){
		isCalculateVolume=true;
		if(isStopGetMic){
			if(isMicThreadRuning){
		        try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(isStopGetMic){
				startGetMicData(mSampleRate);
			}
		}
	}
	void disableMicVolume(){
		isCalculateVolume=false;
		// Stops the mic only when it is running and no recording depends on it.
		if(!isStopGetMic&&!isRecording){
			isStopGetMic=true;
		}
	}
	boolean isEnableMicVolume(){
		return isCalculateVolume;
	}
	float getMicVolume(){
		return mMicVolume;
	}
	boolean isRuningRecordThread(){
		return !isStopGetMic;
	}

	private void startGetMicData(final int sampleRate){
		// Flags are set before the thread starts, so callers see the mic as running at once.
		isMicThreadRuning=true;
		isStopGetMic=false;
		 new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord mAudioRecord = null;
				try {
					PCMFormat audioFormat = PCMFormat.PCM_16BIT;
							
					int samplingRate = sampleRate;
					int channelConfig = AudioFormat.CHANNEL_IN_MONO;
							
					int bytesPerFrame = audioFormat.getBytesPerFrame();
					int frameSize = AudioRecord.getMinBufferSize(samplingRate, channelConfig,
							audioFormat.getAudioFormat()) / bytesPerFrame;
							
					// Rounds the frame count up to a multiple of 160. For example, 2000 frames
					// becomes 2000 - 80 + 160 = 2080.
					if(frameSize % 160 != 0){
					     frameSize -= frameSize % 160;
					     frameSize += 160;
					     UtilLog.d("Frame size: " + frameSize );
					}
							
					int bufferSize = bytesPerFrame * frameSize;			
					mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
					        channelConfig, audioFormat.getAudioFormat(),
					        bufferSize);
					// startEncodeThread2 reads this size when it builds the WAV converter.
					mBufferSize=bufferSize;
					mAudioRecord.startRecording();
		 			byte[] buff=new byte[bufferSize];
		 			int count;

		 			short[] volumeSamples=null;

		 			// clear to 0
		 			mRecordRingBuffer.reset();

					MediaPlayer media = mRGetMediaCb.getMediaPlayer();

					// pad with silence (one 10ms block per frame) up to the current playback position
					if (null != media && media.isPlaying()) {
						float pos = (float) media.getCurrentPosition();
						// One 960-byte block is 480 samples, which is 10 ms at 48 kHz mono 16-bit.
						// A position of 2500 ms gives 250 blocks, capped at capacity/960, which is
						// 373 for the initial buffer.
						int framCount = (int) (pos / 10.0f);
						if (framCount > 0) {
							byte[] silence = new byte[960];

							for (int x = 0; x < silence.length; x++) {
								silence[x] = 0;
							}

							int maxCount = mRecordRingBuffer.getCapacity() / silence.length;

							for (int j = 0; j < framCount && j < maxCount; j++) {
								mRecordRingBuffer.write(silence, silence.length);
							}
						}

						UtilLog.e("pos=" + pos + "  framCount=" + framCount);
					}

					// The property holds how many reads to discard. A non-numeric value makes
					// parseInt throw, and the catch then ends the thread.
					String dropCountProp = SystemPropertiesProxy.get("persist.sys.count1");
					int readsToDrop = 0;

					if (!TextUtils.isEmpty(dropCountProp)) {
						readsToDrop = Integer.parseInt(dropCountProp);
					}

		 			//use thread to read record data from mic,save memory
		 			while (!isStopGetMic) {
						count=mAudioRecord.read(buff, 0, bufferSize);
						if (readsToDrop > 0) {//丢掉前几次读取的数据
							readsToDrop--;
						} else {
							if (count > 0) {
								// A write result of 0 is taken as buffer full. The buffer is then
								// enlarged and the same data written again. Data goes into the
								// buffer only while recording, so metering alone leaves the buffer
								// untouched.
								if(isRecording&&mRecordRingBuffer.write(buff, count)==0){
									resizeBuffSize();
									mRecordRingBuffer.write(buff, count);
								}

								if(isCalculateVolume){
									if(volumeSamples==null){
										// Sized to hold one read's worth of 16-bit samples.
										volumeSamples=new short[bufferSize/2];
									}
									mMicVolume=RecordUtil.getVolume(buff, volumeSamples,isBigEndian);
								}
							}
						}
					}
		 			// Marks the mic stopped and zeroes the level before releasing the recorder.
		 			// The finally block also releases it and clears isMicThreadRuning, which is
		 			// what startRecord and enableMicVolume check.
		 			isStopGetMic=true;
		 			mMicVolume=0;
					mAudioRecord.stop();
					mAudioRecord.release();
				} catch (Exception e) {
					e.printStackTrace();
					isStopGetMic=true;
				}finally{
					if(mAudioRecord!=null){
						mAudioRecord.release();
					}
					isMicThreadRuning=false;
				}
			}}).start();
	}
	private void startEncodeThread(){
		isRecording = true;
		isStopEncode = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// LEN*1.25 + 7200 = 18400 bytes of output space for one LEN chunk.
				byte[] mp3Buffer = new byte[(int) (LEN*1.25 + 7200)];
				short innerBuf[] = new short[LEN / 2];
				byte[] buffer = new byte[LEN];

				// Deletes any existing file at the path so the output starts empty.
				File file = new File(mSavePath);
				if (file.exists()) {
					file.delete();
				}
				int encodeResult;
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(mSavePath);

					long time = System.currentTimeMillis();

					// The Java priority starts at 1, equal to Thread.MIN_PRIORITY. The Process
					// priority starts at the default nice value of 0.
					int curPriority = 1;
					int curProcessPrio = Process.THREAD_PRIORITY_DEFAULT;

					while (true){
						if (isStopEncode) {
							break;
						}

						// Drains only whole LEN chunks. A remainder shorter than LEN waits, and
						// anything still buffered when the stop flag is set is not encoded.
						while (!isStopEncode && mRecordRingBuffer.getReadSize() >= LEN) {
							// While the buffer is more than half full, each chunk raises the Java
							// priority by 2 (1, 3, 5, 7, 9, 10). After it reaches the maximum,
							// each chunk lowers the nice value by 2 (0, -2, …, -18), then to -19,
							// which is THREAD_PRIORITY_URGENT_AUDIO.
							if (mRecordRingBuffer.getReadSize() * 2 > mRecordRingBuffer.getCapacity()) {
								//set priority to a more higher value
								if (curPriority < Thread.MAX_PRIORITY) {
									curPriority = curPriority + 2;
									curPriority = curPriority > Thread.MAX_PRIORITY ? Thread.MAX_PRIORITY : curPriority;
									Thread.currentThread().setPriority(curPriority);
								}

								if (curPriority == Thread.MAX_PRIORITY) {
									if (curProcessPrio > Process.THREAD_PRIORITY_URGENT_AUDIO) {
										curProcessPrio = curProcessPrio - 2;
										curProcessPrio = curProcessPrio < Process.THREAD_PRIORITY_URGENT_AUDIO ? Process.THREAD_PRIORITY_URGENT_AUDIO : curProcessPrio;
										Process.setThreadPriority(curProcessPrio);
									}
								}

								UtilLog.d("curPriority=" + curPriority + "  curProcessPrio=" + curProcessPrio);
							}

							UtilLog.d("mRecordRingBuffer.getReadSize()=" + mRecordRingBuffer.getReadSize());

							// Takes the same lock as resizeBuffSize, so no read happens while the
							// mic thread is swapping in a larger buffer.
							synchronized (RecordMicService.this) {
								mRecordRingBuffer.read(buffer, LEN);
							}

							// Turns the LEN bytes into 4480 little-endian 16-bit samples.
							ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
									.asShortBuffer().get(innerBuf);

							//按麦克风比例调整音量
							if(Math.abs(mMicScale-1.0f)>0.01f){
								for(int i=0;i<innerBuf.length;i++){
									// Samples are clamped to the 16-bit range. For example, with
									// scale 2.0, 20000 becomes 32767.
									float temp=((float)innerBuf[i])*mMicScale;
									if(temp>32767f){
										temp=32767f;
									}else if(temp<-32768f){
										temp=-32768f;
									}
									innerBuf[i]=(short)temp;
								}
							}
							// The same array is passed as both left and right input for mono. A
							// negative result skips the chunk without writing.
							encodeResult = SimpleLame.encode(innerBuf, innerBuf, innerBuf.length, mp3Buffer);
							if (encodeResult < 0) {
								UtilLog.e("Lame encoded size: " + encodeResult);
								continue;
							}

							try {
								outStream.write(mp3Buffer, 0, encodeResult);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
								// A failed write marks the recording for deletion after the loop
								// ends.
								isDiscardRecord=true;
							}
						}

						//set to default priority
						if (!isStopEncode) {
							// Once the backlog is drained, drops back to the lowest priorities and
							// sleeps 5 ms before polling again.
							if (curPriority != Thread.MIN_PRIORITY) {
								curPriority = Thread.MIN_PRIORITY;
								Thread.currentThread().setPriority(curPriority);
							}

							if (curProcessPrio != Process.THREAD_PRIORITY_DEFAULT) {
								curProcessPrio = Process.THREAD_PRIORITY_DEFAULT;
								Process.setThreadPriority(curProcessPrio);
							}

							try {
								UtilLog.d("sleep");
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					isStopEncode = true;
					mRecordDuration=System.currentTimeMillis()-time;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != outStream) {
						try {
							// Flushes and syncs to disk before isRecording is cleared below, since
							// startRecord and the handler wait on that flag.
							outStream.flush();
							outStream.getFD().sync();
						} catch (IOException e) {
							e.printStackTrace();
						}
						FileUtil.close(outStream);
					}

					isRecording = false;
				}

				// A discard request, set by discardRecord or by a write failure, deletes the
				// finished file only after the stream is closed.
				if(isDiscardRecord){
					if(file.exists()) {
						file.delete();
					}
					isDiscardRecord=false;
				}
			}
		}).start();
	}

	/**
	 * 数据写入pcm，再调用接口写入wav
	 */
	private void startEncodeThread2(){
		// Variant that writes raw PCM with 3x gain to a temporary file, then converts it to WAV at
		// mSavePath.
		isRecording=true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				short innerBuf[] = new short[LEN / 2];
				byte[] buffer=new byte[LEN];
				String tempPath="/mnt/sdcard/record.pcm";

				File file=new File(tempPath);
				if(file.exists()) {
					file.delete();
				}
				FileOutputStream outStream=null;
				try{
					outStream=new FileOutputStream(tempPath);

					long time=System.currentTimeMillis();
					isStopEncode=false;
					while(true){
						if(isStopEncode){
							break;
						}
						while (!isStopEncode && mRecordRingBuffer.getReadSize() >= LEN) {
							UtilLog.d("mRecordRingBuffer.getReadSize()=" + mRecordRingBuffer.getReadSize());
							mRecordRingBuffer.read(buffer, LEN);
							for (int i = 0; i < innerBuf.length; i++) {
								// Builds each sample from two little-endian bytes, with the low
								// byte first.
								innerBuf[i] = (short) ((buffer[i * 2] & 0x00FF) | ((buffer[i * 2 + 1] << 8) & 0xFF00));
							}
							//放大音量
							for(int i=0;i<innerBuf.length;i++){
								// A fixed 3x gain with clamping. For example, 12000 becomes 36000,
								// which is clamped to 32767.
								float temp=((float)innerBuf[i])*3f;
								if(temp>32767f){
									temp=32767f;
								}else if(temp<-32768f){
									temp=-32768f;
								}
								innerBuf[i]=(short)temp;
							}
							for (int i = 0; i < innerBuf.length; i++) {
								// Writes the amplified samples back into the byte buffer in the
								// same little-endian layout.
								buffer[i * 2 + 1] = (byte) ((innerBuf[i] >> 8) & 0xFF);
								buffer[i * 2] = (byte) (innerBuf[i] & 0xFF);
							}

							try {
								outStream.write(buffer, 0, LEN);
							} catch (IOException e) {
								UtilLog.e("Unable to write to file");
							}
						}
						if(!isStopEncode){//防止关闭还睡眠
							try {
								UtilLog.d("sleep");
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if(outStream!=null){
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						outStream=null;
					}
					// Conversion runs only after the temporary stream is closed. It uses the
					// sample rate and the mic thread's buffer size.
					new PcmToWavUtil(mSampleRate, mBufferSize).pcmToWav(tempPath,mSavePath);
					file=new File(tempPath);
					file.delete();
					
					isStopEncode=true;
					mRecordDuration=System.currentTimeMillis()-time;
				}catch(Exception e){
					e.printStackTrace();
				}
				finally{
					if(outStream!=null){
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					isRecording=false;
				}
				// On discard, this variant deletes the temporary PCM file.
				if(isDiscardRecord){
					file=new File(tempPath);
					if(file.exists()) {
						file.delete();
					}
					isDiscardRecord=false;
				}
			}}).start();
	}

	private boolean isDiscardRecord;
	@Override
	public void discardRecord(){
		stopRecord();
		// The flag is set after stopping. The encoder thread reads it only once its loop has
		// exited.
		isDiscardRecord=true;
	}

	private boolean isBigEndian;
	private boolean isResizing=false;
	/**
	 * 扩大录音缓存
	 */
	private synchronized void resizeBuffSize(){
		isResizing=true;
		// Grows by LEN*10 = 89600 bytes, so the first resize goes from 358400 to 448000 bytes.
		int size=mRecordRingBuffer.getCapacity()+LEN*10;
		UtilLog.d("resizeBuffSize size="+size);
		RingBuffer newBuffer=new RingBuffer(size);
		byte[] buf=new byte[1024];
		int count;
		// Copies the old contents in 1 KB pieces, in order, until a read returns nothing. Only
		// then does it swap in the new buffer, all under the lock that the encoder takes to read.
		while(true){
			count=mRecordRingBuffer.read(buf, buf.length);
			if(count>0){
				newBuffer.write(buf, count);
			}else{
				mRecordRingBuffer=newBuffer;
				break;
			}
		}
		isResizing=false;
	}
}
