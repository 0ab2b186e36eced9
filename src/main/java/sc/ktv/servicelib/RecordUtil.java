package sc.ktv.servicelib;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteOrder;

/**
 * Helpers of the recording services: byte order, system properties, PCM level and temp folders.
 */
public class RecordUtil {

	/** True when the CPU is big-endian. */
	public static boolean isBigEndian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}

	/** A system property, or null when it cannot be read. */
	public static String getProp(String key) {
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The bit rate that persist.sys.bitrate sets, or current when the property is empty or not an
	 * integer.
	 */
	public static int getBitRate(int current) {
		String prop = getProp("persist.sys.bitrate");
		if (prop == null || prop.length() == 0) {
			return current;
		}
		try {
			return Integer.parseInt(prop);
		} catch (NumberFormatException e) {
			UtilLog.e("invalid persist.sys.bitrate: " + prop);
			return current;
		}
	}

	/** Converts 16-bit PCM bytes into samples, as many as both arrays hold. */
	public static void Bytes2Shorts(byte[] buf, short[] shorts, boolean isBigEndian) {
		int n = Math.min(buf.length / 2, shorts.length);
		for (int i = 0; i < n; i++) {
			int b0 = buf[2 * i] & 0xff;
			int b1 = buf[2 * i + 1] & 0xff;
			shorts[i] = isBigEndian ? (short) ((b0 << 8) | b1) : (short) ((b1 << 8) | b0);
		}
	}

	/** Level of 16-bit PCM in dB (0 for silence); shorts is scratch space. */
	public static float getVolume(byte[] buf, short[] shorts, boolean isBigEndian) {
		return getVolume(buf, shorts, Math.min(buf.length / 2, shorts.length), isBigEndian);
	}

	/** Level of the first len samples of 16-bit PCM in dB (0 for silence); shorts is scratch space. */
	public static float getVolume(byte[] buf, short[] shorts, int len, boolean isBigEndian) {
		Bytes2Shorts(buf, shorts, isBigEndian);
		int n = Math.min(len, Math.min(buf.length / 2, shorts.length));
		if (n <= 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += (double) shorts[i] * shorts[i];
		}
		double mean = sum / n;
		return mean < 1 ? 0 : (float) (10 * Math.log10(mean));
	}

	/** Makes the folder if needed and returns its path, or null when it cannot be made. */
	public static String getTempPath(String dir) {
		File file = new File(dir);
		if (file.isDirectory() || file.mkdirs()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/** Deletes a folder with all it holds. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}
}
