/*
 * Stores and reads one version string per name and product in the upgrade_info table of
 * upgrade_tv.db, opened through a DatabaseContext built with MyApplication.DATABASE_FOLDER_PATH.
 * getVersion and saveVersion both key rows by the given name plus Platform.getProductName() and
 * pass versions through UpgradeParser.checkVersion; saveVersion calls getVersion to choose between
 * insert and update. release closes the helper and sets it to null, so it has to be the last call
 * on an instance.
 */
package com.zalrolio.vod.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.init.upgrade.UpgradeParser;
import com.zalrolio.vod.db.DatabaseContext;
import com.zalrolio.vod.db.Upgrade_DBUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.Platform;

public class UpgradeInfoDao {
    private static final String TAG = UpgradeInfoDao.class.getSimpleName();
    private Context mContext;
    private Upgrade_DBUtil mDbUtil;

    /**
     * Builds the helper at once and runs checkTablet on it, so this happens once per instance
     * before any getVersion or saveVersion call.
     */
    public UpgradeInfoDao(Context context) {
        this.mContext = context;
        DatabaseContext dbContext = new DatabaseContext(mContext, MyApplication.DATABASE_FOLDER_PATH);
        mDbUtil = new Upgrade_DBUtil(dbContext, "upgrade_tv.db");
        mDbUtil.checkTablet();
    }

    /**
     * 根据名字查询版本号
     * @param name
     * @return
     */
    public String getVersion(String name) {
        // Without a product name no row can be keyed, so an empty string comes back without
        // touching the database.
        String hardwareVer = Platform.getProductName();
        if(TextUtils.isEmpty(hardwareVer)){
            return "";
        }
        String version = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mDbUtil.getReadableDatabase();
            cursor = database.rawQuery("select version from upgrade_info where name=? and hardwareVer=?",
                    new String[]{String.valueOf(name), hardwareVer});
            // Only the first row is read; with no row, version stays null and that null is what
            // goes to checkVersion.
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                version = cursor.getString(cursor.getColumnIndex("version"));
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return UpgradeParser.checkVersion(version);
    }

    /**
     * 保存版本号,以name和硬件版本为键保存
     * @param name  要保存的版本名
     * @param version   要保存版本号
     */
    public void saveVersion(String name, String version) {
        String hardwareVer = Platform.getProductName();
        if(TextUtils.isEmpty(hardwareVer)){
            LogUtil.d(TAG + " " + "productName is null, saveVersion fail");
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            LogUtil.d(TAG + " " + "name or version is null, saveVersion fail");
            return;
        }
        // Normalised before both the lookup and the write, so the stored value has passed through
        // the same checkVersion as the values getVersion returns.
        version = UpgradeParser.checkVersion(version);
        String oldVersion = getVersion(name);
        SQLiteDatabase database = mDbUtil.getWritableDatabase();

        // Inserts when getVersion gave null, otherwise updates the row for this name and product;
        // on insert the reserve columns get fixed filler values.
        if (oldVersion == null) {
            database.execSQL("insert into upgrade_info (hardwareVer, name, version, reserve1, reserve2, reserve3)"
                            + " values (?,?,?,0,'','')",
                    new Object[]{hardwareVer, name, String.valueOf(version)}
            );
        } else {
            database.execSQL("update upgrade_info set version=? where name=? and hardwareVer=?",
                    new Object[]{String.valueOf(version), name, hardwareVer}
            );
        }

    }

    public void release() {
        if (mDbUtil != null) {
            mDbUtil.close();
            mDbUtil = null;
        }
    }
}
