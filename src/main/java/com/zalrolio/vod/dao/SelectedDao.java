/*
 * Keeps the selected-song queue as an in-memory list of Kselected entries sorted by ascending XH,
 * and mirrors most changes into the select_songs table of vod_user.db. The single instance loads
 * the table on a ThreadDbQueue task. Until that task ends, isInit is false and most methods return
 * 0, null, false or an empty result. Queries scan the list under mListLock, and those returning
 * Kselected hand back clones. Changes edit the list first, re-sort it when an XH moves, then run
 * SQL through DaoUtil and usually call WebSend notifySelectChange. PLYFLG 1, 2 and 3 mark waiting,
 * playing and played songs.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrolio.jetty.entity.WebSelected;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.SystemSettingsUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;
import com.zalrolio.vod.websocket.service.WebSend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SelectedDao {
	/**
	 * Gates the LogUtil.d tracing in the query and update methods below.
	 */
	private static final boolean DBG = true;
	
	/** 数据库最大的点歌记录 */
	private static final int SELECT_LIMIT = 1000;
	
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static SelectedDao sInstance = null;
	
	/** 已选歌曲的缓存 */
	private ArrayList<Kselected> mSelectedCacheList = new ArrayList<Kselected>(100);
	/** 用于锁定mSelectedCacheList */
	private ReentrantLock mListLock = new ReentrantLock();
		
	/**
	 * Application context, used for the saved-selection preference check and to build the
	 * DatabaseContext for dbUtil.
	 */
	public Context mContext = MyApplication.getInstance().getApplicationContext();
	/**
	 * Opens vod_user.db under MyApplication.DATABASE_FOLDER_PATH. Only getDataToCacheList and
	 * closeDb use it directly; every other write goes through DaoUtil.
	 */
	private VOD_UserDBUtil dbUtil = VOD_UserDBUtil.getUserDbUtil(new DatabaseContext(mContext,MyApplication. DATABASE_FOLDER_PATH), "vod_user.db");
	
	/** 数据库已准备好的标志 */
	private static boolean isInit = false;
	
	/**
	 * The outer null check skips locking once the instance exists. The inner check, under the
	 * class lock, stops two racing threads from both constructing one.
	 */
	public static SelectedDao getInstance() {
		if (sInstance == null) {
			synchronized (SelectedDao.class) {
				if (sInstance == null) {
					sInstance = new SelectedDao();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Returns before the cache is filled, because loading runs on the ThreadDbQueue task. Callers
	 * in that window see isInit false and get empty answers.
	 */
	private SelectedDao() {
		ThreadDbQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				isInit = false;
			        // The table is loaded only when the saved-selection preference is set or the
			        // boot animation is not running. Otherwise the list stays empty, but isInit
			        // still becomes true, so every method then works on an empty queue.
			        if (MySharedPreUtil.isSaveSelected(mContext) || !SystemSettingsUtil.isBootAnimationRunning()) {
			            getDataToCacheList();
			        }
                isInit = true;
			}
		});
	}
	
	/**
	 * plyflg 4 returns the whole list size, 1 counts waiting and playing together, and any other
	 * value counts exact matches. Example: flags [2,1,1,3] give 3 for plyflg 1, 1 for plyflg 3 and
	 * 4 for plyflg 4.
	 */
	public synchronized int getSelectedCount(int plyflg) {
		if (!isInit) {
			return 0;
		}
		
		if (plyflg == 4) {
			return mSelectedCacheList.size();
		}
		
		int ret = 0;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (plyflg == 1) {
					// PLYFLG=1 或 2
					if (ksong.getPLYFLG() == 1 || ksong.getPLYFLG() == 2) {
						ret++;
					}
				} else {
					if (ksong.getPLYFLG() == plyflg) {
						ret++;
					}
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		return ret;
	}
	
	/**
	 * 按播放状态分页获取已选歌曲（在cache里面搜索）
	 */
	public synchronized List<Kselected> getAllSelected(long num, long index, int plyflg) {
		// The capacity of half the cache size is only a sizing hint; the result may grow past it.
		List<Kselected> ret = new ArrayList<Kselected>(mSelectedCacheList.size()/2);
		if (!isInit) {
			return ret;
		}
		if (DBG) {
			LogUtil.d("perter getAllSelected num=" + num + "  index=" + index + "  plyflg=" + plyflg);
		}
		
		int count = 0;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (plyflg == 1) {
					// PLYFLG=1 或 2
					if (ksong.getPLYFLG() != 1 && ksong.getPLYFLG() != 2) {
						continue;
					}
				} else {
					if (ksong.getPLYFLG() != plyflg) {
						// A negative plyflg lets every entry through, so it pages over the whole
						// queue; plyflg 1 (above) matches both waiting and playing.
						if(plyflg >= 0)	{
							continue;
						}
					}
				}

				// count numbers the matching entries; those from position index on are cloned
				// until num are collected. Example: index 2, num 3 over matches A to F skips A and
				// B, adds C, D and E, then breaks on E.
				if (count >= index) {
					ret.add(ksong.clone());
				}
				if (ret.size() == num) {
					break;
				}
				count++;
			}
		} finally {
		    mListLock.unlock();
		}
		
		if (DBG) {
			LogUtil.d("perter ret.size=" + ret.size());
		}
		return ret;
	}
	
	/**
	 * 按播放状态分页获取网页用的已选歌曲（在cache里面搜索）
	 */
	public synchronized List<WebSelected> getWebSelected(long num, long index, int plyflg) {
		List<WebSelected> ret = new ArrayList<WebSelected>();
		if (!isInit) {
			return ret;
		}
		if (DBG) {
			LogUtil.d("perter getWebSelected num=" + num + "  index=" + index + "  plyflg=" + plyflg);
		}
		int count = 0;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Unlike getAllSelected, plyflg 1 matches only waiting entries here; a negative
				// plyflg still matches all.
				if (ksong.getPLYFLG() != plyflg) {
					if(plyflg >= 0)	{
						continue;
					}
				}

				if (count >= index) {
					ret.add(WebSelected.getSelected(ksong));
				}
				if (ret.size() == num) {
					break;
				}
				count++;
			}
		} finally {
			mListLock.unlock();
		}
		if (DBG) {
			LogUtil.d("perter ret.size=" + ret.size());
		}
		return ret;
	}
	
	/**
	 * 按XH获取已选列表里面等待播放的歌曲
	 */
	public synchronized Kselected getByXHSelectedSong(long xh) {
		if (!isInit) {
			return null;
		}
		Kselected ret = null;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Only a waiting entry with this XH counts; a playing or played one with the same
				// XH gives null.
				if (ksong.getXH() == xh && ksong.getPLYFLG() == 1) {
					ret = ksong.clone();
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return ret;
	}
	
	/**
	 * 按XH获取已选列表里面的歌曲
	 */
	public synchronized Kselected getSongByXH(long xh) {
		if (!isInit) {
			return null;
		}
		
		Kselected ret = null;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getXH() == xh) {
					ret = ksong.clone();
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return ret;
	}
	
	
	public synchronized boolean getBySongbmSelectedSong(String songBM) {
		if (!isInit || songBM == null) {
			return false;
		}
		 // songBM is parsed and compared with getIndex, not with the SONGBM text, so a non-numeric
		 // code throws NumberFormatException. The result is true only for a waiting or playing
		 // entry.
		 int  index = Integer.parseInt(songBM);
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getIndex() == index && (ksong.getPLYFLG() == 1 || ksong.getPLYFLG() == 2)) {
					return true;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return false;
	}
	
	public synchronized long getSongXHBySongbm(String songBM) {
		if (!isInit || songBM == null) {
			return 0;
		}
		// Same parse as above, but it matches an entry in any state and returns its XH, or 0 when
		// nothing matches.
		int  index = Integer.parseInt(songBM);
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getIndex() == index) {
					return ksong.getXH();
				}
			}
		} finally {
			mListLock.unlock();
		}
		return 0;
	}
	
	
	/**
	 * 获取已选列表里面是否有等待播放的歌曲
	 */
	public synchronized boolean hasSelectedSong() {
		if (!isInit) {
			return false;
		}	
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getPLYFLG() == 1) {
					return true;
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		return false;
	}
	
	public synchronized boolean hasPalyingSong() {
		if (!isInit) {
			return false;
		}
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// True when any entry has flag 2, the playing state.
				if (ksong.getPLYFLG() == 2) {
					return true;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return false;
	}
	
	public synchronized boolean hasExistSelected(String songBM) {
		if (!isInit) {
			return false;
		}
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Played entries are ignored, so a song that has finished can be queued again
				// without being reported as present.
				if (ksong.getPLYFLG() == 1 || ksong.getPLYFLG() == 2) {
					if (ksong.getSONGBM().equals(songBM)) {
						return true;
					}
				}
			}
		} finally {
			mListLock.unlock();
		}
		return false;
	}
	
	public synchronized Kselected getSelectedSong() {
		if (!isInit) {
			return null;
		}
		
		Kselected ret = null;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// The list is kept in ascending XH order, so the first waiting entry is the next
				// song to play.
				if (ksong.getPLYFLG() == 1) {
					ret = ksong.clone();
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return ret;
	}
	
	public synchronized Kselected getSelectedSongByNext() {
		if (!isInit) {
			return null;
		}
		
		Kselected ret = null;
		try {
			mListLock.lock();
			int count = 0;
			for (Kselected ksong : mSelectedCacheList) {
				// count advances only on waiting entries, so the second waiting one is returned.
				// Example: flags [2,1,3,1] return the fourth entry.
				if (ksong.getPLYFLG() == 1) {
					if (count == 1) {// 获取第二首歌曲
						ret = ksong.clone();
						break;
					}
					count++;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return ret;
	}
	
	/**
	 * 获取正在播放的歌曲
	 */
	public synchronized Kselected getSelectedPlayingSong() {
		if (!isInit) {
			return null;
		}
		
		Kselected ret = null;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getPLYFLG() == 2) {
					ret = ksong.clone();
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		return ret;
	}
	
	public synchronized Kselected getSelectedPalyedFirst(int index) {
		if (!isInit) {
			return null;
		}
		
		Kselected ret = null;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// ret is overwritten by each played entry, and the loop stops at the first played
				// song whose code is also waiting or playing. If none is, the last played entry is
				// returned; if there is no played entry, the result is null. Example: played A
				// then B, with B queued again, returns B.
				if (ksong.getPLYFLG() == 3) {// 已播放的歌曲
					ret = ksong.clone();
					boolean hasPalying = existPalying(ret);
					if (hasPalying) {
						break;
					}
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		return ret;
	}

	/**
	 * Runs inside callers that already hold mListLock and takes no lock itself.
	 */
	private boolean existPalying(Kselected playedSong) {
		for (Kselected ksong : mSelectedCacheList) {
			if ((ksong.getPLYFLG() == 2 || ksong.getPLYFLG() == 1) && playedSong.getSONGBM().equals(ksong.getSONGBM())) {
				return true;
			}
		}
		return false;
	}
	
	// 删除大于1000首的已播放的歌曲
	public synchronized void deleteMoreThanLimitSong() {
		if (!isInit) {
			return;
		}
		// Removes the first played entry in XH order, one per pass, until the size drops below
		// SELECT_LIMIT. The break stops the loop when only waiting or playing entries remain.
		while (exceedThousand()) {
			if (!deleteSelectedPalyedgSong()) {
				break;
			}
		}
	}
	
	// 删除已播放的歌曲
	private boolean deleteSelectedPalyedgSong() {
		if (!isInit) {
			return false;
		}
		
		Kselected ksong = null;
		try {
			mListLock.lock();
			for (int i = 0; i < mSelectedCacheList.size(); i++) {
				// Only the first played entry is taken. The row delete and the notification run
				// after the lock is released.
				if (mSelectedCacheList.get(i).getPLYFLG() == 3) {// 已播放的歌曲
					ksong = mSelectedCacheList.get(i);
					mSelectedCacheList.remove(i);
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		if (ksong != null) {
			DaoUtil.excelUserSql("delete from select_songs where XH = '" + ksong.getXH() + "';");
			WebSend.getInstance().notifySelectChange();
			return true;
		} else {
			return false;
		}
		
	}
	
	// 是否大于等于1000首
	public synchronized boolean exceedThousand() {
		if (!isInit) {
			return false;
		}
		// True at 1000 entries or more, so addSelected trims until there is room for one more
		// entry.
		return mSelectedCacheList.size() >= SELECT_LIMIT;
	}
	
	// 添加已选歌曲的歌曲
	public synchronized boolean addSelected(Kselected ksong) {
		if (!isInit) {
			return false;
		}
		// An entry without a PATH is refused before any change to the list or the table.
		if (ksong == null || ksong.getPATH() == null) {
			LogUtil.d("perter addSelected path=null, fail!!!");
			return false;
		}
		// When the queue is full, played songs are trimmed. If it is still full because every
		// entry is waiting or playing, the song is refused and false is returned.
		if (mSelectedCacheList.size() >= SELECT_LIMIT) {
			deleteMoreThanLimitSong();
			if (mSelectedCacheList.size() >= SELECT_LIMIT) {
				return false;
			}
		}
		
		// 播放状态
		if (DBG) {
			LogUtil.d("perter addSelected getPLYFLG=" + ksong.getPLYFLG());
		}
		
		try {
			mListLock.lock();
			// A clone is stored so later changes to the caller's object do not reach the cache;
			// sort then moves it to its XH slot.
			mSelectedCacheList.add(ksong.clone());
		} finally {
			mListLock.unlock();
		}
		sort();

		// MAXVOL 列存放的是 tableNumber
		String sql = "insert into select_songs ";
		sql += "(SONGBM, XH, PLYFLG, SONGNAME, SINGER, SONGTYPE, LANG, PATH, FILENAME, MUSICTRACK, MINVOL, MAXVOL, VOLUME)";
		sql += " values ";
		// Text columns have their single quotes doubled, through quoteLiteral or
		// StringUtil.sqliteEscape. The numeric columns (MUSICTRACK, MINVOL, MAXVOL, VOLUME) go in
		// unquoted.
		sql += "('" + quoteLiteral(ksong.getSONGBM()) + "', ";
		sql += "'" + ksong.getXH() + "', ";
		sql += "'" + ksong.getPLYFLG() + "', ";
		sql += "'" + StringUtil.sqliteEscape(ksong.getSONGNAME()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(ksong.getSINGER()) + "', ";
		sql += "'" + quoteLiteral(ksong.getSONGTYPE()) + "', ";
		sql += "'" + quoteLiteral(ksong.getLANG()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(ksong.getPATH()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(ksong.getFILENAME()) + "', ";
		sql += ksong.getMUSICTRACK() + ", ";
		sql += ksong.getMINVOL() + ", ";
		sql += ksong.getTableNumber() + ", ";
		sql += ksong.getVOLUME() + ");";
		DaoUtil.excelUserSql(sql);
		
		WebSend.getInstance().notifySelectChange();
		return true;
	}
	
	private static String quoteLiteral(Object value) {
		// String.valueOf turns null into the text "null", and each quote is doubled: it's becomes
		// it''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	// 删除已选
	public synchronized boolean deleteByIdSelected(String id) {
		// The id must be non-empty and pass StringUtil.isNumericPt before Long.parseLong. True
		// means only that the id was parsed, not that an entry was removed.
		if (!isInit || TextUtils.isEmpty(id) || !StringUtil.isNumericPt(id)) {
			return false;
		}
		deleteByIdSelected(Long.parseLong(id));
		return true;
	}
	
	// 删除已选
	public synchronized void deleteByIdSelected(long id) {
		if (!isInit) {
			return;
		}
		
		boolean isFind = false;
		try {
			mListLock.lock();
			for (int i = 0; i < mSelectedCacheList.size(); i++) {
				if (mSelectedCacheList.get(i).getXH() == id) {// 找到对应的已选歌曲
					isFind = true;
					mSelectedCacheList.remove(i);
					// Stepping back after a remove re-checks the element shifted into slot i, so
					// every entry with this XH is removed, not just the first.
					i--;
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		if (isFind) {
			// The table and the listeners are touched only when the cache held a match.
			DaoUtil.excelUserSql("delete from select_songs where XH = '" + id + "';");
	        WebSend.getInstance().notifySelectChange();
		}
	}
	
	public synchronized void deleteSelectedBySongBM(String songBm) {
		if (!isInit) {
			return;
		}

		boolean isFind = false;
		try {
			mListLock.lock();
			for (int i = 0; i < mSelectedCacheList.size(); i++) {
				// Removes entries with this code in any state, played ones included.
				if (mSelectedCacheList.get(i).getSONGBM().equals(songBm)) {// 找到对应的已选歌曲
					isFind = true;
					mSelectedCacheList.remove(i);
					i--;
				}
			}
		} finally {
			mListLock.unlock();
		}

		if (isFind) {
			DaoUtil.excelUserSql("delete from select_songs where SONGBM = '" + songBm.replace("'", "''") + "';");
	        WebSend.getInstance().notifySelectChange();
		}
	}
	
	// PLYFLG=3 -> PLYFLG=1
	public synchronized void updateAllSelected() {
		if (!isInit) {
			return;
		}
		boolean isUpdate = false;
		try {
			mListLock.lock();
			for (Kselected selected : mSelectedCacheList) {
				// Each played entry becomes waiting again, with one UPDATE per entry and one
				// notification at the end. The XH is kept, and played songs were given max+1 in
				// updatePLYFLG, so they stay at the tail.
				if (selected.getPLYFLG() == 3) {
					selected.setPLYFLG(1);
					isUpdate = true;
					DaoUtil.excelUserSql("update select_songs set PLYFLG = 1 where XH= '" + selected.getXH() + "';");
				}
			}
			
			if (isUpdate) {
				WebSend.getInstance().notifySelectChange();
			}
		} finally {
			mListLock.unlock();
		}
	}
	
	// 清除所有已选的歌曲
	public synchronized void deleteSelectSong() {
		if (!isInit) {
			return;
		}
		LogUtil.d("perter deleteSelectSong");
		
		try {
			mListLock.lock();
			// Empties the cache and, through excelUserSqlSync, every row. No notifySelectChange is
			// sent here.
			mSelectedCacheList.clear();
		} finally {
			mListLock.unlock();
		}
		
		DaoUtil.excelUserSqlSync("delete from select_songs;");
	}

	// 修改XH
	public synchronized void updateXH(long newXH, long oldXH) {
		// After song oldXH gets its new XH, the playing song is given an XH one below the smallest,
		// so it stays at the head. Example: XH 5, 6 (playing), 7; updateXH(4, 7) turns 7 into 4,
		// then 6 into 3, giving the order 6, 7, 5.
		updateSongXH(newXH, oldXH);
		
		// case: currentSong -> nextSong
		Kselected currentSong = getSelectedPlayingSong();
		if (currentSong != null) {
			// getMinXH already counts the XH the moved song has just been given, so the playing
			// song lands one below it.
			long newXh = getMinXH() - 1;
			updateSongXH(newXh, currentSong.getXH());
		}
	}
	
	/**
	 * Moves the playing song alone to one below the smallest XH so it heads the queue. Example: XH
	 * 3, 5 (playing), 8 turns 5 into 2.
	 */
	public synchronized void updatePlayingSongXH() {
		// case: currentSong -> nextSong
		Kselected currentSong = getSelectedPlayingSong();
		if (currentSong != null) {
			long newXh = getMinXH() - 1;
			updateSongXH(newXh, currentSong.getXH());
		}
	}
	
	private synchronized void updateSongXH(long newXH, long oldXH) {
		if (!isInit) {
			return;
		}
		if (DBG) {
			LogUtil.d("perter updateXH newXH=" + newXH + "  oldId=" + oldXH);
		}
		
		boolean isUpdate = false;
		
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Only the first entry with oldXH changes. The row is then found by its old XH,
				// and sort keeps the cache in order.
				if (ksong.getXH() == oldXH) {
					ksong.setXH(newXH);
					isUpdate = true;
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		if (isUpdate) {
			sort();
            DaoUtil.excelUserSql("update select_songs set XH = '" + newXH + "' where XH = '" + oldXH + "';");
			WebSend.getInstance().notifySelectChange();
		}
	}
	
	// 修改XH
	public synchronized void updateXH(long XH, String songbm) {
		if (!isInit) {
			return;
		}
		if (DBG) {
			LogUtil.d("perter updateXH newXH=" + XH + "  oldId=" + songbm);
		}
		long oldXH = 0;
		
		boolean isUpdate = false;
		
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Only a waiting entry with this code moves. Its old XH is kept because the row is
				// still stored under it.
				if (ksong.getPLYFLG() == 1 && ksong.getSONGBM().equals(songbm)) {
					oldXH = ksong.getXH();
					ksong.setXH(XH);
					LogUtil.d("perter updateXH=" + ksong.getSONGBM() + " name=" + ksong.getSONGNAME());
					isUpdate = true;
					break;
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		if (isUpdate) {
			sort();
			DaoUtil.excelUserSql("update select_songs set XH = '" + XH + "' where XH = '" + oldXH + "';");
			WebSend.getInstance().notifySelectChange();
		}
	}
	
	// 修改播放状态
	public synchronized void updatePLYFLG(int PLYFLG, long id) {
		if (!isInit) {
			return;
		}
		if (DBG) {
			LogUtil.d("perter updatePLYFLG PLYFLG=" + PLYFLG);
		}
		
		// Only 1, 2 and 3 are accepted; any other value throws before the cache or the table
		// changes.
		if (PLYFLG != 3 && PLYFLG != 2 && PLYFLG != 1) {
			throw new RuntimeException("PLYFLG=" + PLYFLG + "  Error!!");
		}
		
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {	
				// Setting 2 first demotes whatever is playing to played, then promotes id, so at
				// most one song is playing. The demoted song's row is written here; the row for id
				// is written below.
				if (PLYFLG == 2) {// case: nextSong -> currentSong
					if (ksong.getPLYFLG() == 2) {
						ksong.setPLYFLG(3);             // 正在播放-->已播放
						DaoUtil.excelUserSql("update select_songs set PLYFLG = 3 where XH= '" + ksong.getXH() + "';");
					}
					if (ksong.getXH() == id) {
						ksong.setPLYFLG(PLYFLG);             // 等待播放-->正在播放
					}
				} else {
					if (ksong.getXH() == id) {
						ksong.setPLYFLG(PLYFLG);
						if (PLYFLG == 3) {// 播放完成
							if (DBG) {
								LogUtil.d("perter updatePLYFLG name=" + ksong.getSONGNAME() + "  max=" + getMaxXH());
							}
							// A finished song moves to the tail: with XH 1 to 5, finishing 2 gives
							// it 6. getMaxXH locks mListLock again, which works because
							// ReentrantLock is reentrant. id is switched to the new XH so that the
							// PLYFLG update below finds the row.
							ksong.setXH(getMaxXH() + 1);
							DaoUtil.excelUserSql("update select_songs set XH = '" + ksong.getXH() + "' where XH = '" + id + "';");
							id = ksong.getXH();
						}
					}
				}
			}
		} finally {
			mListLock.unlock();
		}

		// Only flag 3 changes an XH, so only that case needs re-sorting.
		if (PLYFLG == 3) {// 播放完成
			sort();
		}
		
		DaoUtil.excelUserSql("update select_songs set PLYFLG = " + PLYFLG + " where XH= '" + id + "';");
		
		WebSend.getInstance().notifySelectChange();
	}
	
	// 最大XH
	public synchronized long getMaxXH() {
		if (!isInit || mSelectedCacheList.size() == 0) {
			// An empty or unloaded list yields this fixed value, not a real XH.
			return 0x3fffffff;
		}
		long max = 0;
		try {
			mListLock.lock();
			// Starting from the first entry instead of 0 keeps the result right when XH values are
			// negative; repeated getMinXH()-1 moves can make them negative.
			max = mSelectedCacheList.get(0).getXH();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getXH() > max) {
					max = ksong.getXH();
				}
			}
		} finally {
			mListLock.unlock();
		}
		return max;
	}
	
	// 最小XH
	public synchronized long getMinXH() {
		if (!isInit || mSelectedCacheList.size() == 0) {
			return 0x3fffffff;
		}
		long min = 0;
		try {
			mListLock.lock();
			min = mSelectedCacheList.get(0).getXH();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getXH() < min) {
					min = ksong.getXH();
				}
			}
		} finally {
			mListLock.unlock();
		}
		return min;
	}
	
	/**
	 * In-place exchange sort: after pass i, slot i holds the smallest remaining XH, and equal XH
	 * values are never swapped. It makes about n²/2 comparisons, about 500,000 at the 1000-song
	 * limit.
	 */
	private synchronized void sort() {
		// 把所有歌曲按xh排序，升序
		int size = mSelectedCacheList.size();
		if (size <= 1) {
			return;
		}
		try {
			mListLock.lock();
			for (int i = 0; i < size; i++) {
				for (int j = i + 1; j < size; j++) {
					Kselected si = mSelectedCacheList.get(i);
					Kselected sj = mSelectedCacheList.get(j);
					if (si.getXH() > sj.getXH()) {
						mSelectedCacheList.set(j, si);
						mSelectedCacheList.set(i, sj);
					}
				}
			}
		} finally {
			mListLock.unlock();
		}
	}
	
	private void getDataToCacheList() {
		// Runs on the ThreadDbQueue task from the constructor. It bails out, leaving the cache
		// empty, when the database file or the table is missing.
		if (!DaoUtil.dbExists("vod_user.db")) {
			LogUtil.d("perter getDataToCacheList(),vod_user.db数据库不存在");
			return;
		}
		 
		// 查询select_songs是否存在
		if (!DaoUtil.tableExists("select_songs", dbUtil.getReadableDatabase())) {
			LogUtil.d("perter getDataToCacheList(),select_songs表不存在");
			return;
		} 
		
		if (!DaoUtil.tableExists("select_songs", dbUtil.getReadableDatabase())) {// 表不存在
			LogUtil.d("perter getDataToCacheList(),select_songs表不存在");
			return;
		}
		
		// 清除已经播放过的歌曲
		SQLiteDatabase writedb = dbUtil.getWritableDatabase();
		// Played rows are deleted before reading, so a restart keeps only songs still to be
		// played.
		writedb.execSQL("delete from select_songs where PLYFLG = 3");
		
		SQLiteDatabase db = dbUtil.getReadableDatabase();
		StringBuffer sb = new StringBuffer("select * from select_songs");
		Cursor cursor = db.rawQuery(sb.toString(), null);
		mSelectedCacheList.clear();
		try {
			mListLock.lock();
			while (cursor.moveToNext()) {
				int plyFlg = cursor.getInt(cursor.getColumnIndex("PLYFLG"));
				// Rows with any other PLYFLG value are skipped. A song that was playing when the
				// app stopped is queued again as waiting.
				if (plyFlg != 3 && plyFlg != 2 && plyFlg != 1) {
					continue;
				}
				if (plyFlg == 2) {// 正在播放-->等待播放
					plyFlg = 1;
				}
				
				Kselected ksong = new Kselected();
				ksong.setPLYFLG(plyFlg);
				ksong.setXH(cursor.getLong(cursor.getColumnIndex("XH")));
				ksong.setSONGBM(cursor.getString(cursor.getColumnIndex("SONGBM")));
				ksong.setSONGNAME(cursor.getString(cursor.getColumnIndex("SONGNAME")));
				ksong.setSINGER(cursor.getString(cursor.getColumnIndex("SINGER")));
				ksong.setLANG(cursor.getString(cursor.getColumnIndex("LANG")));
				ksong.setSONGTYPE(cursor.getString(cursor.getColumnIndex("SONGTYPE")));
				ksong.setPATH(cursor.getString(cursor.getColumnIndex("PATH")));
				ksong.setFILENAME(cursor.getString(cursor.getColumnIndex("FILENAME")));
				ksong.setMUSICTRACK(cursor.getLong(cursor.getColumnIndex("MUSICTRACK")));
				ksong.setVOLUME(cursor.getLong(cursor.getColumnIndex("VOLUME")));
				// MAXVOL is read back into tableNumber, matching how addSelected stores it.
				ksong.setTableNumber(cursor.getInt(cursor.getColumnIndex("MAXVOL")));
				ksong.setMINVOL(cursor.getInt(cursor.getColumnIndex("MINVOL")));
				mSelectedCacheList.add(ksong);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mListLock.unlock();
			if (cursor != null) {
				cursor.close();
			}
		}
		
		if (mSelectedCacheList.size() > SELECT_LIMIT) {// 保留1000首数据
			try {
				mListLock.lock();
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("delete from select_songs where XH in (");
				// Rows from position 1000 on, in query order before sorting, are deleted by XH.
				// Example: 1002 rows give "delete from select_songs where XH in (x1000,x1001);".
				for (int i = SELECT_LIMIT; i < mSelectedCacheList.size(); i++) {
					if (i == SELECT_LIMIT) {
						buffer.append(mSelectedCacheList.get(i).getXH());
					} else {
						buffer.append("," + mSelectedCacheList.get(i).getXH());
					}
				}
				buffer.append(");");
				DaoUtil.excelUserSqlSync(buffer.toString());
				
				while (mSelectedCacheList.size() > SELECT_LIMIT) {// 保留1000首数据
					// Removing at SELECT_LIMIT again and again drops the tail until 1000 entries
					// remain.
					mSelectedCacheList.remove(SELECT_LIMIT);
				}
			} finally {
				mListLock.unlock();
			}
		}
		
		sort();
	}
	
	public void closeDb() {
		// The database is closed only after loading has finished; a failure is printed, not
		// thrown.
		if (!isInit) {
			return;
		}
		try {
			dbUtil.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns codes joined as "|a|b|", or "" when not loaded or empty. index matching songs are
	 * skipped and at most num codes follow; plyflg 1 matches only 1 here.
	 */
	public synchronized String getAllSelectedNo(long num, long index, int plyflg) {
		if (!isInit){
			return "";
		}
		if (DBG) {
			LogUtil.d("perter getAllSelected num=" + num + "  index=" + index + "  plyflg=" + plyflg);
		}
		
		// An empty cache gives "". A non-empty cache with no match gives "|".
		if (mSelectedCacheList == null || mSelectedCacheList.size() == 0) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer("|");
		int count = 0;
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getPLYFLG() != plyflg) {
					if(plyflg >= 0){
						continue;
					}
				}

				if (count >= index) {
					sb.append(ksong.getSONGBM() + "|");
				}
				// The loop stops once index+num matches have been seen. Example: index 1, num 2
				// over A, B, C, D gives "|B|C|".
				if (count + 1 == index + num) {
					break;
				}
				count++;
			}
		} finally {
			mListLock.unlock();
		}
		if (DBG) {
			LogUtil.d("perter ret=" + sb.toString());
		}
		
		return sb.toString();
	}
	
	public synchronized String[] getAllSelectedNo() {
		String[] ret = null;
		// Unlike most methods, there is no isInit check. An empty cache gives null, while a cache
		// with no waiting entry gives an empty array.
		if (mSelectedCacheList == null || mSelectedCacheList.size() == 0) {
			return null;
		}
		
		ArrayList<String> list = new ArrayList<String>();
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				if (ksong.getPLYFLG() == 1) {
					list.add(ksong.getSONGBM());
				}
			}
		} finally {
			mListLock.unlock();
		}
		
		ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}
	
	private synchronized String[] getAllSelectedSongBM() {
		String[] ret = null;
		// Collects every code in any state, in XH order, or null when the cache is empty.
		if (mSelectedCacheList == null || mSelectedCacheList.size() == 0) {
			return null;
		}
		
		ArrayList<String> list = new ArrayList<String>();
		try {
			mListLock.lock();
			for (Kselected selected : mSelectedCacheList) {
				list.add(selected.getSONGBM());
			}
		} finally {
			mListLock.unlock();
		}
		
		ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}
	
	/**
	 * Removes every entry whose code is missing from the library or whose library song has CLOUD
	 * equal to 1, then sends QUERY_SELECT_SONG_COUNT to MainActivity.handler.
	 */
	public synchronized void deleteSelected() {
		String[] selectedNo = getAllSelectedSongBM();
		if (selectedNo == null || selectedNo.length <= 0) {
			return;
		}
		for (int i = 0; i < selectedNo.length; i++) {
		    // Each code is looked up in KsongDao. A code listed twice is handled once, because the
		    // first delete removes every entry with that code and the second finds nothing.
		    Ksong song = KsongDao.getInstance().getSongBySONGNO(selectedNo[i]);
		    if(song == null || song.getCLOUD() == KtvAddPlay.CLOUD){
		        // 曲库里找不到的歌曲按已选列表里的编号删除
		        deleteSelectedBySongBM(song == null ? selectedNo[i] : song.getSONGBM());
		    }
		}
		MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
	}

	public synchronized int setSelectedToFirst(int position){
		if (mSelectedCacheList == null || mSelectedCacheList.size() == 0){
			return 0;
		}
		// position is 1-based over the waiting and playing entries in XH order. Empty, none
		// active, or position 0 or below return 0; exactly one active, or position 1 or 2, return
		// 2 with no change; a position past the end returns 3. Positions from 3 to the size move
		// that song up and return 1.
		List<Kselected> list = new ArrayList<Kselected>();
		try {
			mListLock.lock();
			for (Kselected selceted : mSelectedCacheList) {
				if (selceted.getPLYFLG() == 1 || selceted.getPLYFLG() == 2) {
					list.add(selceted);
				}
			}
			LogUtil.e("list.size == " + list.size() + ", position = " + position);
			if(list.size() < 2){
				if(list.size() == 1){
					return 2;
				}
				return 0;
			}else if(position > 2 && position <= list.size()){
				long newXH = getMinXH() - 1;
				// updateXH gives the chosen song the smallest XH, then puts the playing song
				// before it. Example: P (playing), A, B, C with position 4 gives P, C, A, B.
				updateXH(newXH, list.get(position - 1).getXH());
				LogUtil.e("list.get(position-2) = " + list.get(position - 2).getSONGNAME());
				return 1;
			}else if (position == 1 || position == 2) {
				return 2;
			}else if(position > list.size()){
				return 3;
			}
			return 0;
		} finally {
			mListLock.unlock();
		}
	}
	
	// 修改录音的文件名字
	public synchronized void updateRecordFileName(long XH, String filename) {
		if (!isInit) {
			return;
		}
		if (DBG) {
			LogUtil.d("perter updateRecordFileName XH=" + XH + "  filename=" + filename);
		}
		
		try {
			mListLock.lock();
			for (Kselected ksong : mSelectedCacheList) {
				// Only the cached entry changes; no SQL is run, so the name is not stored in
				// select_songs. The finally block still releases the lock on the early return.
				if (ksong.getXH() == XH) {
					ksong.setRecordFileName(filename);
					return;
				}
			}
		} finally {
			mListLock.unlock();
		}
	}
}
