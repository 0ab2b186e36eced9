/*
 * Keeps an in-memory list of free songs and answers count and page queries against it. The list is
 * filled from KsongDao using a fixed set of song codes, and each query filters it by spelling
 * prefix, stroke count of the song name and language. A single shared instance fills the list in
 * its constructor, and resetData refills it. The Ksong objects in the list are handed out
 * directly, so a cloud flag set through updateCloudBySongBM shows up in lists already returned.
 */
package com.zalrolio.vod.dao;

import android.text.TextUtils;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.Hanzi2PinYin4j;
import com.zalrolio.vod.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.SongQuery;

/**
 * 功能说明：免费点歌
 */
public class FreeSongDao {


    /**
     * Created lazily by the first getInstance call, which also runs the KsongDao lookup through
     * the constructor.
     */
    private static FreeSongDao mInstance;
    /**
     * Every count, query and cloud update reads only this list; it is rebuilt in place, never
     * replaced.
     */
    private List<Ksong> mCacheList = new ArrayList<>();



    private FreeSongDao(){
        init();
    }

    public static FreeSongDao getInstance(){
        if(mInstance == null){
            mInstance = new FreeSongDao();
        }
        return mInstance;
    }

    /**
     * 按条件搜索免费歌曲
     */
    public int getFreeSongCount(SongQuery query){

        // Applies the same filters as queryFreeSong but without paging, so the count equals the
        // number of songs a caller can page through there.
        int count = 0;
        //先按拼音搜索
        if(!TextUtils.isEmpty(query.spell)){
            for(int i = 0; i < mCacheList.size(); i++){
                Ksong ksong = mCacheList.get(i);
                // Spelling is a prefix test: a query spell of "ab" matches "abc" but not "xab". An
                // empty spell skips to the branch below.
                if(ksong.getSPELL().startsWith(query.spell)){
                    //按笔划搜索
                    if(query.zs>0){
                        // The stroke count is computed from the song name on every call rather
                        // than stored, so each filtered query costs one conversion per candidate
                        // song.
                        int zs = Hanzi2PinYin4j.getZS(ksong.getSONGNAME());
                        if(zs == query.zs){
                            //按语言
                            if(!TextUtils.isEmpty(query.lang)){
                                if(ksong.getLANG().equals(query.lang)){
                                    count ++;
                                }
                            }else{
                                count ++;
                            }

                        }
                    }else if(TextUtils.isEmpty(query.lang) || ksong.getLANG().equals(query.lang)){
                        count ++;
                    }
                }

            }
        }else{//歌曲查询
            //按笔画查询
            if(query.zs > 0){
                for(int i = 0; i < mCacheList.size(); i++){
                    Ksong ksong = mCacheList.get(i);
                    if(query.zs > 0){
                        int zs = Hanzi2PinYin4j.getZS(ksong.getSONGNAME());
                        if(zs == query.zs){
                            //按语言
                            if(!TextUtils.isEmpty(query.lang)){
                                if(ksong.getLANG().equals(query.lang)){
                                    count ++;
                                }
                            }else{
                                count ++;
                            }

                        }
                    }else{
                        count ++;
                    }

                }
            }else{
                if(!TextUtils.isEmpty(query.lang)){
                    for(int i = 0; i < mCacheList.size(); i++){
                        Ksong ksong = mCacheList.get(i);
                        if(ksong.getLANG().equals(query.lang)){
                            count ++;
                        }
                    }
                }else{
                    // With no spell, strokes or language, every cached song counts.
                    count = mCacheList.size();
                }
            }
        }

        return count;
    }

    /**
     * Sets the cloud value on the first cached song whose SONGBM equals songBM and then stops; an
     * unknown code changes nothing.
     */
    public void updateCloudBySongBM(String songBM, int cloud){
        for(int i = 0; i < mCacheList.size(); i++){
            Ksong ksong = mCacheList.get(i);
            if(ksong.getSONGBM().equals(songBM)){
                ksong.setCLOUD(cloud);
                break;
            }
        }
    }

    public List<Ksong> queryFreeSong(SongQuery query){


        // The filtered branches collect matches into a separate list first, so startIndex and
        // number count positions among matches, not in the cache.
        List<Ksong> ret = new ArrayList<>();
        //拼音查询
        if(!TextUtils.isEmpty(query.spell)){



            List<Ksong>songs = new ArrayList<>();

            for(int i = 0; i < mCacheList.size(); i++){
                Ksong ksong = mCacheList.get(i);
                if(ksong.getSPELL().startsWith(query.spell)){
                    //按笔划搜索
                    if(query.zs>0){
                        int zs = Hanzi2PinYin4j.getZS(ksong.getSONGNAME());
                        if(zs == query.zs){
                            //按语言
                            if(!TextUtils.isEmpty(query.lang)){
                                if(ksong.getLANG().equals(query.lang)){
                                    songs.add(ksong);
                                }
                            }else{
                                songs.add(ksong);
                            }

                        }
                    }else if(TextUtils.isEmpty(query.lang) || ksong.getLANG().equals(query.lang)){
                        songs.add(ksong);
                    }
                }

            }

            // Paging example: 16 matches, startIndex 10, number 8 gives 6 ≤ 8, so indexes 10 to 15
            // are copied; startIndex 0 gives 16 > 8, so indexes 0 to 7. A startIndex of 20 gives
            // -4 ≤ 8 and the loop copies nothing.
            if(songs.size() - query.startIndex <= query.number){
                for(int i = query.startIndex; i < songs.size(); i++){
                    ret.add(songs.get(i));
                }
            }else{
                // The bounds check keeps this loop inside the list.
                for(int i = query.startIndex; i < query.startIndex+query.number; i++){
                    if(i < songs.size()){
                        ret.add(songs.get(i));
                    }
                }
            }
            return ret;
        }else{//歌曲查询

            if(query.zs > 0){
                List<Ksong>songs = new ArrayList<>();
                for(int i = 0; i < mCacheList.size(); i++){
                    Ksong ksong = mCacheList.get(i);
                    if(query.zs > 0){
                        int zs = Hanzi2PinYin4j.getZS(ksong.getSONGNAME());
                        if(zs == query.zs){
                            //按语言
                            if(!TextUtils.isEmpty(query.lang)){
                                if(ksong.getLANG().equals(query.lang)){
                                    songs.add(ksong);
                                }
                            }else{
                                songs.add(ksong);
                            }

                        }
                    }else{
                        songs.add(ksong);
                    }

                }
                if(songs.size() - query.startIndex <= query.number){
                    for(int i = query.startIndex; i < songs.size(); i++){
                        ret.add(songs.get(i));
                    }
                }else{
                    for(int i = query.startIndex; i < query.startIndex+query.number; i++){
                        if(i < songs.size()){
                            ret.add(songs.get(i));
                        }
                    }
                }
            }else{
                if(!TextUtils.isEmpty(query.lang)){
                    List<Ksong>songs = new ArrayList<>();
                    for(int i = 0; i < mCacheList.size(); i++){
                        Ksong ksong = mCacheList.get(i);
                        if(ksong.getLANG().equals(query.lang)){
                            songs.add(ksong);
                        }
                    }
                    if(songs.size() - query.startIndex <= query.number){
                        for(int i = query.startIndex; i < songs.size(); i++){
                            ret.add(songs.get(i));
                        }
                    }else{
                        for(int i = query.startIndex; i < query.startIndex+query.number; i++){
                            if(i < songs.size()){
                                ret.add(songs.get(i));
                            }
                        }
                    }
                }else{
                    // With no filters, paging runs straight over the cache, using the same rule as
                    // above.
                    if(mCacheList.size() - query.startIndex <= query.number){
                        for(int i = query.startIndex; i < mCacheList.size(); i++){
                            ret.add(mCacheList.get(i));
                        }
                    }else{
                        for(int i = query.startIndex; i < query.startIndex+query.number; i++){
                            if(i < mCacheList.size()){
                                ret.add(mCacheList.get(i));
                            }
                        }
                    }
                }
            }
        }

        return ret;


    }

    /**
     * 重置数据
     */
    public void resetData(){
        // Safe to call repeatedly because init clears the list before reloading.
        init();
    }

    private void init(){
        // Clearing first keeps a reset from appending duplicates.
        mCacheList.clear();
        String[] songBm = new String[]{"00947149", "00956186", "00975790", "00938126", "00066523", "00935474",
                "00138670", "00016501","00010442","00948345",
                "00095835", "00135801", "00961755","00095138",
                "00084388", "00013539"};
        // The song codes are fixed here; the -1 is passed through to KsongDao unchanged.
        List<Ksong> list = KsongDao.getInstance().queryBySongBm(songBm, -1);
        // A null or empty result leaves the cache empty, so counts return 0 and queries return
        // empty lists.
        if(list!= null && list.size() != 0){
            mCacheList.addAll(list);
        }
    }

    /**
     * Builds the cache from a saved string instead, which the split below reads as a year followed
     * by song codes joined with "-". The saved list is kept only if its year matches the
     * database's newest add time and every code still resolves; otherwise eight songs are queried
     * fresh and saved.
     */
    private void initData(){
        String freeSong = SharedPreferencesUtil.getFreeSong(MyApplication.getInstance());
        Log.i("FreeSongDao", "initData freeSong = " + freeSong);
        String addTime = "";
        String addYear = "";
        try {
            // If the service is absent or throws, including a too-short addTime in substring,
            // addYear stays empty, and the check below can then only match an empty saved year.
            if(DbSrv.getInstance().getDbService() != null){
                addTime = DbSrv.getInstance().getDbService().getMaxAddTime();
                if(!TextUtils.isEmpty(addTime)){
                    addYear = addTime.substring(0, 2);
                }
                Log.i("FreeSongDao", "initData addTime = "+addTime+",addYear="+addYear);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isReset = false;
        if(!TextUtils.isEmpty(freeSong)){
            String[] arr = freeSong.split("-");
            //年份不同的情况
            String year = arr[0];
            if(year.equals(addYear)){
                // Index 0 holds the year, so the codes start at 1.
                for(int i = 1; i < arr.length; i++){
                    Ksong ksong = KsongDao.getInstance().getSongBySONGNO(arr[i]);
                    if(ksong == null){
                        // Songs found before the missing one are already in the cache; the reset
                        // below clears them.
                        isReset = true;
                        break;
                    }else{
                        mCacheList.add(ksong);
                    }
                }

            }else{
                isReset = true;
            }
        }else{
            isReset = true;
            // With nothing saved, the current two-digit year is used for the new entry.
            addYear = DateUtil.getTimeByFomat("yy");
        }

        if(isReset){
            mCacheList.clear();
            SongQuery query = new SongQuery();
            query.startIndex = 0;
            // The fresh list holds at most eight songs, starting at the first one matching
            // addTime.
            query.number = 8;
            query.addTime = addTime;
            List<Ksong> list = KsongDao.getInstance().querySong(query);
            Log.i("FreeSongDao", "initData reset list = " + list.size());
            if(list.size()>0){
                mCacheList.addAll(list);
                // Only the song codes are saved, next to addYear, so the next run can look them up
                // again.
                String[] arr = new String[mCacheList.size()];
                for(int i = 0; i < mCacheList.size(); i++){
                    arr[i] = mCacheList.get(i).getSONGBM();
                }
                SharedPreferencesUtil.setFreeSong(MyApplication.getInstance(), addYear, arr);

            }
        }

        for(Ksong song:mCacheList){
            Log.i("FreeSongDao", "initData song = " + song.getSONGNAME()+", singer = "+song.getSINGER()+", songBM = "+song.getSONGBM());
        }


    }

}
