/*
 * Turns a spoken request into a song-query command by guessing which part names a singer and which
 * names a song, then confirming each guess against the song database. getCmd calls recoginze,
 * which takes the text that User.getSelectSong extracts and tries three strategies in turn: a
 * singer/song split at a separator, a singer followed by a known suffix, and finally the whole
 * text as a song or a singer. Every guess goes through hasRecord, which expands it into spelling
 * variants, and hasRecord2, which runs a one-row query and records the variant that matched. Each
 * step stops at the first hit, so the result list holds at most one entry.
 */
package com.zalrolio.speech.parser.service;

import android.text.TextUtils;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;
import com.zalrolio.speech.util.DigitalUtil;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

public class SongRecognize {
    private static final String TAG = SongRecognize.class.getSimpleName();

    /**
     * Returns null when nothing matched; otherwise either field of the Cmd may be empty, for
     * example the singer when only a song title was recognized.
     */
    public static Cmd getCmd(String content) {
        List<RegEntity> list = recoginze(content);
        if (list.size() > 0) {
            return new Cmd(DispatchMsg.QUERY_SONG, list.get(0).mSinger, list.get(0).mSong);
        }
        return null;
    }

    /**
     * Both fields default to empty strings, so a singer-only or song-only match never leaves a
     * null behind.
     */
    public static class RegEntity {
        public String mSong = "";
        public String mSinger = "";
    }

    private static List<RegEntity> recoginze(String content) {
        String selectString = User.getIns().getSelectSong(content);

        List<RegEntity> ret = new ArrayList<RegEntity>();

        // An empty selection skips all lookups and returns an empty list. Each strategy runs only
        // if the one before found nothing; a total miss just leaves ret empty.
        if (!TextUtils.isEmpty(selectString)) {
            if (!regSongSinger(selectString, ret)) {
                if (!regSinger(selectString, ret)) {
                    if (!regSong(selectString, ret)) {
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Removes every trailing repeat of the first mood word in User's list that the string ends
     * with; for a word W, "xWW" becomes "x". Returns null rather than the input when nothing was
     * removed, so callers know whether a stripped variant exists.
     */
    private static String checkMoodWord(String str) {
        String moodSearch = null;
        boolean stripped = false;
        String[] datas = User.getIns().getMoodWord();

        for (String moodWord : datas) {
            while (str.endsWith(moodWord)) {
                str = str.substring(0, str.length() - moodWord.length());
                stripped = true;
            }
            if (stripped) {
                moodSearch = str;
                break;
            }
        }
        return moodSearch;
    }

    /**
     * Both arguments must be non-null, with an empty string for an unused side. Variants are tried
     * in a fixed order: User replacements, the raw pair, trimmed singer, trimmed song, then
     * numeral conversions of singer and song in both directions. The first one the database
     * accepts is recorded, which need not be the raw input.
     */
    private static boolean hasRecord(String singer, String song, List<RegEntity> ret) {
        if (!TextUtils.isEmpty(singer) || !TextUtils.isEmpty(song)) {
            String singer_tmp = User.getIns().replaceSingerStr(singer);
            String song_tmp = User.getIns().replaceSongStr(song);

            // only query the replaced strings when the replacement changed something
            if (!(singer.equals(singer_tmp) && song.equals(song_tmp))) {
                if (hasRecord2(singer_tmp, song_tmp, ret)) return true;
            }

            if (hasRecord2(singer, song, ret)) return true;

            if (singer.contains(" ")) {
                singer_tmp = singer.trim();
                if (!TextUtils.isEmpty(singer_tmp) && hasRecord2(singer_tmp, song, ret)) {
                    return true;
                }
            }

            if (song.contains(" ")) {
                song_tmp = song.trim();
                if (!TextUtils.isEmpty(song_tmp) && hasRecord2(singer, song_tmp, ret)) {
                    return true;
                }
            }

            // The numeral converters return an empty string when there is nothing to convert, so
            // the isEmpty test skips a redundant query.
            singer_tmp = DigitalUtil.checkChineseNumber(singer);
            if (!TextUtils.isEmpty(singer_tmp) && hasRecord2(singer_tmp, song, ret)) return true;

            singer_tmp = DigitalUtil.checkDigitalNumber(singer);
            if (!TextUtils.isEmpty(singer_tmp) && hasRecord2(singer_tmp, song, ret)) return true;

            song_tmp = DigitalUtil.checkChineseNumber(song);
            if (!TextUtils.isEmpty(song_tmp) && hasRecord2(singer, song_tmp, ret)) return true;

            song_tmp = DigitalUtil.checkDigitalNumber(song);
            if (!TextUtils.isEmpty(song_tmp) && hasRecord2(singer, song_tmp, ret)) return true;
        }
        return false;
    }

    /**
     * Only existence matters, so one row from index 0 is enough. A database exception counts as no
     * match, and the caller moves on to its next variant.
     */
    private static boolean hasRecord2(String singer, String song, List<RegEntity> ret) {
        if (!TextUtils.isEmpty(singer) || !TextUtils.isEmpty(song)) {
            SongQuery query = new SongQuery();
            query.singer = singer;
            query.songName = song;
            query.startIndex = 0;
            query.number = 1;//result_cnt
            logd("query song=" + song + " singer=" + singer);
            List<Song> list = null;
            try {
                list = DbSrv.getInstance().getDbService().querySong(query);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (list != null && list.size() > 0) {
                RegEntity entity = new RegEntity();
                entity.mSinger = singer;
                entity.mSong = song;
                ret.add(entity);
                return true;
            }
        }
        return false;
    }


    /**
     * A song part that is exactly "歌" is rejected. The mood-stripped song is tried before the raw
     * one.
     */
    private static boolean checkSongSinger(String singer, String song, List<RegEntity> ret) {
        if ("歌".equals(song))
            return false;
        String song_temp = checkMoodWord(song);
        if (song_temp != null && hasRecord(singer, song_temp, ret)) {
            return true;
        } else if (hasRecord(singer, song, ret)) {
            return true;
        }
        return false;
    }

    private static boolean checkSinger(String content, List<RegEntity> ret) {
        String singer_tmp = checkMoodWord(content);
        if (singer_tmp != null && hasRecord(singer_tmp, "", ret)) {
            return true;
        } else if (hasRecord(content, "", ret)) {
            return true;
        }
        return false;
    }

    private static boolean checkSong(String content, List<RegEntity> ret) {
        String song_tmp = checkMoodWord(content);
        if (song_tmp != null && hasRecord("", song_tmp, ret)) {
            return true;
        } else if (hasRecord("", content, ret)) {
            return true;
        }
        return false;
    }

    /**
     * Tries every split point for each separator: pieces [A, B, C] split on S give (A, BSC) and
     * then (ASB, C). String.split treats the separator as a regular expression and drops trailing
     * empty pieces, and text without the separator yields a single piece, so no pair is tried.
     */
    private static boolean regSongSinger(String content, List<RegEntity> ret) {
        String[] separators = User.getIns().getSongSingerSplit();
        for (String separator : separators) {
            String[] songsinger = content.split(separator);

            for (int i = 0; i < songsinger.length - 1; i++) {
                String singer = "";
                String song = "";
                for (int j = 0; j <= i; j++) {
                    if (j == 0) {
                        singer = songsinger[j];
                    } else {
                        singer += separator + songsinger[j];
                    }
                }

                for (int j = i + 1; j < songsinger.length; j++) {
                    if (j == (i + 1)) {
                        song = songsinger[j];
                    } else {
                        song += separator + songsinger[j];
                    }
                }

                if (checkSongSinger(singer, song, ret)) return true;
            }
        }
        return false;
    }

    private static boolean regSinger(String content, List<RegEntity> ret) {
        List<String> list = new ArrayList<String>();
        String content_tmp = checkMoodWord(content);
        if (content_tmp != null) {
            list.add(content_tmp);
            list.add(content);
        } else {
            list.add(content);
        }
        // Suffixes form the outer loop, so each candidate is tried with one suffix before the next
        // suffix is used; the mood-stripped candidate comes first.
        String[] suffixes = User.getIns().getSingerEnds();
        for (String suffix : suffixes) {
            for (String con : list) {
                if (con.endsWith(suffix)) {
                    String singer = con.substring(0, con.length() - suffix.length());
                    if (checkSinger(singer, ret))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Last resort: the whole selection as a song title, then as a singer name.
     */
    private static boolean regSong(String content, List<RegEntity> ret) {
        if (checkSong(content, ret)) {
            return true;
        } else if (checkSinger(content, ret)) {
            return true;
        }
        return false;
    }

    private static void logd(String str) {
        SpeechCfg.logd(TAG + "  " + str);
    }
}
