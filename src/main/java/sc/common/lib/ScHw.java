/*
 * Loads the ScHw native library and declares its native functions for init, touch move, touch up,
 * touch reset and recognition.
 */
package sc.common.lib;

public class ScHw {
	private static String TAG="STBVod";
	
	static {
	    System.loadLibrary("ScHw");
	}

	public static native void hwInit(int displey);
    public static native void hwTouchMove(int x,int y);
    public static native void hwTouchUp();
    public static native void hwResetTouch();
    public static native String hwRecognize(int Rcometime);
}
