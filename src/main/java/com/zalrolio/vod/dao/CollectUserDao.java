/*
 * Mirrors the collect_users table of user and password pairs in an in-memory list. The private
 * constructor queues a task on ThreadDbQueue that loads the table into the list, sets isInit, and
 * inserts the current MyApplication.userNo and password when the list is still empty. Until that
 * task sets isInit, both isCollectUser overloads return false and addCollectUsers does nothing.
 * The two-argument lookup also makes CollectSongDao reload that user's songs into its cache.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.Kusers;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收藏歌曲用户表Dao类 <br>
 * 此表的数据保存在vod_user.db数据库文件中。
 */
public class CollectUserDao {
	private static final boolean DBG = true;
	private static volatile CollectUserDao sInstance = null;

	public Context context;
	/**
	 * VOD_UserDBUtil 数据库基类
	 */
	private VOD_UserDBUtil dbUtil;
	/**
	 * 内存缓存model数据
	 */
	private CopyOnWriteArrayList<Kusers> mUserCacheList = new CopyOnWriteArrayList<Kusers>();

	/**
	 * 用户列表缓存是否已初始化
	 */
	private static volatile boolean isInit = false;

	private CollectUserDao(Context context) {
		this.context = context;
		dbUtil = VOD_UserDBUtil.getUserDbUtil(new DatabaseContext(context,
				MyApplication.DATABASE_FOLDER_PATH), "vod_user.db");
		ThreadDbQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				// isInit becomes true even when the loader returns early for a missing file or
				// table, so lookups then scan an empty list; it must be true before
				// addCollectUsers runs or that insert would be skipped.
				isInit = false;
				getDataToCacheList();
				isInit = true;
				// 用户列表为空时加入当前用户号
				if (mUserCacheList.size() == 0) {
					addCollectUsers(MyApplication.userNo,
							MyApplication.password);
				}
			}
		});
	}

	public static CollectUserDao getInstance(Context context) {
		if (null == sInstance) {
			synchronized (CollectUserDao.class) {
				if (null == sInstance) {
					sInstance = new CollectUserDao(context);
				}
			}

		}
		return sInstance;
	}

	/**
	 * 根据用户号查询collect_users表，判断此用户号是否有过收藏 有收藏返回true,没有收藏返回false
	 * 
	 * @param userOn
	 *            用户号
	 */
	public synchronized boolean isCollectUser(String userOn) {
		boolean isCollect = false;
		// 缓存初始化完成后才查询
		if(isInit){
			for (Kusers user : mUserCacheList) {
				// Cached rows need a non-null USER; a null userOn simply matches nothing.
				if (user.getUser().equals(userOn)) {
					isCollect = true;
					if (DBG)
						LogUtil.e("用户存在，isCollectUser() user:"
								+ user.getUser());
					break;
				}
			}
		}
		return isCollect;
	}

	/**
	 * 根据收藏号查询collect_users表，判断此用户号是否有过收藏 有收藏返回true,没有收藏返回false<br>
	 * 存在时加载该用户的收藏歌曲到缓存
	 * 
	 * @param userOn
	 * @param password
	 */
	public synchronized boolean isCollectUser(String userOn, String password) {
		boolean isCollect = false;
		// 缓存初始化完成后才查询
		if(isInit){
			for (Kusers user : mUserCacheList) {
				if (user.equalsUser(userOn, password)) {
					isCollect = true;
					if (DBG)
						LogUtil.e("根据收藏号查询collect_users表 user:" + userOn);
					// On the first matching entry the user's songs are reloaded into
					// CollectSongDao's cache, then the scan stops.
					CollectSongDao.getInstance(context)
							.getCollectSongToCacheList(userOn, password);
					break;
				}
			}
		}
		return isCollect;
	}

	/**
	 * 添加用户号和登录密码到collect_users表中。
	 * 
	 * @param user
	 * @param password
	 */
	public synchronized void addCollectUsers(String user, String password) {
		// No duplicate check: each call while initialised adds one more row and one more cache
		// entry.
		if(isInit){
			String sql = "insert into collect_users ";
			sql += "(USER, PASSWORD) values ('" + DaoUtil.escapeSqlValue(user) + "','"
					+ DaoUtil.escapeSqlValue(password) + "');";
			DaoUtil.excelUserSql(sql);
			
			// 同时存一份到缓存列表
			final Kusers kusers = new Kusers();
			kusers.setUser(user);
			kusers.setPassword(password);
			mUserCacheList.add(kusers);
		}
	}

	private void getDataToCacheList() {
		// 检查数据库文件是否存在
		if (!DaoUtil.dbExists("vod_user.db")) {
			LogUtil.d("jdoe vod_user.db数据库不存在");
			return;
		}
		// 检查表是否存在
		if (!DaoUtil.tableExists("collect_users",
				dbUtil.getReadableDatabase())) {
			LogUtil.d("jdoe collect_users表不存在");
			return;
		}

		final SQLiteDatabase rd = dbUtil.getReadableDatabase();
		final StringBuffer sb = new StringBuffer("select * from collect_users");
		Cursor cursor = null;
		try {
			// The list is emptied before the query; a query exception is not caught here, so it
			// leaves the task before isInit is set, while finally still closes the cursor.
			mUserCacheList.clear();
			cursor = rd.rawQuery(sb.toString(), null);
			// 将收藏用户缓存到内存中去
			while (cursor.moveToNext()) {
				Kusers item = new Kusers();
				item.setUser(cursor.getString(cursor.getColumnIndex("USER")));
				item.setPassword(cursor.getString(cursor
						.getColumnIndex("PASSWORD")));
				mUserCacheList.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (DBG)
			LogUtil.e("获取collect_users表中数据添加CacheList-size:"
					+ mUserCacheList.size());
	}
}
