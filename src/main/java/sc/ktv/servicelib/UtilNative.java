/*
 * Loads the ktvDb_jni native library when the class initialises and declares its scoring and
 * level-conversion entry points.
 */
package sc.ktv.servicelib;

final class UtilNative {
	
	static {
		System.loadLibrary("ktvDb_jni");
	}
	
	
	
	static native int test();
	
	static native float getSumScore(ScoreHitTime hit[], int music_pitch);
	
	static native void resetScore();
	
	static native int getScoreState(ScoreHitTime hit[], int hitsize);
	
	static native float scaleToScore(float s);
	
	static native int getVol2Level(int v, int gain);
	
}
