/*
 * Synchronized static wrappers that run song and singer queries and convert the rows into web
 * entities. Each method overwrites query.cloud with -1 on the caller's own object before querying.
 * A missing service or a RemoteException yields an empty list or 0 instead of an exception.
 */
package com.zalrolio.jetty;

import android.os.RemoteException;

import com.zalrolio.jetty.entity.WebSinger;
import com.zalrolio.jetty.entity.WebSong;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

public class QueryManager {

	public synchronized static List<WebSong> getAllKsong(SongQuery query) {
		// Any cloud value the caller set is discarded.
		query.cloud = -1;
		List<WebSong> list = null;
		if (DbSrv.getInstance().getDbService() != null) {
			List<Song> data = null;
			try {
				data = DbSrv.getInstance().getDbService().querySong(query);
			} catch (RemoteException e) {
				// After a RemoteException, data stays null and the method falls through to an
				// empty list.
				e.printStackTrace();
			}
			if (data != null && data.size() > 0) {
				list = new ArrayList<WebSong>(data.size());
				for (Song song : data) {
					list.add(WebSong.buildSong(song));
				}
				return list;
			}
		} else {
			KtvLog.d("DbService is null");
		}
		// A fresh empty list covers a null service, a failed call and an empty result, so callers
		// never receive null.
		return new ArrayList<WebSong>();
	}
	
	public synchronized static int getKsongNum(SongQuery query) {
		query.cloud = -1;
		// Counted through KsongDao rather than through the DbSrv service.
		return KsongDao.getInstance().getKsongNumCount(query);
	}
	
	
	public synchronized static List<WebSinger> getAllKsinger(SingerQuery query) {
		query.cloud = -1;
		List<WebSinger> list = null;
		if (DbSrv.getInstance().getDbService() != null) {
			List<Singer> data = null;
			try {
				data = DbSrv.getInstance().getDbService().querySinger(query);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (data != null && data.size() > 0) {
				list = new ArrayList<WebSinger>(data.size());
				for (Singer singer : data) {
					list.add(WebSinger.buildSinger(singer));
				}
				return list;
			}
		} else {
			KtvLog.d("DbService is null");
		}
		return new ArrayList<WebSinger>();
	}
	
	public synchronized static int getKsingerNum(SingerQuery query) {
		query.cloud = -1;
		if (DbSrv.getInstance().getDbService() != null) {
			try {
				return DbSrv.getInstance().getDbService().getSingerCount(query);
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
		}
		// Returned both for an absent service and for a RemoteException, so neither can be told
		// apart from a real count of zero.
		return 0;
	}
}
