/*
 * Holds one process-wide SQLiteOpenHelper for hot.db, whose context resolves names under a fixed
 * external-storage directory. The helper's onCreate and onUpgrade do nothing, so the schema comes
 * only from checkTablet. checkTablet makes sure the file exists (the context gives no path for a
 * missing file), opens it writable and creates four tables if absent. Only when the file was just
 * created does it have the external database service turn journaling off and build two indexes on
 * the order-time tables. Callers get the instance from getHotDbUtil and should run checkTablet
 * before touching the tables.
 */
package com.zalrolio.vod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.io.File;
import java.io.IOException;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;

public class Hot_DBUtil extends SQLiteOpenHelper {
    public static final String DB_NAME = "hot.db";//数据库名字
    private static Hot_DBUtil mInstance = null;
    /**
     * Schema version handed to the helper; with empty callbacks, a fresh empty file is just
     * stamped with version 1.
     */
    private static final int version=1;
    public static final String TABLET_SELECT = "select_songs";
    public static final String TABLET_CLOUD = "cloud_songs";
    public static final String TABLET_SONG_ORDERTIMER = "song_ordertime";//用于判断是否包含在热歌榜中
    public static final String TABLET_SINGER_ORDERTIMER = "singer_ordertime";//用于判断是否包含在热门歌手中
    /**
     * Lazily builds the singleton under the class lock. The first call fixes the directory, and
     * every later call returns the same instance.
     */
    public static synchronized Hot_DBUtil getHotDbUtil(){
        if (mInstance == null) {
            DatabaseContext dbContext = new DatabaseContext(MyApplication.getInstance(),"/mnt/sdcard/KTV_VOD/db/");
            mInstance = new Hot_DBUtil(dbContext);
        }
        return mInstance;
    }
    private Hot_DBUtil(Context context) {
        super(context, DB_NAME, null, version);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }
    public void checkTablet() {
        /** 创建表格 */
        String dbPath =  "/mnt/sdcard/KTV_VOD/db/"+DB_NAME;//数据库路径
        // 数据库文件是否创建成功
        boolean isFileCreateSuccess = false;
        // True only when this call created the file; it gates the one-time setup through the
        // service below.
        boolean isCreate = false;
        // 判断文件是否存在，不存在则创建该文件
        if (!ScFile.exist(dbPath)) {
            try {
                // createNewFile returns false if the file appeared meanwhile, and throws
                // IOException when the directory is missing. In both cases no table setup runs.
                isFileCreateSuccess = new File(dbPath).createNewFile();
                isCreate = isFileCreateSuccess;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isFileCreateSuccess = true;
        }

        if (isFileCreateSuccess) {
            // A zero-length file opens as a new SQLite database, so this succeeds and the
            // statements below lay out the schema.
            SQLiteDatabase hotdb = getWritableDatabase();

            // Table names are written as literals that match the TABLET_ constants above.
            hotdb.execSQL("create table if not exists " + "song_ordertime"+"(songbm INTEGER, ordertime INTEGER, reserve1 varchar)");
            hotdb.execSQL("create table if not exists " + "singer_ordertime"+"(singerid INTEGER, ordertime INTEGER, reserve1 varchar)");

            hotdb.execSQL("create table if not exists " + "select_songs"+"(SONGBM varchar, " +
                    "XH varchar, "+
                    "PLYFLG INTEGER, "+
                    "SONGNAME varchar, "+
                    "SINGER varchar, "+
                    "SONGTYPE varchar, "+
                    "LANG varchar, "+
                    "PATH varchar, "+
                    "FILENAME varchar, "+
                    "MUSICTRACK INTEGER, "+
                    "MAXVOL INTEGER, "+
                    "MINVOL INTEGER, "+
                    "VOLUME INTEGER)");//xh:已选列表的顺序号

            hotdb.execSQL("create table if not exists " + "cloud_songs"+"(SONGBM varchar, "+
                    "XH INTEGER, "+
                    "PLYFLG INTEGER, "+
                    "SONGNAME varchar, "+
                    "SINGER varchar, "+
                    "SONGTYPE varchar, "+
                    "LANG varchar, "+
                    "PATH varchar, "+
                    "FILENAME varchar, "+
                    "SPELL varchar, "+
                    "ZS INTEGER, "+
                    "ORDERTIMES INTEGER, "+
                    "MUSICTRACK INTEGER, "+
                    "MAXVOL INTEGER, "+
                    "MINVOL INTEGER, "+
                    "VOLUME INTEGER, "+
                    "CLOUD INTEGER, "+
                    "MEDIAINFO varchar, "+
                    "MOVIE BOOLEAN, "+
                    "NEWSONG BOOLEAN)");

            if (isCreate) {
                KtvLog.d("PRAGMA journal_mode = OFF");
                IDatabaseService dataBaseService = DbSrv.getInstance().getDbService();
                if (dataBaseService != null) {
                    try {
                        // These statements go to the external service by file path, not through
                        // this helper's own connection.
                        dataBaseService.excelSql(dbPath, "PRAGMA journal_mode = OFF;");
                        dataBaseService.excelSql(dbPath, "create index [Ix_songbm_asc] on song_ordertime ([songbm] ASC);");//创建索引
                        dataBaseService.excelSql(dbPath, "create index [Ix_singerid_asc] on singer_ordertime ([singerid] ASC);");//创建索引
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    KtvLog.e("dataBaseService is null!!!");
                }
            }
        }

    }


}
