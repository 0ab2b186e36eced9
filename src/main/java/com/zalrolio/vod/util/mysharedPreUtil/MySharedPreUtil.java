/*
 * Stores string settings as key-value records in one XML file under a folder on external storage,
 * reading and rewriting it through XMLService. Each public getter or setter turns its value into a
 * string and calls readxml or savexml, and both first call checkDir so the folder and a seeded
 * file exist. Every call parses the whole file again; no values are cached in memory. Getters fall
 * back to a default when the key is missing, empty or not a number: false for the save flag, -1
 * for the count keys and 0 for the number keys.
 */
package com.zalrolio.vod.util.mysharedPreUtil;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrolio.vod.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySharedPreUtil {
	public static final String SP_NAME_XML = "sp_vod_timely.xml";
	public static final String SP_FOLDER = "VodSharedPre";

	public static final String TAG = MySharedPreUtil.class.getSimpleName();
	public static final boolean LOG_ENABLED = true;

	/* config reboot save or not saved */
	private static final String REBOOT_SAVE_SELECTED = "save_select";

	/* upgrade */
	private static final String UPGRADE_SONG_COUNT = "upgrade_song_count";
	private static final String UPGRADE_SINGER_COUNT = "upgrade_singer_count";

	private static final String UPGRADE_SONG_NUMBER = "upgrade_song_number";
	private static final String UPGRADE_SINGER_NUMBER = "upgrade_singer_number";

	/**
	 * Creates the folder and, if the file is absent, writes it with one seed record (id 1, key
	 * initialize) so later reads find a parsable document; write errors are only printed.
	 */
	private static void checkDir() {
		String newpath = Environment.getExternalStorageDirectory() + "/"
				+ SP_FOLDER + "/";
		File file = new File(newpath);
		if (!file.exists()) {
			file.mkdir();
		}

		File dfile = new File(newpath + SP_NAME_XML);
		if (!dfile.exists()) {
			List<XmlObj> records = new ArrayList<XmlObj>();
			records.add(new XmlObj(1, "initialize", "succeed"));

			try {
				XMLService.NewXML(records, newpath + SP_NAME_XML);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the value of an existing key, otherwise appends a new record; errors are printed
	 * and swallowed, so a failed save is not reported to callers.
	 */
	private static void savexml(String key, String msg) {
		checkDir();
		String path = Environment.getExternalStorageDirectory() + "/"
				+ SP_FOLDER + "/" + SP_NAME_XML;
		try {
			boolean isexist = false;
			XmlObj needUpdateP = null;
			List<XmlObj> records = XMLService.getRecords(path);
			for (XmlObj p : records) {
				if (LOG_ENABLED) {
					LogUtil.i(TAG + " " + "savexml, key:" + key + "  res:"
							+ p.toString());
				}
				if (key.equals(p.getKey())) {
					isexist = true;
					needUpdateP = p;
					break;
				}
			}

			if (isexist) {
				// Keeps the existing id, because updateRecord finds the entry to replace by id.
				XmlObj xmlobj = new XmlObj(needUpdateP.getId(), key, msg);
				if (LOG_ENABLED) {
					LogUtil.i(TAG + " " + "update obj:"
							+ xmlobj.toString());
				}
				XMLService.updateRecord(xmlobj, path);
			} else {
				// New ids follow the record count: with the seed record and two settings stored,
				// the next new key gets id 4.
				XmlObj xmlobj = new XmlObj(records.size() + 1, key, msg);
				if (LOG_ENABLED) {
					LogUtil.i(TAG + " " + "add obj:" + xmlobj.toString());
				}
				XMLService.addRecord(xmlobj, path);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of the first record whose key matches, or an empty string when none
	 * matches or the file cannot be read.
	 */
	private static String readxml(String key) {
		checkDir();
		String path = Environment.getExternalStorageDirectory() + "/"
				+ SP_FOLDER + "/" + SP_NAME_XML;
		String res = "";

		try {
			List<XmlObj> records = XMLService.getRecords(path);
			for (XmlObj p : records) {
				if (LOG_ENABLED) {
					LogUtil.i(TAG + " " + "readxml, key:" + key + "  res:"
							+ p.toString());
				}
				if (key.equals(p.getKey())) {
					res = p.getValue();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 设置是否重启保持点歌
	 * 
	 * @param context
	 * @param save
	 *            是否需要保存
	 */
	public static void setSaveSelected(Context context, boolean save) {
		savexml(REBOOT_SAVE_SELECTED, save ? "1" : "0");
	}

	/**
	 * 是否重启保持点歌
	 * 
	 * @param context
	 */
	public static boolean isSaveSelected(Context context) {
		boolean res = false;

		// Only the exact text 1, as written by setSaveSelected, counts as true.
		String msg = readxml(REBOOT_SAVE_SELECTED);
		if (msg != null) {
			if (msg.equals("1")) {
				res = true;
			} else {
				res = false;
			}
		}
		if (LOG_ENABLED) {
			LogUtil.i(TAG + " " + "isSaveSelected:" + res + "  msg:"
					+ msg);
		}

		return res;
	}

	/**
	 * 得到升级后的歌名总数量
	 * 
	 * @param context
	 */
	public static int getUpgradeSongCount(Context context) {
		// -1 is returned when nothing has been saved yet or the text is not an integer, such as a
		// stored value of 12a.
		int count = -1;
		String msg = readxml(UPGRADE_SONG_COUNT);

		if (!TextUtils.isEmpty(msg)) {
			try {
				count = Integer.parseInt(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	/**
	 * 设置升级过的歌名总数量
	 * 
	 * @param context
	 * @param count
	 */
	public static void setUpgradeSongCount(Context context, int count) {
		savexml(UPGRADE_SONG_COUNT, "" + count);
	}

	/**
	 * 得到升级后的歌手名总数量
	 * 
	 * @param context
	 */
	public static int getUpgradeSingerCount(Context context) {
		int count = -1;
		String msg = readxml(UPGRADE_SINGER_COUNT);

		if (!TextUtils.isEmpty(msg)) {
			try {
				count = Integer.parseInt(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	/**
	 * 设置升级过的歌手名总数量
	 * 
	 * @param context
	 * @param count
	 */
	public static void setUpgradeSingerCount(Context context, int count) {
		savexml(UPGRADE_SINGER_COUNT, "" + count);
	}

	public static int getUpgradeSongNumber(Context context) {
		// Unlike the count getters, the default here is 0.
		int count = 0;
		String msg = readxml(UPGRADE_SONG_NUMBER);

		if (!TextUtils.isEmpty(msg)) {
			try {
				count = Integer.parseInt(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	public static void setUpgradeSongNumber(Context context, int count) {
		savexml(UPGRADE_SONG_NUMBER, "" + count);
	}
	
	public static int getUpgradeSingerNumber(Context context) {
		int count = 0;
		String msg = readxml(UPGRADE_SINGER_NUMBER);

		if (!TextUtils.isEmpty(msg)) {
			try {
				count = Integer.parseInt(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	public static void setUpgradeSingerNumber(Context context, int count) {
		savexml(UPGRADE_SINGER_NUMBER, "" + count);
	}
}
