/*
 * Translates between what the singer and song lookup screens show and the code strings used to
 * query them. getSingerType and getSingerTypeForeign read a clicked view's text and pass it to
 * KtvProfileConstant for the code, except for the view with id singer_type0, which gives the empty
 * code. The other methods run if/else chains that compare a string with localized resources or
 * fixed codes. getCNsingerNationality and getSingerNationalTypeText reverse each other for the
 * empty code and codes "1" to "7", so a label read from the screen can be turned back into the
 * same label. Nothing is stored between calls.
 */
package com.zalrolio.vod.util.ktv;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.sc.tv.vod.R;

/**
 * @des 本地查歌功能中，对歌手的查询处理相关的Util
 */
public class QuerySingerUtil {
    /**
     * The singer_type0 view gives the empty code, the same code getCNsingerNationality returns for
     * the lan_qb label. Any other view must be a TextView, or the cast throws ClassCastException.
     * Its displayed text is then resolved through the KtvProfileConstant singleton.
     */
    public static String getSingerType(View v) {
        String nation = "";
        if (v.getId() == R.id.singer_type0) {
            nation = "";
        } else {
            TextView txt = (TextView) v;
            String str = txt.getText().toString();
            // The result depends only on the label text, so two views showing the same text give
            // the same code.
            nation = KtvProfileConstant.getInstance().getSingerNationalType(str);
        }
        return nation;
    }

    /**
     * Works like getSingerType, except the view is cast to RadioButton. A plain TextView passed
     * here throws ClassCastException, even though only getText is used.
     */
    public static String getSingerTypeForeign(View v, ResManager mResManager) {
        String nation = "";
        if (v.getId() == R.id.singer_type0) {
            nation = "";
        } else {
            RadioButton txt = (RadioButton) v;
            String str = txt.getText().toString();
            nation = KtvProfileConstant.getInstance().getSingerNationalType(str);
        }
        return nation;
    }

    /**
     * Maps a song-type code to its localized label. For example, "39" gives the drama string and
     * "68" gives birthday. Any unlisted code, including the empty string, falls to lan_qt. A null
     * str throws NullPointerException because equals is called on it.
     */
    public static String getSongTypeText(Resources rs, String str) {
        String type;
        if (str.equals("1")) {
            type = rs.getString(R.string.fashion);
        } else if (str.equals("2")) {
            type = rs.getString(R.string.compound);
        } else if (str.equals("6")) {
            type = rs.getString(R.string.happy);
        } else if (str.equals("7")) {
            type = rs.getString(R.string.folk);
        } else if (str.equals("3")) {
            type = rs.getString(R.string.revolution);
        } else if (str.equals("4")) {
            type = rs.getString(R.string.children);
        } else if (str.equals("39")) {
            type = rs.getString(R.string.drama);
        } else if (str.equals("71")) {
            type = rs.getString(R.string.dance);
        } else if (str.equals("5")) {
            type = rs.getString(R.string.reminiscence);
        } else if (str.equals("9")) {
            type = rs.getString(R.string.netSong);
        } else if (str.equals("8")) {
            type = rs.getString(R.string.grasslandSongs);
        } else if (str.equals("60")) {
            type = rs.getString(R.string.movieSong);
        } else if (str.equals("61")) {
            type = rs.getString(R.string.PraiseTheMotherland);
        } else if (str.equals("63")) {
            type = rs.getString(R.string.ManInn);
        } else if (str.equals("64")) {
            type = rs.getString(R.string.AWomanHeart);
        } else if (str.equals("65")) {
            type = rs.getString(R.string.campusSong);
        } else if (str.equals("66")) {
            type = rs.getString(R.string.musicAppreciation);
        } else if (str.equals("67")) {
            type = rs.getString(R.string.newSongSinging);
        } else if (str.equals("68")) {
            type = rs.getString(R.string.birthday);
        } else if (str.equals("71")) {
            type = rs.getString(R.string.dance);
        } else {
            // This default differs from QuerySongUtil.getSongTypeText, which sends the empty
            // string to lan_qb instead.
            type = rs.getString(R.string.lan_qt);
        }
        return type;
    }

    /**
     * Turns a Chinese-singer category label back into its code by comparing it with each resource
     * string in turn; the first match wins. The lan_qb label gives the empty code and an unmatched
     * label gives "99". Each branch calls getString again, so a miss reads all eight resources.
     */
    public static String getCNsingerNationality(Resources rs, String str) {
        String nation;
        if (str.equals(rs.getString(R.string.lan_qb))) {
            nation = "";
        } else if (str.equals(rs.getString(R.string.singer_dl_man))) {
            nation = "1";
        } else if (str.equals(rs.getString(R.string.singer_dl_woman))) {
            nation = "2";
        } else if (str.equals(rs.getString(R.string.singer_gt_man))) {
            nation = "3";
        } else if (str.equals(rs.getString(R.string.singer_gt_woman))) {
            nation = "4";
        } else if (str.equals(rs.getString(R.string.singer_wg_man))) {
            nation = "5";
        } else if (str.equals(rs.getString(R.string.singer_wg_woman))) {
            nation = "6";
        } else if (str.equals(rs.getString(R.string.singer_zh))) {
            nation = "7";
        } else {
            nation = "99";
        }
        return nation;
    }

    /**
     * Uses the same pattern for foreign-singer labels. singer_zh_cn maps to the comma-joined
     * "1,2,3", a list of codes rather than one. The other codes are not assigned in test order:
     * singer_hi_IN gives "9" while singer_km_kh gives "8". Unmatched labels give "99".
     */
    public static String getforeignSingerType(Resources rs, String str) {
        String nation;
        if (str.equals(rs.getString(R.string.lan_qb))) {
            nation = "";
        } else if (str.equals(rs.getString(R.string.singer_zh_cn))) {
            nation = "1,2,3";
        } else if (str.equals(rs.getString(R.string.singer_ENGLISH))) {
            nation = "4";
        } else if (str.equals(rs.getString(R.string.singer_JAPAN))) {
            nation = "5";
        } else if (str.equals(rs.getString(R.string.singer_KOREA))) {
            nation = "6";
        } else if (str.equals(rs.getString(R.string.singer_hi_IN))) {
            nation = "9";
        } else if (str.equals(rs.getString(R.string.singer_km_kh))) {
            nation = "8";
        } else if (str.equals(rs.getString(R.string.singer_th_th))) {
            nation = "10";
        } else if (str.equals(rs.getString(R.string.singer_vi_vn))) {
            nation = "7";
        } else if (str.equals(rs.getString(R.string.singer_tl_PH))) {
            nation = "11";
        } else if (str.equals(rs.getString(R.string.singer_ms_MY))) {
            nation = "12";
        } else if (str.equals(rs.getString(R.string.singer_my_MM))) {
            nation = "13";
        } else if (str.equals(rs.getString(R.string.singer_in_ID))) {
            nation = "14";
        } else if (str.equals(rs.getString(R.string.singer_lo_LA))) {
            nation = "15";
        } else if (str.equals(rs.getString(R.string.singer_fr_fr))) {
            nation = "17";
        } else if (str.equals(rs.getString(R.string.singer_ru_RU))) {
            nation = "16";
        } else {
            nation = "99";
        }
        return nation;
    }

    /**
     * 根据歌手的国籍ID,返回国籍名称
     */
    public static String getSingerNationalTypeText(Resources rs, String str) {
        // Reverses getCNsingerNationality: "" gives lan_qb, and "1" to "7" give the labels that
        // method maps to those codes. Any other code, "99" included, gives singer_qt, so that
        // round trip does not return the original label.
        String type;
        if (str.equals("")) {
            type = rs.getString(R.string.lan_qb);
        } else if (str.equals("1")) {
            type = rs.getString(R.string.singer_dl_man);
        } else if (str.equals("2")) {
            type = rs.getString(R.string.singer_dl_woman);
        } else if (str.equals("3")) {
            type = rs.getString(R.string.singer_gt_man);
        } else if (str.equals("4")) {
            type = rs.getString(R.string.singer_gt_woman);
        } else if (str.equals("5")) {
            type = rs.getString(R.string.singer_wg_man);
        } else if (str.equals("6")) {
            type = rs.getString(R.string.singer_wg_woman);
        } else if (str.equals("7")) {
            type = rs.getString(R.string.singer_zh);
        } else {
            type = rs.getString(R.string.singer_qt);
        }
        return type;
    }
}
