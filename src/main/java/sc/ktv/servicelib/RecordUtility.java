/*
 * Keeps one shared RecordManager: the first createRecordManager call builds it, and later calls
 * return that same instance, ignoring their arguments.
 */
package sc.ktv.servicelib;

import android.content.Context;

public class RecordUtility {
    private static RecordManager mRecordManager = null;
    
    public static RecordManager createRecordManager(Context context, RecordGetMediaCb callback, boolean isOnlyMic) {
        if (mRecordManager == null) {
            mRecordManager = new RecordManager(context, callback, isOnlyMic);
        }
        
    	return mRecordManager;
    }

    /**
     * Returns null until createRecordManager has run.
     */
    static RecordManager getRecordManager() {
        return mRecordManager;
    }
}
