/*
 * Converts database entities to and from the delimited strings of the websocket protocol. A single
 * record becomes '|'-joined fields through getStr2, and a list of records becomes ':'-joined
 * records through getStr or the loops in the list overloads. Separators inside values are swapped
 * for Command.SEP_REPLACE or SEP_REPLACE2 so that they cannot split a value. Inbound queries go
 * the other way: getMsg2 splits on '|' and restores escaped bars, and strToSongQuery and
 * strToSingerQuery read the resulting fields by fixed position. getSendMsg puts a command name in
 * front of an encoded body.
 */
package com.zalrolio.vod.websocket.service;

import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.util.LogUtil;

import java.util.List;

import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

public class CommandUtil {

    /**
     * An empty list gives "". Records are joined with SEP, and as in getStr, ':' inside a record
     * is replaced first.
     */
    static String singerToStr(List<Singer> singers) {
        StringBuffer strBuffer = new StringBuffer();
        boolean addSp = false;
        for (Singer s : singers) {
            if (addSp) {
                strBuffer.append(Command.SEP);
            } else {
                addSp = true;
            }
            strBuffer.append(singerToStr(s).replace(Command.SEP, Command.SEP_REPLACE));
        }
        return strBuffer.toString();
    }

    /**
     * Field order is id|name|type|picture|nationality|cloud. A '|' inside the name is turned into
     * character 0x1F by getStr2, so a field count of six is kept.
     */
    static String singerToStr(Singer singer) {
        String[] strs = {singer.id + "", singer.name, singer.type, singer.picture, singer.nationality, singer.cloud + ""};

        return getStr2(strs);
    }

    /**
     * Expects at least 18 positional fields: startIndex, number, songBM, spell, zs, songName,
     * singer, songType, lang, isNewSong, cloud, danceType, isScore, isHD, sortType and then three
     * rank flags. Too few fields or a non-numeric value in an int slot throws inside the try, and
     * the method returns null. Because String.split drops trailing empty strings, a message whose
     * last fields are empty comes up short and also gives null.
     */
    static SongQuery strToSongQuery(String msg) {
        SongQuery query = new SongQuery();
        try {
            String[] msgs = getMsg2(msg);
            for (String s : msgs) {
                logd(s);
            }
            int index = 0;
            query.startIndex = Integer.parseInt(msgs[index++]);
            query.number = Integer.parseInt(msgs[index++]);
            query.songBM = msgs[index++];
            query.spell = msgs[index++];
            query.zs = Integer.parseInt(msgs[index++]);
            query.songName = msgs[index++];
            query.singer = msgs[index++];
            query.songType = msgs[index++];
            query.lang = msgs[index++];
            query.isNewSong = Integer.parseInt(msgs[index++]);
            query.cloud = Integer.parseInt(msgs[index++]);
            query.danceType = Integer.parseInt(msgs[index++]);
            query.isScore = Integer.parseInt(msgs[index++]);
            query.isHD = Integer.parseInt(msgs[index++]);
            query.sortType = Integer.parseInt(msgs[index++]);

            // Fields 16, 17 and 18 are checked in that order; each one equal to "1" calls setRank
            // with 0, 1 or 2 respectively.
            if ("1".equals(msgs[index++])) {
                query.setRank(0);
            }
            if ("1".equals(msgs[index++])) {
                query.setRank(1);
            }
            if ("1".equals(msgs[index++])) {
                query.setRank(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        logd(query.toString());
        return query;
    }

    /**
     * Expects nine positional fields: startIndex, num, id, name, type, nationality, pinyin, zs and
     * cloud. The same rules apply as for song queries: missing or non-numeric fields lead to null.
     */
    static SingerQuery strToSingerQuery(String msg) {
        SingerQuery query = new SingerQuery();
        try {
            String[] msgs = getMsg2(msg);
            for (String s : msgs) {
                logd(s);
            }
            int index = 0;
            query.startIndex = Integer.parseInt(msgs[index++]);
            query.num = Integer.parseInt(msgs[index++]);
            query.id = Integer.parseInt(msgs[index++]);
            query.name = msgs[index++];
            query.type = msgs[index++];
            query.nationality = msgs[index++];
            query.pinyin = msgs[index++];
            query.zs = Integer.parseInt(msgs[index++]);
            query.cloud = Integer.parseInt(msgs[index++]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        logd(query.toString());
        return query;
    }

    /**
     * Joins the songs in the same way as the singer list overload, with ':' inside a record first
     * replaced by character 0x1E.
     */
    static String songToStr(List<Song> songs) {
        StringBuffer strBuffer = new StringBuffer();
        boolean addSp = false;
        for (Song s : songs) {
            if (addSp) {
                strBuffer.append(Command.SEP);
            } else {
                addSp = true;
            }
            strBuffer.append(songToStr(s).replace(Command.SEP, Command.SEP_REPLACE));
        }
        return strBuffer.toString();
    }

    /**
     * Nine fields, with the boolean isScore sent as "1" or "0" rather than "true" or "false".
     */
    static String songToStr(Song song) {
        String[] strs = {song.songBM, song.songName, song.singer,
                song.lang, song.songType, song.cloud + "",
                song.isNewSong + "", song.danceType + "", song.isScore ? "1" : "0"};
        return getStr2(strs);
    }

    /**
     * A null or empty list gives "". Records are joined by getStr, so ':' inside a record becomes
     * character 0x1E.
     */
    static String selectToStr(List<Kselected> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return "";
        }
        String[] strs = new String[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            strs[i] = selectToStr(selectedList.get(i));
        }
        return getStr(strs);
    }

    /**
     * A null entry encodes as "", which shows up as an empty record between colons in the list
     * form.
     */
    static String selectToStr(Kselected kselected) {
        if (kselected == null) {
            return "";
        }
        String[] strs = {kselected.getXH() + "", kselected.getSONGBM(),
                kselected.getSONGNAME(), kselected.getSINGER(),
                kselected.getLANG(), kselected.getSONGTYPE(),
                kselected.getPLYFLG() + ""};
        return getStr2(strs);
    }

    static String cloudToStr(List<Kselected> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return "";
        }
        String[] strs = new String[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            strs[i] = cloudToStr(selectedList.get(i));
        }
        return getStr(strs);
    }

    /**
     * Unlike selectToStr, no XH field is included, and lang moves to the end:
     * songBM|name|singer|PLYFLG|lang.
     */
    static String cloudToStr(Kselected kselected) {
        if (kselected == null) {
            return "";
        }
        String[] strs = {kselected.getSONGBM(),
                kselected.getSONGNAME(), kselected.getSINGER(),
                kselected.getPLYFLG() + "", kselected.getLANG()};
        return getStr2(strs);
    }

    static String recordToStr(List<Krecord> recordList) {
        if (recordList == null || recordList.size() == 0) {
            return "";
        }
        String[] strs = new String[recordList.size()];
        for (int i = 0; i < recordList.size(); i++) {
            strs[i] = recordToStr(recordList.get(i));
        }
        return getStr(strs);
    }

    /**
     * Four fields: XH|songBM|name|singer.
     */
    static String recordToStr(Krecord krecord) {
        if (krecord == null) {
            return "";
        }
        String[] strs = {krecord.getXH() + "", krecord.getSONGBM(),
                krecord.getSONGNAME(), krecord.getSINGER()};
        return getStr2(strs);
    }

    /**
     * The body is not escaped, so getSendMsg("select_change", "a:b") gives "select_change:a:b";
     * the body's own ':' marks are left in place.
     */
    static String getSendMsg(String head, String msg) {
        return head + Command.SEP + msg;
    }

    //防止出现::
    public static String getStr(String[] strs) {
        // Null entries become empty strings. For example {"a:b", "c"} gives "a", character 0x1E,
        // "b:c", where only the joining colon is left as ':'.
        StringBuffer str = new StringBuffer();
        int i = 0;
        for (String s : strs) {
            if (s == null) {
                s = "";
            }
            str.append((i == 0 ? "" : Command.SEP) + s.replace(Command.SEP, Command.SEP_REPLACE));
            i++;
        }
        return str.toString();
    }

    //防止出现||
    static String getStr2(String[] strs) {
        // A null array gives "". For example {"1", "x|y", null} gives "1|x", character 0x1F, "y|",
        // with the null entry becoming an empty last field.
        if (strs == null) {
            return "";
        }
        StringBuffer str = new StringBuffer();
        int i = 0;
        for (String s : strs) {
            if (s == null) {
                s = "";
            }
            str.append((i == 0 ? "" : Command.SEP2) + s.replace(Command.SEP2, Command.SEP_REPLACE2));
            i++;
        }
        return str.toString();
    }

    // 按|拆分，并还原被替换的分隔符
    static String[] getMsg2(String str) {
        // Trailing empty fields are dropped by split, so "1|2||" gives two elements. When no 0x1F
        // character is present, the split result is returned without any replacing.
        String[] strs = str.split(Command.SEP2_SPIT);
        if (!str.contains(Command.SEP_REPLACE2)) {
            return strs;
        }
        for (int i = 0; i < strs.length; i++) {
            strs[i] = strs[i].replace(Command.SEP_REPLACE2, Command.SEP2);
        }
        return strs;
    }

    private static void logd(String msg) {
        LogUtil.d(CommandUtil.class.getSimpleName() + " " + msg);
    }

}
