/*
 * Wraps the native methods of sclib that return image encryption keys as byte arrays. The static
 * block tries to load the library and records success in isLoad. Each public getter loads the
 * library again while isLoad is false, then sets the flag and calls its native method.
 */
package sc.common.lib;

import com.zalrolio.vod.util.LogUtil;

public class ScEncrypt {
	private static boolean isLoad = false;
	static {
		try{
			System.loadLibrary ("sclib");
			isLoad = true;
		}catch (Exception e){
			LogUtil.e("encrypt Load library error:"+e.getMessage());
		}
    }
    /**
     * 获取图片的加密key
     * @return
     */
	public static byte []getEncryptKey(){
		if(!isLoad)
			System.loadLibrary("sclib");
		isLoad = true;
		return getPicEncryptKey();
	}
	
    private static native byte[] getPicEncryptKey();
    
    /**
     * 获取图片的加密key
     * @return
     */
	public static byte []getEncryptKey2(String prifix){
		if(!isLoad)
			System.loadLibrary("sclib");
		isLoad = true;
		return getPicEncryptKey2(prifix);
	}
	
    private static native byte[] getPicEncryptKey2(String prifix);
    
    /**
     * Calls the same native method with the same argument as getEncryptKey2.
     */
    public static byte []getEncryptKey3(String prifix){
		if(!isLoad)
			System.loadLibrary("sclib");
		isLoad = true;
		return getPicEncryptKey2(prifix);
	}
    
    public static byte []getEncryptKey4(String prifix){
		if(!isLoad)
			System.loadLibrary("sclib");
		isLoad = true;
		// Passes a fixed encryptlevel of 3 to the native call.
		return getPicEncryptKey3(prifix, 3);
	}
    
	private static native byte[] getPicEncryptKey3(String prifix,int encryptlevel);
}
