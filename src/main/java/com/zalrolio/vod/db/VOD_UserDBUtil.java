/*
 * Keeps one SQLiteOpenHelper for vod_user.db and makes sure it is built on the main thread.
 * getUserDbUtil does double-checked creation; off the main thread it posts the creation to the
 * main looper and blocks until that finishes. The constructor creates the database file if needed,
 * creates seven tables if absent, then turns journaling off through DaoUtil, so the schema exists
 * before any caller gets the instance. The helper's onCreate and onUpgrade are empty, so schema
 * changes belong in checkTablet.
 */
package com.zalrolio.vod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.DaoUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import sc.common.lib.ScFile;

public class VOD_UserDBUtil extends SQLiteOpenHelper {
    public static final String DB_NAME = "vod_user.db";//数据库名字

    private static final int version=1;

    /**
     * Volatile, so a thread that reads a non-null value outside the lock also sees a fully
     * constructed helper.
     */
    private static volatile VOD_UserDBUtil dbUtil = null;
    private VOD_UserDBUtil(Context context, String name) {
        super(context, name, null, version);

        // Table setup runs inside the constructor, so it happens once, on the thread that builds
        // the singleton.
        checkTablet();

        //进行优化操作
        DaoUtil.excelUserSqlSync("PRAGMA journal_mode = OFF;");

    }

    /**
     * context and name matter only on the first successful creation; later calls return the stored
     * instance and ignore both.
     */
    public static VOD_UserDBUtil getUserDbUtil(final Context context, final String name){
        if(dbUtil==null) {
            synchronized (VOD_UserDBUtil.class) {
                if(dbUtil==null) {
                    // Both branches end with construction on the main thread: here directly, or
                    // through the task posted below.
                    if(Looper.myLooper() == Looper.getMainLooper()) {//在主线程直接创建
                        dbUtil = new VOD_UserDBUtil(context, name);
                    }else {//非主线程时交给主线程创建
                        final FutureTask<VOD_UserDBUtil> task = new FutureTask<VOD_UserDBUtil>(new Callable<VOD_UserDBUtil>() {
                            @Override
                            public VOD_UserDBUtil call() {
                                // Re-entering this method on the main thread takes the direct
                                // branch and stores dbUtil; the waiting caller reads that field
                                // rather than this return value.
                                return getUserDbUtil(context, name);
                            }
                        });
                        new Handler(Looper.getMainLooper()).post(task);

                        // The waiting thread releases the class lock while it polls every 20 ms, so
                        // the main thread may call this method meanwhile. An interrupt is printed
                        // and the wait goes on; a construction failure is rethrown here.
                        while (!task.isDone()) {//阻塞等待主线程
                            try {
                                // Object.wait needs the class monitor, which this synchronized
                                // block holds. Each timeout re-checks isDone, so completion is
                                // noticed within about 20 ms.
                                VOD_UserDBUtil.class.wait(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // get returns at once because the task is already done, and its value
                            // is discarded since dbUtil was set by the task itself.
                            task.get();
                        } catch (ExecutionException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
        return dbUtil;
    }



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    //初始化表
    private void checkTablet() {
        /** 创建表格 */
        String dbPath = MyApplication.DATABASE_FOLDER_PATH + DB_NAME;//数据库路径
        // 数据库文件是否创建成功
        boolean isFileCreateSuccess = false;
        // 判断文件是否存在，不存在则创建该文件
        if (!ScFile.exist(dbPath)) {
            try {
                isFileCreateSuccess = new File(dbPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isFileCreateSuccess = true;
        }

        if (isFileCreateSuccess) {
            // Every table is created with if not exists, so repeat runs on an existing file leave
            // its data alone.
            SQLiteDatabase tabdb = getWritableDatabase();

            // The TABLET_ constants are declared below this method. That is fine because static
            // final strings are compile-time constants.
            tabdb.execSQL("create table if not exists " + TABLET_SELECT +
                    "(SONGBM varchar, " +
                    "XH varchar, "+//xh:已选列表的顺序号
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
                    "VOLUME INTEGER)");

            // public_songs, collect_songs and cloud_songs share the song-library columns.
            // collect_songs swaps XH and PLYFLG for a USER column.
            tabdb.execSQL("create table if not exists " + TABLET_PUBLIC+"(SONGBM varchar, "+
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

            tabdb.execSQL("create table if not exists " + TABLET_COLLECT_USERS+"(USER varchar, PASSWORD varchar)");

            tabdb.execSQL("create table if not exists " + TABLET_COLLECT_SONGS+"(SONGBM varchar, "+
                    "USER varchar, "+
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

            tabdb.execSQL("create table if not exists " + TABLET_CLOUD+"(SONGBM varchar, "+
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

            // Under SQLite affinity rules the declared type long maps to NUMERIC, as does BOOLEAN
            // in the tables above, while varchar maps to TEXT.
            tabdb.execSQL("create table if not exists " + TABLET_SERVICE_FIEL+"(file varchar, modify_time long)");

            // record_songs repeats the selected-list columns, adds SPELL, ZS and TIME, and keeps
            // XH as varchar. Its XH values therefore compare as text, e.g. '10' sorts before '9'.
            tabdb.execSQL("create table if not exists " + TABLET_RECORD+"(SONGBM varchar, " +
                    "XH varchar, "+//xh:已选列表的顺序号
                    "PLYFLG INTEGER, "+
                    "SONGNAME varchar, "+
                    "SINGER varchar, "+
                    "SONGTYPE varchar, "+
                    "LANG varchar, "+
                    "PATH varchar, "+
                    "FILENAME varchar, "+
                    "SPELL varchar, "+
                    "ZS INTEGER, "+
                    "MUSICTRACK INTEGER, "+
                    "MAXVOL INTEGER, "+
                    "MINVOL INTEGER, "+
                    "VOLUME INTEGER, "+
                    "TIME INTEGER)");//time:录制的时间

        }

    }


    //已选列表
    public static final String TABLET_SELECT = "select_songs";
    //公共歌库
    public static final String TABLET_PUBLIC = "public_songs";
    //收藏夹密码
    public static final String TABLET_COLLECT_USERS = "collect_users";
    //收藏夹歌曲
    public static final String TABLET_COLLECT_SONGS = "collect_songs";

    /**
     * Hot_DBUtil declares a cloud_songs table with the same columns in hot.db.
     */
    public static final String TABLET_CLOUD = "cloud_songs";

    public static final String TABLET_SERVICE_FIEL = "service_file";

    public static final String TABLET_RECORD = "record_songs";



}
