/*
 * Loads the sclib native library once and exposes its native enc, dec and token functions.
 */
package sc.common.lib;

public class Enc {

	static{
	    System.loadLibrary("sclib");
	}
	
    public native static String enc(String text);
    public native static String dec(String text);
    public native static String getKtvToken();
}
