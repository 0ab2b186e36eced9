/*
 * Holds the fixed filter codes that KTV song and singer queries use, grouped by song type,
 * language, nationality, popularity show, singer gender, singer category and dance step. Most
 * codes are strings, so one value can carry several choices joined by a pipe ("5|6") or a comma
 * ("1,2,3"); dance steps are plain ints. An empty string stands for the "all" choice of its group.
 * The class has no state or methods, and every member is a compile-time constant, so Java copies
 * its value into callers and changing one means recompiling them.
 */
package com.zalrolio.vod.util.ktv;

public class KtvDBConstants {
	
	/** 类型*/
	public static final String type_ALL = "";
	/**
	 * Every type_ code is distinct, but the values follow no order in the file, so check the whole
	 * group before adding a new one.
	 */
	public static final String type_PraiseTheMotherland = "61";
	public static final String type_moviesong = "60";
	public static final String type_lightMusic = "70";
	public static final String type_dance = "71";
	public static final String type_compound = "2";
	public static final String type_revolution = "3";
	public static final String type_reminiscence = "5";
	public static final String type_netsong = "9";
	public static final String type_folk = "7";
	public static final String type_grasslandSongs = "8";
	public static final String type_children = "4";
	public static final String type_birthday = "68";
	public static final String type_4k = "69";
	public static final String type_OTHER = "99";
	public static final String type_NewSongSinging = "67";
	public static final String type_fashion = "1";
	public static final String type_ManInn = "63";
	public static final String type_AWomanHeart = "64";
	public static final String type_campusSong = "65";
	public static final String type_happy = "6";
	public static final String type_musicAppreciation = "66";
	public static final String type_chaoju = "52";
	public static final String type_drama = "39";
	public static final String type_disco = "76";
	
	
	/** 语言*/
	public static final String lan_OTHER = "99";
	public static final String lan_EN = "4";
	public static final String lan_ALL = "";
	/**
	 * Joins lan_JP (5) and lan_KR (6) into one pipe-separated value.
	 */
	public static final String lan_rh_song = "5|6";
	/**
	 * Joins lan_HK (2) and lan_TW (3) the same way.
	 */
	public static final String lan_gt_song = "2|3";
	/**
	 * This is the only value here with a leading "!!"; the part after it lists the lan_CN, lan_HK
	 * and lan_TW codes.
	 */
	public static final String lan_foreign_song = "!!1|2|3";
	
	

	// 国籍
    public static final String nationality_ALL = ""; // 所有国籍歌曲
    /**
     * This list is comma-separated, unlike the pipe-separated lan_ values, and holds the same
     * codes as lan_CN, lan_HK and lan_TW.
     */
    public static final String nationality_CHINESE = "1,2,3"; // 华语歌曲
    public static final String nationality_HK = "2"; // 香港
    public static final String nationality_TW = "3"; // 台湾
    public static final String nationality_OTHER = "99"; // 其他

    public static final String nationality_EN = "4"; // 英文
    public static final String nationality_KR = "6"; // 韩文
    public static final String nationality_JP = "5"; // 日文
    public static final String nationality_TH_TH = "10"; // 泰文
    public static final String nationality_TL_PH = "11"; // 菲律宾
    public static final String nationality_MS_MY = "12"; // 马来文
    public static final String nationality_MY_MM = "13"; // 缅语
    public static final String nationality_HI_IN = "9"; // 印地语
    public static final String nationality_KM_KH = "8"; // 柬埔寨
    public static final String nationality_VI_VN = "7"; // 越南文
    public static final String nationality_IN_ID = "14"; // 印尼
    public static final String nationality_LO_LA = "15"; // 老挝
    public static final String nationality_RU_RU = "16"; // 俄罗斯
    public static final String nationality_FR_FR = "17"; // 法语
	
	
	/**
	 * Each single lan_ code equals the nationality_ code for the same region, e.g. lan_KR and
	 * nationality_KR are both "6" and both OTHER values are "99", so the two groups agree code for
	 * code.
	 */
	public static final String lan_CN = "1";
	public static final String lan_TW = "3";
	public static final String lan_HK = "2";
	public static final String lan_KR = "6";
	public static final String lan_JP = "5";
	public static final String lan_TH_TH = "10";
	public static final String lan_TL_PH = "11";
	public static final String lan_MS_MY = "12";
	public static final String lan_HI_IN = "9";
	public static final String lan_VI_VN = "7";
	public static final String lan_MY_MM = "13";
	public static final String lan_KM_KH = "8";
	public static final String lan_IN_ID = "14";
	public static final String lan_LO_LA = "15";
	public static final String lan_RU_RU = "16";
	public static final String lan_FR_FR = "17";
	


	
	/** 人气(73发烧碟74专业歌手推荐)*/
	public static final String hot_dreamPartner = "14";
	public static final String hot_IamaSinger = "10";
	public static final String hot_duets = "15";
	public static final String hot_ChinaNewSing = "11";
	public static final String hot_GoodChineseSongs = "12";
	public static final String hot_AsongIcrazy = "13";
	public static final String hot_TheUltimateEntertainer = "16";
	public static final String hot_TheMaskedSinger = "17";
	public static final String hot_the_x_factor_vs = "18";
	/**
	 * hot_singer (74) and hot_feverdish (73) lie far outside the 10 to 25 range that the other
	 * popularity codes use.
	 */
	public static final String hot_singer = "74";
	public static final String hot_chinese_i_dol = "19";
	public static final String hot_china_is_listening = "20";
	public static final String hot_chinas_star = "21";
	public static final String hot_come_sing_mith_me = "22";
	public static final String hot_the_king_of_cross = "23";
	public static final String hot_feverdish = "73";
	public static final String hot_chinas_new_generation_of = "25";// 中国新生代
	
	
	
	/** 性别*/
	public static final String singerType_ALL = "";
	/**
	 * These gender codes share values with the singer_ category codes below (for example "1" in
	 * both), but they belong to a separate filter.
	 */
	public static final String singerType_MAN = "1";
	public static final String singerType_WOMAN = "2";
	public static final String singertype_GROUP = "3";

    /**
     * 歌手类型
     */
    public static final String singer_dl_man = "1"; // 大陆男
    public static final String singer_dl_woman = "2"; // 大陆女
    public static final String singer_group = "7"; // 组合
    public static final String singer_gt_man = "3"; // 港台男
    public static final String singer_gt_woman = "4"; // 港台女
    /**
     * Joins singer_foreign_man (5) and singer_foreign_woman (6) with a pipe, the same joined form
     * that lan_rh_song uses.
     */
    public static final String singer_foreign = "5|6"; // 外语
    public static final String singer_foreign_man = "5"; // 外语男
    public static final String singer_foreign_woman = "6"; // 外语女
	
	
	/** 舞步（1 宋旋舞2迪斯科舞3恰恰4宝狮舞5探戈舞6华尔滋舞7吉特巴8慢摇街舞)*/
	public static final int dance_all = 0 ;
	/**
	 * Dance codes run from 0 to 8, with dance_all as 0; no constant uses 9, and dance_square jumps
	 * to 10.
	 */
	public static final int dance_SongSpun = 1 ;
	public static final int dance_disco = 2 ;
	public static final int dance_ChaCha = 3 ;
	public static final int dance_prussia = 4 ;
	public static final int dance_tango = 5 ;
	public static final int dance_waltz = 6 ;
	public static final int dance_jitterbug = 7 ;
	public static final int dance_SlowClub = 8 ;
	public static final int dance_square = 10 ;
	
}
