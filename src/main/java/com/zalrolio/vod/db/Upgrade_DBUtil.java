/*
 * Prepares upgrade_tv.db, which holds one table of upgrade records. Callers construct the helper
 * with a context and database name, then call checkTablet. checkTablet creates the file under the
 * application's database folder if missing and creates upgrade_info if absent. On every call it
 * also asks the external database service to turn journaling off.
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

public class Upgrade_DBUtil extends SQLiteOpenHelper {
    public static final String DB_NAME = "upgrade_tv.db";//数据库名字
    private static final int version = 1;
    public static final String TABLET_UPGRADE = "upgrade_info";
    /**
     * The name given here is what the helper opens, while checkTablet always works with
     * DATABASE_FOLDER_PATH plus DB_NAME. The two refer to the same file only if the context
     * resolves this name to that path.
     */
    public Upgrade_DBUtil(Context context, String name) {
        super(context, name, null, version);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }
    public void checkTablet() {
        /** 创建表格 */
        String dbPath = MyApplication.DATABASE_FOLDER_PATH+ DB_NAME;//数据库路径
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
            SQLiteDatabase tabdb = Upgrade_DBUtil.this.getWritableDatabase();
            tabdb.execSQL("create table if not exists " + TABLET_UPGRADE+"(hardwareVer varchar, "+
                    "name varchar, "+
                    "version varchar, "+
                    "reserve1 integer, "+
                    "reserve2 varchar, "+
                    "reserve3 varchar)");

            KtvLog.d("PRAGMA journal_mode = OFF");
            IDatabaseService dataBaseService = DbSrv.getInstance().getDbService();
            if (dataBaseService != null) {
                try {
                    dataBaseService.excelSql(dbPath, "PRAGMA journal_mode = OFF;");

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                KtvLog.e("dataBaseService is null!!!");
            }
        }

    }
}
