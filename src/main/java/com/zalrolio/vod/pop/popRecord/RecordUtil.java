/*
 * Turns a selected song and a finished recording file into a Krecord, stores it through
 * RecordSongDao, and builds the local path of a stored record.
 */
package com.zalrolio.vod.pop.popRecord;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.RecordSongDao;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.entity.Kselected;

public class RecordUtil {

    public static Krecord addRecordSong(Kselected ks, String path, long time) {
        Krecord kcord = new Krecord();
        kcord.setSONGBM(ks.getSONGBM());
        kcord.setSONGNAME(ks.getSONGNAME());
        kcord.setSONGTYPE(ks.getSONGTYPE());
        kcord.setSINGER(ks.getSINGER());
        kcord.setLANG(ks.getLANG());
        kcord.setPLYFLG((long) 1);
        kcord.setPATH("");
        // For /a/b.mp3 the file name is b.mp3. A path with no '/' gives -1, so the whole path is
        // kept.
        int i = path.lastIndexOf('/');
        kcord.setFILENAME(path.substring(i + 1));
        kcord.setTIME(time);
        // Sequence number is one above the current maximum, e.g. a maximum of 7 gives 8.
        kcord.setXH(RecordSongDao.getInstance().getMaxXH() + 1L);
        kcord.setDANCETYPE(ks.getDANCETYPE());
        // Returns null when the DAO reports the insert failed, so callers must check the result.
        if (RecordSongDao.getInstance().addRecordSong(kcord)) {
            return kcord;
        } else {
            return null;
        }
    }

    public static String getLocalPath(Krecord k) {
        // A null record yields an empty string rather than a directory path.
        return k == null ? "" : MyApplication.RECORD_DIR + k.getFILENAME();
    }
}
