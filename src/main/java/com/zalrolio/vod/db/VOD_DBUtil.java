package com.zalrolio.vod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the song library (songs/singers). The one-argument form opens user_song.db
 * (MyApplication.DB_NAME); the tables are created by FirstStartActivity.createDb, so onCreate and
 * onUpgrade are empty. Callers pass a DatabaseContext for /mnt/sdcard/KTV_VOD/db/.
 */
public class VOD_DBUtil extends SQLiteOpenHelper {
    public static final String DB_NAME = "user_song.db";//数据库名字
    private static final int version = 1;

    public VOD_DBUtil(Context context) {
        this(context, DB_NAME);
    }

    public VOD_DBUtil(Context context, String dbName) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }
}
