/*
 * Runs one scoring session from a score file. startScore parses the file with ScoreParserEngine
 * and records the start time. getPitch passes each window query on to ScoreCalculate as hits.
 * stopScore reports the elapsed time and releases the parser lists.
 */
package sc.ktv.servicelib;

import android.content.Context;

import com.ifang.lame.RingBuffer;
import com.zalrolio.vod.util.LogUtil;

import java.util.List;

class ScoreService {

	final static String D_TAG = "Score";	
	private static final String TAG = "ScoreService";
		
	private Context mContext;	
	private ScoreParserEngine mParser;
	private ScoreCalculate mScoreCalculate;
	private ScoreCallback mCallback;

	private boolean isScoring = false;
	private final int mSampleRate = 16000;
	private final int mScorePreBufLen = 2 * mSampleRate / 10; // 100 ms
	private RingBuffer mScoreRingBuffer = new RingBuffer(7 * mScorePreBufLen / 2);
	private byte[] mScoreBuf = new byte[mScorePreBufLen];
	private short[] mScoreShortBuf = new short[mScorePreBufLen / 2];
	private long mStartScoreTime = 0;
	private boolean isRunningThread = false;
	private boolean isBigEndian;

	ScoreService(Context context, ScoreCallback callback) {
		mContext = context;
		mCallback = callback;
		mParser = new ScoreParserEngine();
		mScoreCalculate = new ScoreCalculate(mCallback);
		
		isBigEndian = RecordUtil.isBigEndian();
	}
	

	void release() {		
	}


	boolean startScore(String lyric) {
		boolean res = true;
	    // An active session is finished first, so its result is reported before the parser is
	    // re-initialised; after a parse failure isScoring stays false.
	    if (isScoring) {
	        stopScore();
	    }
	    
		if (mParser.parserInit(lyric)) {
			mStartScoreTime = System.currentTimeMillis();
			mScoreCalculate.scoreReady();
			isScoring = true;
		} else {
			LogUtil.e("ScoreService parser error, path=" + lyric);
			res = false;
		}
		
		return res;
	}

	void stopScore(){
		isScoring = false;
		// Elapsed milliseconds since startScore are reported, or 0 when no session had started.
		if (mStartScoreTime > 0) {
			mScoreCalculate.scoreFinish((int)(System.currentTimeMillis() - mStartScoreTime));
		} else {
			mScoreCalculate.scoreFinish(0);
		}
		mStartScoreTime = 0;
		mParser.closeParaserEngine();		
	}
	
	boolean isScoring(){
		return isScoring;
	}
	
	List<ScoreEntity> getPitch(int startTime_ms, int duration) {
		// The list returned is the parser's reused result list and stays valid only until the next
		// call.
		List<ScoreEntity> list = mParser.getPitch(startTime_ms, duration);
		mScoreCalculate.notifyHit(list);
		return list;
	}
	
}
