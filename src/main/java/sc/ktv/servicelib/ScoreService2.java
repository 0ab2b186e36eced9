/*
 * Scores live singing from microphone data instead of a score file. startScore registers a
 * callback with SpeechManager that gathers PCM bytes in a ring buffer and takes them in 100 ms
 * blocks of 3200 bytes, 1600 samples at 16 kHz. Each block is converted to shorts and passed to
 * Score.getPitchDiff on a pool thread, and the pitch goes to ScoreCalculate2. stopScore removes
 * the callback and reports the elapsed time.
 */
package sc.ktv.servicelib;

import android.content.Context;

import com.ifang.lame.RingBuffer;
import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.calnevel.Score;

import java.util.List;

class ScoreService2 {

	final static String D_TAG = "Score2";
	private static final String TAG = "ScoreService2";

	private Context mContext;
	private ScoreCalculate2 mScoreCalculate;
	private ScoreCallback mCallback;

	private boolean isScoring = false;
	private final int mSampleRate = 16000;
	private final int mScorePreBufLen = 2 * mSampleRate / 10; // 100 ms
	private RingBuffer mScoreRingBuffer = new RingBuffer(7 * mScorePreBufLen / 2);
	private byte[] mScoreBuf = new byte[mScorePreBufLen];
	private short[] mScoreShortBuf = new short[mScorePreBufLen / 2];
	private long mStartScoreTime = 0;
	private volatile boolean isRunningThread = false;
	private boolean isBigEndian;

	private SpeechDataCallback mSpeechDataCallback = new SpeechDataCallback() {
		@Override
		public void callback(byte[] data, int len) {
			if (data == null) {
				LogUtil.e(TAG + " SpeechDataCallback data is null");
				return;
			}

			// Odd-length arrays are rejected because each sample takes two bytes; otherwise the
			// whole array is written, and len is not read.
			if ((data.length % 2) != 0) {
				LogUtil.e(TAG + " SpeechDataCallback data.length=" + data.length);
				return;
			}

			mScoreRingBuffer.write(data, data.length);
			if (mScoreRingBuffer.getReadSize() < mScorePreBufLen) {
				//数据不足
				return;
			}
			// Exactly one block is taken per callback once 3200 bytes are buffered.
			mScoreRingBuffer.read(mScoreBuf, mScorePreBufLen);
			// While a pitch job is still running, the block just read is dropped rather than
			// queued.
			if (isRunningThread) {
				return;
			}
			isRunningThread = true;

			// The conversion runs only while the flag is clear, so mScoreShortBuf is never
			// rewritten under a running job.
			RecordUtil.Bytes2Shorts(mScoreBuf, mScoreShortBuf, isBigEndian);
			ThreadFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {

					try {
						float pitch = Score.getPitchDiff(mScoreShortBuf, mScoreShortBuf.length, 0, mSampleRate);
						mScoreCalculate.setPitch((int)pitch);
						UtilLog.scoreD("getPitch pitch=" + pitch);
					} finally {
						// Clearing the flag in finally lets later blocks through even if the pitch
						// call throws.
						isRunningThread = false;
					}
				}
			});
		}
	};
	ScoreService2(Context context, ScoreCallback callback) {
		mContext = context;
		mCallback = callback;
		mScoreCalculate = new ScoreCalculate2(mCallback);

		isBigEndian = RecordUtil.isBigEndian();
	}

	void release() {		
	}


	boolean startScore(String lyric) {
	    if (isScoring) {
	        stopScore();
	    }

	    SpeechManager.getInstance(mContext).setSpeechDataCallback(mSpeechDataCallback);
		mStartScoreTime = System.currentTimeMillis();
		mScoreCalculate.scoreReady();
		isScoring = true;
		return true;
	}

	void stopScore(){
		isScoring = false;
		if (mStartScoreTime > 0) {
			mScoreCalculate.scoreFinish((int)(System.currentTimeMillis() - mStartScoreTime));
		} else {
			mScoreCalculate.scoreFinish(0);
		}
		mStartScoreTime = 0;
		SpeechManager.getInstance(mContext).removeSpeechDataCallback();
	}

	boolean isScoring(){
		return isScoring;
	}

	List<ScoreEntity> getPitch(int startTime_ms, int duration) {
		List<ScoreEntity> list = null;
		// There is no score list here, so notifyHit and the caller both receive null.
		mScoreCalculate.notifyHit(list);
		return list;
	}

}
