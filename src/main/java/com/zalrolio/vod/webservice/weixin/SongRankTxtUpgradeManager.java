package com.zalrolio.vod.webservice.weixin;

import android.content.Context;

public class SongRankTxtUpgradeManager {
    private static final String TAG = SongRankTxtUpgradeManager.class.getSimpleName();
    private static final String RANKVOD_ZIP = "/mnt/sdcard/KTV_VOD/weixin/RankVod.zip";
    public static final String RANKVOD_DIR = "/mnt/sdcard/KTV_VOD/weixin/RankVod/";
    public static final String RANKSONGS_TXT = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSongs.txt";
    public static final String RANKSINGERS_TXT = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSingers.txt";
    public static final String SONG_RANK_NAME = "RankSongs.txt";
    public static final String SINGER_RANK_NAME = "RankSingers.txt";

    public static void checkRankTxt(Context context) {
    }
}
