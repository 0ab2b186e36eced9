/*
 * Keeps an in-memory copy of the record_songs table in vod_user.db, answers lookups from that
 * copy, and writes each change through to the database as SQL text. The singleton constructor
 * queues a background load on ThreadDbQueue, and until it ends isInit is false, so most methods
 * return 0, false, null or an empty list, or do nothing. Mutating methods edit the cached Krecord
 * entries, run the matching SQL via DaoUtil.excelUserSql, and some then call
 * WebSend.recordSongChange. PLYFLG values 1, 2 and 3 are what getRecordSelected, getRecordPlaying
 * and getRecordSongPALYED filter on.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;
import com.zalrolio.vod.websocket.service.WebSend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordSongDao {
	private static RecordSongDao sInstance = null;
	/**
	 * The loader thread fills this list without holding the object lock, and copy-on-write lets
	 * iterations elsewhere run over a snapshot while it grows.
	 */
	private CopyOnWriteArrayList<Krecord> mRecordCacheList = new CopyOnWriteArrayList<Krecord>();
	private VOD_UserDBUtil dbUtil;
	/**
	 * Set false before and true after the load, and read by the guarded methods; being volatile,
	 * the loader's write is seen by other threads.
	 */
	private static volatile boolean isInit = false;
	/**
	 * addRecordSong refuses only when size is already above 100, so an add at exactly 100 succeeds
	 * and the list can reach 101 entries.
	 */
	private final int CACHE_SIZE = 100;
	public Context mContext;
	private static final boolean DBG = true;

	private RecordSongDao() {
		mContext = MyApplication.getInstance().getApplicationContext();
		dbUtil = VOD_UserDBUtil.getUserDbUtil(
				new DatabaseContext(mContext, MyApplication.DATABASE_FOLDER_PATH),
				"vod_user.db");
		// The constructor returns before any data is read; isInit becomes true even when the
		// database or table is missing, leaving the cache empty.
		ThreadDbQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				isInit = false;
				getDataToCacheList();
				isInit = true;
			}
		});
	}

	/**
	 * The first call builds the instance and starts the load; later calls return the same object.
	 */
	public static RecordSongDao getInstance() {
		if (sInstance == null) {
			synchronized (RecordSongDao.class) {
				if (sInstance == null) {
					sInstance = new RecordSongDao();
				}
			}
		}
		return sInstance;
	}

	public synchronized int getRecordCount() {
		if (!isInit) {
			return 0;
		}
		return mRecordCacheList.size();
	}

	public synchronized int getRecordCount(int plyflg) {
		int size = 0;
		if (!isInit) {
			return size;
		}

		// Flag 4 counts every record whatever its PLYFLG.
		if (plyflg == 4) {
			return mRecordCacheList.size();
		}

		for (Krecord record : mRecordCacheList) {
			if (record.getPLYFLG() == plyflg) {
				size++;
			}
		}

		return size;
	}

	public synchronized boolean isRecordExist(String fileName) {
		boolean isExist = false;
		// A null or empty name never matches.
		if (!isInit || fileName == null || "".equals(fileName)) {
			return isExist;
		}

		for (Krecord song : mRecordCacheList) {
			if (fileName.equals(song.getFILENAME())) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	/**
	 * Returns the XH of the first match, so 0 means no match or not yet loaded; songbm must not be
	 * null, since equals is called on it.
	 */
	public synchronized long getRecordXHBySONGBM(String songbm) {
		long xh = 0;
		if (!isInit) {
			return xh;
		}

		for (Krecord song : mRecordCacheList) {
			if (songbm.equals(song.getSONGBM())) {
				xh = song.getXH();
				break;
			}
		}

		return xh;
	}

	/**
	 * Removes every cached entry with this XH, deletes the matching rows, then notifies; XH 0 is
	 * ignored.
	 */
	public synchronized void deleteRecordById(long xh) {
		if (!isInit || xh == 0) {
			return;
		}

		List<Krecord> toRemove = new ArrayList<Krecord>();
		for (Krecord record : mRecordCacheList) {
			if (record.getXH() == xh) {
				toRemove.add(record);
			}
		}

		for (Krecord record : toRemove) {
			mRecordCacheList.remove(record);
		}

		String sql = "delete from record_songs where XH=" + xh + ";";
		DaoUtil.excelUserSql(sql);

		WebSend.getInstance().recordSongChange();
	}

	public synchronized boolean exceedThousand() {
		return mRecordCacheList.size() > CACHE_SIZE;
	}

	public synchronized long getMaxXH() {
		long maxXH = 0;

		if (!isInit) {
			return maxXH;
		}

		if (mRecordCacheList.size() == 0) {
			return maxXH;
		}

		// Seeding from the first element keeps the result right when every XH is negative.
		maxXH = mRecordCacheList.get(0).getXH();
		for (Krecord record : mRecordCacheList) {
			if (record.getXH() > maxXH) {
				maxXH = record.getXH();
			}
		}

		return maxXH;
	}

	public synchronized long getMinXH() {
		long minXH = 0;
		if (!isInit) {
			return minXH;
		}

		if (mRecordCacheList.size() == 0) {
			return minXH;
		}

		minXH = mRecordCacheList.get(0).getXH();
		for (Krecord record : mRecordCacheList) {
			if (record.getXH() < minXH) {
				minXH = record.getXH();
			}
		}

		return minXH;
	}

	public synchronized Krecord getRecordSelected() {
		Krecord select = null;

		if (!isInit) {
			return select;
		}

		for (Krecord song : mRecordCacheList) {
			if (song.getPLYFLG() == 1) {
				// A clone is returned so callers cannot change the cached entry.
				select = song.clone();
				break;
			}
		}

		return select;
	}

	public synchronized Krecord getRecordPlaying() {
		Krecord playing = null;

		if (!isInit) {
			return playing;
		}

		for (Krecord song : mRecordCacheList) {
			if (song.getPLYFLG() == 2) {
				playing = song.clone();
				break;
			}
		}

		return playing;
	}

	public synchronized List<Krecord> getRecordSongPALYED() {
		List<Krecord> records = new ArrayList<Krecord>();

		if (!isInit) {
			return records;
		}

		for (Krecord record : mRecordCacheList) {
			if (record.getPLYFLG() == 3) {
				records.add(record.clone());
			}
		}

		return records;
	}

	/**
	 * Walks the list from its last element back; k counts steps taken, the first PageStart are
	 * skipped, and it stops at LoadSize. Example: 10 records, LoadSize 3, PageStart 3 give indices
	 * 6, 5, 4. LoadSize 0 returns an empty list at once.
	 */
	public synchronized List<Krecord> getRecordSong(long LoadSize, long PageStart) {
		List<Krecord> ret = new ArrayList<Krecord>(mRecordCacheList.size() / 2);
		if (!isInit) {
			return ret;
		}

		int size = mRecordCacheList.size();
		Krecord record = null;
		int i = size;
		int k = 0;
		while (i > 0) {
			record = mRecordCacheList.get(i - 1);
			if (ret.size() == LoadSize) {
				break;
			}
			if (k >= PageStart) {
				ret.add(record.clone());
			}
			i--;

			k++;
		}

		LogUtil.e("ret.size() = " + ret.size());

		return ret;
	}

	public synchronized boolean addRecordSong(Krecord song) {
		boolean isSuccess = false;
		if (!isInit) {
			return isSuccess;
		}

		if (song == null) {
			if (DBG)
				LogUtil.d("perter song is null, fail!!!");
			return isSuccess;
		}

		if (mRecordCacheList.size() > CACHE_SIZE) {
			if (DBG)
				LogUtil.d("perter addRecordSong mRecordCacheList.size() >= "
						+ CACHE_SIZE + ", fail!!!");
			return isSuccess;
		}

		// Text fields are escaped with StringUtil.sqliteEscape and single-quoted; XH, PLYFLG, TIME
		// and ZS are inlined as numbers.
		String sql = "insert into record_songs ";
		String columns = "(XH, SONGBM, SONGNAME, SINGER, SONGTYPE, LANG, ";
		columns = columns + "PATH, FILENAME, SPELL, PLYFLG, TIME, ZS)";
		sql = sql + columns;
		sql = sql + " values ";
		String value = "(" + song.getXH() + ", ";
		value = value + "'" + StringUtil.sqliteEscape(song.getSONGBM()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getSONGNAME()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getSINGER()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getSONGTYPE()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getLANG()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getPATH()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getFILENAME()) + "', ";
		value = value + "'" + StringUtil.sqliteEscape(song.getSPELL()) + "', ";
		value = value + song.getPLYFLG() + ", ";
		value = value + song.getTIME() + ", ";
		value = value + song.getZS();
		value = value + ");";
		sql = sql + value;

		// The row is written first, then a clone is cached, so later edits to the caller's object
		// do not reach the cache.
		DaoUtil.excelUserSql(sql);

		mRecordCacheList.add(song.clone());

		WebSend.getInstance().recordSongChange();

		isSuccess = true;

		return isSuccess;
	}

	/**
	 * Updates the first cached entry with targetXH, but the SQL updates every row with that XH; no
	 * change notice is sent.
	 */
	public synchronized void updateRecordSongsPLYFLG(long PLYFLG, long targetXH) {
		if (!isInit) {
			return;
		}

		if (DBG)
			LogUtil.d("perter updatePLYFLG PLYFLG=" + PLYFLG);

		for (Krecord record : mRecordCacheList) {
			if (record.getXH() == targetXH) {
				record.setPLYFLG(PLYFLG);
				break;
			}
		}

		sort();

		String sql = "update record_songs SET PLYFLG=" + PLYFLG;
		sql = sql + " where XH=" + targetXH + ";";

		DaoUtil.excelUserSql(sql);
	}

	public synchronized void updateAllRecordSongsNoPlay() {
		if (!isInit) {
			return;
		}

		for (Krecord krecord : mRecordCacheList) {
			krecord.setPLYFLG(1);
		}

		String sql = "update record_songs SET PLYFLG=1;";

		DaoUtil.excelUserSql(sql);
	}

	/**
	 * After renumbering, sort restores ascending XH order, which decides what getRecordSong(long,
	 * long) returns first.
	 */
	public synchronized void updateRecordXH(long newXH, long oldXH) {
		if (!isInit) {
			return;
		}

		if (DBG)
			LogUtil.d("perter updateXH XH=" + newXH);

		for (Krecord record : mRecordCacheList) {
			if (record.getXH() == oldXH) {
				record.setXH(newXH);
				break;
			}
		}

		sort();

		String sql = "update record_songs SET XH=" + newXH;
		sql = sql + " where XH=" + oldXH + ";";

		DaoUtil.excelUserSql(sql);

		WebSend.getInstance().recordSongChange();
	}

	/**
	 * Unlike most methods this has no isInit guard, so the SQL runs even before the load ends.
	 */
	public synchronized void updateRecordPath(long XH, String path) {
		if (DBG)
			LogUtil.d("perter updateRecordPath XH=" + XH);

		for (Krecord record : mRecordCacheList) {
			if (record.getXH() == XH) {
				if (DBG)
					LogUtil.d("perter updateRecordPath name="
							+ record.getSONGNAME() + " path=" + record.getPATH());
				record.setPATH(path);
				break;
			}
		}

		String sql = "update record_songs SET PATH='"
				+ StringUtil.sqliteEscape(path) + "'";
		sql = sql + " where XH=" + XH + ";";

		DaoUtil.excelUserSql(sql);
	}

	public synchronized List<Krecord> getRecordSongSetXH() {
		List<Krecord> ret = new ArrayList<Krecord>();

		if (!isInit) {
			return ret;
		}

		for (Krecord record : mRecordCacheList) {
			ret.add(record.clone());
		}

		return ret;
	}

	public synchronized boolean getRecordSongExist(String SONGBM) {
		boolean ret = false;

		if (!isInit) {
			return ret;
		}

		for (Krecord record : mRecordCacheList) {
			if (SONGBM.equals(record.getSONGBM())) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the cached object itself, so a caller's edits change the cache but not the database.
	 */
	public synchronized Krecord getRecordSong(String SONGBM) {

		if (!isInit) {
			return null;
		}

		for (Krecord record : mRecordCacheList) {
			if (SONGBM.equals(record.getSONGBM())) {
				return record;
			}
		}

		return null;
	}

	public synchronized Krecord getRecordSongByFileName(String filename) {
		if (!isInit) {
			return null;
		}

		for (Krecord record : mRecordCacheList) {
			if (filename.equals(record.getFILENAME())) {
				return record;
			}
		}

		return null;
	}

	/**
	 * Exchange sort into ascending XH using set, copying the array on each write. Example: XH
	 * 3,1,2 become 1,3,2 at i=0, then 1,2,3 at i=1.
	 */
	private synchronized void sort() {
		int size = mRecordCacheList.size();
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				for (int j = i + 1; j < size; j++) {
					Krecord si = mRecordCacheList.get(i);
					Krecord sj = mRecordCacheList.get(j);
					if (si.getXH() > sj.getXH()) {
						mRecordCacheList.set(j, si);
						mRecordCacheList.set(i, sj);
					}
				}
			}
		}
	}

	/**
	 * Not guarded by isInit and locks the list rather than this; the new list holds the cached
	 * objects themselves, not clones.
	 */
	public List<Krecord> getRecordCacheList() {
		List<Krecord> list = new ArrayList<Krecord>();
		synchronized (mRecordCacheList) {
			for (Krecord record : mRecordCacheList) {
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * Leaves the cache unchanged when the database or table is missing; otherwise clears it first
	 * so a reload does not duplicate rows.
	 */
	private void getDataToCacheList() {
		if (!DaoUtil.dbExists("vod_user.db")) {
			LogUtil.d("perter vod_user.db数据库不存在");
			return;
		}

		if (!DaoUtil.tableExists("record_songs", dbUtil.getReadableDatabase())) {
			LogUtil.d("perter record_songs表不存在");
			return;
		}

		if (mRecordCacheList.size() > 0) {
			mRecordCacheList.clear();
		}

		SQLiteDatabase rd = dbUtil.getReadableDatabase();
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		sb.append("SONGBM,SONGNAME,SINGER,SONGTYPE,LANG,SPELL,PATH,FILENAME,");
		sb.append("XH,PLYFLG,ZS,TIME");
		sb.append(" from record_songs where 1=1");  //如果where后面无条件，注意在sql后添加 where 1=1
		Cursor c = null;
		try {
			c = rd.rawQuery(sb.toString(), null);
			while (c.moveToNext()) {
				Krecord record = new Krecord();
				record.setSONGBM(c.getString(c.getColumnIndex("SONGBM")));
				record.setSONGNAME(c.getString(c.getColumnIndex("SONGNAME")));
				record.setSINGER(c.getString(c.getColumnIndex("SINGER")));
				record.setXH(c.getLong(c.getColumnIndex("XH")));
				record.setZS(c.getLong(c.getColumnIndex("ZS")));
				record.setPATH(c.getString(c.getColumnIndex("PATH")));
				record.setFILENAME(c.getString(c.getColumnIndex("FILENAME")));
				record.setPLYFLG(c.getLong(c.getColumnIndex("PLYFLG")));

				record.setSONGTYPE(c.getString(c.getColumnIndex("SONGTYPE")));
				record.setLANG(c.getString(c.getColumnIndex("LANG")));
				record.setSPELL(c.getString(c.getColumnIndex("SPELL")));
				record.setTIME(c.getLong(c.getColumnIndex("TIME")));

				mRecordCacheList.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		LogUtil.e("获取record_songs表中数据添加CacheList-size:" + mRecordCacheList.size());
	}
}
