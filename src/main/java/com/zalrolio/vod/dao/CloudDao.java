/*
 * Keeps the cloud songs queued for download in memory and mirrors each change into the cloud_songs
 * table of vod_user.db. The constructor loads the table on a pool thread, and until that finishes
 * every public method returns an empty, false, zero or null result; afterwards DLManager is told
 * the data is ready. Readers hand out clones of cached Kselected entries. Most writers change the
 * cached entry, issue matching SQL through DaoUtil and announce the change through WebSend. The
 * cache is re-sorted by ascending XH after inserts and renumbering, and a second list of up to 100
 * entries remembers songs removed without deleting their files.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_UserDBUtil;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.zalrolio.vod.websocket.service.WebSend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudDao {
    /**
     * Debug switch that every log call below is wrapped in; while it is true, each add, update and
     * load is logged.
     */
    private final static boolean DBG = true;

    /**
     * Cap on cached cloud songs: exceedThousand reports true at this size, and the load trims
     * anything past it from both the table and the cache.
     */
    private final static int CLOUD_LIMIT = 1000;
    /**
     * Main cache of cloud songs, kept in ascending XH order by sort(). The update methods mutate
     * these live objects, and only clones leave the class.
     */
    private CopyOnWriteArrayList<Kselected> mCloudCacheList = new CopyOnWriteArrayList<Kselected>();
    /**
     * Holds songs removed by deleteByIdDownload without deleting their file, capped at 100 with
     * the oldest dropped first; existDownloadCache and deleteBySongbm search it.
     */
    private CopyOnWriteArrayList<Kselected> mDownloadCacheList = new CopyOnWriteArrayList<Kselected>();

    /**
     * Set to true by the loader thread once the table has been read; every guarded method returns
     * early while it is false.
     */
    private boolean isInit = false;

    private VOD_UserDBUtil userDBUtil;

    /**
     * Application context, assigned during field initialization so it is ready when the
     * constructor opens the user database with it.
     */
    public Context mContext = MyApplication.getInstance().getApplicationContext();

    /**
     * Lets callers tell whether loading has finished before they trust an empty or null answer.
     */
    public boolean isInit() {
        return isInit;
    }

    public CloudDao() {

        // Opens vod_user.db inside the database folder through DatabaseContext; getDataToCacheList
        // reads through this helper.
        userDBUtil = VOD_UserDBUtil.getUserDbUtil(new DatabaseContext(mContext, MyApplication.DATABASE_FOLDER_PATH), "vod_user.db");
        // Loading runs off the calling thread, so the object can be used at once but answers as if
        // empty until isInit turns true.
        ThreadFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                isInit = false;
                //从数据库中取出所有云歌数据
                getDataToCacheList();

                isInit = true;

                // Tells DLManager that queries now see real data. It runs only after isInit is
                // set, so any call it triggers passes the guards.
                DLManager.getInstance().cloudDataReady();
            }
        });
    }

    /**
     * Counts cached songs with the given state; DLManager.ALL returns the whole cache size without
     * scanning.
     */
    public synchronized int getDownloadCount(int PLYFLG) {

        if (!isInit)
            return 0;

        if (PLYFLG == DLManager.ALL)
            return mCloudCacheList.size();
        else {
            int rs = 0;
            Iterator<Kselected> it = mCloudCacheList.iterator();
            while (it.hasNext()) {
                Kselected k = it.next();
                if (k.getPLYFLG() == PLYFLG) {
                    rs++;
                }
            }
            return rs;
        }
    }

    /**
     * Returns one page of clones in XH order. A PLYFLG of zero or less means no state filter, and
     * pageSize 0 returns every match regardless of offset. Offset counts only matching songs: with
     * pageSize 2, offset 3 and no filter, positions 0 to 2 raise total to 3 without being added,
     * positions 3 and 4 are added, and the method returns as soon as the list holds 2.
     */
    public synchronized List<Kselected> getAllDownload(long pageSize, long offset, int PLYFLG) {
        List<Kselected> list = new ArrayList<Kselected>();
        if (!isInit)
            return list;

        long total = 0;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected kselected = iterator.next();
            if (kselected.getPLYFLG() != PLYFLG && PLYFLG > 0) {
                continue;
            }
            if (total >= offset || pageSize == 0) {
                list.add(kselected.clone());
            }
            if (pageSize != 0 && list.size() == pageSize) {
                return list;
            }
            total++;
        }
        return list;
    }

    /**
     * Clones every cached song in XH order; the list is empty while loading.
     */
    public synchronized List<Kselected> getAllDownload() {

        List<Kselected> list = new ArrayList<Kselected>();

        if (!isInit)
            return list;

        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected kselected = iterator.next();
            list.add(kselected.clone());
        }
        return list;
    }

    /**
     * Looks up by XH and returns a clone of the first match, or null.
     */
    public synchronized Kselected getByXHDownloadSong(long xh) {
        if (!isInit)
            return null;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getXH() == xh) {
                return k.clone();
            }
        }
        return null;

    }

    /**
     * 获取第一个未开始下载的云歌
     *
     * @return 结果
     */
    public synchronized Kselected getDownloadSong() {
        // Because the cache is sorted by XH, the first NOT_STARAT entry found is the not-started
        // song with the lowest XH, which makes it the next one in line.
        if (!isInit)
            return null;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getPLYFLG() == DLManager.NOT_STARAT) {
                return k.clone();
            }
        }
        return null;
    }

    /**
     * Same scan as getDownloadSong, but it only reports whether a not-started song exists and
     * clones nothing.
     */
    public synchronized boolean hasNotStartSong() {
        if (!isInit)
            return false;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getPLYFLG() == DLManager.NOT_STARAT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取正在下载的歌曲
     *
     * @return 结果
     */
    public synchronized Kselected getDownloadIngSong() {
        // Returns a clone of the first DOWNLOADING entry in XH order, or null if none is
        // downloading.
        if (!isInit)
            return null;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getPLYFLG() == DLManager.DOWNLOADING) {
                return k.clone();
            }
        }
        return null;
    }

    /**
     * 检查是否在下载
     *
     * @return 结果
     */
    public synchronized boolean hasDownloadIngSong() {
        if (!isInit)
            return false;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getPLYFLG() == DLManager.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }


    /**
     * Not synchronized, since it only reads the list size, which CopyOnWriteArrayList provides
     * without locking. True at exactly CLOUD_LIMIT (1000) and above, and false while loading.
     */
    public boolean exceedThousand() {
        if (!isInit) {
            return false;
        }

        if (mCloudCacheList.size() >= CLOUD_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * songbm is the receiver of equals, so it must not be null; cached entries with a null SONGBM
     * simply fail to match.
     */
    public synchronized Kselected getSongBySongBM(String songbm) {
        if (!isInit)
            return null;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (songbm.equals(k.getSONGBM())) {
                return k.clone();
            }
        }
        return null;
    }

    /**
     * The code is parsed as an int and compared with each entry's index, not with its SONGBM text.
     * A null songbm returns false first; a non-numeric one makes Integer.parseInt throw
     * NumberFormatException.
     */
    public synchronized boolean getBySongBMCloudSong(String songbm) {
        if (!isInit || songbm == null)
            return false;
        int songbmIndex = Integer.parseInt(songbm);
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getIndex() == songbmIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches against the URL inside the SK_Result stored by setBegindownloadAndPath; songs that
     * never received one have a null result and are skipped.
     */
    public synchronized Kselected getSongByUrl(String url) {
        if (!isInit)
            return null;


        int size = mCloudCacheList.size();
        SK_Result sk_Result = null;
        for (int i = 0; i < size; i++) {
            sk_Result = mCloudCacheList.get(i).getBegindownload();
            if (sk_Result != null && url.equals(sk_Result.getUrl())) {
                return mCloudCacheList.get(i).clone();
            }
        }

        return null;
    }

    /**
     * Matches the file path set at insert or by setBegindownloadAndPath; path must not be null.
     */
    public synchronized Kselected getSongByPath(String path) {
        if (!isInit)
            return null;

        int size = mCloudCacheList.size();

        for (int i = 0; i < size; i++) {
            if (path.equals(mCloudCacheList.get(i).getPATH())) {
                return mCloudCacheList.get(i).clone();
            }
        }
        return null;
    }

    /**
     * A clone is stored, so later changes to the caller's object never reach the cache; sort()
     * then moves the clone to its XH position before the row is written.
     */
    public synchronized void addDownload(Kselected kselected) {
        if (!isInit)
            return;
        if (DBG)
            LogUtil.d("marten addDownload getPLYFLG=" + kselected.getPLYFLG());

        mCloudCacheList.add(kselected.clone());
        sort();


        // The statement is built as text. SONGBM and LANG go through escapeLiteral, the other
        // strings through StringUtil.sqliteEscape, and numeric fields are appended as they are.
        String sql = "insert into cloud_songs ";
        sql += ("(XH, PLYFLG, SONGBM, SONGNAME, SINGER, LANG, "
                + "PATH, FILENAME, MUSICTRACK, MINVOL, MAXVOL, VOLUME)");
        sql += (" values ");
        sql += ("(" + kselected.getXH() + ", ");
        sql += (kselected.getPLYFLG() + ", ");
        sql += ("'" + escapeLiteral(kselected.getSONGBM()) + "', ");
        sql += ("'" + StringUtil.sqliteEscape(kselected.getSONGNAME()) + "', ");
        sql += ("'" + StringUtil.sqliteEscape(kselected.getSINGER()) + "', ");
        sql += ("'" + escapeLiteral(kselected.getLANG()) + "', ");
        sql += ("'" + StringUtil.sqliteEscape(kselected.getPATH()) + "', ");
        sql += ("'" + StringUtil.sqliteEscape(kselected.getFILENAME()) + "', ");
        sql += (kselected.getMUSICTRACK() + ", ");

        sql += (kselected.getMINVOL() + ", ");
        // The MAXVOL column stores the table number, and getDataToCacheList reads MAXVOL back into
        // setTableNumber, so the two places must change together.
        sql += (kselected.getTableNumber() + ", ");
        sql += (kselected.getVOLUME() + ");");

        DaoUtil.excelUserSql(sql);

        // Tells connected clients that the cloud list changed.
        WebSend.getInstance().notifyCloudChange();
    }

    /**
     * Called with the lock held from deleteByIdDownload. When 100 entries are already kept, the
     * oldest at index 0 is dropped first, so the list never exceeds 100.
     */
    private void addDownloadCacheList(Kselected kselected) {
        if (!isInit)
            return;

        if (mDownloadCacheList.size() >= 100)
            mDownloadCacheList.remove(0);

        mDownloadCacheList.add(kselected);
    }

    /**
     * Same index comparison as getBySongBMCloudSong, but over the removed-songs list; a
     * non-numeric songbm makes parseInt throw.
     */
    public synchronized boolean existDownloadCache(String songbm) {
        if (!isInit || songbm == null)
            return false;
        int songbmIndex = Integer.parseInt(songbm);
        Iterator<Kselected> iterator = mDownloadCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected k = iterator.next();
            if (k.getIndex() == songbmIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first song with this XH from the cache and the table. With canDelete false the
     * entry moves to the removed-songs list and its file stays; with canDelete true the file is
     * deleted on a pool thread. It returns true and notifies clients only when a song was found.
     */
    public synchronized boolean deleteByIdDownload(long xh, boolean canDelete) {
        if (!isInit)
            return false;
        int nSize = mCloudCacheList.size();
        Kselected k = null;
        for (int i = 0; i < nSize; i++) {
            if (mCloudCacheList.get(i).getXH() == xh) {
                // Removing inside the loop is harmless because break leaves it at once, so the
                // stale nSize is never used again.
                k = mCloudCacheList.remove(i);
                if (!canDelete)
                    addDownloadCacheList(k);
                DaoUtil.excelUserSql("delete from cloud_songs where XH = '" + xh + "';");
                break;
            }
        }

        if (k != null) {
            if (canDelete) {
                // The path is captured before the task is queued, so the pool thread can delete
                // the file after this method has released its lock.
                final String path = k.getPATH();
                ThreadFactory.getNormalPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        FileUtil.deleteSongFile(path);
                    }
                });
            }

            WebSend.getInstance().notifyCloudChange();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Searches the cache and then the removed-songs list. If both hold the song, k ends as the
     * removed-songs entry and that entry's path is the file deleted. No change notice is sent
     * here.
     */
    public synchronized boolean deleteBySongbm(String songbm) {
        if (!isInit)
            return false;
        Kselected k = null;
        for (int i = 0; i < mCloudCacheList.size(); i++) {
            if (mCloudCacheList.get(i).getSONGBM().equals(songbm)) {
                k = mCloudCacheList.remove(i);
                DaoUtil.excelUserSql("delete from cloud_songs where SONGBM = '" + escapeLiteral(songbm) + "';");
                break;
            }
        }
        for (int i = 0; i < mDownloadCacheList.size(); i++) {
            if (mDownloadCacheList.get(i).getSONGBM().equals(songbm)) {
                k = mDownloadCacheList.remove(i);
                DaoUtil.excelUserSql("delete from cloud_songs where SONGBM = '" + escapeLiteral(songbm) + "';");
                break;
            }
        }

        if (k != null) {
            final String path = k.getPATH();
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    FileUtil.deleteSongFile(path);
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the cache and waits for all rows to be deleted; the removed-songs list is left as it
     * is and no notice is sent.
     */
    public synchronized void deleteCloudSong() {
        if (!isInit)
            return;
        if (DBG)
            LogUtil.d("marten deleteCloudSong");
        mCloudCacheList.clear();
        DaoUtil.excelUserSqlSync("delete from cloud_songs;");
    }

    /***
     * 设置正在下载属性
     */
    public synchronized void setDownloadingPLYFLG(long xh) {
        // Toggles the state of the first XH match: a song that is not downloading becomes
        // DOWNLOADING, and one already downloading goes back to NOT_STARAT. The WHERE clauses on
        // PLYFLG make each update do nothing when the row already holds the target value.
        if (!isInit)
            return;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected s = iterator.next();
            if (s.getXH() == xh) {
                if (s.getPLYFLG() != DLManager.DOWNLOADING) {
                    s.setPLYFLG(DLManager.DOWNLOADING);
                    DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 2 where XH = '" + xh
                            + "' and PLYFLG != 2;");
                } else {
                    s.setPLYFLG(DLManager.NOT_STARAT);
                    DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 1 where XH = '" + xh
                            + "' and PLYFLG = 2;");
                }
                WebSend.getInstance().notifyCloudChange();
                return;
            }
        }

    }

    /**
     * Changes the cached entry only: nothing is written to the table and no notice is sent, so
     * these values last until the next load. The URL inside result is what getSongByUrl matches
     * on.
     */
    public synchronized void setBegindownloadAndPath(String path, SK_Result result, long xh) {
        if (!isInit)
            return;
        if (DBG)
            LogUtil.d("marten updateBegindownload xh=" + xh);
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected s = iterator.next();
            if (s.getXH() == xh) {
                s.setBegindownload(result);
                s.setPATH(path);
                return;
            }
        }
    }

    /**
     * A match whose state already equals PLYFLG is passed over and the scan goes on, so true means
     * some entry with this XH actually changed. False covers no match, no change, and loading.
     */
    public synchronized boolean updatePLYFLG(int PLYFLG, long xh) {
        if (!isInit)
            return false;
        if (DBG)
            LogUtil.d("marten updatePLYFLG PLYFLG=" + PLYFLG);
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected s = iterator.next();
            if (s.getXH() == xh) {
                if (s.getPLYFLG() != PLYFLG) {
                    s.setPLYFLG(PLYFLG);
                    DaoUtil.excelUserSql("update cloud_songs set PLYFLG = " + PLYFLG
                            + " where XH = '" + xh + "';");
                    WebSend.getInstance().notifyCloudChange();

                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 修改云端序号
     */
    public synchronized void updateXH(long xh, long newXh) {
        // Renumbers the first song with XH xh, then re-sorts so it moves to its new place; sort()
        // runs even when nothing matched.
        if (!isInit)
            return;
        if (DBG)
            LogUtil.d("marten updateXH xh=" + xh + "  newXh=" + newXh);
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected s = iterator.next();
            if (s.getXH() == xh) {
                s.setXH(newXh);
                DaoUtil.excelUserSql("update cloud_songs set XH = " + newXh + " where XH = '"
                        + xh + "';");
                WebSend.getInstance().notifyCloudChange();
                break;
            }
        }
        sort();
    }

    /**
     * Moves a song to newXh and, in the cache only, renumbers the downloading song to newXh - 1,
     * so after sorting the downloading song sits just before it. Example: xh 7 and newXh 1 give
     * the moved song XH 1 and the downloading song XH 0. The loop stops once both have been seen;
     * if the matched song is itself downloading, both checks hit it and it ends at newXh - 1.
     */
    public synchronized void updateXHAndDownloadIngFirst(long xh, long newXh) {
        if (!isInit)
            return;
        if (DBG)
            LogUtil.d("marten updateXH xh=" + xh + "  newXh=" + newXh);
        boolean isBreak = false;
        boolean isBreakFirst = false;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected s = iterator.next();
            if (s.getXH() == xh) {
                s.setXH(newXh);
                DaoUtil.excelUserSql("update cloud_songs set XH = " + newXh + " where XH = '"
                        + xh + "';");
                isBreak = true;
                WebSend.getInstance().notifyCloudChange();
            }

            if (s.getPLYFLG() == DLManager.DOWNLOADING) {
                s.setXH(newXh - 1);
                isBreakFirst = true;
            }

            if (isBreak && isBreakFirst) {
                break;
            }

        }
        sort();
    }

    /**
     * Marks the first XH match as ERROR in the cache while its row gets the literal state 4. The
     * two methods below follow the same pattern, with NOT_AVAILABLE and 6, and with NOT_EXIST and
     * 5.
     */
    public synchronized void updateError(long xh) {
        if (!isInit)
            return;
        int nSize = mCloudCacheList.size();
        for (int i = 0; i < nSize; i++) {
            if (mCloudCacheList.get(i).getXH() == xh) {
                mCloudCacheList.get(i).setPLYFLG(DLManager.ERROR);
                DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 4 where XH = '" + xh + "';");
                WebSend.getInstance().notifyCloudChange();
                return;
            }
        }
    }

    public synchronized void updateNotAvailable(long xh) {
        if (!isInit)
            return;
        int nSize = mCloudCacheList.size();
        for (int i = 0; i < nSize; i++) {
            if (mCloudCacheList.get(i).getXH() == xh) {
                mCloudCacheList.get(i).setPLYFLG(DLManager.NOT_AVAILABLE);
                DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 6 where XH = '" + xh + "';");
                WebSend.getInstance().notifyCloudChange();
                return;
            }
        }
    }

    public synchronized void updateNotExist(long xh) {
        if (!isInit)
            return;
        int nSize = mCloudCacheList.size();
        for (int i = 0; i < nSize; i++) {
            if (mCloudCacheList.get(i).getXH() == xh) {
                mCloudCacheList.get(i).setPLYFLG(DLManager.NOT_EXIST);
                DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 5 where XH = '" + xh + "';");
                WebSend.getInstance().notifyCloudChange();
                return;
            }
        }
    }

    /**
     * Moves every not-started and downloading song to NOT_AVAILABLE, by constant in the cache and
     * by the literals 1, 2 and 6 in the table. One notice covers all changes and is sent even when
     * nothing matched.
     */
    public synchronized void updatePLYFLGToNOT_AVAILABLE() {
        if (!isInit)
            return;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected select = iterator.next();
            if (select.getPLYFLG() == DLManager.NOT_STARAT || select.getPLYFLG() == DLManager.DOWNLOADING) {
                select.setPLYFLG(DLManager.NOT_AVAILABLE);
            }
        }
        DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 6 where PLYFLG = 1 or PLYFLG=2;");
        WebSend.getInstance().notifyCloudChange();
        return;
    }

    /**
     * Resets NOT_AVAILABLE, ERROR and DOWNLOADING entries in the cache to NOT_STARAT; the SQL
     * touches rows in states 6 and 4.
     */
    public synchronized void updatePLYFLGToNOT_STARAT() {
        if (!isInit)
            return;
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected select = iterator.next();
            if (select.getPLYFLG() == DLManager.NOT_AVAILABLE || select.getPLYFLG() == DLManager.ERROR || select.getPLYFLG() == DLManager.DOWNLOADING) {
                select.setPLYFLG(DLManager.NOT_STARAT);
            }
        }
        DaoUtil.excelUserSql("update cloud_songs set PLYFLG = 1 where PLYFLG = 6 or PLYFLG=4;");
        WebSend.getInstance().notifyCloudChange();
        return;
    }

    /**
     * Linear scan for the highest XH. With an empty cache, or while loading, it returns the fixed
     * value 1073741823 instead.
     */
    public synchronized long getMaxXH() {
        if (!isInit || mCloudCacheList.size() == 0)
            return 1073741823;
        long max = mCloudCacheList.get(0).getXH();
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected select = iterator.next();
            if (select.getXH() > max) {
                max = select.getXH();
            }
        }
        return max;
    }

    /**
     * Same scan for the lowest XH, returning the same fixed value when the cache is empty or still
     * loading.
     */
    public synchronized long getMinXH() {
        if (!isInit || mCloudCacheList.size() == 0)
            return 1073741823;
        long min = mCloudCacheList.get(0).getXH();
        Iterator<Kselected> iterator = mCloudCacheList.iterator();
        while (iterator.hasNext()) {
            Kselected select = iterator.next();
            if (select.getXH() < min) {
                min = select.getXH();
            }
        }
        return min;
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. it's becomes
     * it''s; String.valueOf turns null into the text null.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Exchange sort by ascending XH: after pass i, position i holds the smallest XH of the rest.
     * Example: XH 5, 3, 4 becomes 3, 5, 4 at i 0, then 3, 4, 5 at i 1. Equal XH values are never
     * swapped, and each set copies the backing array of the CopyOnWriteArrayList.
     */
    private synchronized void sort() {
        Kselected ki, kj;
        int size = mCloudCacheList.size();
        if (1 < size) {
            for (int i = 0; i < size; i++) {
                for (int j = i + 1; j < size; j++) {
                    ki = mCloudCacheList.get(i);
                    kj = mCloudCacheList.get(j);
                    if (ki.getXH() > kj.getXH()) {
                        mCloudCacheList.set(j, ki);
                        mCloudCacheList.set(i, kj);
                    }
                }
            }
        }
    }

    /**
     * 获取本地cloud_songs表中的数据，从小到大存储
     */
    private void getDataToCacheList() {
        // Runs on the loader thread before isInit is set; if the database file or the table is
        // missing, both lists stay empty.
        if (!DaoUtil.dbExists("vod_user.db")) {
            if (DBG)
                LogUtil.d("marten vod_user.db数据库不存在");
            return;
        }

        if (DaoUtil.tableExists("cloud_songs", userDBUtil.getReadableDatabase()) == false) {
            if (DBG)
                LogUtil.d("marten cloud_songs表不存在");
            return;
        }

        // Both lists are emptied so that a load starts from nothing.
        mCloudCacheList.clear();
        mDownloadCacheList.clear();
        // Every row is set to state 1, the value setDownloadingPLYFLG writes for NOT_STARAT, and
        // this finishes before the select, so all songs load in that state.
        DaoUtil.excelUserSqlSync("update cloud_songs set PLYFLG = 1");

        SQLiteDatabase readableDatabase = userDBUtil.getReadableDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("select * from cloud_songs");
        Cursor cursor = null;
        try {
            // Columns are looked up by name for each row. Any exception stops the read but keeps
            // the rows already added, and the cursor is closed in finally.
            cursor = readableDatabase.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                Kselected ksong = new Kselected();
                ksong.setPLYFLG(cursor.getInt(cursor.getColumnIndex("PLYFLG")));
                ksong.setXH(cursor.getLong(cursor.getColumnIndex("XH")));
                ksong.setSONGBM(cursor.getString(cursor.getColumnIndex("SONGBM")));
                ksong.setSONGNAME(cursor.getString(cursor.getColumnIndex("SONGNAME")));
                ksong.setSINGER(cursor.getString(cursor.getColumnIndex("SINGER")));
                ksong.setLANG(cursor.getString(cursor.getColumnIndex("LANG")));
                ksong.setPATH(cursor.getString(cursor.getColumnIndex("PATH")));
                ksong.setFILENAME(cursor.getString(cursor.getColumnIndex("FILENAME")));
                ksong.setMUSICTRACK(cursor.getLong(cursor.getColumnIndex("MUSICTRACK")));
                ksong.setVOLUME(cursor.getLong(cursor.getColumnIndex("VOLUME")));
                ksong.setTableNumber(cursor.getInt(cursor.getColumnIndex("MAXVOL")));
                ksong.setMINVOL(cursor.getInt(cursor.getColumnIndex("MINVOL")));
                mCloudCacheList.add(ksong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (DBG)
            LogUtil.e("获取cloud_songs表中数据添加CacheList-size:" + mCloudCacheList.size());

        // Trimming follows cursor order, because sort() runs only afterwards. Example: 1003 rows
        // delete the XH values at indices 1000, 1001 and 1002 in one IN statement, then index 1000
        // is removed three times, leaving 1000 entries.
        if (mCloudCacheList.size() > CLOUD_LIMIT) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("delete from cloud_songs where XH in (");
            for (int i = CLOUD_LIMIT; i < mCloudCacheList.size(); i++) {
                if (i == CLOUD_LIMIT) {
                    buffer.append(mCloudCacheList.get(i).getXH());
                } else {
                    buffer.append("," + mCloudCacheList.get(i).getXH());
                }
            }
            buffer.append(");");
            DaoUtil.excelUserSqlSync(buffer.toString());

            while (mCloudCacheList.size() > CLOUD_LIMIT) {
                mCloudCacheList.remove(CLOUD_LIMIT);
            }

        }
        // Puts the loaded songs into ascending XH order, which the readers rely on when they
        // return the first match.
        sort();
    }

}
