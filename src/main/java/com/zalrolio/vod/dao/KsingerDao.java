/*
 * Reads and writes singer records through the remote database service from DbSrv whenever
 * getDbService() returns non-null, and several methods fall back to SQL built against the local
 * singers table when it does not. Paged singer lists are served from an EntityCache keyed by row
 * position. Totals are served from a NumberCache that remembers the last count query. Both caches
 * are reset by the write methods, so later reads go back to the service. Most public methods
 * synchronize on the singleton, and the background preload started by getAllKsinger takes that
 * same lock before it touches the cache.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_DBUtil;
import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.entity.EntityCache;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.entity.NumberCache;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

/**
 * 歌手信息操作类。
 * <p>
 * PINYIN:拼音
 */
public class KsingerDao {
	private static final String TAG = "KsingerDao";
	private final static boolean DBG = false;

	/* 单例对象 */
	private static volatile KsingerDao sInstance = null;

	/**
	 * Set from the application context in init and used by getManageKsinger2 to open the local
	 * database.
	 */
	public Context context;
	private DbSrv mDbSrv;
	/* 歌手数据缓存 */
	private EntityCache<Ksinger> mSingerCache;

	/**
	 * Holds the query last passed to getKsingerSum and the count it returned.
	 */
	private NumberCache mSingerNumberCache;

	/**
	 * Private so that every instance comes from getInstance, and init runs in that single
	 * construction.
	 */
	private KsingerDao() {
		init();
	}

	/**
	 * Double-checked locking. The volatile field means other threads only see the instance after
	 * its constructor and init have finished.
	 */
	public static KsingerDao getInstance() {
		if (sInstance == null) {
			synchronized (KsingerDao.class) {
				if (sInstance == null) {
					sInstance = new KsingerDao();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Public, so calling it again replaces both caches with new empty ones and drops anything
	 * cached so far.
	 */
	public void init() {
		mDbSrv = DbSrv.getInstance();
		context = MyApplication.getInstance().getApplicationContext();

		int show_limit = 10;
		mSingerCache = new EntityCache<Ksinger>(show_limit);
		mSingerNumberCache = new NumberCache();
	}

	/**
	 * 查询歌手是否存在的函数，需要对比歌手名和云标志
	 */
	public synchronized boolean existsSingers(String singerName, int cloud) {
		int existCount = 0;
		// The remote path counts by name and cloud flag, and the local path runs the same count in
		// SQL. A RemoteException leaves the count at 0, so the method reports that the singer does
		// not exist.
		if (mDbSrv.getDbService() != null) {
			SingerQuery q = new SingerQuery();
			q.name = singerName;
			q.cloud = cloud;
			try {
				existCount = mDbSrv.getDbService().getSingerCount(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			String sql = "select count(*) from singers where "
					+ Col.singerName() + " = '"
					+ StringUtil.sqliteEscape(singerName) + "' and "
					+ Col.singerCloud() + " = " + cloud + ";";
			existCount = DaoUtil.getSongsCountSql(sql);
		}
		return existCount > 0;
	}

	/**
	 * 按歌手名更新歌手云标志的函数
	 */
	public synchronized void updateSingersCloudByName(String singerName,
			int cloud) {
		// Both caches are cleared first because a changed cloud flag changes which singers match
		// earlier queries. The local update always runs, and the remote modify runs only when the
		// service is present.
		mSingerCache.reset();
		mSingerNumberCache.reset();
		DaoUtil.excelSongsSql("update singers set " + Col.singerCloud() + " = "
				+ cloud + " where " + Col.singerName() + " = '" + sqlText(singerName)
				+ "';");
		if (mDbSrv.getDbService() != null) {
			Singer s = new Singer();
			s.name = singerName;
			s.cloud = cloud;
			try {
				mDbSrv.getDbService().modifySinger(s);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询并返回所有满足语种、类型、拼音、国籍的歌手数目
	 */
	public synchronized int getKsingerSum(SingerQuery q) {
		return getKsingerSum(q, false);
	}

	public synchronized int getKsingerSumAll(SingerQuery q) {
		return getKsingerSum(q, true);
	}

	/**
	 * A cached count is returned only for the same query and when the stored number is not -1. A
	 * new count is stored only after a successful remote call. Without the service the result is 0
	 * and nothing is cached.
	 */
	private int getKsingerSum(SingerQuery q, boolean isIgnoreCloud) {
		int ret = 0;
		SingerQuery query = q;

		if (mSingerNumberCache.isSameQuery(query)) {
			log("getKsingerSum condition is same");
			if (mSingerNumberCache.getSongNumber() != -1) {
				return mSingerNumberCache.getSongNumber();
			}
		}
		if (mDbSrv.getDbService() != null) {
			try {
				ret = mDbSrv.getDbService().getSingerCount(query);
				mSingerNumberCache.setQuery(query);
				mSingerNumberCache.setSongNumber(ret);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	/**
	 * 给定一个带歌手检索条件的SingerQuery，并根据起始位置和数目返回满足条件的歌手列表
	 */
	public synchronized List<Ksinger> getAllKsinger(SingerQuery q) {

		// Cloned so that later changes to the caller's object cannot alter the query held by the
		// cache or read by the background task.
		SingerQuery query = (SingerQuery) q.clone();
		KtvLog.d(query.toString());
		List<Ksinger> ret = null;
		// For a repeated query the requested slice is taken from the cache when present. A new
		// query is registered with the cache, so this call must load from the service.
		if (mSingerCache.isSameQuery(query)) {
			log("getAllKsinger condition is same");
			if (mSingerCache.hasData(query.num, query.startIndex)) {
				log("getAllKsinger get data from cache");
				ret = mSingerCache.getData(query.num, query.startIndex);
				log("getAllKsinger get data from cache, size=" + ret.size());
			}

		} else {
			log("getAllKsinger condition is not same");
			mSingerCache.setQuery(query);
		}

		// On a miss, the cache works out a load window around startIndex. That window is fetched
		// synchronously, and the requested num rows are then read back from the cache.
		if (ret == null || ret.size() == 0) {
			int number = mSingerCache.shouldLoadDataSize(query.startIndex);
			int offset = mSingerCache.sholdLoadStartIndex(query.startIndex);
			log("addAllKsinger  cache is not data, need Search from database. "
					+ "number="
					+ number
					+ "  offset="
					+ offset
					+ "  first="
					+ mSingerCache.getFirstKey()
					+ "  last="
					+ mSingerCache.getLastKey());
			SingerQuery q1 = (SingerQuery) query.clone();
			q1.num = number;
			q1.startIndex = offset;
			addAllKsinger(q1);
			ret = mSingerCache.getData(query.num, query.startIndex);
			log("addAllKsinger  getData form database , size=" + ret.size());

		} else {
			int allCount = getKsingerSum(query);
			int number = mSingerCache.shouldLoadDataSize(query.startIndex);
			// Preload only when rows exist beyond the cached window. Example with maxSize 40,
			// number 20 and allCount 50: 20 < 50 holds. If lastKey is 29, then 30 < 50 and a
			// preload starts. If lastKey is 49, then 50 < 50 fails and nothing is loaded.
			if ((mSingerCache.getMaxSize() - number) < allCount
					&& mSingerCache.getLastKey() + 1 < allCount) {
				// Capping at the total only affects the log and the check for a positive value.
				// The task computes its own size.
				if (number > allCount) {
					number = allCount;
				}
				log("addAllKsinger  should preloadsize=" + number);
				if (number > 0) {
					// The task works out num and start again from the cache when it runs, so the
					// window it loads can differ from number above. addAllKsinger is not
					// synchronized, so the task takes this object's lock itself.
					ThreadFactory.getNormalPool().execute(new Runnable() {
						@Override
						public void run() {
							synchronized (KsingerDao.this) {
								SingerQuery q1 = (SingerQuery) query.clone();
								q1.num = mSingerCache
										.shouldLoadDataSize(query.startIndex);
								q1.startIndex = mSingerCache
										.sholdLoadStartIndex(query.startIndex);
								addAllKsinger(q1);
							}
						}
					});
				}
			}
		}
		return ret;
	}

	/* 获取满足字段条件的歌手并将其添加到缓存中 */
	private boolean addAllKsinger(SingerQuery q) {

		// Each returned singer is stored under its absolute position. For example, startIndex 20
		// with 5 results gives keys 20 to 24, so cache keys line up with row positions of the
		// query. It returns false when the service is absent or the call fails. Callers ignore the
		// result, so getAllKsinger then reads whatever the cache already holds.
		if (mDbSrv.getDbService() != null) {
			List<Singer> al = null;
			try {
				al = mDbSrv.getDbService().querySinger(q);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
			int index = q.startIndex;

			HashMap<Integer, Ksinger> map = new HashMap<Integer, Ksinger>(
					al.size());

			for (Singer s : al) {
				Ksinger sg = Ksinger.buildKsinger(s);
				map.put(index, sg);
				index++;
			}

			mSingerCache.addData(q.startIndex, map);
			return true;

		}

		return false;
	}

	/**
	 * 查询歌手最大的ORDERTIMES字段的值
	 */
	public synchronized int getMaxSingerORDERTIMES(String singerName) {
		int ret = 0;

		// The remote path scans every singer returned for the name and keeps the largest
		// ordertimes. Because it starts at 0, no match gives 0. The local path asks SQL for the
		// maximum of the column cast to integer.
		if (mDbSrv.getDbService() != null) {
			SingerQuery q = new SingerQuery();
			q.name = singerName;
			try {
				List<Singer> result = mDbSrv.getDbService().querySinger(q);
				for(Singer s :result){
					if (s.ordertimes > ret) {
						ret = s.ordertimes;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			String sql = "select max(cast(" + Col.singerOrderTimes()
					+ " as integer)) from singers where " + Col.singerName()
					+ " = '" + StringUtil.sqliteEscape(singerName) + "';";
			ret = DaoUtil.getSongsCountSql(sql);
		}
		return ret;
	}

	/**
	 * 根据歌手姓名修改歌手点唱次数
	 */
	public synchronized void updateSingerORDERTIMES(String name, int ordertimes) {

		/* 修改缓存数据 */
		ArrayList<Ksinger> al = mSingerCache.getData(mSingerCache.getLastKey()
				- mSingerCache.getFirstKey() + 1, mSingerCache.getFirstKey());
		for (Ksinger s : al) {
			if (s.getName().equals(name)) {
				s.setOrdertimes(ordertimes);
			}
		}

		/* 修改数据库 */
		if (mDbSrv.getDbService() != null) {
			Singer s = new Singer();
			s.name = name;
			s.ordertimes = ordertimes;
			try {
				mDbSrv.getDbService().modifySinger(s);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			SingerQuery q1 = new SingerQuery();
			q1.name = name;
			q1.num = 1;
			List<Singer> list = null;
			try {
				list = mDbSrv.getDbService().querySinger(q1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				OrdertimeDao.getInstance().updateSingerOrderTime(
						list.get(0).id);
			}
		}

	}

	/**
	 * 判断一个歌手是否属于一个类型
	 */
	public synchronized boolean isSingerType(String singerType, String singerName) {
		int ret = 0;
		// The remote path counts singers matching both name and type. Otherwise an equivalent
		// local count runs, and a count above zero means the singer has that type.
		if (mDbSrv.getDbService() != null) {
			SingerQuery q = new SingerQuery();
			q.name = singerName;
			q.type = singerType;
			try {		
				ret = mDbSrv.getDbService().getSingerCount(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			String sql = "select count(*) from singers where " + Col.singerName()
					+ " = '" + StringUtil.sqliteEscape(singerName) + "' and "
					+ Col.singerType() + "='" + sqlText(singerType) + "';";
			ret = DaoUtil.getSongsCountSql(sql);		
			
		}
		return ret > 0;
	}

	public synchronized int getManageKsingerCount(SingerQuery q) {
		int ret = 0;
		// This overwrites the caller's cloud field with 0, and the caller sees that change after
		// the call. Without the service the count is 0, with no local fallback.
		q.cloud = 0;
		if (mDbSrv.getDbService() != null) {
			try {
				ret = mDbSrv.getDbService().getSingerCount(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public synchronized int getSongNumberBySingerName(String singername) {
		int ret = 0;
		if (mDbSrv.getDbService() != null) {
			// Counts songs for the singer name with cloud set to 0. It returns 0 when the service
			// is absent or the call fails.
			SongQuery q = new SongQuery();
			q.singer = singername;
			q.cloud = 0;
			try {
				ret = mDbSrv.getDbService().getSongCount(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public synchronized List<Ksinger> getManageKsinger(SingerQuery q) {
		List<Ksinger> ksingers =null;
		// It never returns null. An absent service or a failed call yields an empty list.
		if(mDbSrv.getDbService()!=null){
			List<Singer> singers = null;
			try {
				singers = mDbSrv.getDbService().querySinger(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(singers == null){
				ksingers = new ArrayList<Ksinger>();
			}else{
			ksingers = new ArrayList<Ksinger>(singers.size());
			for(Singer s: singers){
				ksingers.add(Ksinger.buildKsinger(s));
			}
			}
		}else{
			ksingers = new ArrayList<Ksinger>();
		}
		return ksingers;
	}

	public synchronized List<Ksinger> getManageKsinger2(SingerQuery q) {
		Cursor c = null;

		// This bypasses the remote service and opens a fresh helper on the database folder for
		// each call. The helper is closed after the cursor.
		DatabaseContext dbContext = new DatabaseContext(context,MyApplication.DATABASE_FOLDER_PATH);
		VOD_DBUtil dbOpenHelper = new VOD_DBUtil(dbContext);
		SQLiteDatabase rdb = dbOpenHelper.getReadableDatabase();
		StringBuffer sb = new StringBuffer("select "
				+ Col.singerId()
				+ ", ["
				+ Col.singerName()
				+ "], ["
				+ Col.singerType()
				+ "], ["
				+ Col.singerNational()
				+ "], ["
				+ Col.singerPinYin()
				+ "], "
				+ Col.singerPic() + ", " + Col.singerZs() + " from singers");
		// The always-true clause lets every optional filter start with " and".
		sb.append(" where 1=1 ");
		/* 查询条件以参数绑定的方式传入 */
		List<String> args = new ArrayList<String>();
		if (q.pinyin != null && !"".equals(q.pinyin)) {
			sb.append(" and " + Col.singerPinYin() + " like ?");
			// Pinyin is a prefix match, so "zh" is bound as "zh%". Type and nationality are exact
			// matches, and all three are skipped when null or empty.
			args.add(q.pinyin + "%");
		}
		if (q.type != null && !"".equals(q.type)) {
			sb.append(" and " + Col.singerType() + " = ?");
			args.add(q.type);
		}
		if (q.nationality != null && !"".equals(q.nationality)) {
			sb.append(" and " + Col.singerNational() + " = ?");
			args.add(q.nationality);
		}
		sb.append(" and " + Col.singerCloud() + " = 0");
		sb.append(" order by cast(" + Col.singerOrderTimes()
				+ " as integer) desc");
		// A num of 0 means no limit. In that case startIndex is ignored, because offset is only
		// written together with limit. For example, num 20 with startIndex 40 returns rows 41 to
		// 60 by descending order count.
		if (q.num != 0) {
			sb.append(" limit " + q.num + " offset " + q.startIndex);
		}

		log("getManageKsinger sql:  " + sb.toString());
		List<Ksinger> ksingers = null;

		try {
			c = rdb.rawQuery(sb.toString(), args.toArray(new String[0]));
			ksingers = new ArrayList<Ksinger>(c.getCount());
			while (c.moveToNext()) {
				Ksinger sg = new Ksinger();
				sg.setID(c.getInt(c.getColumnIndex(Col.singerId())));
				sg.setName(c.getString(c.getColumnIndex(Col.singerName())));
				sg.setPINYIN(c.getString(c.getColumnIndex(Col.singerPinYin())));
				sg.setPicture(c.getString(c.getColumnIndex(Col.singerPic())));
				sg.setZs(c.getInt(c.getColumnIndex(Col.singerZs())));
				sg.setType(c.getString(c.getColumnIndex(Col.singerType())));
				sg.setNationality(c.getString(c
						.getColumnIndex(Col.singerNational())));
				ksingers.add(sg);
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		dbOpenHelper.close();

		if (ksingers == null) {
			ksingers = new ArrayList<Ksinger>();
		}

		return ksingers;
	}

	/** 插入歌手 */
	public synchronized void addKsinger(Ksinger ksinger) {
		// A singer is marked visible only when its picture file exists. The remote add runs when
		// the service is present, then the local insert always runs with the singer's own ID. Both
		// caches are cleared afterwards because cached positions no longer match.
		if (hasPicture(ksinger.getPicture())) {
			ksinger.setVisible(1);
		} else {
			ksinger.setVisible(0);
		}

		if (mDbSrv.getDbService() != null) {
			try {
				mDbSrv.getDbService().addSinger(Singer.buildSinger(ksinger));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		String sql = "insert into singers ";
		sql += "(" + Col.singerId() + ", " + Col.singerName() + ", "
				+ Col.singerPinYin() + ", " + Col.singerType() + ", "
				+ Col.singerNational() + ", " + Col.singerPic() + ", "
				+ Col.singerZs() + ", " + Col.singerCloud() + ", "
				+ Col.singerVisible() + ")";
		sql += " values ";
		sql += "(" + ksinger.getID() + ", ";
		sql += "'" + StringUtil.sqliteEscape(ksinger.getName()) + "', ";
		sql += "'" + sqlText(ksinger.getPINYIN()) + "', ";
		sql += "'" + sqlText(ksinger.getType()) + "', ";
		sql += "'" + sqlText(ksinger.getNationality()) + "', ";
		sql += "'" + sqlText(ksinger.getPicture()) + "', ";
		sql += ksinger.getZs() + ", ";
		sql += ksinger.getCloud() + ", ";
		sql += ksinger.getVisible() + ");";
		DaoUtil.excelSongsSql(sql);

		clearCache();
	}

	/**
	 * 查询歌手表中是否存在id的函数
	 */
	public synchronized boolean isUserSinger(int id) {
		// This checks only the local table and never asks the remote service.
		String sql = "select count(*) from singers where " + Col.singerId()
				+ "='" + id + "';";
		int ret = DaoUtil.getSongsCountSql(sql);
		return ret > 0;
	}

	/**
	 * 删除本地歌手
	 */
	public synchronized void deleteSinger(int id) {

		// The remote delete is attempted first. The local row with that ID is deleted in any case,
		// and the caches are cleared.
		if(mDbSrv.getDbService()!=null){
			try {
				Singer s = new Singer();
				s.id = id;
				mDbSrv.getDbService().deleteSinger(s);
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		}


		String sql = "delete from singers where ID='" + id
				+ "';";
		DaoUtil.excelSongsSql(sql);

		clearCache();
	}

	/**
	 * 更新歌手
	 */
	public synchronized void updateKsinger(Ksinger ksinger) {

		// Visibility is recomputed from the picture as in addKsinger. The local row is then
		// rewritten by ID, after the remote modify.
		if (hasPicture(ksinger.getPicture())) {
			ksinger.setVisible(1);
		} else {
			ksinger.setVisible(0);
		}

		if(mDbSrv.getDbService()!=null){
			try {
				mDbSrv.getDbService().modifySinger(Singer.buildSinger(ksinger));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		String sql = "update singers set ";


		sql += Col.singerName() + "='"
				+ StringUtil.sqliteEscape(ksinger.getName()) + "',";
		sql += Col.singerPinYin() + "='" + sqlText(ksinger.getPINYIN()) + "',";
		sql += Col.singerType() + "='" + sqlText(ksinger.getType()) + "',";
		sql += Col.singerNational() + "='" + sqlText(ksinger.getNationality()) + "',";
		sql += Col.singerPic() + "='" + sqlText(ksinger.getPicture()) + "',";
		sql += Col.singerZs() + "='" + ksinger.getZs() + "',";
		sql += Col.singerVisible() + "='" + ksinger.getVisible() + "' ";
		DaoUtil.excelSongsSql(sql + "where " + Col.singerId() + "='"
				+ ksinger.getID() + "';");

		clearCache();
	}

	public synchronized int getMaxKingerID() {
		// The remote maximum id is returned directly. On a RemoteException it falls through to the
		// local query, as it does when the service is absent.
		if (mDbSrv.getDbService() != null) {
			try {
				return mDbSrv.getDbService().getMaxSingerId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} 
		String sql = "select max(cast(" + Col.singerId()
				+ " as integer)) from singers;";
		return DaoUtil.getSongsCountSql(sql);
	}

	/**
	 * 由查询条件获取歌手拼音首字母输入字符
	 */
	public String getSingerSpellInputChar(SingerQuery q) {
		// Not synchronized. It returns null when the service is absent or the call fails, with no
		// local fallback.
		if(mDbSrv.getDbService()!=null){
			try {
				return mDbSrv.getDbService().getSingerSpellInputChar(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 由查询条件获取歌手名输入字符
	 */
	public String getSingerNameInputChar(SingerQuery q) {
		// Same null rules as getSingerSpellInputChar.
		if(mDbSrv.getDbService()!=null){
			try {
				return mDbSrv.getDbService().getSingerNameInputChar(q);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * A null name gives false. Otherwise the name is checked first under SINGER_PICTURE_PATH and
	 * then as a path on its own.
	 */
	public static boolean hasPicture(String singerPicFileName) {
		if (singerPicFileName == null) {
			return false;
		}
		return ScFile.exist(MyApplication.SINGER_PICTURE_PATH
				+ singerPicFileName)
				|| ScFile.exist(singerPicFileName);
	}

	/**
	 * Not synchronized itself. The write methods call it while holding the object's lock.
	 */
	public void clearCache() {
		mSingerCache.reset();
		mSingerNumberCache.reset();
	}

	/* 转义写入SQL字符串常量的文本，null保持原样 */
	private static String sqlText(String value) {
		return value == null ? null : StringUtil.sqliteEscape(value);
	}

	/**
	 * The body is empty, so every log call in this class produces no output.
	 */
	private void log(String message) {
	}

	private void loge(String message) {
		LogUtil.e(TAG + " " + message);
	}



}
