/*
 * Keeps each user's favourite songs in an in-memory copy-on-write list that mirrors the
 * collect_songs table of vod_user.db, so filtered paging, counts, membership checks and
 * next-character hints scan that list instead of querying the database. getCollectSongToCacheList
 * clears and refills the list from the database; until it runs, every read returns empty results.
 * addCollectSongs and deleteCollectSong change the list at once, pass the matching SQL to
 * DaoUtil.excelUserSql, and notify remote clients through WebSend. After each change, sort
 * reorders the list by numeric SONGBM. One shared instance comes from getInstance.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.websocket.service.WebSend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import sc.ktv.external.db.SongQuery;

/**
 * 收藏歌曲Dao类 <br>
 * 此表的数据保存在vod_user.db数据库文件中。
 */
public class CollectSongDao {
	private static final boolean DBG = true;
	private static CollectSongDao sInstance = null;
	/**
	 * May hold rows of several users when loaded without a user filter, which is why most readers
	 * compare each row's USER before using it.
	 */
	private CopyOnWriteArrayList<Ksong> mCollectSongCacheList = new CopyOnWriteArrayList<Ksong>(); // 内存缓存,取代每次DB查询
	public Context mContext;
	private ReentrantLock mFileLock = new ReentrantLock();

	/**
	 * VOD_UserDBUtil 数据库基类
	 */
	private VOD_UserDBUtil dbUtil;

	private CollectSongDao(Context context) {
		// The helper opens vod_user.db under DATABASE_FOLDER_PATH through DatabaseContext;
		// building the instance does not load the cache.
		dbUtil = VOD_UserDBUtil.getUserDbUtil(new DatabaseContext(context, MyApplication.DATABASE_FOLDER_PATH), "vod_user.db");
	}

	/**
	 * Only the first call's context is used; later calls get the existing instance and their
	 * context is ignored.
	 */
	public static CollectSongDao getInstance(Context context) {
		if (null == sInstance) {
			synchronized (CollectSongDao.class) {
				if (null == sInstance) {
					sInstance = new CollectSongDao(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * 查询满足条件的收藏歌曲
	 * 
	 * @param query 查询参数
	 * @return List<Ksong> 歌曲集合
	 */
	public List<Ksong> getCollectSongs(SongQuery query) {
		// tempNumber counts matches seen so far; a match is added once tempNumber reaches
		// startIndex, or always when number is 0, which also means startIndex is ignored. Example:
		// startIndex 2, number 3, six matches m0..m5: m0 and m1 are skipped, m2, m3 and m4 are
		// added, and the loop breaks as the size reaches 3.
		int tempNumber = 0;
		List<Ksong> data = new ArrayList<Ksong>(mCollectSongCacheList.size() / 2);
		// 未指定用户时返回空列表
		if (TextUtils.isEmpty(query.user)) {
			// query itself must be non-null; a null or empty user gives an empty list, not all
			// rows.
			return data;
		}
		for (Ksong c : mCollectSongCacheList) {
			// 判断是否为当前用户的收藏列表.
			if (!query.user.equals(c.getUSER())) {
				continue;
			}
			// Only the first non-empty field among songBM, singer, spell and songName filters,
			// always by prefix; later fields are ignored when an earlier one is set.
			if (query.songBM != null && !"".equals(query.songBM)) {
				// 按照歌曲编码查询
				if (c.getSONGBM().startsWith(query.songBM)) {
					// 添加查询结果与最大结果集进行比较
					if ((tempNumber >= query.startIndex) || query.number == 0) {
						data.add(c);
					}
					// The limit check runs after the add and before tempNumber grows, so the loop
					// stops right after the number-th added row.
					if (query.number != 0 && data.size() == query.number) {// 查询数量达到上限
						break;
					}
					tempNumber++;
				}
			} else if (query.singer != null && !"".equals(query.singer)) {
				// 按照歌手查询
				if (c.getSINGER().startsWith(query.singer)) {
					// 添加查询结果与最大结果集进行比较
					if ((tempNumber >= query.startIndex) || query.number == 0) {
						data.add(c);
					}
					if (query.number != 0 && data.size() == query.number) {// 查询数量达到上限
						break;
					}
					tempNumber++;
				}
			} else if (query.spell != null && !"".equals(query.spell)) {
				// 按照歌曲拼音查询
				if (c.getSPELL().startsWith(query.spell)) {
					// 添加查询结果与最大结果集进行比较
					if ((tempNumber >= query.startIndex) || query.number == 0) {
						data.add(c);
					}
					if (query.number != 0 && data.size() == query.number) {// 查询数量达到上限
						break;
					}
					tempNumber++;
				}
			} else if (query.songName != null && !"".equals(query.songName)) {
				// 按照歌曲名称查询
				if (c.getSONGNAME().startsWith(query.songName)) {
					// 添加查询结果与最大结果集进行比较
					if ((tempNumber >= query.startIndex) || query.number == 0) {
						data.add(c);
					}
					if (query.number != 0 && data.size() == query.number) {// 查询数量达到上限
						break;
					}

					tempNumber++;
				}
			} else {
				// 返回所有的数据
				if ((tempNumber >= query.startIndex) || query.number == 0) {
					data.add(c);
				}
				if (query.number != 0 && data.size() == query.number) {// 查询数量达到上限
					break;
				}
				tempNumber++;
			}
		}
		return data;
	}

	/**
	 * 获取当前用户收藏列表中所有歌曲BM
	 * 
	 * @return 歌曲编码集合
	 */
	private synchronized  List<String> getAllCollectSongBm() {
		// Uses MyApplication.userNo, not a parameter; an empty userNo yields an empty list.
		List<String> data = new ArrayList<String>();
		for (Ksong c : mCollectSongCacheList) {
			// 判断是否为当前用户的收藏列表.
			if (!TextUtils.isEmpty(MyApplication.userNo) && MyApplication.userNo.equals(c.getUSER())) {
				data.add(c.getSONGBM());
			}
		}
		return data;
	}

	/**
	 * 从收藏列表删除本地不存在或在云平台上的歌曲<br>
	 * 不会删除本地歌曲
	 */
	public synchronized void deleteCollectSong() {
		// Works on a separate list of SONGBM values, so removals from the cache inside the loop do
		// not affect it.
		List<String> songs = getAllCollectSongBm();
		if (songs.size() > 0) {
			for (int i = 0; i < songs.size(); i++) {
				Ksong songBySONGNO = KsongDao.getInstance().getSongBySONGNO(songs.get(i));
				// 如果歌曲在本地没有(已删除)或 歌曲在云平台上
				if (songBySONGNO == null || songBySONGNO.getCLOUD() == KtvAddPlay.CLOUD) {
					deleteCollectSong(MyApplication.userNo, songs.get(i));
				}
			}
			// One EventBus notice follows the whole loop; with no collected songs the method
			// returns without posting it.
			EventBusManager.notifyCollectSongDataChange();
		} else {
			return;
		}
	}

	/**
	 * 判断用户是否收藏过
	 * 
	 * @return false:没有收藏 true：收藏过
	 */
	public synchronized boolean isCollectSong( String userOn ,String songBm) {
		// An empty user gives false; songBm must be non-null once a row of that user is reached,
		// since equals is called on it.
		boolean flg = false;
		if (!TextUtils.isEmpty(userOn)) {
			for (Ksong c : mCollectSongCacheList) {
				if (userOn.equals(c.getUSER()) && songBm.equals(c.getSONGBM())) {
					flg = true;
					break;
				}
			}
		}
		return flg;
	}

	/**
	 * 判断收藏歌曲是否超过1000首
	 * @return true超过 false未超过
	 */
	public synchronized boolean exceedThousand() {
		// Counts every cached row of every user; true from 1001 rows on.
		return mCollectSongCacheList.size() > 1000;
	}

	/**
	 * 从收藏列表删除歌曲<br>
	 * 不会删除本地歌曲
	 * @param songBm 歌曲编码
	 */
	public synchronized void deleteCollectSong(String userOn, String songBm) {
		// Removing while iterating works because the CopyOnWriteArrayList iterator walks a
		// snapshot, so every duplicate row of the same user and SONGBM is removed.
		if (!TextUtils.isEmpty(userOn)) {
			for (Ksong c : mCollectSongCacheList) {
				if (userOn.equals(c.getUSER()) && songBm.equals(c.getSONGBM())) {
					mCollectSongCacheList.remove(c);
				}
			}
		}
		sort();
		// Quotes in the values are doubled, e.g. O'Neil becomes 'O''Neil'. For an empty user the
		// cache is left alone, but this delete and the notification below still go out.
		String sql = "delete from collect_songs where SONGBM='" + DaoUtil.escapeSqlValue(songBm) + "' and USER='"
				+ DaoUtil.escapeSqlValue(userOn) + "';";
		DaoUtil.excelUserSql(sql);
		WebSend.getInstance().notifyCollectChange(userOn);
	}

	public synchronized void addCollectSongs(  Ksong song) {
		// Text columns are quoted and escaped, numeric columns are appended as is; getScore is
		// written into MINVOL, the column the loader reads back into setScore.
		String sql = "insert into collect_songs ";
		sql += "(USER, SONGBM, SONGNAME, SINGER, SONGTYPE, LANG, ";
		sql += "PATH, FILENAME, SPELL, MUSICTRACK, VOLUME, MINVOL, ORDERTIMES, NEWSONG, MOVIE, ZS)";
		sql += " values ";
		sql += "('" + DaoUtil.escapeSqlValue(song.getUSER()) + "', ";
		sql += "'" + DaoUtil.escapeSqlValue(song.getSONGBM()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(song.getSONGNAME()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(song.getSINGER()) + "', ";
		sql += "'" + DaoUtil.escapeSqlValue(song.getSONGTYPE()) + "', ";
		sql += "'" + DaoUtil.escapeSqlValue(song.getLANG()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(song.getPATH()) + "', ";
		sql += "'" + StringUtil.sqliteEscape(song.getFILENAME()) + "', ";
		sql += "'" + DaoUtil.escapeSqlValue(song.getSPELL()) + "', ";
		sql += song.getMUSICTRACK() + ", ";
		sql += song.getVOLUME() + ", ";
		sql += song.getScore() + ", ";
		sql += song.getORDERTIMES() + ", ";
		sql += song.getNEWSONG() + ", ";
		sql += song.getMOVIE() + ", ";
		sql += song.getZS() + ");";
		DaoUtil.excelUserSql(sql);
		// 收藏数据已改变，存一份到缓存列表
		mCollectSongCacheList.add(song);
		// 通知远程分机收藏列表已改变
		WebSend.getInstance().notifyCollectChange(song.getUSER());

		sort();
	}

	/**
	 * 获取用户收藏列表数量
	 * 
	 */
	public int getCollectSongCount(SongQuery query) {
		// Only query.user is used; the filter fields are ignored, and an empty user counts 0.
		int count = 0;
		for (Ksong c : mCollectSongCacheList) {
			if (!TextUtils.isEmpty(query.user) && query.user.equals(c.getUSER())) {
				count++;
			}
		}
		return count;
	}
	private synchronized void sort() {
		// For each position i, swaps with every later j whose SONGBM is numerically smaller, so i
		// ends holding the smallest remaining value. Example [30,10,20]: i=0 swaps with j=1 giving
		// [10,30,20]; i=1 swaps with j=2 giving [10,20,30]. Every SONGBM must parse as an int or
		// parseInt throws.
		final int listSize = mCollectSongCacheList.size();
		// 按照歌曲编码升序排序
		if (listSize > 1) {
			for (int i = 0; i < listSize; i++) {
				for (int j = i + 1; j < listSize; j++) {
					Ksong iValue = mCollectSongCacheList.get(i);
					Ksong jValue = mCollectSongCacheList.get(j);
					
					if (Integer.parseInt(iValue.getSONGBM()) > Integer.parseInt(jValue.getSONGBM())) {
						mCollectSongCacheList.set(j, iValue);
						mCollectSongCacheList.set(i, jValue);
					}
				}
			}
		}
	}
	/**
	 * 用户退出登录清空内存缓存
	 */
	public synchronized void userLogoutClearData() {
		// Clears the rows of every user, not just the one logged out; the loader also calls it
		// before refilling.
		LogUtil.e("清除CacheList:"+mCollectSongCacheList.size());
		if (mCollectSongCacheList.size() > 0) {
			mCollectSongCacheList.clear();
			LogUtil.e("清除CacheList后:"+mCollectSongCacheList.size());
			}	
	}

	/**
	 * 将收藏歌曲读取进mCollectSongCacheList(Cache List)
	 */
	public synchronized void getCollectSongToCacheList(String user , String pwd ) {
		// vod_user.db 数据库有可能不存在,需进行判断
		if(!DaoUtil.dbExists("vod_user.db")){
			// Without the database file the existing cache is kept unchanged.
			LogUtil.d("jdoe getCollectSongToCacheList(),vod_user.db数据库不存在");
			return ;
		}
		// select_songs 表有可能不存在,需进行判断
		if(!DaoUtil.tableExists("select_songs", dbUtil.getReadableDatabase())){
			LogUtil.d("jdoe getCollectSongToCacheList(),select_songs表不存在");
			return ;
		}
		// 清空缓存
		userLogoutClearData();
		//重新获取本地库的数据
		SQLiteDatabase rd = dbUtil.getReadableDatabase();
		final StringBuffer sb = new StringBuffer(
				"select USER,SONGBM,SONGNAME,SINGER,LANG,SPELL," + "ZS," + "PATH,FILENAME,SONGTYPE,MUSICTRACK,MINVOL,VOLUME,ORDERTIMES,NEWSONG,MOVIE from collect_songs where 1=1");
		String[] selectionArgs = null;
		// A non-empty user is bound as a parameter and loads only that user's rows; an empty user
		// loads every row.
		if (!TextUtils.isEmpty(user)) {
			sb.append(" and USER = ?");
			selectionArgs = new String[] { user };
		}
		Cursor cursor = null;
		try {
			// Rows keep the query's order, since sort is not called after loading.
			cursor = rd.rawQuery(sb.toString(), selectionArgs);
			
			// 将收藏的歌曲缓存到内存中去
			while (cursor.moveToNext()) {
				Ksong song = new Ksong();
				song.setUSER(cursor.getString(cursor.getColumnIndex("USER")));
				song.setSONGBM(cursor.getString(cursor.getColumnIndex("SONGBM")));
				song.setSONGNAME(cursor.getString(cursor.getColumnIndex("SONGNAME")));
				song.setSINGER(cursor.getString(cursor.getColumnIndex("SINGER")));
				song.setLANG(cursor.getString(cursor.getColumnIndex("LANG")));
				song.setSPELL(cursor.getString(cursor.getColumnIndex("SPELL")));
				song.setZS(cursor.getLong(cursor.getColumnIndex("ZS")));
				song.setPATH(cursor.getString(cursor.getColumnIndex("PATH")));
				song.setFILENAME(cursor.getString(cursor.getColumnIndex("FILENAME"))); // 文件名
				song.setSONGTYPE(cursor.getString(cursor.getColumnIndex("SONGTYPE")));
				song.setMUSICTRACK(cursor.getLong(cursor.getColumnIndex("MUSICTRACK")));    // 声道
				song.setScore(cursor.getInt(cursor.getColumnIndex("MINVOL"))); // 打分歌曲
				song.setVOLUME(cursor.getLong(cursor.getColumnIndex("VOLUME")));            // 声音
				song.setORDERTIMES(cursor.getLong(cursor.getColumnIndex("ORDERTIMES")));    // 点歌次数
				song.setNEWSONG(cursor.getLong(cursor.getColumnIndex("NEWSONG")));          // 新歌
				song.setMOVIE(cursor.getLong(cursor.getColumnIndex("MOVIE")));              // 是否有影像
				
				mCollectSongCacheList.add(song);
			}
			
		} catch (Exception e) {
			// A failure mid-read leaves the rows read so far in the cache; the cursor is still
			// closed.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * 根据拼音查询出收藏列表下一层的可用输入字符<br>
	 * 如果q.spell为空则查询列表中首字符的集合;<br>
	 * 否则只查询以q.spell开头的拼音的下一个字符的集合<br>
	 * @param q 查询筛选条件
	 * @return 可用字符(拼接成String返回)
	 */
	public String getSongSpellInputChar(SongQuery q) {
		// Scans every cached row regardless of USER. Example: prefix ab with spells abc, abd, abc
		// and ab gives cd; ab adds nothing because it has no next character, and buf.indexOf drops
		// repeats.
		StringBuffer buf = new StringBuffer();
		if(q.spell!=null&&q.spell.length()>0){
			for (Ksong song : mCollectSongCacheList) {
				
				final String spell =song.getSPELL();
				if(spell.startsWith(q.spell)){
					if(spell.length() >q.spell.length()){
						final String c = spell.substring(q.spell.length(), q.spell.length()+1);
						if(buf.indexOf(c)<0){
							buf.append(c);
						}
					}
				}
			}
		}else{
			for (Ksong song : mCollectSongCacheList) {
				// Every cached SPELL must be non-empty here, since substring(0, 1) needs one
				// character.
				final String c = song.getSPELL().substring(0, 1);
				if(buf.indexOf(c)<0){
					buf.append(c);
				}
			}
		}
		return buf.toString();
	}
	/**
	 * 根据歌名查询出收藏列表下一层的可用输入字符<br>
	 * 如果q.songName为空则查询列表中首字符的集合;<br>
	 * 否则只查询以q.songName开头的歌名的下一个字符的集合<br>
	 * @param q 查询筛选条件
	 * @return 可用字符(拼接成String返回)
	 */
	public String getSongNameInputChar(SongQuery q) {
		// Same scheme as getSongSpellInputChar applied to SONGNAME, so every cached SONGNAME must
		// be non-null and, with no prefix, non-empty.
		StringBuffer buf = new StringBuffer();
		if(q.songName!=null&&q.songName.length()>0){
			for (Ksong song : mCollectSongCacheList) {
				
				final String songName =song.getSONGNAME();
				if(songName.startsWith(q.songName)){
					if(songName.length() >q.songName.length()){
						final String c = songName.substring(q.songName.length(), q.songName.length()+1);
						if(buf.indexOf(c)<0){
							buf.append(c);
						}
					}
				}
			}
		}else{
			for (Ksong song : mCollectSongCacheList) {
				final String c = song.getSONGNAME().substring(0, 1);
				if(buf.indexOf(c)<0){
					buf.append(c);
				}
			}
		}
		return buf.toString();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Only logs when the instance is collected.
		KtvLog.d(CollectSongDao.class.getSimpleName()+"  finalize");
	}

}
