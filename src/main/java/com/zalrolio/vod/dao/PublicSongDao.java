/*
 * Keeps an in-memory copy of the public_songs table of vod_user.db and answers every query from
 * that copy. The copy is loaded once on ThreadDbQueue when the singleton is built, and each public
 * method returns an empty or default result until that load sets isInit. Writes change the cached
 * list directly and pass matching SQL to DaoUtil.excelUserSql. After any change that can move an
 * XH value, sort restores ascending XH order, so list and paging results come back ordered by XH.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.KpublicSong;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sc.ktv.external.db.SongQuery;

public class PublicSongDao {
	private static final boolean DBG = true;
	
	private static PublicSongDao sInstance = null;
	
	public Context mContext;
	private VOD_UserDBUtil dbUtil;
	
	/**
	 * Static flag that every public method checks first. The load task sets it false, then true
	 * once getDataToCacheList returns, even if the database or table was missing and the cache
	 * stayed empty.
	 */
	private static boolean isInit = false;
	
/**
 * Copy-on-write list, so a loop over it never throws ConcurrentModificationException, even when
 * the load thread, which holds no lock while filling it, writes at the same time.
 */
private CopyOnWriteArrayList<KpublicSong> mPublicSongCacheList = new CopyOnWriteArrayList<KpublicSong>();
	
	private PublicSongDao() {
		mContext = MyApplication.getInstance().getApplicationContext();
		// The helper for vod_user.db is reached through a DatabaseContext rooted at
		// MyApplication.DATABASE_FOLDER_PATH, so the file is looked up in that folder.
		dbUtil = VOD_UserDBUtil.getUserDbUtil(new DatabaseContext(mContext,MyApplication.DATABASE_FOLDER_PATH),"vod_user.db");
		
		// The load is queued rather than run inline, so the constructor returns at once and calls
		// made before the task ends see an uninitialised cache.
		ThreadDbQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				isInit = false;
				getDataToCacheList();
				isInit = true;
			}
		});
	}

	public static PublicSongDao getInstance() {
		// Double-checked locking: only the first caller builds the instance and queues the load;
		// later calls return it without locking.
		if(sInstance == null) {
			synchronized (PublicSongDao.class) {
				if(sInstance == null) {
					sInstance = new PublicSongDao();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 功能:查询数据库中公播歌曲的数量
	 * 返回值:0-错误
	 */
	public synchronized int getPublicSongCount() {
		// Returns 0 both for an empty cache and before loading, so callers cannot tell the two
		// apart.
		if(!isInit) return 0;
		
		return mPublicSongCacheList.size();
	}
	
	/**
	 * 功能:查询数据库中公播歌曲的数量
	 * 返回值:0-错误
	 */
	public synchronized int getPublicSongCount(int plyflg) {
		int count = 0;
		
		if(!isInit) return count;
		
		// 4 is a wildcard; any other value counts exact matches, e.g. cached flags 1,1,3 with
		// plyflg 1 gives 2.
		if(plyflg == 4) {//4表示所有状态
			count = mPublicSongCacheList.size();
		}
		else {
			for(KpublicSong publicsong : mPublicSongCacheList) {
				if(publicsong.getPLYFLG() == plyflg) {
					count ++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * 功能:判断公播歌曲的SONGBM是否存在
	 * 返回值:true-表示存在
	 */
	public synchronized boolean isPublicSongExist(String SONGBM) {
		if(!isInit) return false;
		
		// A null or empty code counts as absent rather than matching entries whose SONGBM is
		// empty.
		if(SONGBM == null || "".equals(SONGBM)) return false;
		
		for(KpublicSong publicsong : mPublicSongCacheList) {
			if(SONGBM.equals(publicsong.getSONGBM())) return true;
		}
		
		return false;
	}
	/**
	 * 功能:根据歌曲的SONGBM查询数据库中公播歌曲的XH
	 * 返回值:0-表示不存在，大于0-XH
	 */
	public synchronized long getPublicSongXHBySONGBM(String songbm) {
		// 0 doubles as the not-found result, so an entry whose XH is 0 looks absent. songbm must
		// not be null, since equals is called on it; the first match in XH order wins.
		long xh = 0;
		
		if(!isInit) return xh;
		
		for(KpublicSong publicsong : mPublicSongCacheList) {
			if(songbm.equals(publicsong.getSONGBM())) {
				xh = publicsong.getXH();
				break;
			}
		}
		
		return xh;
	}
	
	public synchronized void deletePublicSongById(long xh) {
		// XH 0 is ignored, the same value getPublicSongXHBySONGBM returns for not found.
		if(!isInit || xh == 0) return;
		
		// Matches are gathered first and removed afterwards, so every cached entry with this XH
		// goes, then the SQL delete removes the table rows.
		List<KpublicSong> kpublicSongs = new ArrayList<KpublicSong>();
		for(KpublicSong publicsong : mPublicSongCacheList) {
			if(publicsong.getXH() == xh) {
				kpublicSongs.add(publicsong);
			}
		}
		for(KpublicSong kpublicSong : kpublicSongs) {
			mPublicSongCacheList.remove(kpublicSong);
		}
		sort();
		DaoUtil.excelUserSql("delete from public_songs where XH="+xh+";");
	}

	/**
	 * 功能:删除SONGBM为songbm的公播歌曲(缓存和数据库)
	 */
	public synchronized void deletePublicSongBySongbm(String songbm) {
		if(!isInit || songbm == null) return;

		long xh;
		// Each pass finds the first remaining entry with this SONGBM and deletes everything
		// sharing its XH, so copies stored under several XH values are all removed. The loop stops
		// once the lookup returns 0, including for an entry whose XH is 0.
		while((xh = getPublicSongXHBySONGBM(songbm)) != 0) {
			deletePublicSongById(xh);
		}
	}

	/**
	 * 功能:判断公播歌曲是否已经达到1000首
	 * 返回值:true-达到了 false-没有达到
	 */
	public synchronized boolean exceedThousand() {
		if(!isInit) return false;
		
		// 1000 is the same cap that getDataToCacheList enforces when loading.
		if(mPublicSongCacheList.size() >= 1000) return true;
		
		return false;
	}

	
	/**
	 * 功能:获取公播歌曲XH的最大值
	 * 返回值:XH的最大值 1073741823-表示出错了
	 */
	public synchronized long getPublicSongMaxXH() {
		// This value is returned both before loading and for an empty cache, so callers must
		// compare against it before using the result.
		long maxXH = 1073741823;
		
		if(!isInit || mPublicSongCacheList.size() == 0) return maxXH;
		
		// Seeded from the first element, not the sentinel, and scanned in full, so the result does
		// not depend on list order.
		maxXH = mPublicSongCacheList.get(0).getXH();
		for(KpublicSong publicsong : mPublicSongCacheList) {
			if(publicsong.getXH() > maxXH) {
				maxXH = publicsong.getXH();
			}
		}
		
		return maxXH;
	}
	
	/**
	 * 功能:获取公播歌曲XH的最小值
	 * 返回值:XH的最小值 1073741823-表示出错了
	 */
	public synchronized long getPublicSongMinXH() {
		long minXH = 1073741823;
		
		if(!isInit || mPublicSongCacheList.size() == 0) return minXH;
		
		// Same approach as the maximum: start from a real element and keep the smallest XH seen.
		minXH = mPublicSongCacheList.get(0).getXH();
		for(KpublicSong publicsong : mPublicSongCacheList) {
			if(publicsong.getXH() < minXH) {
				minXH = publicsong.getXH();
			}
		}
		
		return minXH;
	}

	/**
	 * 功能:根据PLYFLG为1 取出一首歌曲
	 * 返回值:KpublicSong
	 */
	public synchronized KpublicSong getPublicSong() {
		// Returns clone() of the first entry with PLYFLG 1, which in ascending order is the one
		// with the lowest XH; null if there is none or the cache is not loaded.
		KpublicSong kpublicSong = null;
		
		if(!isInit) return kpublicSong;
		
		for(KpublicSong publicSong : mPublicSongCacheList) {
			if(publicSong.getPLYFLG() == 1) {
				kpublicSong = publicSong.clone();
				break;
			}
		}
		
		return kpublicSong;
	}
	/**
	 * 功能:根据PLYFLG为2 取出一首歌曲
	 * 返回值:KpublicSong
	 */
	public synchronized KpublicSong getPublicSongPlaying() {
		KpublicSong kpublicSong = null;
		
		if(!isInit) return kpublicSong;
		
		for(KpublicSong publicSong : mPublicSongCacheList) {
			if(publicSong.getPLYFLG() == 2) {
				kpublicSong = publicSong.clone();
				break;
			}
		}
		
		return kpublicSong;
	}
		
	
	/**
	 * 功能:根据PLYFLG查询数据库中公播歌曲的已播歌曲
	 * 返回值:List<KpublicSong>
	 */
	public synchronized List<KpublicSong> getPublicSongPALYED() {
		List<KpublicSong> kpublicSongs = new ArrayList<KpublicSong>();

		if(!isInit) return kpublicSongs;
		
		for(KpublicSong kpublicSong : mPublicSongCacheList) {
			// Collects every entry with PLYFLG 3, in XH order.
			if(kpublicSong.getPLYFLG() == 3) {
				kpublicSongs.add(kpublicSong.clone());
			}
		}
		
		return kpublicSongs;
	}
	
	/**
	 * 功能:查询数据库中公播歌曲
	 * 返回值:List<KpublicSong>
	 */
	public synchronized List<KpublicSong> getPublicSong(SongQuery query) {
		// A non-empty spell takes precedence over publicSongFlag; if spell is empty and the flag
		// is -1 or less, nothing matches and the list is empty. query.number is also the initial
		// capacity, so a negative value makes ArrayList throw.
		List<KpublicSong> kpublicSongs = new ArrayList<KpublicSong>(query.number);

		if(!isInit) return kpublicSongs;
		
		int k = 0;
		for(KpublicSong kpublicSong : mPublicSongCacheList) {
			if(query.spell != null && !query.spell.equals("")) {
				if(kpublicSong.getSPELL().startsWith(query.spell)) {
					// k counts matches only, so startIndex is an offset among matches. With number
					// 0 every match is returned. Example: flag 1, startIndex 2, number 3 skips the
					// first two matches and returns matches 2, 3 and 4.
					if(k >= query.startIndex || query.number == 0) {
						kpublicSongs.add(kpublicSong.clone());
					}
					if(query.number != 0 && kpublicSongs.size() == query.number) return kpublicSongs;
				}
				else continue;
			}
			else if(query.publicSongFlag > -1) {
				if(query.publicSongFlag == 4) {//所有不限制状态
					if(k >= query.startIndex || query.number == 0) {
						kpublicSongs.add(kpublicSong.clone());
					}
					if(query.number != 0 && kpublicSongs.size() == query.number) return kpublicSongs;
				}
				else if(kpublicSong.getPLYFLG() == query.publicSongFlag) {
					if(k >= query.startIndex || query.number == 0) {
						kpublicSongs.add(kpublicSong.clone());
					}
					if(query.number != 0 && kpublicSongs.size() == query.number) return kpublicSongs;
				}
				else continue;
			}
			else continue;
			// Reached only by matching entries, since every non-match takes a continue.
			k +=1;
		}
		
		return kpublicSongs;
	}
	
	/**
	 * 功能:添加公播歌曲
	 * publicsong-公播歌曲
	 */
	public synchronized void addPublicSong(KpublicSong publicksong) {
		if(!isInit) return;

		// Text fields go through StringUtil.sqliteEscape inside quotes, while numeric fields are
		// appended as they are.
		String sql = "insert into public_songs ";
		sql += "(XH, SONGBM, SONGNAME, SINGER, SONGTYPE, LANG, " +
				"PATH, FILENAME, SPELL, PLYFLG, MUSICTRACK, VOLUME, ORDERTIMES, NEWSONG, MOVIE, ZS)";
		sql += " values ";
		sql += "(" + publicksong.getXH() + ", ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getSONGBM()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getSONGNAME()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getSINGER()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getSONGTYPE()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getLANG()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getPATH()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getFILENAME()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(publicksong.getSPELL()) + "', ";
		sql += publicksong.getPLYFLG() + ", ";
		sql += publicksong.getMUSICTRACK() + ", ";
		sql += publicksong.getVOLUME() + ", ";
		sql += publicksong.getORDERTIMES() + ", ";
		sql += publicksong.getNEWSONG() + ", ";
		sql += publicksong.getMOVIE() + ", ";
		sql += publicksong.getZS() + ");";
		
		DaoUtil.excelUserSql(sql);
		
		// The caller's object is stored itself, with no check for an existing SONGBM or XH; sort
		// then moves it to its XH position.
		mPublicSongCacheList.add(publicksong);
		
		sort();

	}
	
	/**
	 * 更新公播表中一首歌
	 * @param publicSong
	 * @param XH
	 */
	public synchronized void updatePublicSong(KpublicSong publicSong,long XH) {
		if(!isInit) return;

		// The row is found by the old XH, and XH is also rewritten, so this can renumber a song.
		// PLYFLG, ORDERTIMES, NEWSONG and MOVIE are left unchanged in both the table and the
		// cache.
		String sql = "update public_songs set ";
		sql += "XH="+publicSong.getXH()+",";
		sql += "SONGBM='"+StringUtil.sqliteEscape(publicSong.getSONGBM())+"',";
		sql += "SONGNAME='"+StringUtil.sqliteEscape(publicSong.getSONGNAME())+"',";
		sql += "SINGER='"+StringUtil.sqliteEscape(publicSong.getSINGER())+"',";
		sql += "SONGTYPE='"+StringUtil.sqliteEscape(publicSong.getSONGTYPE())+"',";
		sql += "LANG='"+StringUtil.sqliteEscape(publicSong.getLANG())+"',";
		sql += "MUSICTRACK="+publicSong.getMUSICTRACK()+",";
		sql += "VOLUME="+publicSong.getVOLUME()+",";
		sql += "SPELL='"+StringUtil.sqliteEscape(publicSong.getSPELL())+"',";
		sql += "ZS="+publicSong.getZS()+",";
		sql += "FILENAME='"+StringUtil.sqliteEscape(publicSong.getFILENAME())+"',";
		sql += "PATH='"+StringUtil.sqliteEscape(publicSong.getPATH())+"'";
		sql +=	" where XH="+XH+";";
		
		DaoUtil.excelUserSql(sql);
		
		//更新CacheList
		for(KpublicSong kpublicSong : mPublicSongCacheList) {
			if(kpublicSong.getXH() == XH) {
				kpublicSong.setXH(publicSong.getXH());
				kpublicSong.setSONGBM(publicSong.getSONGBM());
				kpublicSong.setSONGNAME(publicSong.getSONGNAME());
				kpublicSong.setSINGER(publicSong.getSINGER());
				kpublicSong.setSONGTYPE(publicSong.getSONGTYPE());
				kpublicSong.setLANG(publicSong.getLANG());
				kpublicSong.setMUSICTRACK(publicSong.getMUSICTRACK());
				kpublicSong.setVOLUME(publicSong.getVOLUME());
				kpublicSong.setSPELL(publicSong.getSPELL());
				kpublicSong.setZS(publicSong.getZS());
				kpublicSong.setFILENAME(publicSong.getFILENAME());
				kpublicSong.setPATH(publicSong.getPATH());
				break;
			}
		}

		// Needed because the XH may have changed and the list must stay ascending.
		sort();
	}
	
	/**
	 * 功能:更新公播歌曲PLYFLG值
	 * PLYFLG-PLYFLG值 XH-XH值
	 */
	public synchronized void updatePublicSongsPLYFLG(long PLYFLG, long XH) {
		if(!isInit) return;

		LogUtil.d("alan updatePLYFLG PLYFLG=" + PLYFLG);
		
		// Every entry with this XH is changed, matching the SQL where clause; no sort is needed
		// because XH is untouched.
		for(KpublicSong publicSong : mPublicSongCacheList) {
			if(publicSong.getXH() == XH) {
				publicSong.setPLYFLG(PLYFLG);
			}
		}
		
		DaoUtil.excelUserSql("update public_songs SET PLYFLG="+PLYFLG+" where XH="+XH+";");
	}
	
	/**
	 * 功能:恢复公播列表为可播放状态
	 */
	public synchronized void updateAllPublicSongsNoPlay() {
		if(!isInit) return;

		
		// Marks every song as PLYFLG 1 in both the cache and the table, so getPublicSong can hand
		// them out again.
		for(KpublicSong publicSong : mPublicSongCacheList) {
			publicSong.setPLYFLG(1);
		}
		
		DaoUtil.excelUserSql("update public_songs SET PLYFLG=1;");
	}
	
	
	/**
	 * 功能:更新公播歌曲XH值
	 * newXH-新XH值 oldXH-原XH值
	 */
	public synchronized void updatePublicSongsXH(long newXH, long oldXH) {
		if(!isInit) return;

		LogUtil.d("alan updateXH XH=" + newXH);
		// The first cached entry with oldXH takes newXH, and sort then moves it to its new
		// position.
		for(KpublicSong publicSong : mPublicSongCacheList) {
			if(publicSong.getXH() == oldXH) {
				publicSong.setXH(newXH);
				break;
			}
		}
		sort();
		
		DaoUtil.excelUserSql("update public_songs SET XH="+newXH+" where XH="+oldXH+";");
	}
	
	/**
	 * 功能:取出数据库中公播歌曲信息XH
	 * 返回值:List<KpublicSong>
	 */
	public synchronized List<KpublicSong> getPublicSongSetXH() {
		// Returns a clone() of each entry in current XH order; the list is empty before loading.
		List<KpublicSong> kpublicSongs = new ArrayList<KpublicSong>(mPublicSongCacheList.size());

		if(!isInit) return kpublicSongs;
		
		for(KpublicSong kpublicSong : mPublicSongCacheList) {
			kpublicSongs.add(kpublicSong.clone());
		}
		
		return kpublicSongs;
	}

	/**
	 * Same as isPublicSongExist, but without the null or empty guard; SONGBM must be non-null.
	 */
	public synchronized boolean getPublicSongExist(String SONGBM) {
		if(!isInit) return false;
		
		for(KpublicSong kpublicSong : mPublicSongCacheList) {
			if(SONGBM.equals(kpublicSong.getSONGBM())) return true;
		}
		return false;
	}
	
	
	/**
	 *  序号升序排列
	 */
	private synchronized void sort() {
		// Exchange sort: position i is compared with each later j and the two are swapped when i
		// holds the larger XH, so after pass i the smallest remaining XH sits at i. Equal XH
		// values are never swapped. Example: 3,1,2 becomes 1,3,2, then 1,2,3.
		int count = mPublicSongCacheList.size();
		if (count > 1) {
			for (int i = 0; i < count; i++) { 
					for (int j = i + 1; j < count; j++) { 
					KpublicSong si = mPublicSongCacheList.get(i);
					KpublicSong sj = mPublicSongCacheList.get(j);
						if (si.getXH()>sj.getXH()) { 
						mPublicSongCacheList.set(j, si);
						mPublicSongCacheList.set(i, sj);  
					} 
				} 
			}
		} 
	}

	/**
	 * Converts matches into Ksong objects. Unlike getPublicSong, startIndex skips raw cache
	 * positions before filtering, and when neither spell nor flag is set every entry is included.
	 * Example: startIndex 2, number 2 skips the first two cached entries, then returns the first
	 * two matches after them.
	 */
	public synchronized List<Ksong> getManagePublicSong(SongQuery query) {
		
		List<Ksong> ksongs = new ArrayList<Ksong>(query.number);
		
		if(!isInit) return ksongs;
		
		int k = 0;
		for(KpublicSong publicsong : mPublicSongCacheList) {
			// With number 0 nothing is skipped and every match is returned.
			if(k < query.startIndex && query.number != 0) {
				k++;
				continue;
			}
			
			Ksong ksong = new Ksong();
			ksong.setXH(publicsong.getXH());
			ksong.setSONGBM(publicsong.getSONGBM());
			ksong.setSONGNAME(publicsong.getSONGNAME());
			ksong.setSINGER(publicsong.getSINGER());
			ksong.setPATH(publicsong.getPATH());
			ksong.setFILENAME(publicsong.getFILENAME());
			ksong.setPLYFLG(publicsong.getPLYFLG());
			ksong.setMUSICTRACK(publicsong.getMUSICTRACK());
			ksong.setVOLUME(publicsong.getVOLUME());
			ksong.setLANG(publicsong.getLANG());
			ksong.setSONGTYPE(publicsong.getSONGTYPE());
			ksong.setSPELL(publicsong.getSPELL());
			ksong.setZS(publicsong.getZS());
			ksong.setNEWSONG(publicsong.getNEWSONG());
			ksong.setORDERTIMES(publicsong.getORDERTIMES());
			ksong.setMOVIE(publicsong.getMOVIE());

			//筛选条件--歌曲归类
			if(query.spell != null && !query.spell.equals("")) {
				if(publicsong.getSPELL().startsWith(query.spell))
					ksongs.add(ksong);
			}
			else if(query.publicSongFlag > -1) {
				if(query.publicSongFlag == 4 || publicsong.getPLYFLG() == query.publicSongFlag)
					ksongs.add(ksong);
			}
			else
				ksongs.add(ksong);

			// The limit is checked after each entry, so the method stops as soon as number matches
			// are collected.
			if(query.number != 0 && ksongs.size() == query.number) return ksongs;
			k++;
		}

		return ksongs;
	}
	
	/**
	 * 功能:从数据库中取出公播歌曲用于构造公播队列cachelist
	 */
	private void getDataToCacheList() {
		// A missing file or table leaves the cache empty, yet the load task still sets isInit, so
		// queries return empty results rather than waiting.
		if (!DaoUtil.dbExists("vod_user.db")) {
			LogUtil.d("alan vod_user.db数据库不存在");
			return;
		}
		
		if (!DaoUtil.tableExists("public_songs", dbUtil.getReadableDatabase())) {
			LogUtil.d("alan public_songs表不存在");
			return;
		}
		
		SQLiteDatabase db = dbUtil.getReadableDatabase();
		StringBuffer sb = new StringBuffer("select SONGBM," +
				"SONGNAME,SINGER,SONGTYPE,LANG,SPELL," +
				"PATH,FILENAME,XH,MUSICTRACK,PLYFLG," +
				"VOLUME,ORDERTIMES,NEWSONG,MOVIE,ZS from public_songs where " +
				"1=1");
		Cursor cursor = null;
		// Cleared first so a repeated load does not duplicate entries.
		mPublicSongCacheList.clear();
		try {
				cursor = db.rawQuery(sb.toString(), null);
				while (cursor.moveToNext()) {
					int plyflg = cursor.getInt(cursor.getColumnIndex("PLYFLG"));
					//只保留已播,播放中,未播的记录
					if(!(plyflg == 3 || plyflg == 2 || plyflg == 1)) {
						// Rows with any other PLYFLG stay in the table but are invisible to every
						// method of this class.
						continue;
					}
					
					KpublicSong publicSong = new KpublicSong();
					publicSong.setSONGBM(cursor.getString(cursor.getColumnIndex("SONGBM")));
					publicSong.setSONGNAME(cursor.getString(cursor.getColumnIndex("SONGNAME")));
					publicSong.setSINGER(cursor.getString(cursor.getColumnIndex("SINGER")));
					publicSong.setXH(cursor.getLong(cursor.getColumnIndex("XH")));
					publicSong.setZS(cursor.getLong(cursor.getColumnIndex("ZS")));
					publicSong.setPATH(cursor.getString(cursor.getColumnIndex("PATH")));
					publicSong.setFILENAME(cursor.getString(cursor.getColumnIndex("FILENAME")));
					publicSong.setPLYFLG(cursor.getLong(cursor.getColumnIndex("PLYFLG")));
					publicSong.setMUSICTRACK(cursor.getLong(cursor.getColumnIndex("MUSICTRACK")));
					publicSong.setVOLUME(cursor.getLong(cursor.getColumnIndex("VOLUME")));
					publicSong.setSONGTYPE(cursor.getString(cursor.getColumnIndex("SONGTYPE")));
					publicSong.setLANG(cursor.getString(cursor.getColumnIndex("LANG")));
					publicSong.setSPELL(cursor.getString(cursor.getColumnIndex("SPELL")));
					publicSong.setORDERTIMES(cursor.getLong(cursor.getColumnIndex("ORDERTIMES")));
					publicSong.setNEWSONG(cursor.getLong(cursor.getColumnIndex("NEWSONG")));
					publicSong.setMOVIE(cursor.getLong(cursor.getColumnIndex("MOVIE")));
					mPublicSongCacheList.add(publicSong);
				}
		} catch (Exception e) {
			// The exception is only printed; rows read before the failure stay in the cache.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		LogUtil.e("获取public_songs表中数据添加CacheList-size:" + mPublicSongCacheList.size());
		
		// Trimming runs before sort, so the rows kept are the first 1000 in query order, not the
		// lowest XH values. Example: 1003 rows delete the XH values at indices 1000, 1001 and 1002
		// with one IN statement.
		if(mPublicSongCacheList.size() > 1000) {
			StringBuffer sbs = new StringBuffer();
			sbs.append("delete from public_songs where XH in (");
			for(int i = 1000;i < mPublicSongCacheList.size();i++) {
				// The first id is written without a leading comma, so the IN list stays valid.
				if(i == 1000)
					sbs.append(mPublicSongCacheList.get(i).getXH());
				else
					sbs.append("," + mPublicSongCacheList.get(i).getXH());
				
			}
			sbs.append(");");
			// The synchronous variant runs the delete before the load returns and isInit is set.
			DaoUtil.excelUserSqlSync(sbs.toString());
			while(mPublicSongCacheList.size() > 1000) {
				// Removing index 1000 repeatedly drops the tail until exactly 1000 entries remain.
				mPublicSongCacheList.remove(1000);
			}
		}
		// Puts the loaded entries in ascending XH order, the order every query and paging method
		// walks.
		sort();
	}
}
