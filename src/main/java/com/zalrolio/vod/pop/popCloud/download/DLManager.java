/*
 * Keeps one persistent queue of cloud song downloads, stored through CloudDao as rows ordered by
 * their XH number, each with a PLYFLG state, and runs them one at a time through an HttpDLManager2
 * transfer engine. downloadNext is the hub: adding, removing, restarting, finishing and coming
 * back online all end by calling it, and it starts a transfer only when no row is already
 * DOWNLOADING. Results come back through mDownloadListener and mDLStateCb, which update rows and
 * pass events on to listeners registered per save path. cloudDataReady sets the first network
 * state, resets row flags and registers the connectivity receiver; most other public methods do
 * nothing until CloudDao reports it is initialised.
 */
package com.zalrolio.vod.pop.popCloud.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.CloudDao;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import sc.common.lib.ScFile;

public class DLManager {
    /**
     * Reports whether the transfer engine managed to start the given selection; start is false
     * when it could not.
     */
    public interface DLStateCb {
        void onState(Kselected selected, boolean start);
    }

    /**
     * Values stored in each row's PLYFLG: NOT_STARAT rows wait for downloadNext, DOWNLOADING marks
     * the row downloadNext started, and the other flags record why a row is not being downloaded.
     */
    public static final int ALL = 0;
    public static final int NOT_STARAT = 1;
    public static final int DOWNLOADING = 2;
    public static final int ERROR = 4;
    public static final int NOT_EXIST = 5;
    public static final int NOT_AVAILABLE = 6;

    private static final String TAG = DLManager.class.getSimpleName();
    private Context mContext;
    /**
     * Created lazily on first call; the constructor binds it to the application context, so
     * callers pass no Context.
     */
    public static synchronized DLManager getInstance() {
        if (mInstance == null) {
            synchronized (DLManager.class) {
                if (mInstance == null) {
                    mInstance = new DLManager();
                }
            }
        }
        return mInstance;
    }

    private static DLManager mInstance;
    /**
     * Last network state seen; stays false until cloudDataReady, so tasks added earlier are
     * flagged NOT_AVAILABLE. Both the receiver and onResume compare against it to detect
     * offline/online transitions.
     */
    private boolean mHasNetwork;

    private CloudDao mCloudDao;
    /**
     * One entry per save path, because addDownloadListener replaces rather than duplicates;
     * copy-on-write so the download callbacks can iterate while listeners are added or removed.
     */
    private CopyOnWriteArraySet<ListenerInfo> mDownloadListenerList = new CopyOnWriteArraySet<>();
    private DLInterface mDL;
    /**
     * Set by onPause; suppresses downloadNext, progress and error dispatch and network handling
     * until onResume.
     */
    private boolean isPause;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes are ignored before the DAO is ready or while paused; onResume reads
            // connectivity again itself.
            if (!mCloudDao.isInit() || isPause) {
                log("mCloudDao.isInit()=" + mCloudDao.isInit() + "  isPause=" + isPause);
                return;
            }

            boolean newState = PhoneInfo.isOnline(mContext);
            log("netwrok change, oldState=" + mHasNetwork + " newState=" + newState);
            // Only transitions matter: offline to online re-queues rows and starts the next one,
            // online to offline parks rows as NOT_AVAILABLE and cancels transfers. A notify is
            // sent only if downloadNext started nothing, since starting a download produces its
            // own notifications.
            if (!mHasNetwork && newState) {
                mCloudDao.updatePLYFLGToNOT_STARAT();
                if (!downloadNext()) {
                    EventBusManager.notifyCloudDataChange();
                }
            } else if (mHasNetwork && !newState) {
                mCloudDao.updatePLYFLGToNOT_AVAILABLE();
                EventBusManager.notifyCloudDataChange();

                // Cancelling runs on a pool thread rather than on the thread delivering the
                // broadcast.
                ThreadFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().removeAllTask();
                    }
                });
            }
            mHasNetwork = newState;
        }
    };

    private DLManager() {
        // Field initialisers, including mDownloadListener, run before this body, so init hands a
        // non-null listener to the engine.
        init(MyApplication.getInstance());
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void init(Context context) {
        mContext = context;
        mCloudDao = new CloudDao();

        mDL = new HttpDLManager2();
        mDL.init(context, mDownloadListener);
    }

    /**
     * Called once the cloud data is loaded: takes the initial network state, resets rows to
     * NOT_AVAILABLE or NOT_STARAT and starts the queue, then listens for connectivity changes.
     */
    public void cloudDataReady() {
        log("cloudDataReady");
        mHasNetwork = PhoneInfo.isOnline(mContext);
        if (!mHasNetwork) {
            mCloudDao.updatePLYFLGToNOT_AVAILABLE();
        } else {
            mCloudDao.updatePLYFLGToNOT_STARAT();
            downloadNext();
        }
        mContext.registerReceiver(mReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void onPause() {
        isPause = true;

        // Cancels transfers and puts the in-progress row back to NOT_STARAT, so downloadNext on
        // resume picks it again instead of treating it as still running.
        mDL.removeAllTask();
        Kselected selected = mCloudDao.getDownloadIngSong();
        if (selected != null) {
            mCloudDao.updatePLYFLG(NOT_STARAT, selected.getXH());
        }
    }

    public void onResume() {
        if (isPause) {
            isPause = false;
            if (!mCloudDao.isInit()) {
                return;
            }
            boolean online = PhoneInfo.isOnline(mContext);
            // Rows are reset to NOT_STARAT only when coming back from offline; if the network
            // stayed up, rows in other states keep their flags.
            boolean hadNetwork = mHasNetwork;
            mHasNetwork = online;
            if (!online) {
                mCloudDao.updatePLYFLGToNOT_AVAILABLE();
            } else {
                if (!hadNetwork) {
                    mCloudDao.updatePLYFLGToNOT_STARAT();
                }
                downloadNext();
            }
        }
    }

    /**
     * 添加下载任务
     * @param selected  Kselected对象
     * @param highPriority 优先下载
     */
    public void addDownloadTask(Kselected selected, boolean highPriority) {
        if (!mCloudDao.isInit()) {
            return;
        }

        // Toast needs the main thread, so it is posted through mHandler.
        if (MyApplication.isWxAreaError) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.Toast(mContext, mContext.getString(R.string.downloadCloudSongNeedAccredit));
                }
            });
            return;
        }

        // A song whose file path cannot be resolved is still recorded, at the back of the queue,
        // as NOT_EXIST, and no download is attempted.
        if (!checkSavePath(selected)) {
            selected.setXH(mCloudDao.getMaxXH() + 1);
            selected.setPLYFLG(NOT_EXIST);
            mCloudDao.addDownload(selected);
            EventBusManager.notifyCloudDataChange();
            return;
        }

        // XH sets queue order: with XH 3 to 7 stored, a high-priority task gets 2 and jumps ahead,
        // a normal one gets 8.
        if (highPriority) {
            selected.setXH(mCloudDao.getMinXH() - 1);
        } else {
            selected.setXH(mCloudDao.getMaxXH() + 1);
        }

        if (mHasNetwork){
            selected.setPLYFLG(NOT_STARAT);
        } else {
            selected.setPLYFLG(NOT_AVAILABLE);
        }
        mCloudDao.addDownload(selected);

        if (!downloadNext()) {
            EventBusManager.notifyCloudDataChange();
        }
    }

    public void removeDownloadTask(Kselected selected, boolean deleteCache) {
        if (!mCloudDao.isInit()) return;

        log("removeDownloadTask task=" + selected.toString());
        // Deletion goes by XH, while the transfer is cancelled only when the caller's copy of the
        // row is flagged DOWNLOADING.
        boolean result = mCloudDao.deleteByIdDownload(selected.getXH(), deleteCache);
        int plyflg = selected.getPLYFLG();
        if (plyflg == DOWNLOADING) {
            mDL.removeDownloadTask(selected.getPATH(), deleteCache);
        }
        // Removing the active row frees the slot, so the next queued song may start here; the
        // notify is skipped when one started or when nothing was deleted.
        boolean ret = downloadNext();
        if (!ret && result) {
            log("removeDownloadTask notify");
            EventBusManager.notifyCloudDataChange();
        }
    }

    public void deleteAll() {
        if (!mCloudDao.isInit()) {
            return;
        }
        mCloudDao.deleteCloudSong();
        removeAllTask();
        EventBusManager.notifyCloudDataChange();
    }

    public void removeAllTask() {
        if (!mCloudDao.isInit()) {
            return;
        }
        mDL.removeAllTask();
    }

    public DownloadInfo getHttpDownloadInfo(String path) {
        if (!mCloudDao.isInit()) return null;
        return mDL.getDownloadInfo(path);
    }

    public void restartTask(Kselected selected) {
        // Only rows not already NOT_STARAT or DOWNLOADING are restarted, and only while online.
        if (!mCloudDao.isInit() || !mHasNetwork) return;
        Kselected save = mCloudDao.getByXHDownloadSong(selected.getXH());
        if (save.getPLYFLG() == DOWNLOADING || save.getPLYFLG() == NOT_STARAT) {
            return;
        }

        mCloudDao.updatePLYFLG(NOT_STARAT, save.getXH());
        if (!downloadNext()) {
            save.setPLYFLG(NOT_STARAT);
            EventBusManager.notifyCloudDataChange();
        }
    }

    /**
     * Moves the row to the front by giving it XH one below the current minimum, e.g. minimum 3
     * gives 2; it does not start or stop any transfer itself.
     */
    public void setDownloadFirst(Kselected kselected) {
        if (!mCloudDao.isInit()) return;
        long min = mCloudDao.getMinXH();
        if (min == kselected.getXH()) {
            return;
        }

        min = min - 1;
        mCloudDao.updateXHAndDownloadIngFirst(kselected.getXH(), min);
        kselected.setXH(min);
    }

    public List<Kselected> getAllDownload(long searchTime, long maxtimes, int MaxCount) {
        return mCloudDao.getAllDownload(searchTime, maxtimes, MaxCount);
    }

    public List<Kselected> getAllDownload() {
        return mCloudDao.getAllDownload();
    }

    public boolean exceedThousand() {
        return mCloudDao.exceedThousand();
    }

    public Kselected getSongBySongBM(String songBM) {
        return mCloudDao.getSongBySongBM(songBM);
    }

    public boolean getBySongBMCloudSong(String SONGBM) {
        return mCloudDao.getBySongBMCloudSong(SONGBM);
    }

    public boolean existDownloadCache(String FILENAME) {
        return mCloudDao.existDownloadCache(FILENAME);
    }

    public int getCount(int flg) {
        return mCloudDao.getDownloadCount(flg);
    }

    public Kselected getDownloadIngSong() {
        return mCloudDao.getDownloadIngSong();
    }

    /**
     * Clears every listener's user tag before dropping all registrations.
     */
    public synchronized void cleanListener() {
        for (ListenerInfo info : mDownloadListenerList) {
            info.listener.setUserTag(null);
        }
        mDownloadListenerList.clear();
    }

    public DownloadListener getDownloadListener(String savePath) {
        for (ListenerInfo listenerInfo : mDownloadListenerList) {
            if (listenerInfo.savePath.equals(savePath)) {
                return listenerInfo.listener;
            }
        }
        return null;
    }

    /**
     * A path already registered keeps its entry and its progress throttle time; only the listener
     * is swapped.
     */
    public synchronized void addDownloadListener(String savePath, DownloadListener listener) {
        log("addDownloadListener savePath=" + savePath);
        for (ListenerInfo listenerInfo : mDownloadListenerList) {
            if (listenerInfo.savePath.equals(savePath)) {
                listenerInfo.listener = listener; // update it
                return;
            }
        }

        mDownloadListenerList.add(new ListenerInfo(savePath, listener));
    }

    public synchronized void removeDownloadListener(String savePath) {
        ListenerInfo info = null;
        for (ListenerInfo li : mDownloadListenerList) {
            if (li.savePath.equals(savePath)) {
                info = li;
                break;
            }
        }
        if (info != null) {
            mDownloadListenerList.remove(info);
        }
    }

    // 下载回调，分发给按保存路径注册的监听
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public synchronized void onProgress(DownloadInfo info) {
            if (isPause) {
                log("onProgress isPause");
                return;
            }
            String targetPath = info.getTargetPath();
            // At most two listeners with this path are called; for info state 2 each is throttled
            // to one call per 1000 ms. notifyProgressTime starts at 0, so the first such call
            // passes: updates at 0, 400 and 1100 ms deliver at 0 and 1100.
            int count = 0;
            for (ListenerInfo listenerInfo : mDownloadListenerList) {
                if (count >= 2) break;
                if (listenerInfo.savePath.equals(targetPath)) {
                    count++;
                    if (info.getState() == 2) {
                        long time = System.currentTimeMillis() - listenerInfo.notifyProgressTime;
                        if (time >= 1000) {
                            listenerInfo.notifyProgressTime = System.currentTimeMillis();
                            listenerInfo.listener.onProgress(info);
                        }
                    } else {
                        listenerInfo.listener.onProgress(info);
                    }
                }
            }
        }

        @Override
        public synchronized void onFinish(DownloadInfo info) {
            String fileUrl = info.getUrl();
            String path = info.getTargetPath();
            log("onFinish url=" + fileUrl + "  getTargetPath=" + info.getTargetPath());

            handlerFinish(path);
            int count = 0;

            for (ListenerInfo listenerInfo : mDownloadListenerList) {
                if (count >= 2) break;
                if (listenerInfo.savePath.equals(path)) {
                    count++;
                    listenerInfo.listener.onFinish(info);
                }
            }
            downloadNext();
        }

        @Override
        public synchronized void onError(DownloadInfo info, String reason, Exception e) {
            if (isPause) {
                log("onError isPause");
                return;
            }
            String url = info.getUrl();
            String path = info.getTargetPath();
            log("onError url=" + url + "  path=" + path);
            if (e != null) {
                e.printStackTrace();
            }
            // The failed row moves to the back as ERROR if still online, NOT_AVAILABLE otherwise.
            // The queue advances only when online, leaving the offline case to the network
            // receiver.
            final Kselected select = mCloudDao.getSongByPath(path);
            if (select != null) {
                handlerErrorTask(select, PhoneInfo.isOnline(mContext) ? ERROR : NOT_AVAILABLE);
                int count = 0;
                for (ListenerInfo listenerInfo : mDownloadListenerList) {
                    if (count >= 2) break;
                    if (listenerInfo.savePath.equals(path)) {
                        count++;
                        listenerInfo.listener.onError(info, reason, e);
                    }
                }
            } else {
                log("onError select= null");
            }

            if (PhoneInfo.isOnline(mContext)) {
                downloadNext();
            }
        }
    };

    /**
     * Starts the next queued song when no row is DOWNLOADING and returns true only in that case;
     * callers use false to decide they must send the data-change notification themselves.
     */
    private boolean downloadNext() {
        boolean result = false;
        if (isPause) {
            log("downloadNext isPause");
            return result;
        }

        Kselected selected = mCloudDao.getDownloadIngSong();
        if (selected == null) {
            selected = mCloudDao.getDownloadSong();
            if (selected != null) {
                // An unresolvable path marks the row ERROR and recurses to try the next candidate.
                if (!checkSavePath(selected)) {
                    log("downloadNext error, songName=" + selected.getSONGNAME() + " fileName="
                            + selected.getFILENAME());
                    updateState(selected.getXH(), DLManager.ERROR);
                    selected.setPLYFLG(DLManager.ERROR);
                    return downloadNext();
                }

                // The chosen row is renumbered to the front, e.g. minimum 2 and chosen 5 gives 1.
                // If it is already the minimum, xh keeps that value, which is the XH updateState
                // uses.
                long xh = mCloudDao.getMinXH();
                if (xh != selected.getXH()) {
                    xh = xh - 1;
                    mCloudDao.updateXH(selected.getXH(), xh);
                    selected.setXH(xh);
                }

                selected.setPLYFLG(DOWNLOADING);
                updateState(xh, DOWNLOADING);
                log("downloadNext newXh=" + xh + "  task=" + mCloudDao.getByXHDownloadSong(xh));

                //---------------------------------------------------------------------------------
                // 这里通过Manager下载
                mDL.startDownload(selected, mDLStateCb);
                //---------------------------------------------------------------------------------

                result = true;
            } else {
                log("downloadNext not download task, download Finish");
            }
        } else {
            log("downloadNext already donwloading songName=" + selected.getSONGNAME());
            log("mDLMananger isDownloading=" + mDL.isDownloading());
        }
        return result;
    }

    /**
     * Engine's answer to startDownload.
     */
    DLStateCb mDLStateCb = new DLStateCb() {
        @Override
        public void onState(Kselected selected, boolean start) {
            log("mDLStateCb xh=" + selected.getXH() + "  isStartSuccess=" + start);
            if (start) {   // 成功开始下载
                log("mDLStateCb path=" + selected.getPATH());
                // Persists the path and start marker the engine filled in on the selection, keyed
                // by its XH.
                mCloudDao.setBegindownloadAndPath(selected.getPATH(), selected.getBegindownload(),
                        selected.getXH());
                EventBusManager.notifyCloudDataChange();
            } else {
                // A start failure while offline parks rows as NOT_AVAILABLE and cancels transfers
                // without advancing; while online, only this song is marked NOT_EXIST at the back
                // and the next one is tried.
                if (!PhoneInfo.isOnline(mContext)) {
                    mCloudDao.updatePLYFLGToNOT_AVAILABLE();
                    EventBusManager.notifyCloudDataChange();

                    ThreadFactory.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().removeAllTask();
                        }
                    });
                    return;
                }
                handlerErrorTask(selected, NOT_EXIST);
                downloadNext();

            }
        }
    };

    /**
     * Resolves a missing PATH from FILENAME via KtvAddPlay and writes it onto the task, so
     * addDownload and startDownload see it; returns false only when no path is found. An existing
     * PATH is accepted without checking the file.
     */
    private boolean checkSavePath(Kselected task) {
        String path = task.getPATH();
        if (path == null) {
            path = KtvAddPlay.getSongPath(task.getFILENAME());
            if (path == null) return false;
            task.setPATH(path);
        }
        return true;
    }

    /**
     * The row is removed without deleting the file; catalog updates then run on a pool thread.
     */
    private void handlerFinish(String path) {
        final Kselected selected = mCloudDao.getSongByPath(path);
        log("handlerFinish selected=" + selected);
        if (selected != null) {
            removeDownloadTask(selected, false);

            ThreadFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    Ksong song = KsongDao.getInstance().getSongBySONGNO(selected.getSONGBM());

                    log("handlerFinish 下载完成" + "path="+ selected.getPATH() + " , singer:" + selected.getSONGNAME()
                            + ", filename:" + selected.getFILENAME());


                    // Only when the catalog knows the song and the file is on disk is it given the
                    // path and cloud flag 0, its singer's cloud flag updated when existsSingers
                    // reports false, and the song added for playing.
                    if (song != null && ScFile.exist(selected.getPATH())) {
                        song.setPATH(selected.getPATH());
                        song.setCLOUD(0);
                        KsongDao.getInstance().updateSongOrdertimes(selected.getSONGBM(), 0, selected.getPATH());
                        if (!KsingerDao.getInstance().existsSingers(selected.getSINGER(), 0)) {
                            KsingerDao.getInstance().updateSingersCloudByName(selected.getSINGER(), 0);
                        }
                        KtvAddPlay.addSong(mContext, KtvAddPlay.SONG_PLAY, song, selected.getPATH());
                        // Posts UPDATA_CLOUD_STATUS with the song code to MainActivity's handler.
                        MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.UPDATA_CLOUD_STATUS, song.getSONGBM()));
                    }
                }
            });
        }
    }

    /**
     * Sends a row to the back, e.g. XH 3 to 8 with the failing row at 3 gives it 9, so later rows
     * are tried first; a row already at the maximum keeps its number.
     */
    private void handlerErrorTask(final Kselected selected, int flg) {
        long max = mCloudDao.getMaxXH();
        if (max != selected.getXH()) {
            max = max + 1;
            mCloudDao.updateXH(selected.getXH(), max);
            selected.setXH(max);
        }
        selected.setPLYFLG(flg);
        updateState(selected.getXH(), flg);
    }

    /**
     * Notifies only when the DAO reports the row changed, so unchanged rows trigger no refresh.
     */
    private void updateState(long xh, int flg) {
        if (mCloudDao.updatePLYFLG(flg, xh)) {
            EventBusManager.notifyCloudDataChange();
        }
    }

    /**
     * Bound to the main looper; used to show toasts from whichever thread calls addDownloadTask.
     */
    private final Handler mHandler;

    /**
     * Registration for one save path; notifyProgressTime is when the last throttled progress
     * update went to this listener.
     */
    private class ListenerInfo {
        String savePath;
        DownloadListener listener;
        long notifyProgressTime;

        public ListenerInfo(String p, DownloadListener l) {
            savePath = p;
            listener = l;
            notifyProgressTime = 0;
        }
    }

    public void deleteBySongbm(String songbm) {
        mCloudDao.deleteBySongbm(songbm);
    }

    private void log(String msg) {
        LogUtil.d(TAG + " " + msg);
    }
}
