/*
 * Makes sure the song database file exists and holds the songs and singers tables, creating both
 * through the external DbSrv service. checkUpgrade, the public entry point, only calls createDb.
 * Two private helpers move song rows between databases. getSong reads rows whose path starts with
 * /mnt/sata from sdm_vod.db into Ksong objects. writeSong inserts a list of Ksong objects into the
 * songs table of the database that VOD_DBUtil opens by default.
 */
package com.zalrolio.vod.activity.init;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.VOD_DBUtil;
import com.zalrolio.vod.db.col.Col;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sc.ktv.external.db.DbSrv;

public class UpgradeUserSong {


    public static void checkUpgrade(Context ctx) {
        logd("createDb");
        createDb();
    }

    /**
     * Any exception during the query is printed and swallowed, so the caller gets the rows read so
     * far, possibly an empty list, and never an error.
     */
    private static ArrayList<Ksong> getSong(Context ctx) {
        ArrayList<Ksong> mList = new ArrayList<Ksong>();
        Cursor cursor = null;

        try {
            DatabaseContext contextDatabase = new DatabaseContext(ctx, MyApplication.DATABASE_FOLDER_PATH);
            VOD_DBUtil dbHelper = new VOD_DBUtil(contextDatabase, "sdm_vod.db");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from songs where path like '/mnt/sata%';", null);
            // The index array is read by position, for example index[3] holds the singer and
            // index[17] the HD flag, so these positions must follow the order Col.songColIndex()
            // defines.
            int[] index = Col.songColIndex();
            while (cursor.moveToNext()){
                Ksong song = new Ksong();
                song.setSONGBM(cursor.getString(index[0]));
                song.setSONGNAME(cursor.getString(index[1]));
                song.setSINGER(cursor.getString(index[3]));
                song.setSONGTYPE(cursor.getString(index[4]));
                song.setLANG(cursor.getString(index[5]));
                song.setZS(cursor.getLong(index[2]));
                song.setSPELL(cursor.getString(index[9]));
                song.setPATH(cursor.getString(index[7]));
                song.setFILENAME(cursor.getString(index[8]));
                song.setORDERTIMES(cursor.getLong(index[12]));
                song.setNEWSONG(cursor.getLong(index[14]));
                song.setMOVIE(cursor.getLong(index[16]));
                song.setMUSICTRACK(cursor.getLong(index[11]));
                song.setVOLUME(cursor.getLong(index[10]));
                // Only a stored value of exactly 1 counts as HD; 0 or any other number gives
                // false.
                song.setHD(cursor.getInt(index[17]) == 1 ? true : false);
                song.setServiceName(cursor.getString(index[6]));
                song.setCLOUD(cursor.getInt(index[13]));
                song.setDanceType(cursor.getInt(index[15]));
                mList.add(song);
            }
            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released on both the normal path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    private static void writeSong(Context ctx, ArrayList<Ksong> list) {
        // An empty list returns before any database is opened.
        if (list.size() == 0) return;
        DatabaseContext contextDatabase = new DatabaseContext(ctx, MyApplication.DATABASE_FOLDER_PATH);
        VOD_DBUtil dbHelper = new VOD_DBUtil(contextDatabase);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        // One INSERT is built and executed per song. The column list and the value list must stay
        // in the same order; for example, songIsMove is paired with getMOVIE().
        for (Ksong song : list) {
            sql = "insert into songs ";
            sql += "(" + Col.songBM() + ", ";
            sql += "" + Col.songName() + ", ";
            sql += "" + Col.songSinger() + ", ";
            sql += "" + Col.songType() + ", ";
            sql += "" + Col.songLang() + ", ";
            sql += "" + Col.songPath() + ", ";
            sql += "" + Col.songFilename() + ", ";
            sql += "" + Col.songSpell() + ", ";
            sql += "" + Col.songZs() + ", ";
            sql += "" + Col.songOrdertimes() + ", ";
            sql += "" + Col.songMusicTrack() + ", ";
            sql += "" + Col.songVol() + ", ";
            sql += "" + Col.songCloud() + ", ";
            sql += "" + Col.songIsMove() + ", ";
            sql += "" + Col.songNewsong() + ", ";
            sql += "" + Col.songDanceType() + ", ";

            sql += "" + Col.songIsHd() + ")";
            sql += " values ";
            sql += "('" + song.getSONGBM() + "', ";
            // Only name, singer, path and file name pass through sqliteEscape. The other text
            // values go inside the quotes exactly as stored.
            sql += "'" + StringUtil.sqliteEscape(song.getSONGNAME()) + "', ";
            sql += "'" + StringUtil.sqliteEscape(song.getSINGER()) + "', ";
            sql += "'" + song.getSONGTYPE() + "', ";
            sql += "'" + song.getLANG() + "', ";
            sql += "'" + StringUtil.sqliteEscape(song.getPATH()) + "', ";
            sql += "'" + StringUtil.sqliteEscape(song.getFILENAME()) + "', ";
            sql += "'" + song.getSPELL() + "', ";
            sql += song.getZS() + ", ";
            sql += song.getORDERTIMES() + ", ";
            sql += song.getMUSICTRACK() + ", ";
            sql += song.getVOLUME() + ", ";
            sql += song.getCLOUD() + ", ";
            sql += song.getMOVIE() + ", ";
            sql += song.getNEWSONG() + ", ";
            sql += song.getDanceType() + ", ";
            // The boolean HD flag is written as 1 or 0, the same encoding getSong reads back.
            sql += (song.isHD() ? 1 : 0) + ")";
            sql += ";";
            db.execSQL(sql);
        }
        dbHelper.close();
    }
    /**创建歌曲数据表songs和歌手数据表singers*/
    private static void createDb() {
        // If the file is missing, an empty one is created first. An IOException is only printed,
        // and the check below then skips table creation.
        File f = new File(MyApplication.DATABASE_PATH);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (f.exists()) {
            // "if not exists" makes repeated calls leave existing tables and data untouched.
            String sql = "CREATE TABLE if not exists [songs] ([SONGBM] VARCHAR(20), [SONGNAME] VARCHAR(100), [ZS] INTEGER, [SINGER] VARCHAR(50), [SONGTYPE] VARCHAR(50), [LANG] VARCHAR(8), [ServerName] CHAR(20), [PATH] VARCHAR(40), [FILENAME] VARCHAR(40), [SPELL] VARCHAR(20), [VOLUME] INTEGER, [MAXVOL] INTEGER, [MINVOL] INTEGER, [MUSICTRACK] INTEGER, [CHOURS] BOOLEAN, [EXIST] BOOLEAN, [NEWSONG] BOOLEAN, [STROKE] VARCHAR(20), [BRIGHTNESS] INTEGER, [SATURATION] INTEGER, [CONTRAST] INTEGER, [ORDERTIMES] INTEGER, [MEDIAINFO] VARCHAR(50), [CLOUD] INTEGER, [CLOUDDOWN] INTEGER, [CLOUDPLAY] INTEGER, [MOVIE] BOOLEAN, [HD] BOOLEAN, [MEDIAARRAY] TEXT, [ADDTIME] varchar);";
            try {
                // Both statements run through the remote DbSrv service against DATABASE_PATH. A
                // RemoteException on the first statement skips the singers table as well.
                DbSrv.getInstance().getDbService().excelSql(MyApplication.DATABASE_PATH, sql);
                //创建歌手表
                sql = "CREATE TABLE if not exists [singers] ([ID] TEXT,[NAME] TEXT,[QITANAME] TEXT,[TYPE] TEXT,[Picture] TEXT,[Nationality] TEXT,[SongsCount] TEXT,[Visible] TEXT,[CLOUD] TEXT,[PINYIN] TEXT,[QITAPINYIN] TEXT,[Strokes] TEXT,[QITAStrokes] TEXT,[ZS] TEXT,[QTZS] TEXT,[Ordertimes] TEXT,[Reserved] TEXT);";
                DbSrv.getInstance().getDbService().excelSql(MyApplication.DATABASE_PATH, sql);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void logd(String msg) {
        // The class name is prefixed so these lines can be told apart in the shared log.
        LogUtil.d("UpgradeUserSong " + msg);
    }
}
