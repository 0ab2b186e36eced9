/*
 * Holds one lazily created, process-wide IDatabaseService, built in the constructor with the
 * application object as its context. initDb feeds that service fixed text-file paths, the column
 * index and name tables from Col, and the lists passed in, but only when the given database path
 * exists. initDbService runs the same setup on a background thread and skips it when the service
 * already reports itself initialized. genServerTxt hands its arguments straight to the service and
 * adds the Col tables.
 */
package sc.ktv.external.db;

import android.content.Context;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.OrdertimeDao;
import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;

import sc.common.lib.ScFile;

public class DbSrv{
        private Context mContext;
        /**
         * Volatile is needed for the double-checked locking in getInstance, so another thread
         * never sees a partly constructed instance.
         */
        private static volatile DbSrv mInstance;
        private IDatabaseService mIDatabaseService = null;

        private DbSrv() {
            init(MyApplication.getInstance());
        }

        private void init(Context context) {
            this.mContext = context;
            mIDatabaseService=new IDatabaseService();
        }

        public static DbSrv getInstance() {
            // The first check skips locking once the instance exists, and the second check inside
            // the lock stops two racing threads from both constructing one.
            if (mInstance == null) {
                synchronized ( DbSrv.class) {
                    if (mInstance == null) {
                        mInstance = new DbSrv();
                    }
                }
            }
            return mInstance;
        }

        public IDatabaseService getDbService(){
            // The null case is only logged, not fixed, so callers must check the returned value
            // themselves.
            if (null == mIDatabaseService) {
                KtvLog.e("getDbService mIDatabaseService is null");
            }
            return mIDatabaseService;
        }
        
        public void exitDbService(){
        }
        
        public void initDb(String dbPath, String srcPath, boolean bForce, String songType[],
                String songLanguages[], String serverNames[], String nationalType[], int danceType[],
                String singerType[], String rankPaths[]){
            IDatabaseService server=getDbService();
            if(server!=null){
                try {
                    // Only the existence of dbPath is checked here; the service call itself is
                    // given MyApplication.DATABASE_PATH.
                    if(ScFile.exist(dbPath)){

                        String songSourceFile[]={ "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Songs.txt" };
                        String singerSourceFile[]={"/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Singers.txt"};
                        // This runs before the service setup, so order-time data is initialized
                        // even if initMicroServerArr then fails.
                        OrdertimeDao.getInstance().initData();
                      server.initMicroServerArr(MyApplication.DATABASE_PATH,      songSourceFile,
                            MyApplication.DATABASE_FOLDER_PATH + "song.txt","/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSongs.txt",singerSourceFile,
                            MyApplication.DATABASE_FOLDER_PATH + "singer.txt", "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSingers.txt",
                            KtvProfileConstant.getInstance().getSongDir(),
                            songType, songLanguages, serverNames, nationalType, danceType, singerType, Col.songColIndex(),
                            Col.songColName(), Col.singerColIndex(), Col.singerColName(), rankPaths);
                    }
                } catch (RemoteException e) {
                    // The exception is printed and not rethrown, so initDb returns normally
                    // whether or not the setup succeeded.
                    e.printStackTrace();
                }
            }

        }

        private void initDbService() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                   KtvProfileConstant mKtvProfileConstant=KtvProfileConstant.getInstance();
                    IDatabaseService server=getDbService();
                    if(server!=null){
                        try {
                            // The service's own init flag keeps this from rebuilding data that is
                            // already loaded, and a missing database file ends the thread quietly.
                            if(!server.isInit()){
                                if(!ScFile.exist(MyApplication.DATABASE_PATH)){
                                    return;
                                }
                                initDb(MyApplication.DATABASE_PATH, "/mnt/sdcard/KTV_VOD/scorefile", true,
                                        mKtvProfileConstant.getSongTypeValue(),
                                        mKtvProfileConstant.getSongLanguagesValue(),
                                        mKtvProfileConstant.getServerName(),
                                        mKtvProfileConstant.getOldSingerNationalTypes(),
                                        mKtvProfileConstant.getDanceTypes(),
                                        mKtvProfileConstant.getSingerTypes(),mKtvProfileConstant.getRankPaths());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        public boolean genServerTxt(String dbPath, String[] ServerName, String[] ServerPath, String singerPath, String songPath, String songInfoPath, int step)  {
            // ServerName.length is passed as the server count, so ServerPath must have at least as
            // many entries, and a null ServerName throws. This reads the field directly, so the
            // null log in getDbService is bypassed.
            return mIDatabaseService.genServerTxt(dbPath, ServerName, ServerPath, ServerName.length, singerPath, songPath, songInfoPath, step, Col.songColIndex(), Col.songColName(), Col.singerColIndex(), Col.singerColName());
        }

}
