/*
 * Singleton data-access layer for karaoke song records that reads and writes two stores: a remote
 * database service (IDatabaseService, obtained from DbSrv on each call) and the local SQLite
 * "songs" table. The local table is reached through raw SQL strings passed to DaoUtil, or through
 * a readable database opened with VOD_DBUtil. Paged song lists are served through mSongsCache,
 * which holds Ksong entries keyed by absolute result index, and song counts through
 * mSongNumberCache. Methods that change song data usually call clearCache so later reads go back
 * to the service. Most public methods are synchronized on the single instance, which serializes
 * cache access with the background preload started by getAllKsong. A RemoteException is printed
 * and turned into a default result (0, an empty list, null or false), so callers cannot tell a
 * failure from an empty answer.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_DBUtil;
import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.entity.EntityCache;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.entity.NumberCache;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

public class KsongDao {
    /**
     * Application context filled in by init; used to open the local database through
     * DatabaseContext and to write the upgrade counts in scanServerSong.
     */
    public Context context;
    private static final String TAG = "KsongDao";
    /**
     * A compile-time constant set to true, so log and loge always write to LogUtil.
     */
    private static final boolean DBG = true;
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference before the constructor's init has finished.
     */
    private static volatile KsongDao sInstance = null;
    private DbSrv mDbSrv;
    /**
     * Page cache of songs for the query it currently holds; addAllKsong stores each song under its
     * absolute position in the full result.
     */
    private EntityCache<Ksong> mSongsCache;
    /**
     * Last counted query and its count; getKsongNum treats a stored count of -1 as "not known
     * yet".
     */
    private NumberCache mSongNumberCache;

    private KsongDao() {
        init();
    }

    /**
     * The unlocked first check avoids taking the class lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static KsongDao getInstance() {
        if (sInstance == null) {
            synchronized (KsongDao.class) {
                if (sInstance == null) {
                    sInstance = new KsongDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once from the private constructor; calling it again replaces both caches and discards
     * everything they held.
     */
    public void init() {
        mDbSrv = DbSrv.getInstance();
        context = MyApplication.getInstance().getApplicationContext();
        mSongsCache = new EntityCache<Ksong>(8);
        mSongNumberCache = new NumberCache();
    }

    /**
     * 功能： 获取库中所有歌曲总数
     */
    public synchronized int getManageKsongNum() {
        int count = 0;
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            try {
                // A fresh SongQuery counts with its default conditions, and the count cache is
                // bypassed; the result stays 0 when the service is absent or the call throws.
                count = service.getSongCount(new SongQuery());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("mApp.getDbService() is null");
        }
        return count;
    }

    /**
     * Uncached listing: unlike getAllKsong, checkQuery runs on the caller's own query object
     * rather than on a clone, and the result never touches mSongsCache.
     */
    public synchronized List<Ksong> getManageAllKsong(SongQuery query) {
        // 50 is only an initial capacity; the list grows to whatever the service returns.
        List<Ksong> ksongs = new ArrayList<Ksong>(50);
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            List<Song> songList = null;
            try {
                // checkQuery sits inside the try, and if querySong throws, songList stays null and
                // the method returns the empty list.
                SongQuery.checkQuery(query);
                songList = service.querySong(query);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (songList != null) {
                for (Song song : songList) {
                    ksongs.add(Ksong.buildKsong(song));
                }
            }
        } else {
            loge("mApp.getDbService() is null");
        }
        return ksongs;

    }

    /**
     * 功能： 根据查询条件获取歌曲总数
     */
    public synchronized int getKsongNumCount(SongQuery query) {
        int count = 0;
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            try {
                // Always asks the service directly; unlike getKsongNum, this neither reads nor
                // updates mSongNumberCache.
                count = service.getSongCount(query);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("mApp.getDbService() is null");
        }
        return count;
    }

    /**
     * 功能： 根据查询条件获取歌曲总数
     */
    public synchronized int getKsongNum(SongQuery query) {
        // Goes through the private cached lookup, so repeated calls with the same query cost one
        // remote call until clearCache.
        return getKsongNum(query, false);
    }

    public synchronized int getKsongNumAll(SongQuery query) {
        // Uses the same cached count path as getKsongNum(query).
        return getKsongNum(query, true);
    }

    /**
     * 功能： 根据查询条件获取歌曲总数，相同条件时使用缓存的结果
     *
     * @return int
     */
    private int getKsongNum(SongQuery sourceQuery, boolean isIgnoreCloud) {
        SongQuery query = sourceQuery;
        int count = 0;
        // A hit needs both the same query and a stored number other than -1. Example: the first
        // call for a query asks the service, gets 1200 and stores it; the next call with the same
        // query returns 1200 with no remote call until clearCache resets the cache.
        if (mSongNumberCache.isSameQuery(query)) {
            log("getKsongNum condition is same");
            if (mSongNumberCache.getSongNumber() != -1) {
                count = mSongNumberCache.getSongNumber();
                return count;
            }
        }

        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            try {
                count = service.getSongCount(query);
                // Query and count are stored only after the remote call succeeds; on a
                // RemoteException the cache keeps whatever it held before and the method returns
                // 0.
                mSongNumberCache.setQuery(query);
                mSongNumberCache.setSongNumber(count);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("mApp.getDbService() is null");
        }
        return count;
    }

    /**
     * Serves one page of songs. On a cache miss it loads the block the cache asks for and then
     * reads the requested window from the cache. On a hit it returns the cached page and may start
     * a background load of the next block.
     */
    public synchronized List<Ksong> getAllKsong(SongQuery sourceQuery) {

        // Works on a clone because number and startIndex are overwritten below with the cache's
        // block size and offset; the caller's query keeps its original window.
        SongQuery query = (SongQuery) sourceQuery.clone();
        SongQuery.checkQuery(query);
        List<Ksong> ret = null;
        KtvLog.d("query=" + query.toString());
        // A different query makes the cache switch to it with setQuery and leaves ret null, which
        // forces the database load below.
        if (mSongsCache.isSameQuery(query)) {
            log("getAllKsong condition is same");
            if (mSongsCache.hasData(query.number, query.startIndex)) {
                log("getAllKsong get data from cache");
                ret = (List<Ksong>) mSongsCache.getData(query.number, query.startIndex);
                log("getAllKsong get data from cache, size=" + ret.size());
            }

        } else {
            mSongsCache.setQuery(query);
        }

        // An empty cached page is treated the same as a miss and reloaded from the service.
        if (ret == null || ret.size() == 0) {
            log("getAllKsong  cache is not data, need Search from database. number="
                    + mSongsCache.shouldLoadDataSize(query.startIndex) + "  offset="
                    + mSongsCache.sholdLoadStartIndex(query.startIndex) + "  first=" + mSongsCache.getFirstKey() + "  last="
                    + mSongsCache.getLastKey());

            // The requested window is saved before the query is rewritten to the block the cache
            // wants. Example: for number=10 and startIndex=25, the query is changed to the cache's
            // computed size and start, addAllKsong fills that block, and getData(10, 25) then
            // reads the original window from it.
            int realNumber = query.number;
            int realStart = query.startIndex;
            query.number = mSongsCache.shouldLoadDataSize(query.startIndex);
            query.startIndex = mSongsCache.sholdLoadStartIndex(query.startIndex);
            addAllKsong(query);
            ret = mSongsCache.getData(realNumber, realStart);
            log("getAllKsong  getData form database , size=" + ret.size());

        } else {
            // The nested synchronized call is allowed because Java monitors are reentrant; the
            // total usually comes from the count cache.
            int number = getKsongNum(query);
            int preloadsize = mSongsCache.shouldLoadDataSize(query.startIndex);
            // A preload is only considered when the total exceeds the cache's spare room, and only
            // while rows remain beyond the last cached index. Example: with a total of 500 and
            // lastKey 99, 100 < 500 so a block is scheduled; with lastKey 499 nothing is
            // scheduled.
            if (mSongsCache.getMaxSize() - preloadsize < number) {
                if (mSongsCache.getLastKey() + 1 < number) {
                    // The clamped preloadsize is only logged and tested against 0; the background
                    // task works out its own size again.
                    if (preloadsize > number) {
                        preloadsize = number;
                    }
                    log("getAllKsong  should preloadsize=" + preloadsize);
                    if (preloadsize > 0) {
                        // preload the next block of songs into the cache in the background
                        ThreadFactory.getNormalPool().execute(new Runnable() {

                            @Override
                            public void run() {
                                // Block size and start are computed from the cache state at run
                                // time, which may differ from the state when the task was
                                // scheduled.
                                query.number = mSongsCache.shouldLoadDataSize(query.startIndex);
                                query.startIndex = mSongsCache.sholdLoadStartIndex(query.startIndex);
                                addAllKsong(query);
                            }
                        });
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Fills mSongsCache for the query's current number and startIndex. Returns true whenever the
     * service answered, even with a null list; returns false when the service is absent or the
     * call throws.
     */
    private synchronized boolean addAllKsong(SongQuery sourceQuery) {
        boolean isSuccess = false;
        SongQuery query = sourceQuery;
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            log(query.toString());
            List<Song> songList = null;
            try {
                songList = service.querySong(query);
            } catch (RemoteException e) {
                e.printStackTrace();
                return isSuccess;
            }
            log("query finish.");
            // Songs are keyed by absolute position. Example: startIndex 40 with 20 results gives
            // keys 40 through 59.
            int start = query.startIndex;

            if (songList != null) {
                HashMap<Integer, Ksong> songsMap = new HashMap<Integer, Ksong>(songList.size());
                log("songList size=" + songList.size());
                for (Song song : songList) {
                    songsMap.put(start++, Ksong.buildKsong(song));
                }
                // query.startIndex is still the block start here, because only the local copy
                // start was advanced in the loop.
                mSongsCache.addData(query.startIndex, songsMap);
            } else {
                log("songList = null");
            }
            isSuccess = true;
        } else {
            loge("mApp.getDbService() is null");
        }
        return isSuccess;
    }

    /**
     * 功能： 根据查询条件查询歌曲
     */
    public synchronized List<Ksong> querySong(SongQuery sourceQuery) {
        List<Ksong> ksongs;
        // A clone keeps checkQuery from altering the caller's query; every path returns a list,
        // empty on failure, and never null.
        SongQuery query = (SongQuery) sourceQuery.clone();
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            SongQuery.checkQuery(query);
            List<Song> songList = null;
            try {
                songList = service.querySong(query);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new ArrayList<Ksong>();
            }
            log("query finish.");
            if (songList == null) {
                ksongs = new ArrayList<Ksong>();
            } else {
                ksongs = new ArrayList<Ksong>(songList.size());
                log("songList size=" + songList.size());
                for (Song song : songList) {
                    ksongs.add(Ksong.buildKsong(song));
                }
            }
        } else {
            loge("DbService() is null");
            ksongs = new ArrayList<Ksong>();
        }
        return ksongs;
    }

    /**
     * 功能： 根据SONGBM、SPELL、CLOUD查询点唱次数的最大值
     */
    public synchronized int getMaxSongORDERTIMES(Ksong ksong) {

        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            // The lookup matches on songBM, spell and cloud taken from the given song.
            SongQuery query = new SongQuery();
            query.songBM = ksong.getSONGBM();
            query.spell = ksong.getSPELL();
            query.cloud = ksong.getCLOUD();
            SongQuery.checkQuery(query);
            try {
                List<Song> list = service.querySong(query);
                if (list != null) {
                    // The running maximum starts at 0, so an empty result or only negative counts
                    // returns 0.
                    int orderTimesTmp = 0;
                    for (Song song : list) {
                        if (orderTimesTmp < song.orderTimes) {
                            orderTimesTmp = song.orderTimes;
                        }
                    }
                    return orderTimesTmp;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("mApp.getDbService() is null");
        }
        return 0;
    }

    /**
     * 功能： 根据给定的主键的值修改点唱次数
     */
    public synchronized void updateSongORDERTIMES(Ksong ksong) {
        // Reads every cached entry from firstKey to lastKey; the count is lastKey - firstKey + 1.
        // Example: keys 0 to 59 give 60 entries.
        ArrayList<Ksong> list = mSongsCache.getData(mSongsCache.getLastKey() - mSongsCache.getFirstKey() + 1,
                mSongsCache.getFirstKey());
        for (Ksong ksongCache : list) {
            // Patches matching cached songs in place so pages already cached show the new count
            // without a clearCache; the count cache is left alone.
            if (ksongCache.getSONGBM().equals(ksong.getSONGBM())) {
                ksongCache.setORDERTIMES(ksong.getORDERTIMES());
            }
        }
        // The OrdertimeDao record is updated before, and independently of, the service check
        // below.
        OrdertimeDao.getInstance().updateSongOrderTime(ksong.getSONGBM());

        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            try {
                // The remote record is replaced with a Song built from the whole given Ksong.
                service.modifySong(Song.buildSong(ksong));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("mApp.getDbService() is null");
        }
    }

    /**
     * 功能： 批量更新数据库中歌曲的点唱次数
     */
    public synchronized void updateSongOrderInDb(ConcurrentHashMap<String, Integer> orderTimesBySongBm) {
        // Issues one UPDATE per map entry through DaoUtil; the caches are not touched. The
        // ConcurrentHashMap iterator is weakly consistent, so entries added during the loop may or
        // may not be written.
        Iterator<Map.Entry<String, Integer>> iterator = orderTimesBySongBm.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String songBm = entry.getKey();
            // ConcurrentHashMap never holds null values, so unboxing the value to int cannot throw
            // here.
            int order = entry.getValue();
            String sql = "update songs set " + Col.songOrdertimes() + " = " + order + " where " + Col.songBM() + "='" + songBm
                    + "';";
            DaoUtil.excelSongsSql(sql);
        }
    }

    /**
     * 功能： 批量更新歌曲的所在位置
     */
    public synchronized void updateSongCloudPatch(ArrayList<String> songs, int cloud) {

        int size = songs.size();
        for (int i = 0; i < size; i++) {
            // Each statement's IN list holds a single code, so the table gets one UPDATE per song.
            String sql = "update songs set " + Col.songCloud() + " = " + cloud + " where " + Col.songBM() + " in('" + (songs.get(i))
                    + "');";
            DaoUtil.excelSongsSql(sql);
        }
    }

    /**
     * 功能： 判断指定SONGBM和CLOUD的歌曲是否存在
     *
     * @param SONGBM
     * @param cloud
     *            CLOUD
     * @return
     */
    public synchronized boolean existsSongs(long SONGBM, long cloud) {
        int num = 0;
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        sb.append("count(");
        sb.append(Col.songOrdertimes());
        sb.append(") from ");
        sb.append("songs");
        sb.append(" where ");
        // The code is compared as a quoted string, while cloud is appended as a bare number.
        sb.append(Col.songBM() + " ='" + SONGBM + "'");
        sb.append(" and ");
        sb.append(Col.songCloud() + " =" + cloud);
        sb.append(";");

        num = DaoUtil.getSongsCountSql(sb.toString());
        return num > 0;
    }

    /**
     * True when at least one local row has exactly this path; the path goes through sqliteEscape
     * before being quoted.
     */
    public synchronized boolean UdiskSongExistOnSata(String path) {
        int num = 0;
        StringBuffer sb = new StringBuffer();

        sb.append("select count(");
        sb.append(Col.songBM());
        sb.append(") from ");
        sb.append("songs");
        sb.append(" where ");
        sb.append(Col.songPath() + " ='");
        sb.append(StringUtil.sqliteEscape(path));
        sb.append("';");

        num = DaoUtil.getSongsCountSql(sb.toString());

        return num > 0;
    }

    public synchronized String getSongBMByPath(String path) {
        String songBm = null;
        // Opens its own readable database for each call; both the cursor and the helper are closed
        // in finally, including on the early return below.
        DatabaseContext dbContext = new DatabaseContext(context, MyApplication.DATABASE_FOLDER_PATH);
        VOD_DBUtil util = new VOD_DBUtil(dbContext);
        SQLiteDatabase sd = util.getReadableDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("select ")
                .append(Col.songBM())
                .append(" from ")
                .append("songs")
                .append(" where ").append(Col.songPath()).append(" = '").append(StringUtil.sqliteEscape(path))
                .append("'");
        Cursor c = null;
        try {
            c = sd.rawQuery(sql.toString(), null);
            // Only the first row is read, so when several rows share a path the code of one of
            // them is returned; with no match the result is null.
            if (c.moveToFirst()) {
                songBm = c.getString(c.getColumnIndex(Col.songBM()));
                LogUtil.i("根据歌曲path查询SONGBM:" + songBm);
                return songBm;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            util.close();
        }
        return songBm;
    }

    /**
     * 功能： 更新歌曲的所在位置
     */
    public synchronized void updateSongCLOUD(String id, int cloud, int isNewSong, String path) {
        // Clears both caches first. It then sends the service a reset Song carrying only the code,
        // cloud, new-song flag and the server name derived from path.
        clearCache();
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            Song song = new Song();
            song.reset();
            song.songBM = id;
            song.cloud = cloud;
            song.isNewSong = isNewSong;
            String serverName = KtvProfileConstant.getServerName(path);
            song.serviceName = serverName;
            try {
                service.modifySong(song);
                if (!TextUtils.isEmpty(path)) {
                    // With a non-empty path, the file's name is removed from the server file list
                    // when cloud equals KtvAddPlay.CLOUD and added otherwise. Example:
                    // "/a/b/x.mpg" passes "x.mpg".
                    if (cloud == KtvAddPlay.CLOUD) {
                        boolean result = service.deleteDbServerFile(new File(path).getName(), serverName);
                        KtvLog.d("updateSongCLOUD deleteDbServerFile result=" + result);
                    } else {
                        boolean result = service.addDbServerFile(new File(path).getName(), serverName);
                        KtvLog.d("updateSongCLOUD addDbServerFile result=" + result);
                    }
                } else {
                    KtvLog.d("updateSongCLOUD path is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Counts every local row with this code, whatever its cloud value, and reports whether there
     * is at least one.
     */
    public synchronized boolean isUserSong(String songBm) {
        int num;
        StringBuilder sql = new StringBuilder();
        sql.append("select count(")
                .append("*")
                .append(") from ").append("songs")
                .append(" where ").append(Col.songBM()).append("='").append(songBm).append("';");
        num = DaoUtil.getSongsCountSql(sql.toString());
        return num > 0;
    }

    /**
     * 功能： 更新歌曲的本地的点播率
     */
    public synchronized void updateSongOrdertimes(String id, int cloud, String path) {

        // Gives a song the order count of the middle song among local songs. It counts the songs
        // with cloud 0, then fetches the single song at index num / 2 under sortType 1. Example:
        // 301 songs give startIndex 150. With no result the count stays 500.
        SongQuery query = new SongQuery();
        query.cloud = 0;
        int num = getKsongNum(query);
        query.number = 1;
        query.startIndex = num / 2;
        KtvLog.d("updateSongOrdertimes query.startIndex=" + query.startIndex);
        query.sortType = 1;
        // Goes through the paged cache, which then holds this one-song query; the clearCache at
        // the end throws that state away.
        List<Ksong> ksongs = KsongDao.getInstance().getAllKsong(query);
        int ordertimes = 500;
        if (ksongs.size() > 0) {
            Ksong ksong = ksongs.get(0);
            // ORDERTIMES is a long and is narrowed to int here.
            ordertimes = (int) ksong.getORDERTIMES();
            KtvLog.d("updateSongOrdertimes 查询排行在中间的歌曲=" + ksong.getSONGBM() + " name=" + ksong.getSONGNAME() + " ordertimes="
                    + ordertimes);
        }
        KtvLog.d("updateSongOrdertimes 计算的点击率=" + ordertimes);

        OrdertimeDao.getInstance().updateSongOrderTime(id, ordertimes);
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            Song song = new Song();
            song.reset();
            song.songBM = id;
            song.cloud = cloud;
            Ksong KsongDb = KsongDao.getInstance().getSongBySONGNO(id);
            if (KsongDb != null) {
                int orderTimes = (int) KsongDb.getORDERTIMES();
                // orderTimes is only set when the estimate is higher than the stored count. If the
                // song is not found or the estimate is lower, the field keeps the value reset()
                // gave it.
                if (ordertimes > orderTimes) {
                    song.orderTimes = ordertimes;
                }
            }
            String serverName = KtvProfileConstant.getServerName(path);
            song.serviceName = serverName;
            try {
                service.modifySong(song);
                // Same add/remove of the file name on the server file list as in updateSongCLOUD,
                // chosen by whether cloud equals KtvAddPlay.CLOUD.
                if (!TextUtils.isEmpty(path)) {
                    if (cloud == KtvAddPlay.CLOUD) {
                        boolean result = service.deleteDbServerFile(new File(path).getName(), serverName);
                        KtvLog.d("updateSongCLOUD deleteDbServerFile result=" + result);
                    } else {
                        boolean result = service.addDbServerFile(new File(path).getName(), serverName);
                        KtvLog.d("updateSongCLOUD addDbServerFile result=" + result);
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        // Runs after the remote update, so both the pages loaded for the estimate and any now
        // stale counts are discarded.
        clearCache();
    }

    /**
     * 功能： 根据给定的主键的值删除记录
     */
    public synchronized void deleteManagerSong(String songBm) {
        // The remote delete gets a Song with only its code set. The local DELETE below runs
        // whether or not the service is present or the call throws, and neither cache is cleared.
        if (mDbSrv != null && mDbSrv.getDbService() != null) {
            try {
                Song song = new Song();
                song.songBM = songBm;
                mDbSrv.getDbService().deleteSong(song);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ");
        sb.append("songs");
        sb.append(" where ");
        sb.append(Col.songBM() + "='");
        sb.append(songBm);
        sb.append("';");
        DaoUtil.excelSongsSqlSync(sb.toString());
    }

    /**
     * 功能： 根据歌手拼音和歌手类型统计歌曲数
     */
    public synchronized int getManageKsongCountBySingerSpellOrSongType(String singerSPELL, String SINGERType) {
        StringBuffer sb = new StringBuffer();

        // Joins songs to singers on singer name, with the songs column written in brackets as an
        // SQLite quoted identifier, and counts only rows whose cloud is 0.
        sb.append("select count(songs.");
        sb.append(Col.songBM() + ") from songs,singers");
        sb.append(" where singers.");
        sb.append(Col.singerName() + " = ");
        sb.append("songs.[");
        sb.append(Col.songSinger() + "]");
        sb.append(" and ");
        sb.append("songs." + Col.songCloud());
        sb.append(" = 0");

        // A null or empty filter adds no condition. Example: an empty type and spell "ZJ" add only
        // "like 'ZJ%'", a prefix match on the singer pinyin.
        if (SINGERType != null && !"".equals(SINGERType)) {
            sb.append(" and singers." + Col.singerType() + " = '");
            sb.append(StringUtil.sqliteEscape(SINGERType));
            sb.append("'");
        }
        if (singerSPELL != null && !"".equals(singerSPELL)) {
            sb.append(" and singers." + Col.singerPinYin() + " like '");
            sb.append(StringUtil.sqliteEscape(singerSPELL));
            sb.append("%'");
        }
        sb.append(";");
        return DaoUtil.getSongsCountSql(sb.toString());

    }

    /**
     * Same join as the count query, but the filters use ? placeholders and the rows are read
     * straight from a locally opened readable database.
     */
    public synchronized List<Ksong> getManageKsongBySingerSpellOrSongType(String singerSPELL, String singerNational,
            String singerType, SongQuery query) {

        DatabaseContext dbContext = new DatabaseContext(context, MyApplication.DATABASE_FOLDER_PATH);
        VOD_DBUtil util = new VOD_DBUtil(dbContext);
        SQLiteDatabase sd = util.getReadableDatabase();

        StringBuffer sb = new StringBuffer();

        sb.append("select songs.");
        sb.append(Col.songBM() + ",");
        sb.append("songs." + Col.songName() + ",");
        sb.append("songs." + Col.songSinger() + ",");
        sb.append("singers." + Col.singerType() + ",");
        sb.append("singers." + Col.singerNational() + ",");
        sb.append("songs." + Col.songType() + ",");
        sb.append("songs." + Col.songLang() + ",");
        sb.append("songs." + Col.songSpell() + ",");
        sb.append("songs." + Col.songZs() + ",");
        sb.append("songs." + Col.songFilename() + ",");
        sb.append("songs." + Col.songPath() + ",");
        sb.append("songs." + Col.songNewsong() + ",");
        sb.append("songs." + Col.songOrdertimes() + ",");
        sb.append("songs." + Col.songIsMove() + ",");
        sb.append("songs." + Col.songMusicTrack() + ",");
        sb.append("songs." + Col.songVol() + ",");
        sb.append("songs." + Col.songIsHd());
        sb.append(" from songs,singers");

        sb.append(" where singers.");
        sb.append(Col.singerName() + " = ");
        sb.append("songs.[");
        sb.append(Col.songSinger() + "]");
        sb.append(" and ");
        sb.append("songs." + Col.songCloud() + " = 0");

        // Arguments are added in the same order as their placeholders are appended (nationality,
        // type, spell); reordering one without the other would bind values to the wrong columns.
        List<String> selectionArgs = new ArrayList<String>();
        if (singerNational != null && !"".equals(singerNational)) {
            sb.append(" and singers." + Col.singerNational() + " = ?");
            selectionArgs.add(singerNational);
        }

        if (singerType != null && !"".equals(singerType)) {
            sb.append(" and singers." + Col.singerType() + " = ?");
            selectionArgs.add(singerType);
        }

        if (singerSPELL != null && !"".equals(singerSPELL)) {
            sb.append(" and singers." + Col.singerPinYin() + " like ?");
            // The % wildcard goes in the bound value, not the SQL, which makes the placeholder a
            // prefix match.
            selectionArgs.add(singerSPELL + "%");
        }
        // A number of 0 means no LIMIT/OFFSET, so every matching row is returned and startIndex is
        // ignored.
        if (query.number != 0) {
            sb.append(" limit ");
            sb.append(query.number);
            sb.append(" offset ");
            sb.append(query.startIndex);
        }
        log("sql=" + sb.toString());
        Cursor c = null;
        try {
            c = sd.rawQuery(sb.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
            // The cursor's row count sets the list's initial capacity.
            List<Ksong> ksongs = new ArrayList<Ksong>(c.getCount());
            while (c.moveToNext()) {
                Ksong ksong = new Ksong();
                ksong.setSONGBM(c.getString(c.getColumnIndex(Col.songBM())));
                ksong.setSONGNAME(c.getString(c.getColumnIndex(Col.songName())));
                ksong.setSINGER(c.getString(c.getColumnIndex(Col.songSinger())));
                ksong.setSingerNationality(c.getString(c.getColumnIndex(Col.singerNational())));
                ksong.setSONGTYPE(c.getString(c.getColumnIndex(Col.songType())));
                ksong.setLANG(c.getString(c.getColumnIndex(Col.songLang())));
                ksong.setZS(c.getLong(c.getColumnIndex(Col.songZs())));
                ksong.setSPELL(c.getString(c.getColumnIndex(Col.songSpell())));
                ksong.setPATH(c.getString(c.getColumnIndex(Col.songPath())));
                ksong.setFILENAME(c.getString(c.getColumnIndex(Col.songFilename())));
                ksong.setORDERTIMES(c.getLong(c.getColumnIndex(Col.songOrdertimes())));
                ksong.setNEWSONG(c.getLong(c.getColumnIndex(Col.songNewsong())));
                ksong.setMOVIE(c.getLong(c.getColumnIndex(Col.songIsMove())));
                ksong.setMUSICTRACK(c.getLong(c.getColumnIndex(Col.songMusicTrack())));
                ksong.setVOLUME(c.getLong(c.getColumnIndex(Col.songVol())));
                // Only a stored 1 counts as HD; any other value gives false.
                ksong.setHD(c.getInt(c.getColumnIndex(Col.songIsHd())) == 1 ? true : false);
                // Each row costs a separate PublicSongDao lookup to set the public-song flag.
                if (PublicSongDao.getInstance().isPublicSongExist(ksong.getSONGBM())) {
                    ksong.setPublicSong(true);
                } else {
                    ksong.setPublicSong(false);
                }
                ksongs.add(ksong);
            }
            return ksongs;
        } finally {
            if (c != null) {
                c.close();
            }
            // The finally runs after the return value is built, so the cursor and the helper are
            // closed on success and on any exception.
            util.close();
        }

    }

    /**
     * 功能： 查询最大的SONGBM
     */
    public synchronized int getMaxKsongBM() {
        // Returns the service's maximum code, or 0 when the service is absent or the call throws.
        if (mDbSrv.getDbService() != null) {
            try {
                return mDbSrv.getDbService().getMaxSongBM();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public synchronized String getMaxKsongFILENAME() {
        DatabaseContext dbContext = new DatabaseContext(context, MyApplication.DATABASE_FOLDER_PATH);
        VOD_DBUtil util = new VOD_DBUtil(dbContext);
        SQLiteDatabase sd = util.getReadableDatabase();

        StringBuffer sb = new StringBuffer();

        // SQL max() over an empty table still yields one row holding NULL, so the result is then
        // null. Text values compare as text, so "9" ranks above "10".
        sb.append("select max(");
        sb.append(Col.songFilename() + ") from ");
        sb.append("songs");

        Cursor c = null;
        c = sd.rawQuery(sb.toString(), null);
        c.moveToFirst();
        String result = c.getString(0);
        c.close();
        util.close();
        return result;
    }

    /**
     * 功能： 根据歌曲编号获取歌曲
     */
    public synchronized Ksong getSongBySONGNO(String songNo) {
        // Returns null when the service is absent, when nothing matches, or when the call throws;
        // otherwise only the first of at most one result is used.
        if (mDbSrv.getDbService() == null) {
            return null;
        }

        SongQuery query = new SongQuery();
        query.sortType = SongQuery.SORT_TYPE_NUMBER;
        query.songBM = songNo;
        query.startIndex = 0;
        query.number = 1;
        try {
            List<Song> songs = mDbSrv.getDbService().querySong(query);
            if (songs.size() > 0) {
                return Ksong.buildKsong(songs.get(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按歌曲编码列表查询歌曲, 结果与 songBms 的顺序相同, 查不到的编码跳过。
     * cloud: -1 全部, 0 本地, 1 云端
     */
    public synchronized List<Ksong> queryBySongBm(String[] songBms, int cloud) {
        List<Ksong> ksongs = new ArrayList<Ksong>();
        IDatabaseService service = mDbSrv.getDbService();
        // A null array or an absent service gives an empty list without any remote call.
        if (service == null || songBms == null) {
            return ksongs;
        }
        // One remote query per code, each limited to a single row. A code that throws is skipped
        // and the loop goes on. Example: codes 12, 99, 7 with 99 absent give two songs, 12 then 7.
        for (String songBm : songBms) {
            SongQuery query = new SongQuery();
            query.sortType = SongQuery.SORT_TYPE_NUMBER;
            query.songBM = songBm;
            query.cloud = cloud;
            query.startIndex = 0;
            query.number = 1;
            try {
                List<Song> songs = service.querySong(query);
                if (songs != null && songs.size() > 0) {
                    ksongs.add(Ksong.buildKsong(songs.get(0)));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ksongs;
    }

    /**
     * 功能： 增加一首歌曲
     */
    public synchronized void addSong(Ksong ksong) {
        // The spell is uppercased on the caller's own object, before both the local insert and the
        // remote add use it.
        if (!TextUtils.isEmpty(ksong.getSPELL())) {
            ksong.setSPELL(ksong.getSPELL().toUpperCase());
        }

        String sql = "insert into songs ";
        sql += "(";
        sql += Col.songBM() + ", ";
        sql += Col.songName() + ", ";
        sql += Col.songSinger() + ", ";
        sql += Col.songType() + ", ";
        sql += Col.songLang() + ", ";
        sql += Col.songPath() + ", ";
        sql += Col.songServiceName() + ", ";
        sql += Col.songFilename() + ", ";
        sql += Col.songSpell() + ", ";
        sql += Col.songZs() + ", ";
        sql += Col.songOrdertimes() + ", ";
        sql += Col.songMusicTrack() + ", ";
        sql += Col.songVol() + ", ";
        sql += Col.songCloud() + ", ";
        sql += Col.songIsMove() + ", ";
        sql += Col.songNewsong() + ", ";
        sql += Col.songDanceType() + ", ";
        sql += Col.songIsHd() + ")";
        sql += " values ";
        sql += "(";
        // Name, singer, path and file name pass through sqliteEscape. The code, type, language and
        // spell are quoted as they are, and numeric fields are appended bare; the server name is
        // derived from the path.
        sql += "'" + ksong.getSONGBM() + "', ";
        sql += "'" + StringUtil.sqliteEscape(ksong.getSONGNAME()) + "', ";
        sql += "'" + StringUtil.sqliteEscape(ksong.getSINGER()) + "', ";
        sql += "'" + ksong.getSONGTYPE() + "', ";
        sql += "'" + ksong.getLANG() + "', ";
        sql += "'" + StringUtil.sqliteEscape(ksong.getPATH()) + "', ";
        sql += "'" + KtvProfileConstant.getServerName(ksong.getPATH()) + "', ";
        sql += "'" + StringUtil.sqliteEscape(ksong.getFILENAME()) + "', ";
        sql += "'" + ksong.getSPELL() + "', ";
        sql += ksong.getZS() + ", ";
        sql += ksong.getORDERTIMES() + ", ";
        sql += ksong.getMUSICTRACK() + ", ";
        sql += ksong.getVOLUME() + ", ";
        sql += ksong.getCLOUD() + ", ";
        sql += ksong.getMOVIE() + ", ";
        sql += ksong.getNEWSONG() + ", ";
        sql += ksong.getDanceType() + ", ";
        // The boolean HD flag is stored as 1 or 0.
        sql += (ksong.isHD() ? 1 : 0) + ");";
        DaoUtil.excelSongsSql(sql);
        IDatabaseService service = mDbSrv.getDbService();
        if (service != null) {
            try {
                service.addSong(Song.buildSong(ksong));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Both caches are cleared after the local insert and the remote add, so cached pages and
        // counts no longer reflect the old song set.
        clearCache();
    }

    /**
     * 功能： 删除不存在的音频文件对应的歌曲记录
     */
    public synchronized void deleteSongByInexistence(String filename) {
        // The whole cache is dropped only if a cached song has this file name; otherwise cached
        // pages stay as they are. Example: deleting "a.mpg" while it sits in a cached page clears
        // both caches.
        ArrayList<Ksong> list = mSongsCache.getData(mSongsCache.getLastKey() - mSongsCache.getFirstKey() + 1,
                mSongsCache.getFirstKey());
        for (Ksong ksong : list) {
            if (ksong.getFILENAME().equals(filename)) {
                clearCache();
                break;
            }
        }
        // Only the local table is changed here; the remote service is not told.
        StringBuffer sb = new StringBuffer();
        sb.append("delete from songs");
        sb.append(" where ");
        sb.append(Col.songFilename() + "='" + StringUtil.sqliteEscape(filename));
        sb.append("';");
        DaoUtil.excelSongsSql(sb.toString());
    }

    /**
     * 功能： 根据给定的主键的值更新歌曲的所在位置和新歌标记
     */
    public synchronized void updateCloudAndNewSongBySongBM(String id, int cloud, int isNewSong) {
        // Clears the caches, writes cloud and the new-song flag to the local table, then sends the
        // same two values to the service in a reset Song.
        clearCache();
        StringBuffer sb = new StringBuffer();
        sb.append("update songs");
        sb.append(" set ");
        sb.append(Col.songCloud() + " = " + cloud + ", ");
        sb.append(Col.songNewsong() + " = " + isNewSong);
        sb.append(" where ");
        sb.append(Col.songBM() + "='" + id);
        sb.append("';");
        DaoUtil.excelSongsSql(sb.toString());

        if (mDbSrv.getDbService() != null) {
            Song song = new Song();
            song.reset();
            song.songBM = id;
            song.cloud = cloud;
            song.isNewSong = isNewSong;
            try {
                mDbSrv.getDbService().modifySong(song);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 功能： 根据给定的主键的值删除记录
     */
    public synchronized void deleteAllSong(Ksong ksong) {
        // Deletes the local row by code and then the remote record; neither cache is cleared here.
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ");
        sb.append("songs");
        sb.append(" where ");
        sb.append(Col.songBM() + "='" + ksong.getSONGBM() + "';");
        DaoUtil.excelSongsSql(sb.toString());

        try {
            if (mDbSrv.getDbService() != null) {
                mDbSrv.getDbService().deleteSong(Song.buildSong(ksong));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能： 更新Ksong 的具体信息
     */
    public synchronized void updateSong(Ksong ksong) {
        // Rewrites the listed columns by code. Cloud and order times are not in the statement, so
        // they keep their local values.
        String sql = "update songs set ";
        sql += Col.songName() + "='" + StringUtil.sqliteEscape(ksong.getSONGNAME()) + "',";
        sql += Col.songSinger() + "='" + StringUtil.sqliteEscape(ksong.getSINGER()) + "',";
        sql += Col.songType() + "='" + ksong.getSONGTYPE() + "',";
        sql += Col.songLang() + "='" + ksong.getLANG() + "',";
        sql += Col.songMusicTrack() + "=" + ksong.getMUSICTRACK() + ",";
        sql += Col.songVol() + "=" + ksong.getVOLUME() + ",";
        sql += Col.songSpell() + "='" + ksong.getSPELL() + "',";
        sql += Col.songZs() + "=" + ksong.getZS() + ",";
        sql += Col.songFilename() + "='" + StringUtil.sqliteEscape(ksong.getFILENAME()) + "',";
        sql += Col.songPath() + "='" + StringUtil.sqliteEscape(ksong.getPATH()) + "',";
        sql += Col.songNewsong() + "=" + ksong.getNEWSONG() + ",";
        sql += Col.songIsMove() + "=" + ksong.getMOVIE() + ",";
        sql += Col.songIsHd() + "=" + (ksong.isHD() ? 1 : 0);
        sql += " where " + Col.songBM() + "='" + ksong.getSONGBM() + "';";
        DaoUtil.excelSongsSql(sql);

        if (mDbSrv.getDbService() != null) {
            try {
                // The service receives the full song, and both caches are cleared afterwards.
                mDbSrv.getDbService().modifySong(Song.buildSong(ksong));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        clearCache();
    }

    /**
     * Not synchronized; passes the caller's query straight to the service and returns null when
     * the service is absent or the call throws.
     */
    public String getSongSpellInputChar(SongQuery sourceQuery) {
        if (mDbSrv.getDbService() != null) {
            SongQuery query = sourceQuery;
            try {
                return mDbSrv.getDbService().getSongSpellInputChar(query);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same pass-through as getSongSpellInputChar, for song-name input characters.
     */
    public String getSongNameInputChar(SongQuery sourceQuery) {
        if (mDbSrv.getDbService() != null) {
            SongQuery query = sourceQuery;
            try {
                return mDbSrv.getDbService().getSongNameInputChar(query);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Not synchronized, so it can run while another thread holds the instance lock; it resets both
     * the page cache and the count cache.
     */
    public void clearCache() {
        mSongsCache.reset();
        mSongNumberCache.reset();
    }

    /**
     * Clears this DAO's caches and KsingerDao's before asking DbSrv to rebuild the database with
     * the profile's types, languages, server name, nationalities, dance types, singer types and
     * rank paths.
     */
    public void rebuildDataBase() {
        if (mDbSrv.getDbService() != null) {
            clearCache();
            KsingerDao.getInstance().clearCache();
            KtvProfileConstant ktvProfile = KtvProfileConstant.getInstance();
            String filePath = "/mnt/sdcard/KTV_VOD/scorefile";
            mDbSrv.initDb(MyApplication.DATABASE_PATH, filePath, true, ktvProfile.getSongTypeValue(),
                    ktvProfile.getSongLanguagesValue(), ktvProfile.getServerName(),
                    ktvProfile.getOldSingerNationalTypes(), ktvProfile.getDanceTypes(), ktvProfile.getSingerTypes(),
                    ktvProfile.getRankPaths());

        } else {
            loge("mApp.getDbService() isNull");
        }
    }

    public void rebuildMovie() {
        // Reads the service from DbSrv.getInstance() rather than the stored mDbSrv, and does
        // nothing when it is absent.
        IDatabaseService service = DbSrv.getInstance().getDbService();
        if (service != null) {
            try {
                service.rebuildMovie(MyApplication.VIDEO_ROOT_PATH, 5);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three steps in order: fill an empty or null spell with '1' in the local table, add the
     * ADDTIME column if it is missing, then ask the service to scan the video root. Returns false
     * if the service is absent or any remote call throws.
     */
    public boolean scanSong() {
        boolean isSuccess = false;
        IDatabaseService service = DbSrv.getInstance().getDbService();
        if (service != null) {
            try {
                String sql = "update songs set ";
                sql += Col.songSpell() + " = '1'";
                sql += " where " + Col.songSpell() + "='' or " + Col.songSpell() + " is null;";
                DaoUtil.excelSongsSqlSync(sql);
                // sqlite_master keeps each table's CREATE text, and SQLite's LIKE ignores ASCII
                // case, so this finds the column whatever its case. After ALTER TABLE ADD COLUMN,
                // SQLite updates that text, so later checks find the column.
                String addTimeExist = "select count(*) from sqlite_master where name='songs' and sql like '%ADDTIME%';";
                int count = service.getCountSql(MyApplication.DATABASE_PATH, addTimeExist);
                KtvLog.d("count=" + count);
                boolean isAddTimeExist = count > 0;
                // The check is needed because SQLite rejects ADD COLUMN for a column that already
                // exists.
                if (!isAddTimeExist) {
                    String addAddTimeCol = "alter table songs add column ADDTIME varchar;";
                    service.excelSql(MyApplication.DATABASE_PATH, addAddTimeCol);
                }
                isSuccess = service.scanSong(MyApplication.DATABASE_PATH, MyApplication.VIDEO_ROOT_PATH,
                        MyApplication.SINGER_PICTURE_PATH, "", 5, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public boolean scanServerSong(String path) {
        boolean isSuccess = false;
        IDatabaseService service = DbSrv.getInstance().getDbService();
        if (service != null) {
            try {
                // The song and singer totals are read before the scan; the song total may come
                // from the count cache. These pre-scan totals are what gets saved as upgrade
                // counts.
                int mSongCount = getKsongNum(new SongQuery());
                int mSingerCount = KsingerDao.getInstance().getKsingerSum(new SingerQuery());
                String resetSql = "update songs set ";
                resetSql += Col.songSpell() + " = '1'";
                resetSql += " where " + Col.songSpell() + "='' or " + Col.songSpell() + " is null;";
                DaoUtil.excelSongsSqlSync(resetSql);
                String addTimeExist = "select count(*) from sqlite_master where name='songs' and sql like '%ADDTIME%';";

                int count = service.getCountSql(MyApplication.DATABASE_PATH, addTimeExist);

                boolean isAddTimeExist = count > 0;
                if (!isAddTimeExist) {
                    String addAddTimeCol = "alter table songs add column ADDTIME varchar;";
                    service.excelSql(MyApplication.DATABASE_PATH, addAddTimeCol);
                }
                // If the given path does not exist, the plain scan of the video root is used;
                // otherwise scanSong2 also receives the path. Both scans pass the score directory.
                if (!ScFile.exist(path)) {
                    isSuccess = service.scanSong(MyApplication.DATABASE_PATH, MyApplication.VIDEO_ROOT_PATH,
                            MyApplication.SINGER_PICTURE_PATH, MyApplication.SCORE_DIR, 5, 0);
                } else {
                    isSuccess = service.scanSong2(MyApplication.DATABASE_PATH, path, MyApplication.VIDEO_ROOT_PATH,
                            MyApplication.SINGER_PICTURE_PATH, MyApplication.SCORE_DIR, 5, 0);
                }
                // Upgrade counts are written to shared preferences only after a successful scan.
                if (isSuccess) {
                    MySharedPreUtil.setUpgradeSongCount(context, mSongCount);
                    MySharedPreUtil.setUpgradeSingerCount(context, mSingerCount);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public boolean exportSong(String exportPath) {
        boolean isSuccess = false;
        IDatabaseService service = DbSrv.getInstance().getDbService();
        if (service != null) {
            try {
                // Returns the service's result, or false when the service is absent or the call
                // throws.
                isSuccess = service.exportSong(exportPath, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            loge("exportSong service is null");
        }
        return isSuccess;
    }

    /**
     * Debug messages carry the TAG prefix; error messages from loge go through LogUtil.e the same
     * way.
     */
    private void log(String msg) {
        if (DBG) {
            LogUtil.d(TAG + " " + msg);
        }
    }

    private void loge(String msg) {
        if (DBG) {
            LogUtil.e(TAG + " " + msg);
        }
    }
}
