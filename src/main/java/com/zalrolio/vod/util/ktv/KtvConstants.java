/*
 * Holds string codes for song categories, grouped by prefix: type_ for layout categories, hot_ for
 * hot-list entries and drama_ for opera kinds. Two pipe-joined lists of drama codes complete the
 * set. The values are Strings, so they must be compared with equals rather than ==. Every value in
 * the class is distinct.
 */
package com.zalrolio.vod.util.ktv;

public class KtvConstants {
    //版式
    public static final String type_fashion = "1";
    public static final String type_ALL = "";
    public static final String type_compound = "2";
    public static final String type_revolution = "3";
    public static final String type_children = "4";
    public static final String type_reminiscence = "5";
    public static final String type_happy = "6";
    public static final String type_folk = "7";
    public static final String type_grasslandSongs = "8";
    public static final String type_netsong = "9";
    public static final String type_campusSong = "65";
    public static final String type_moviesong = "60";
    public static final String type_ManInn = "63";
    public static final String type_AWomanHeart = "64";
    public static final String type_musicAppreciation = "66";
    public static final String type_loveSongDuet = "72";
    public static final String type_4k = "69";
    public static final String type_PraiseTheMotherland = "61";
    public static final String type_birthday = "68";
    public static final String type_NewSongSinging = "67";
    public static final String type_dance = "71";

    public static final String type_lightMusic = "70";

    public static final  String type_drama = "39";
    //其他版式
    public static final  String type_OTHER = "99";

    public static final  String type_disco = "76";

    /**
     * The hot_ codes run from 10 to 23, skip 24, then continue with 25, 73 and 74. Codes are not
     * assigned in name order, so a new code must be checked against every group.
     */
    public static final String hot_IamaSinger = "10";
    public static final String hot_ChinaNewSing = "11";
    public static final String hot_GoodChineseSongs = "12";
    public static final String hot_AsongIcrazy = "13";
    public static final String hot_dreamPartner = "14";

    public static final String hot_duets = "15";
    public static final String hot_TheUltimateEntertainer = "16";
    public static final String hot_TheMaskedSinger = "17";
    public static final String hot_the_x_factor_vs = "18";
    public static final String hot_chinese_i_dol = "19";
    public static final String hot_china_is_listening = "20";
    public static final String hot_chinas_star = "21";
    public static final String hot_come_sing_mith_me = "22";
    public static final String hot_the_king_of_cross = "23";

    public static final String hot_chinas_new_generation_of = "25";

    public static final String hot_feverdish = "73";

    public static final String hot_singer = "74";

    /**
     * The drama_ codes cover 30 to 38, 50 to 52 and 56 to 59. type_drama (39) belongs to the type_
     * group but appears in both lists below.
     */
    public static final String drama_Peking = "30";
    public static final String drama_Yueju = "31";
    public static final String drama_Pingju = "32";
    public static final String drama_Yuju = "33";
    public static final String drama_Huangmei = "34";
    public static final String drama_QinCavity = "35";
    public static final String drama_Sichuan = "36";
    public static final String drama_FlowerDrum = "37";

    public static final String drama_Quju = "38";//曲剧
    public static final String drama_Cantonese = "50";//粤剧
    public static final String drama_CantoneseDrama = "51";//粤语戏剧
    public static final String drama_chaoju = "52";

    public static final String drama_minju = "56";
    public static final String drama_yangban = "57";
    public static final String drama_xiju = "58";
    public static final String drama_huju = "59";


    /**
     * Joins drama_Sichuan, drama_FlowerDrum, codes 56 to 59 and type_drama with '|' and no spaces.
     */
    public static final String drama_other_by_query = "36|37|56|57|58|59|39";
    /**
     * Holds all 17 drama_ codes plus type_drama. A new drama_ constant is missing from this list
     * until its code is added here by hand.
     */
    public static final String drama_all_by_query = "30|31|32|33|34|35|36|37|38|50|51|52|56|57|58|59|39";
}
