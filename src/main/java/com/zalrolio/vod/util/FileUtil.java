/*
 * Static file helpers for the song library: media type checks by file suffix, mapping a song file
 * name to its five-character subdirectory, scanning USB mount roots, and reading, writing, copying
 * and deleting files. copyFile checks free space and can report progress to a Handler.
 * copyFileByCache builds on it with a uniquely named temporary file from getTempPath and a rename,
 * so dest only appears once complete. Streams are closed through close. Most failures are logged
 * and returned as false, null, "" or an empty list instead of being thrown.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具: 读写, 拷贝(带进度), 临时文件, U 盘目录, 歌曲文件目录与类型
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/** 拷贝进度消息: arg1 总大小(KB), arg2 已拷贝(KB) */
	public static final int MSG_COPY_PROGRESS = 805;
	/** 目标空间不足 */
	public static final int MSG_NO_SPACE = 20;

	/** U 盘挂载的根目录 */
	private static final String[] USB_ROOTS = { "/mnt/usb_storage/", "/mnt/usbhost/" };
	/** 歌曲子目录名的长度 (与 MyApplication.VIDEO_DIR_LEN 相同) */
	private static final int VIDEO_DIR_LEN = 5;

	/**
	 * Matching is done on the lowercased name, so "SONG.MP3" counts as music. ".mid" and ".midi"
	 * count as both music and MIDI.
	 */
	private static final String[] MUSIC_SUFFIX = { ".mp3", ".wav", ".wma", ".aac", ".m4a", ".flac", ".ape", ".ogg", ".mid", ".midi" };
	private static final String[] MOVIE_SUFFIX = { ".mp4", ".avi", ".mkv", ".mpg", ".mpeg", ".vob", ".dat", ".ts", ".m2ts", ".m2v", ".wmv", ".rmvb", ".rm", ".mov", ".flv", ".3gp", ".iso" };

	/**
	 * Counter used by nextTempName. It is incremented under the class lock, so two calls in the
	 * same millisecond still get different names.
	 */
	private static long sTempIndex;

	private static boolean endsWith(String name, String[] suffixes) {
		if (name == null) {
			return false;
		}
		// Locale.US keeps lowercasing the same on every device locale; in Turkish, for example,
		// "I" would otherwise lowercase to a dotless i.
		String lower = name.toLowerCase(Locale.US);
		for (String suffix : suffixes) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/** 音频文件 (按后缀) */
	public static boolean isMusicFile(String name) {
		return endsWith(name, MUSIC_SUFFIX);
	}

	/** 视频文件 (按后缀) */
	public static boolean isMovieFile(String name) {
		return endsWith(name, MOVIE_SUFFIX);
	}

	/** MIDI 文件 (按后缀) */
	public static boolean isMidiFile(String name) {
		return endsWith(name, new String[] { ".mid", ".midi" });
	}

	/**
	 * 歌曲文件所在的子目录: 歌曲文件名(不含后缀)的前 5 个字符, 如 "012345678.mp4" 在 "01234" 下。
	 * 文件名不足 5 个字符或含 '/' 时为 null
	 */
	public static String getVideoDir(String fileName) {
		// A '/' means a path rather than a bare file name, so there is no subdirectory to derive.
		if (fileName == null || fileName.indexOf('/') >= 0) {
			return null;
		}
		// Only the text after the last dot is removed. "01234.abc.mp4" gives name "01234.abc" and
		// directory "01234". "123.mp4" gives name "123", which is shorter than 5 characters, so
		// the result is null.
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		if (name.length() < VIDEO_DIR_LEN) {
			return null;
		}
		return name.substring(0, VIDEO_DIR_LEN);
	}

	/**
	 * 已挂载的 U 盘根目录 (可读的目录)
	 */
	public static List<File> getUsbFiles() {
		List<File> list = new ArrayList<File>();
		for (String root : USB_ROOTS) {
			// listFiles returns null when the root is missing or is not a directory, so absent
			// mount roots are skipped.
			File[] files = new File(root).listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (f.isDirectory() && f.canRead() && !list.contains(f)) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * U 盘新歌 (.../newsong/xxx) 在本地磁盘 /mnt/sdcard/newsong/ 下是否已有同名文件
	 */
	public static boolean isUdiskSongExistOnSata(String fullPath) {
		if (fullPath == null) {
			return false;
		}
		// Everything from the first "newsong/" onward is kept. For example,
		// "/mnt/usb_storage/sda1/newsong/a.mp4" checks for "/mnt/sdcard/newsong/a.mp4".
		int index = fullPath.indexOf("newsong/");
		if (index < 0) {
			return false;
		}
		return new File("/mnt/sdcard/" + fullPath.substring(index)).exists();
	}

	/**
	 * 递归收集 dir 下的视频文件路径
	 */
	public static void getVideoFile(List<String> list, File dir) {
		// Recurses into every subdirectory. A directory that cannot be listed gives null and is
		// skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				getVideoFile(list, f);
			} else if (isMovieFile(f.getName())) {
				list.add(f.getAbsolutePath());
			}
		}
	}

	private static synchronized String nextTempName() {
		sTempIndex++;
		return System.currentTimeMillis() + "_" + sTempIndex;
	}

	/**
	 * 在 dir 下取一个尚不存在的临时文件路径 (dir 不存在时创建); 创建不了目录时为 null
	 */
	public static String getTempPath(String dir) {
		if (dir == null) {
			return null;
		}
		File d = new File(dir);
		if (!d.exists() && !d.mkdirs()) {
			Log.e(TAG, "getTempPath mkdirs fail " + dir);
			return null;
		}
		File f;
		// Builds a new name from the counter and timestamp until one does not exist yet. The path
		// is only checked, not created; the caller creates it.
		do {
			f = new File(d, "tmp_" + nextTempName());
		} while (f.exists());
		return f.getAbsolutePath();
	}

	/**
	 * 在 dir 下新建一个空的临时目录并返回其路径; 失败时为 null
	 */
	public static String getTempDir(String dir) {
		String path = getTempPath(dir);
		// getTempDir creates the directory itself; if mkdirs fails, the result is null.
		if (path == null || !new File(path).mkdirs()) {
			return null;
		}
		return path;
	}

	/**
	 * 保存文本 (覆盖), 父目录不存在时创建
	 */
	public static void saveFile(String content, String path) {
		if (path == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// The result of mkdirs is not checked. A failure surfaces as the FileOutputStream
				// exception logged below.
				parent.mkdirs();
			}
			fos = new FileOutputStream(file);
			// Null content writes an empty file, truncating any existing one.
			fos.write((content == null ? "" : content).getBytes("UTF-8"));
			fos.flush();
		} catch (Exception e) {
			Log.e(TAG, "saveFile " + path + " " + e);
		} finally {
			close(fos);
		}
	}

	/**
	 * 读出整个文件; 不存在或失败时为 null
	 */
	public static byte[] readFileToByte(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// readAll buffers the whole file in memory until read returns -1.
			return readAll(fis);
		} catch (Exception e) {
			Log.e(TAG, "readFileToByte " + path + " " + e);
			return null;
		} finally {
			close(fis);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 读出文本 (UTF-8); 不存在或失败时为 ""
	 */
	public static String readFile(String path) {
		byte[] b = readFileToByte(path);
		if (b == null) {
			return "";
		}
		try {
			return new String(b, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 按行读出文本, 不含空行; 不存在时为空列表
	 */
	public static List<String> readFileLine(String path) {
		List<String> list = new ArrayList<String>();
		if (path == null || !new File(path).isFile()) {
			return list;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only zero-length lines are dropped; a line holding just spaces is kept.
				if (line.length() > 0) {
					list.add(line);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "readFileLine " + path + " " + e);
		} finally {
			close(reader);
		}
		return list;
	}

	/**
	 * 把 assets 里的 fileName 拷到 dir 目录下 (同名覆盖)
	 */
	public static boolean copyAssetFile(Context context, String fileName, String dir) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File d = new File(dir);
			if (!d.exists()) {
				d.mkdirs();
			}
			in = context.getAssets().open(fileName);
			out = new FileOutputStream(new File(d, fileName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "copyAssetFile " + fileName + " " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 拷贝 src 到 dest (父目录不存在时创建), handler 不为 null 时发送进度 (805) 和空间不足 (20) 消息
	 */
	public static boolean copyFile(String src, String dest, Handler handler) {
		if (src == null || dest == null) {
			return false;
		}
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			Log.e(TAG, "copyFile src not found " + src);
			return false;
		}
		File destFile = new File(dest);
		// getAbsoluteFile gives a relative name such as "x.mp4" a parent directory, so the space
		// check still has a directory to query.
		File parent = destFile.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		long total = srcFile.length();
		// The whole source size is compared with the usable space at the destination. When
		// getAvailableSize cannot tell, it returns Long.MAX_VALUE and the check passes.
		if (parent != null && getAvailableSize(parent) < total) {
			Log.e(TAG, "copyFile no space " + dest);
			if (handler != null) {
				handler.sendEmptyMessage(MSG_NO_SPACE);
			}
			return false;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[64 * 1024];
			long done = 0;
			int len;
			// Message arguments are in KB: arg1 is the total, arg2 is the amount done. For a
			// 10485760-byte source, maxKb is 10240. After 1048576 bytes, percent is 10 and arg2 is
			// 1024.
			int maxKb = (int) (total / 1024);
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// 每前进 1% 发一次进度
				int percent = total > 0 ? (int) (done * 100 / total) : 100;
				// A message goes out only when the whole-number percent changes, so a copy sends
				// at most 101 progress messages however many buffers it takes. A total of 0 maps
				// to 100 so the division is never by zero.
				if (handler != null && percent != lastPercent) {
					lastPercent = percent;
					handler.sendMessage(handler.obtainMessage(MSG_COPY_PROGRESS, maxKb, (int) (done / 1024)));
				}
			}
			out.flush();
			// sync pushes the data to the storage device before success is reported.
			out.getFD().sync();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "copyFile " + src + " -> " + dest + " " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 拷贝 src 到目录 destDir 下, 名为 destName
	 */
	public static boolean copyFile(File src, File destDir, String destName) {
		if (src == null || destDir == null || destName == null) {
			return false;
		}
		// Passes a null handler, so no progress or no-space messages are sent.
		return copyFile(src.getAbsolutePath(), new File(destDir, destName).getAbsolutePath(), null);
	}

	/**
	 * 先拷到目标目录下的临时文件, 完成后再改名为 dest, 拷贝中断时不会留下不完整的目标文件
	 */
	public static boolean copyFileByCache(String src, String dest, Handler handler) {
		if (src == null || dest == null) {
			return false;
		}
		// The temporary file sits in dest's own directory so that renameTo stays on one file
		// system; File.renameTo fails across file systems.
		String temp = getTempPath(new File(dest).getAbsoluteFile().getParent());
		if (temp == null) {
			return false;
		}
		if (!copyFile(src, temp, handler)) {
			new File(temp).delete();
			return false;
		}
		File destFile = new File(dest);
		// An existing dest is deleted first because renameTo onto an existing file can fail on
		// some platforms.
		if (destFile.exists() && !destFile.delete()) {
			new File(temp).delete();
			return false;
		}
		if (!new File(temp).renameTo(destFile)) {
			Log.e(TAG, "copyFileByCache rename fail " + dest);
			new File(temp).delete();
			return false;
		}
		return true;
	}

	private static long getAvailableSize(File dir) {
		long usable = dir.getUsableSpace();
		// 0 也表示取不到 (路径不可访问), 这时不拦截, 由写入本身报错
		return usable > 0 ? usable : Long.MAX_VALUE;
	}

	/**
	 * 删除目录下的全部内容; deleteSelf 为 true 时连目录本身一起删除
	 */
	public static void deleteDir(boolean deleteSelf, String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subdirectories are emptied and then removed through the recursive call with
					// true. Failed deletes are ignored.
					deleteDir(true, f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/**
	 * 删除歌曲文件; 它所在的歌曲子目录空了也一起删除
	 */
	public static void deleteSongFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		// A file that does not exist is not an error here; only a failed delete of an existing
		// file stops the method.
		if (file.isFile() && !file.delete()) {
			Log.e(TAG, "deleteSongFile fail " + path);
			return;
		}
		File parent = file.getParentFile();
		String[] rest = parent == null ? null : parent.list();
		// The parent is removed only when it is now empty and its name equals the song's
		// subdirectory. Deleting "01234/012345678.mp4" removes "01234" if it is empty, but a
		// parent named "songs" is kept.
		if (rest != null && rest.length == 0 && getVideoDir(file.getName()) != null
				&& parent.getName().equals(getVideoDir(file.getName()))) {
			parent.delete();
		}
	}

	/**
	 * Errors from close are printed and not rethrown, so closing in a finally block never replaces
	 * the method's own result.
	 */
	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
