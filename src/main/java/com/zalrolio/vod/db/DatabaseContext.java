/*
 * Wraps an Android Context so that database names resolve under a directory prefix given at
 * construction, not under the app's own database folder. getDatabasePath joins that prefix to the
 * name. It returns a File only when that file already exists; otherwise it logs and returns null.
 * Both openOrCreateDatabase overloads go through it, open the file directly, and return null when
 * it is missing. The file must therefore be created before a helper built on this context opens
 * it.
 */
package com.zalrolio.vod.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.util.LogUtil;

import java.io.File;

import sc.common.lib.ScFile;

public class DatabaseContext extends ContextWrapper {
    /**
     * Prefix joined to database names by plain string concatenation, so it needs a trailing
     * separator, e.g. "/a/db/" + "hot.db" gives "/a/db/hot.db".
     */
    private String mPaht;
    public DatabaseContext(Context base,String paht) {
        super(base);
        mPaht = paht;
    }

    public DatabaseContext(Context base) {
        super(base);
    }

    /**
     * 获得数据库路径，如果文件不存在，则返回null
     */
    @Override
    public File getDatabasePath(String name) {
        String dbPath = mPaht + name;

        // 数据库文件是否存在
        boolean fileExists = false;
        // 判断文件是否存在
        if (!ScFile.exist(dbPath)) {
            LogUtil.e("数据库文件不存在！path:" + dbPath);
        } else {
            fileExists = true;
        }

        // 返回数据库文件对象
        if (fileExists)
            return new File(dbPath);
        else
            return null;
    }

    /**
     * 重载这个方法，是用来打开指定目录下的数据库的。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        LogUtil.d("alex fix open db error: statement aborts at 16[SELECT locale ...]");
        File dbFile = getDatabasePath(name);
        if (dbFile == null) {
            return null;
        }
        // The mode argument is ignored. NO_LOCALIZED_COLLATORS opens without Android's localized
        // collator setup. CREATE_IF_NECESSARY cannot help a missing file, because that case
        // already returned null above.
        return SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), factory,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY, null);
    }

    /**
     * 带错误处理的打开数据库方法。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {

        SQLiteDatabase result = null;
        if (getDatabasePath(name) != null) {
            LogUtil.d("alex fix open db error: statement aborts at 16[SELECT locale ...]");
            // getDatabasePath runs a second time here, repeating the existence check and its
            // logging.
            result = SQLiteDatabase.openDatabase(getDatabasePath(name).getAbsolutePath(), factory,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY, errorHandler);
        }
        return result;
    }
}
