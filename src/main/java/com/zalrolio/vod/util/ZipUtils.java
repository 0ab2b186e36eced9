/*
 * Extracts a zip archive into a directory, creating the directories it needs. Entries are read in
 * sequence from one ZipInputStream and each file entry is copied out through a shared 8 KB buffer.
 * The method returns false and stops at the first entry that would land outside the target
 * directory, or at any I/O error.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip
 */
public class ZipUtils {
	private static final String TAG = "ZipUtils";

	/**
	 * 把 zipFile 解压到 outPath 目录下, 保留其中的目录结构
	 */
	public static boolean UnZipFolder(String zipFile, String outPath) {
		ZipInputStream in = null;
		try {
			File outDir = new File(outPath);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// The trailing separator keeps a sibling such as "/out/dir2" from passing the prefix
			// test for "/out/dir".
			String root = outDir.getCanonicalPath() + File.separator;
			in = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// 条目名不能指到解压目录之外
				if (!target.getCanonicalPath().startsWith(root)) {
					Log.e(TAG, "UnZipFolder bad entry " + entry.getName());
					// Files already extracted before the bad entry are left on disk.
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent directories are created here as well, because an archive may list a file
				// before its directory entry or omit that entry.
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(target);
				try {
					int len;
					// ZipInputStream returns -1 at the end of the current entry, so this loop
					// copies exactly one entry.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "UnZipFolder " + zipFile + " " + e);
			// Any exception also returns false, and any partial output stays in place.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
