/*
 * Keeps an in-memory catalogue of song files found on USB drives, one list per drive root path,
 * and answers paged, filtered queries and counts over it. scanUSB wipes the map and walks the
 * mounted drives, while initCache loads one given root. Both end in putData, which scans a drive,
 * replaces its entry and then calls initUsbAvailablePath to choose the songs and cache
 * directories. Changes to the map's entries are made under mListLock, and isDataBusy makes query
 * and the filtered getCount overloads return empty results during a reload. Both query overloads
 * page through matching songs with addRetIsBreak, and the getCount overloads apply the same checks
 * through addCount so a caller can size pages.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.KusbSong;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.usbfile.usbVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import sc.common.lib.ScFile;

public class USBSongDao {
    /**
     * Prefixes every message with the class name before passing it to LogUtil.i.
     */
    public void log( String msg)
    {
        LogUtil.i( "USBSongDao "+msg);
    }
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private  static USBSongDao sInstance=null;

    /**
     * Keys are drive root paths as returned by getAbsolutePath; values are copy-on-write lists, so
     * iterating one list does not throw while another thread removes from it.
     */
    private   ArrayMap<String, CopyOnWriteArrayList<KusbSong>> usbMaps = new ArrayMap<>();
    private ReentrantLock mListLock = new ReentrantLock();
    /**
     * Takes the application context from MyApplication; it is later passed to the file scanner and
     * used to read the saved storage choice.
     */
    private  USBSongDao()
    {
        if(null==mContext)
        {
            mContext= MyApplication.getInstance().getApplicationContext();
        }
    }
    /**
     * Double-checked locking, so only the first callers contend on the class lock and later calls
     * return the existing instance directly.
     */
    public   static USBSongDao   getInstance()
    {
        if(null==sInstance) {
            synchronized (USBSongDao.class) {
                if (null == sInstance)
                {
                    sInstance = new USBSongDao();
                }
            }
        }
        return sInstance;
    }


    private Context mContext;
    /**
     * Raised while a drive's entry is being rebuilt or cleared; query and the filtered getCount
     * overloads check it before locking and return an empty list or 0 instead of waiting.
     */
    private boolean isDataBusy = false;


    /**
     * 初始化缓存数据
     * @param root
     */
    public void initCache(File root){
        log("USB initCache--------------");
        isDataBusy = true;

        // Loads the one drive root the caller passes, unlike scanUSB, which enumerates every
        // mounted drive and first clears all entries.
        putData(root);

        isDataBusy = false;
    }

    /**
     * Rebuilds the whole catalogue: every existing entry is dropped first, so a drive that is gone
     * or now skipped disappears from queries.
     */
    public void scanUSB(){
        try {
            mListLock.lock();
            if (usbMaps != null && usbMaps.size() > 0) {
                usbMaps.clear();
            }
            if (usbMaps == null) {
                usbMaps = new ArrayMap<>();
            }
        }finally {
            mListLock.unlock();
        }
        KtvAddPlay.checkSata2();
        log("USB scanUSB, usbMaps.size():" + usbMaps.size());
        // Each child of /mnt/usb_storage is treated as one drive root; when listFiles returns null
        // the loop is skipped and the map stays empty.
        File file = new File("/mnt/usb_storage/");
        if (file.exists()) {
            File[] uFileArray = file.listFiles();
            if (uFileArray != null) {
                for (File f : uFileArray) {
                    if (f.canRead()) {
                        String uPath = f.getAbsolutePath();
                        log("USB scanUSB, uPath:" + uPath);
                        //存在movies/movies.txt的U盘不加载歌曲
                        if (!new File(uPath + "/movies/movies.txt").exists()) {
                            // Only readable roots without movies/movies.txt reach here; the other
                            // drives never enter the map.
                            putData(f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans one drive root into a fresh list and swaps it in under its absolute path. The scan
     * runs outside the lock, so other drives can still be queried while it works. The old entry
     * for the same path is cleared, and the new list is then put in one locked step.
     */
    private void putData(File file) {
        // This static field on MyApplication is overwritten by every call, so after scanUSB it
        // reflects whichever drive was handled last; it becomes an empty string when that drive
        // has no KTV_VOD folder.
        MyApplication.USB_KTVVOD_PATH = file.getAbsolutePath() + "/" + "KTV_VOD";
        if (!ScFile.exist(MyApplication.USB_KTVVOD_PATH)) {
            MyApplication.USB_KTVVOD_PATH = "";
        }
        ArrayList<KusbSong> scannedSongs = new ArrayList<>();
        usbVideo.getVideoFile( scannedSongs, file.getAbsolutePath(),mContext);
        clearCacheByPath(file.getAbsolutePath());

        // Wrapping the scan result in a CopyOnWriteArrayList lets readers iterate while
        // removeUdiskByName, removeUdiskByPath or clearCacheByPath change the list.
        CopyOnWriteArrayList<KusbSong> list = new CopyOnWriteArrayList<>(scannedSongs);
        try {
            mListLock.lock();
            usbMaps.put(file.getAbsolutePath(), list);
        }finally {
            mListLock.unlock();
        }
        log("putData, path:" + file.getAbsolutePath() + "  mUdiskCache.size="+scannedSongs.size());
        // Re-run after each drive so the storage choice matches the drives present now; this also
        // posts the udisk-change event.
        initUsbAvailablePath();
    }

    /**
     * Exact key match on the absolute root path as stored by putData.
     */
    public boolean existUsbMaps(String path) {
        try {
            mListLock.lock();
            return usbMaps.containsKey(path);
        }finally {
            mListLock.unlock();
        }
    }

    /**
     * Returns the first key in the map's iteration order, which for ArrayMap is not insertion
     * order, so with several drives the one returned is not tied to mount order; null when no
     * drive is loaded.
     */
    public String getUsbPath() {
        if (usbMaps.size() > 0) {
            try {
                mListLock.lock();
                for (String key : usbMaps.keySet()) {
                    return key;
                }
            }finally {
                mListLock.unlock();
            }
        }
        return null;
    }

    /**
     * Picks where songs and cache live. A drive whose stored .usbId equals the saved storage
     * choice wins. With no drives, or when no drive's id matches,
     * /mnt/sdcard is used.
     */
    public void initUsbAvailablePath() {
        List<File> usbPaths = FileUtil.getUsbFiles();
        if (usbPaths.size() > 0) {
            File usbFile ;
            String usbIdPath;
            boolean isUseStorage = false;
            for (int i = 0; i < usbPaths.size(); i++) {
                usbFile = usbPaths.get(i);
                // The .usbId file sits at each drive root and holds that drive's id string, which
                // is compared with the id saved through SharedPreferencesUtil.
                usbIdPath = usbFile.getAbsolutePath() + "/.usbId";
                LogUtil.e("usbId path = " + usbIdPath);
                //判断usbId文件是否存在，没有则写入，有则判断是否使用之前保存
                if (!ScFile.exist(usbIdPath)) {
                    // A new id is the current millis followed by the loop index, e.g. millis 5000
                    // and i 2 give "50002"; since the else branch is skipped, a drive whose id is
                    // written here cannot be picked until a later call.
                    FileUtil.saveFile(System.currentTimeMillis() + "" + i, usbIdPath);
                }else {
                    String usbId = FileUtil.readFile(usbIdPath);
                    String useStorage = SharedPreferencesUtil.getUseStorage(mContext);
                    // If several drives carry the matching id, the later one in the list wins,
                    // because each match overwrites both paths.
                    if(usbId.equals(useStorage)){//存储已保存在本地，可以直接读取
                        MyApplication.VIDEO_ROOT_PATH = usbPaths.get(i).getAbsolutePath() + "/songs/" ;
                        MyApplication.EXTERNAL_CACHE_DIR = usbPaths.get(i).getAbsolutePath() + "/cache/" ;
                        isUseStorage = true;
                    }
                }
                // The fallback is checked only at the last index, after every drive has had its
                // chance to match; e.g. with three drives where the second matches, isUseStorage
                // is already true at i == 2 and the drive's paths stay.
                if (i == usbPaths.size() - 1 && !isUseStorage){//循环到最后，任然没有保存在此ID，使用内存卡
                    MyApplication.VIDEO_ROOT_PATH = "/mnt/sdcard/songs/";
                    MyApplication.EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/" ;
                }
            }

        } else {
            MyApplication.VIDEO_ROOT_PATH = "/mnt/sdcard/songs/";
            MyApplication.EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/" ;
        }
        // Posted in both branches after the paths are set, so listeners read the updated values.
        EventBusManager.notifyUdiskChange();
    }

    /**
     * Empties the drive's list before dropping it from the map, so a caller holding that list
     * through getUsbData also sees it empty; an unknown path changes nothing.
     */
    public void clearCacheByPath(String path){
        log("USB resetCacheByPath, path:" + path);
        isDataBusy = true;
        // existUsbMaps takes and releases the lock by itself, so the lookup and the removal below
        // are two separate locked steps.
        if (existUsbMaps(path)) {
            try {
                mListLock.lock();
                CopyOnWriteArrayList<KusbSong> list = usbMaps.get(path);
                if (list != null) {
                    list.clear();
                    usbMaps.remove(path);
                }
            }finally {
                mListLock.unlock();
            }
        }
        isDataBusy = false;
    }


    /**
     * 根据文件名删除U盘歌曲
     * @param name
     */
    public  void removeUdiskByName(String name){
        try {
            mListLock.lock();
            for(CopyOnWriteArrayList<KusbSong> mUdiskCache: usbMaps.values()) {
                // Matches are gathered first and removed afterwards; CopyOnWriteArrayList.remove
                // finds each one by equals.
                ArrayList<KusbSong> toRemove=new ArrayList<KusbSong>();
                for (KusbSong movie : mUdiskCache) {
                    // Substring match on the file name, so a short name can remove several songs
                    // across all drives.
                    if (movie.getFILENAME().contains(name)) {
                        toRemove.add(movie);
                    }
                }
                for (KusbSong t : toRemove) {
                    mUdiskCache.remove(t);
                }
            }
        }finally {
            mListLock.unlock();
        }
    }
    /**
     * Sets the checked value on every cached song in every drive; query clones these same objects,
     * so later results carry the new value.
     */
    public void updateChecked(int checked){
        try {
            mListLock.lock();
            for(CopyOnWriteArrayList<KusbSong> mUdiskCache: usbMaps.values()) {
                for(KusbSong movie:mUdiskCache){
                    movie.setChecked(checked);
                }
            }
        }finally {
            mListLock.unlock();
        }
    }
    /**
     * Matches the exact song path; the break stops at the first match within each drive's list, so
     * a path repeated in one list only updates its first copy. A null path does nothing.
     */
    public void updateCheckedByName(String path,int checked){
        if(path!=null){
            try {
                mListLock.lock();
                for(CopyOnWriteArrayList<KusbSong> mUdiskCache: usbMaps.values()) {
                    for(KusbSong movie:mUdiskCache){
                        if(path.equals(movie.getPATH())){
                            movie.setChecked(checked);
                            break;
                        }
                    }
                }
            }finally {
                mListLock.unlock();
            }
        }
    }

    /**
     * Only songs under a "newsong/" path are considered; for the first one per drive whose path
     * equals the argument, both the checked value and the SATA flag are set, and that flag decides
     * whether the new-song filter in query and getCount still lists it.
     */
    public void updateCheckedAndIsSataExistByName(String path, int checked, boolean isSataExist ) {
        if(usbMaps != null) {
            try {
                mListLock.lock();
                for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                    for (KusbSong movie : mUdiskCache) {
                        if (movie.getPATH().contains("newsong/")) {
                            if (movie.getPATH() != null && movie.getPATH().equals(path)) {
                                movie.setChecked(checked);
                                movie.isSataExist(isSataExist);
                                break;
                            }
                        }
                    }
                }
            } finally {
                mListLock.unlock();
            }
        }
    }
    /**
     * 根据文件路径删除U盘歌曲
     * @param path
     */
    public  void removeUdiskByPath(String path){
        ArrayList<KusbSong> toRemove=new ArrayList<KusbSong>();
        try {
            mListLock.lock();
            for(CopyOnWriteArrayList<KusbSong> mUdiskCache: usbMaps.values()) {
                for (KusbSong movie : mUdiskCache) {
                    // Exact path equality, unlike the substring match in removeUdiskByName.
                    if (movie.getPATH().equals(path)) {
                        toRemove.add(movie);
                    }
                }
                for (KusbSong t : toRemove) {
                    mUdiskCache.remove(t);
                }
            }
        }finally {
            mListLock.unlock();
        }
    }

    /**
     * Total number of songs across all drives with no filter; unlike the other overloads it does
     * not consult isDataBusy.
     */
    public int getCount(){
        int count=0;
        if(usbMaps!=null&&usbMaps.size()>=1) {
            try {
                mListLock.lock();
                for(CopyOnWriteArrayList<KusbSong> mUdiskCache: usbMaps.values()) {
                    count +=mUdiskCache.size();
                }
            }finally {
                mListLock.unlock();
            }
            log("USB getCount():" + count);
        }
        return  count;
    }
    /**
     * Returns one page of matching songs as clones, so callers can edit them without touching the
     * cache. A checked value of 0 matches any song; any other value must equal the song's own.
     * isNewSong limits results to "newsong/" paths that are not on SATA and ignores the text
     * filters. Otherwise a file-name match (nameFilter) takes precedence over a spell match
     * (spellFilter). A busy cache or an empty map gives an empty list, never null.
     */
    public ArrayList<KusbSong> query(long pageSize, long startIndex, String nameFilter,String spellFilter,String  format,int checked, boolean isNewSong) {
        ArrayList<KusbSong> ret=new ArrayList<KusbSong>();
        if(usbMaps!=null&&usbMaps.size()>=1) {
            // Only a capacity hint; a pageSize of 0 means no limit in addRetIsBreak, so the list
            // then grows as needed.
            ret = new ArrayList<KusbSong>((int)pageSize);

            if (isDataBusy) {
                LogUtil.d("alden query, data is busy");
                return ret;
            }
            try {
                mListLock.lock();
                log("条件"  + " -后缀名：" + format);
                // Only the exact ".mp3" value turns on the music-file check; any other format,
                // including null or empty, skips it.
                if(format != null && !format.equals("") && format.equals(".mp3")) {
                    // count is the running index among matching songs across all drives, held in
                    // an array so addRetIsBreak can advance it.
                    final int[] count = {0};
                    for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                        log("query   mUdiskCache.size=" + mUdiskCache.size());
                        for (KusbSong movie : mUdiskCache) {
                            if (!FileUtil.isMusicFile(movie.getFILENAME())) {
                                continue;
                            }
                            if(isNewSong){//最新
                                if (movie != null && movie.getPATH() != null && movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                    if(checked==movie.getChecked()){
                                        // A break leaves only this drive's list; the outer loop
                                        // goes on, but once the page is full addRetIsBreak adds
                                        // nothing more and breaks again at the first match in each
                                        // further drive.
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                }
                            }else {//查询
                                if (nameFilter != null && !nameFilter.equals("")) {//歌曲名查询
                                    if (!movie.getFILENAME().contains(nameFilter)) {
                                        continue;
                                    }
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                } else if (spellFilter != null && !"".equals(spellFilter)) {//首字母查询
                                    if (!movie.getSPELL().contains(spellFilter)) {
                                        continue;
                                    }
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                } else {//获取全部数据
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    final int[] count = {0};
                    for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                        log("query   mUdiskCache.size=" + mUdiskCache.size());
                        for (KusbSong movie : mUdiskCache) {
                            if(isNewSong){
                                if(movie!=null&&movie.getPATH()!=null&&movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                }
                            }else {
                                if (nameFilter != null && !nameFilter.equals("")) {
                                    // In this branch a song with a null file name or spell is
                                    // skipped rather than compared.
                                    if (movie.getFILENAME() == null || !movie.getFILENAME().contains(nameFilter)) {
                                        continue;
                                    }
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                } else if (spellFilter != null && !"".equals(spellFilter)) {
                                    if (movie.getSPELL() == null || !movie.getSPELL().contains(spellFilter)) {
                                        continue;
                                    }
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                } else {
                                    if(checked==movie.getChecked()){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }else if(checked==0){
                                        if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                    }
                                }
                            }
                        }
                    }
                }
            }finally {
                mListLock.unlock();
            }
            LogUtil.d("alden query result size=" + ret.size());
        }else {
            log("query return 0");
        }
        return  ret;
    }


    /**
     * Same paging and checked/new-song rules as the full query, with no format, name or spell
     * filter.
     */
    public ArrayList<KusbSong> query(long pageSize, long startIndex, int checked, boolean isNewSong) {
        ArrayList<KusbSong> ret=new ArrayList<KusbSong>();
        if(usbMaps!=null&&usbMaps.size()>=1) {
            ret = new ArrayList<KusbSong>((int)pageSize);

            if (isDataBusy) {
                LogUtil.d("alden query, data is busy");
                return ret;
            }
            try {
                mListLock.lock();
                final int[] count = {0};
                for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                    log("query   mUdiskCache.size=" + mUdiskCache.size());
                    for (KusbSong movie : mUdiskCache) {
                        if(isNewSong){
                            if(movie!=null&&movie.getPATH()!=null&&movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                if(checked==movie.getChecked()){
                                    if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                }else if(checked==0){
                                    if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                                }
                            }
                        }else {
                            if(checked==movie.getChecked()){
                                if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                            }else if(checked==0){
                                if(addRetIsBreak(ret,movie,count,pageSize,startIndex))break;
                            }
                        }
                    }
                }
            }finally {
                mListLock.unlock();
            }
            LogUtil.d("alden query result size=" + ret.size());
        }else {
            log("query return 0");
        }
        return  ret;
    }

    /**
     * This count applies the same format, new-song, name, spell and checked filters as query. It
     * returns 0 while the cache is busy or empty.
     */
    public  int getCount(String nameFilter,String spellFilter,String  format,int checked, boolean isNewSong){
        int count=0;
        if(usbMaps!=null&&usbMaps.size()>=1) {
            final int[] c = {0};
            // c is still 0 here, so a busy cache reads as empty rather than blocking on the lock.
            if (isDataBusy) {
                LogUtil.d("alden getCount, data is busy");
                count = c[0];
            } else {
                try {
                    mListLock.lock();
                    if (format != null && !format.equals("") && format.equals(".mp3")) {
                        for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                            LogUtil.d("alden query getCount   mUdiskCache.size=" + mUdiskCache.size());
                            for (KusbSong movie : mUdiskCache) {
                                if (!FileUtil.isMusicFile(movie.getFILENAME())) {
                                    continue;
                                }
                                if (isNewSong) {
                                    if (movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                        addCount(c,checked,movie);
                                    }
                                } else if (nameFilter != null && !nameFilter.equals("")) {
                                    if (movie.getFILENAME() == null || !movie.getFILENAME().contains(nameFilter)) {
                                        continue;
                                    }
                                    addCount(c,checked,movie);
                                } else if (spellFilter != null && !"".equals(spellFilter)) {
                                    if (movie.getSPELL() == null || !movie.getSPELL().contains(spellFilter)) {
                                        continue;
                                    }
                                    addCount(c,checked,movie);
                                } else {
                                    addCount(c,checked,movie);
                                }
                            }
                        }
                    } else {
                        for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                            LogUtil.d("alden query getCount   mUdiskCache.size=" + mUdiskCache.size());
                            for (KusbSong movie : mUdiskCache) {
                                if (isNewSong) {
                                    if (movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                        addCount(c,checked,movie);
                                    }
                                } else if (nameFilter != null && !nameFilter.equals("")) {
                                    if (movie.getFILENAME() == null || !movie.getFILENAME().contains(nameFilter)) {
                                        continue;
                                    }
                                    addCount(c,checked,movie);
                                } else if (spellFilter != null && !"".equals(spellFilter)) {
                                    if (movie.getSPELL() == null || !movie.getSPELL().contains(spellFilter)) {
                                        continue;
                                    }
                                    addCount(c,checked,movie);
                                } else {
                                    addCount(c,checked,movie);
                                }
                            }
                        }
                    }
                }finally {
                    mListLock.unlock();
                }
                LogUtil.d("alden getCount result count=" + c[0]);
                count = c[0];
            }
        }else {
            log("query getCount(),return 0");
        }
        return  count;
    }


    /**
     * Gives the total that the four-argument query pages through, using the same new-song and
     * checked rules.
     */
    public int getCount(int checked, boolean isNewSong){
        int count=0;
        if(usbMaps!=null&&usbMaps.size()>=1) {
            final int[] c = {0};
            if (isDataBusy) {
                LogUtil.d("alden getCount, data is busy");
                count = c[0];
            } else {
                try {
                    mListLock.lock();
                    for (CopyOnWriteArrayList<KusbSong> mUdiskCache : usbMaps.values()) {
                        LogUtil.d("alden query getCount   mUdiskCache.size=" + mUdiskCache.size());
                        for (KusbSong movie : mUdiskCache) {
                            if (isNewSong) {
                                if (movie.getPATH().contains("newsong/")&&!movie.getIsSataExist()) {
                                    addCount(c,checked,movie);
                                }
                            } else {
                                addCount(c,checked,movie);
                            }
                        }
                    }
                }finally {
                    mListLock.unlock();
                }
                LogUtil.d("alden getCount result count=" + c[0]);
                count = c[0];
            }
        }else {
            log("query getCount(),return 0");
        }
        return  count;
    }
    /**
     * Adds a clone of movie when its match index (count) is at or past startIndex and the page has
     * room, and returns true once the page is full so the caller stops scanning this drive.
     * Example: with pageSize 10 and startIndex 20, matches 0 to 19 only raise count, matches 20 to
     * 29 are cloned in, and the tenth addition returns true. With pageSize 0 every match is added
     * and it never returns true. count is not raised on the call that fills the page.
     */
    private boolean addRetIsBreak(ArrayList<KusbSong> ret,KusbSong movie,int[] count,long pageSize,long startIndex){
        if (pageSize == 0 || (count[0] >= startIndex && ret.size() < pageSize)) {
            ret.add(movie.clone());
        }
        if (pageSize != 0&& ret.size() == pageSize) {
            return true;
        } else {
            count [0]++;
        }
        return false;
    }
    /**
     * Same checked rule as query: the song counts when its checked value equals the argument, or
     * always when the argument is 0.
     */
    private void addCount(int[] c,int checked,KusbSong movie){
        if(checked==movie.getChecked()){
            c[0]++;
        }else if(checked==0){
            c [0]++;
        }
    }

    /**
     * Copies the map under the lock so callers can iterate it without the lock, but the lists are
     * the live ones, so later removals, flag updates or a clear by clearCacheByPath show through.
     */
    public ArrayMap<String, CopyOnWriteArrayList<KusbSong>> getUsbData() {
        ArrayMap<String, CopyOnWriteArrayList<KusbSong>> map = new ArrayMap<>();
        try {
            mListLock.lock();
            Set<Map.Entry<String, CopyOnWriteArrayList<KusbSong>>> sets = usbMaps.entrySet();
            for (Map.Entry<String, CopyOnWriteArrayList<KusbSong>> item : sets) {
                map.put(item.getKey(), item.getValue());
            }
            return map;
        }finally {
            mListLock.unlock();
        }
    }
}
