/*
 * Wraps sclib's native file operations, turning their integer status codes into booleans where 1
 * means success. exist, create and mkdir return false for a null path, and exist also does so for
 * an empty one. remove and rename skip the native call when an argument is null. list and
 * listCount answer without native code for a plain file. listFile overloads fill in default values
 * and call the full native scan.
 */
package sc.common.lib;

import android.util.Log;

import java.io.File;

public class ScFile {

	public static final int FILTER_FILE = 1;
	public static final int FILTER_DIR = 2;
	public static final int FILTER_ALL = 3;

	static {
		try {
			System.loadLibrary("sclib");
		} catch (Exception e) {
			Log.e("encrypt", "Load library error:" + e.getMessage());
		}
	}

	public static boolean exist(String path) {
		if (path == null || path.equals(""))
			return false;
		if (nativeExist(path) == 1)
			return true;
		return false;
	}

	public static void remove(String path) {
		if (path != null)
			nativeRemove(path);
	}

	public static boolean create(String path) {
		boolean ok = true;
		if (path != null) {
			if (nativeCreateFile(path) != 1)
				ok = false;
		} else
			ok = false;
		return ok;
	}

	public static boolean mkdir(String dir) {
		boolean ok = true;
		if (dir != null) {
			if (nativeMkdir(dir) != 1) {
				ok = false;
			}
		} else
			ok = false;
		return ok;
	}

	public static boolean rename(String srcPath, String destPath) {
		boolean ret = false;
		if (srcPath != null && destPath != null) {
			// Any native result other than 1 counts as a failure and is logged with both paths.
			if (nativeRename(srcPath, destPath) == 1) {
				ret = true;
			}
			if (!ret)
				Log.d("ScFile", "rename fail!!!, src=" + srcPath + "  destPath="
						+ destPath);
		}

		return ret;
	}

	public static String[] list(String path, int type) {

		File f = new File(path);
		// For a plain file, FILTER_FILE or FILTER_ALL returns the path itself and FILTER_DIR
		// returns null. Any other type falls through to nativeList.
		if (f.isFile()) {
			if (type == FILTER_FILE || type == FILTER_ALL) {
				return new String[] { path };
			}else if(type == FILTER_DIR){
				return null;
			}
		}
		
		return nativeList(path, type);
	}
	
	public static int listCount(String path, int type) {

		File f = new File(path);
		// Mirrors list: a plain file counts as 1 for FILTER_FILE or FILTER_ALL and as 0 for
		// FILTER_DIR.
		if (f.isFile()) {
			if (type == FILTER_FILE || type == FILTER_ALL) {
				return 1;
			}else if(type == FILTER_DIR){
				return 0;
			}
		}
		return nativeListCount(path, type);
	}
	

	public static void listFile(String[] dir, String savePath){
		// The defaults are ignoreCase 0, isBlueRay 0, and null for suffixes, excludeDirs, filter
		// and includeSuffixes. The native return value is discarded.
		ScFile.listFile(dir, savePath, null,0, 0, null, null,null);
	}
	
	public static void listFile(String[] dir, String savePath, String[] suffixArr, int ignoreCase){
		ScFile.listFile(dir, savePath, suffixArr, ignoreCase, 0, null, null,null);
	}
	
	public static void listFile(String[] dir, String savePath, String[] suffixArr, int ignoreCase, int isBlueRay){
		ScFile.listFile(dir, savePath, suffixArr, ignoreCase, isBlueRay, null, null,null);
	}
	
	public native static int listFile(String[] dir, String savePath, String[] suffixArr, int ignoreCase, int isBlueRay, String[] excludeDirs,
				String[] filter, String[] includeSuffixes);
	
	public native static int[] getListFileResult();
	
	public native static void stopListFile();
	
	private static native int nativeExist(String path);

	private static native int nativeRemove(String path);

	private static native int nativeCreateFile(String path);

	private static native String[] nativeList(String path, int type);

	private static native int nativeListCount(String path, int type);
	
	private static native int nativeRename(String srcPath, String destPath);

	private static native int nativeMkdir(String dir);
	
	public native static void test2();

}
