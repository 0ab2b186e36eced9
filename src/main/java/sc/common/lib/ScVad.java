/*
 * Loads the scvad native library and exposes its native vad call, which takes an int array.
 */
package sc.common.lib;

public class ScVad {

	static{
	    System.loadLibrary("scvad");
	}
    public native static int vad(int []rec);
    
}
