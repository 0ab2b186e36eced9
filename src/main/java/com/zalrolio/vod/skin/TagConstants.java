/*
 * Groups string keys into static nested holder classes, one per screen or control group as the
 * names suggest, and most values equal their field names. The only logic is seven static
 * initializers, each of which creates an empty mutable ArrayList. Every key is a static final
 * String set from a literal, which makes it a compile-time constant: callers copy the text in when
 * they are compiled, and they can use it as a switch case label. The lists are plain shared state
 * that start empty, and only outside code fills or reads them.
 */
package com.zalrolio.vod.skin;

import java.util.ArrayList;

/**
 * Serves only as a namespace. Every nested class is static, so a key is reached as
 * TagConstants.Spell.spell_a without any outer instance. Changing a literal value means
 * recompiling each class that uses it, because constant values are copied into the callers.
 */
public class TagConstants {
    /**
     * Holds 27 keys: the 26 letter keys spell_a through spell_z plus spell_del. Every value equals
     * its field name. The text "spell_del" is also held by FragmentAddOneSongCtr.spell_del, so a
     * handler that compares values cannot tell which class a "spell_del" came from.
     */
    public static class Spell {
        /**
         * The letter keys follow one pattern, "spell_" plus a lowercase letter. For example,
         * "spell_" + 'q' gives the same text as spell_q. Code that builds keys this way depends on
         * these values staying in that form.
         */
        public static final String spell_a = "spell_a";
        public static final String spell_b = "spell_b";
        public static final String spell_c = "spell_c";
        public static final String spell_d = "spell_d";
        public static final String spell_e = "spell_e";
        public static final String spell_f = "spell_f";
        public static final String spell_g = "spell_g";
        public static final String spell_h = "spell_h";
        public static final String spell_i = "spell_i";
        public static final String spell_j = "spell_j";
        public static final String spell_k = "spell_k";
        public static final String spell_l = "spell_l";
        public static final String spell_m = "spell_m";
        public static final String spell_n = "spell_n";
        public static final String spell_o = "spell_o";
        public static final String spell_p = "spell_p";
        public static final String spell_q = "spell_q";
        public static final String spell_r = "spell_r";
        public static final String spell_s = "spell_s";
        public static final String spell_t = "spell_t";
        public static final String spell_u = "spell_u";
        public static final String spell_v = "spell_v";
        public static final String spell_w = "spell_w";
        public static final String spell_x = "spell_x";
        public static final String spell_y = "spell_y";
        public static final String spell_z = "spell_z";
        public static final String spell_del = "spell_del";
        /**
         * The field is public, static and not final, so any class may add to the list or assign a
         * new list. A caller that kept the old reference would then keep seeing the old list.
         * Until that happens, the initializer below guarantees it is non-null.
         */
        public static ArrayList<String> CtrTagList;

        static {
            // Runs once, when Spell is first initialized. Reading a constant such as spell_a does
            // not initialize the class, because the constant is copied into the caller. The first
            // read of CtrTagList does initialize it, so the list exists before any caller can
            // touch it.
            CtrTagList = new ArrayList<>();
        }
    }

    /**
     * Every value equals its field name except two cases. main_phoneSong holds "main_phone".
     * main_usb holds the same text as FragmentMainCtr.main_udisk.
     */
    public static class MainCtr {
        public static final String main_control = "main_control";
        public static final String main_volSubtract = "main_volSubtract";
        public static final String main_volAdd = "main_volAdd";
        public static final String main_select = "main_select";
        public static final String main_return = "main_return";
        public static final String main_record = "main_record";
        public static final String main_whine = "main_whine";
        public static final String main_next = "main_next";
        public static final String main_vox = "main_vox";
        public static final String main_replay = "main_replay";
        public static final String main_aura = "main_aura";
        public static final String main_score = "main_score";
        public static final String main_query = "main_query";
        /**
         * The value is "main_phone", not "main_phoneSong". A lookup that builds the key from the
         * field name would miss it.
         */
        public static final String main_phoneSong = "main_phone";
        /**
         * The value "main_usb" is also the value of FragmentMainCtr.main_udisk. Because of this,
         * the two constants cannot both appear as case labels in one switch: the duplicate label
         * would not compile.
         */
        public static final String main_usb = "main_usb";
        public static final String main_mute="main_mute";
        public static final String main_pause = "main_pause";
        public static final String main_app = "main_app";
        public static final String main_box = "main_box";
        public static final String main_language = "main_language";
        public static final String main_home = "main_home";
        public static final String main_wifi = "main_wifi";
        public static final String main_yc = "main_yc";
        /**
         * This list is named MainCtrTagList, unlike the CtrTagList of the other groups, so code
         * that handles every group's list must name this one separately.
         */
        public static ArrayList<String> MainCtrTagList;

        static {
            // Created empty, like the other lists. It is filled only from outside this class.
            MainCtrTagList = new ArrayList<>();
        }
    }

    /**
     * Holds six keys and no list. Values such as "del" and "clear" have no group prefix, so a test
     * like startsWith("search_") or any other prefix check cannot group them.
     */
    public static class FragSearch {
        public static final String del = "del";
        public static final String space = "space";
        public static final String clear = "clear";
        public static final String switch_spell = "switch_spell";
        public static final String switch_hw = "switch_hw";
        public static final String switch_number = "switch_number";
    }

    /**
     * Its keys share the "main_" prefix with MainCtr, so a prefix test cannot tell the two groups
     * apart. Two of the values are identical to ones in MainCtr.
     */
    public static class FragmentMainCtr {
        public static final String main_userSong = "main_userSong";
        /**
         * Holds "main_usb", the same text as MainCtr.main_usb, not "main_udisk".
         */
        public static final String main_udisk  = "main_usb";
        public static final String main_hd = "main_hd";
        public static final String main_rank = "main_rank";
        public static final String main_number = "main_number";
        public static final String main_type = "main_type";
        public static final String main_singer = "main_singer";
        public static final String main_dance = "main_dance";
        public static final String main_newsong = "main_newsong";
        public static final String main_movie = "main_movie";
        public static final String main_hot = "main_hot";
        public static final String main_spell = "main_spell";
        public static final String main_handwrite = "main_handwrite";
        public static final String main_lang = "main_lang";
        public static final String main_cloud = "main_cloud";
        /**
         * Holds "main_record", identical to MainCtr.main_record, so both resolve to one key when
         * compared by value.
         */
        public static final String main_record = "main_record";

        /**
         * Public and reassignable, like the other CtrTagList fields. The static block below gives
         * it an empty list when FragmentMainCtr is first initialized.
         */
        public static ArrayList<String> CtrTagList;

        static {
            CtrTagList = new ArrayList<>();
        }

    }

    /**
     * Holds twenty keys and no list. Several prefixes are mixed here ("page_", "rank_", "scan_",
     * "udisk_"), so grouping by prefix splits this class.
     */
    public static class FragmentSongCtr {
        public static final String page_returnMain_but = "page_returnMain_but";
        public static final String page_cancelAdd = "page_cancelAdd";
        public static final String page_singer = "page_singer";
        public static final String page_but_title_singer = "page_but_title_singer";
        public static final String page_but_title_type = "page_but_title_type";
        public static final String page_setPublicSong = "page_setPublicSong";
        public static final String page_addSong = "page_addSong";
        public static final String page_rank = "page_rank";
        public static final String page_showPublicSong = "page_showPublicSong";
        /**
         * The value "rank_newsong" is also ThemeType.rank_newsong. A single switch that lists both
         * as labels would not compile.
         */
        public static final String rank_song = "rank_song";
        public static final String rank_newsong = "rank_newsong";
        public static final String rank_singer = "rank_singer";
        public static final String page_song_up = "page_song_up";
        public static final String page_song_down = "page_song_down";
        public static final String page_spell = "page_spell";
        public static final String page_hw = "page_hw";
        public static final String scan_img = "scan_img";
        public static final String scan_txt = "scan_txt";
        public static final String udisk_add = "udisk_add";
        public static final String udisk_all_checked = "udisk_all_checked";
    }

    /**
     * Prefix case differs within this class: "addonesong_" for the add and return keys, and
     * "addOneSong_" for the rest. String comparison is case-sensitive, so
     * "addonesong_add".startsWith("addOneSong_") is false and a prefix test with one spelling
     * misses the other keys.
     */
    public static class FragmentAddOneSongCtr {
        public static final String addonesong_add = "addonesong_add";
        public static final String addonesong_return = "addonesong_return";
        public static final String addOneSong_singerNameValue = "addOneSong_singerNameValue";
        public static final String addOneSong_downType = "addOneSong_downType";
        public static final String addOneSong_downNumber = "addOneSong_downNumber";
        public static final String addOneSong_downTrack = "addOneSong_downTrack";
        public static final String addOneSong_songNameValue = "addOneSong_songNameValue";
        public static final String addOneSong_upType = "addOneSong_upType";
        public static final String addOneSong_downLanguage = "addOneSong_downLanguage";
        public static final String addOneSong_upLanguage = "addOneSong_upLanguage";
        public static final String addOneSong_upNumber = "addOneSong_upNumber";
        public static final String addOneSong_upTrack = "addOneSong_upTrack";
        /**
         * Same text as Spell.spell_del. A value comparison treats the two as one key.
         */
        public static final String spell_del = "spell_del";
        public static final String addOneSong_spellValue = "addOneSong_spellValue";
        /**
         * Reassignable shared list, created empty by the block below. This class never adds to it.
         */
        public static ArrayList<String> CtrTagList;

        static {
            CtrTagList = new ArrayList<>();
        }
    }

    /**
     * Holds only an up key and a down key, both with the "page_singer_" prefix and values equal to
     * their names.
     */
    public static class FragmentSingerCtr {
        public static final String page_singer_up = "page_singer_up";
        public static final String page_singer_down = "page_singer_down";
    }

    /**
     * Holds the up and down key pair for this group. Each value equals its field name.
     */
    public static class FragmentMovieCtr {
        public static final String page_movie_up = "page_movie_up";
        public static final String page_movie_down = "page_movie_down";
    }

    /**
     * Mixes two prefixes: "cloud_" for return, down and up, and "item_" for start and cancel. Code
     * that routes by prefix has to check for both.
     */
    public static class FragmentCloudCtr {
        public static final String cloud_return = "cloud_return";
        public static final String cloud_down = "cloud_down";
        public static final String cloud_up = "cloud_up";
        public static final String item_cloudStart = "item_cloudStart";
        public static final String item_cloudCancel = "item_cloudCancel";
        /**
         * Created empty by the block below when the class is first initialized. It stays empty
         * until outside code adds to it.
         */
        public static ArrayList<String> CtrTagList;

        static {
            CtrTagList = new ArrayList<>();
        }
    }

    /**
     * The eight result keys run from hw_result1 to hw_result8 and count from one. Code that maps a
     * zero-based index i to a key would build "hw_result" + (i + 1); index 0 gives "hw_result1"
     * and index 7 gives "hw_result8".
     */
    public static class FragmentHandWriteCtr {
        public static final String hw_singer = "hw_singer";
        public static final String hw_song = "hw_song";
        public static final String hw_result1 = "hw_result1";
        public static final String hw_result2 = "hw_result2";
        public static final String hw_result3 = "hw_result3";
        public static final String hw_result4 = "hw_result4";
        public static final String hw_result5 = "hw_result5";
        public static final String hw_result6 = "hw_result6";
        public static final String hw_result7 = "hw_result7";
        public static final String hw_result8 = "hw_result8";
        public static final String hw_page_up = "hw_page_up";
        public static final String hw_page_down = "hw_page_down";
        /**
         * The value "hw_clear" differs from FragSearch.clear ("clear"), so one equals test does
         * not match both.
         */
        public static final String hw_clear = "hw_clear";

        /**
         * Shared, reassignable list, set to an empty ArrayList by the static block below.
         */
        public static ArrayList<String> CtrTagList;

        static {
            CtrTagList = new ArrayList<>();
        }
    }

    /**
     * Holds two families and no list: fifteen "movieTheme_" keys and thirteen "movieNationality_"
     * keys. In each family the "_all" key comes first and the "_usb" key last. Values equal names
     * and all differ from ThemeType values; for example, movieTheme_drama is not type_drama.
     */
    public static class FragmentMovieThemeCtr {

        public static final String movieTheme_all = "movieTheme_all";
        public static final String movieTheme_action = "movieTheme_action";
        public static final String movieTheme_love = "movieTheme_love";
        public static final String movieTheme_scifi = "movieTheme_scifi";
        public static final String movieTheme_comedy = "movieTheme_comedy";
        public static final String movieTheme_drama = "movieTheme_drama";
        public static final String movieTheme_cartoon = "movieTheme_cartoon";
        public static final String movieTheme_costume = "movieTheme_costume";
        public static final String movieTheme_sar = "movieTheme_sar";
        public static final String movieTheme_crime = "movieTheme_crime";
        public static final String movieTheme_dracula = "movieTheme_dracula";
        public static final String movieTheme_kungfu = "movieTheme_kungfu";
        public static final String movieTheme_new = "movieTheme_new";
        public static final String movieTheme_4k = "movieTheme_4k";
        public static final String movieTheme_usb = "movieTheme_usb";
        public static final String movieNationality_all = "movieNationality_all";
        public static final String movieNationality_cn = "movieNationality_cn";
        public static final String movieNationality_hk = "movieNationality_hk";
        public static final String movieNationality_tw = "movieNationality_tw";
        public static final String movieNationality_kr = "movieNationality_kr";
        public static final String movieNationality_us = "movieNationality_us";
        public static final String movieNationality_jp = "movieNationality_jp";
        public static final String movieNationality_in = "movieNationality_in";
        public static final String movieNationality_th = "movieNationality_th";
        public static final String movieNationality_en = "movieNationality_en";
        public static final String movieNationality_fr = "movieNationality_fr";
        public static final String movieNationality_other = "movieNationality_other";
        public static final String movieNationality_usb = "movieNationality_usb";


    }

    /**
     * aura_phiz, aura_flower and pop_aura_close_img hold their own names. The four pop_aura_ keys
     * instead hold values that start with "auraAudio_" and end with "_img", so code must match on
     * the value, not on the field name.
     */
    public static class PopAuar {
        public static final String aura_phiz = "aura_phiz";
        public static final String aura_flower = "aura_flower";
        public static final String pop_aura_close_img = "pop_aura_close_img";

        /**
         * The field name and its value differ. A string comparison against "pop_aura_ks" would
         * never match this constant.
         */
        public static final String pop_aura_ks = "auraAudio_ks_img";
        public static final String pop_aura_hh = "auraAudio_hh_img";
        public static final String pop_aura_gz = "auraAudio_zs_img";
        public static final String pop_aura_dc = "auraAudio_dc_img";


    }

    /**
     * Most keys come in Add and Lessen pairs: language, time, selectVolume and publicVolume. The
     * rest are single keys.
     */
    public static class FragmentSetupCtr {
        public static final String setup_wallpaper = "setup_wallpaper";
        public static final String setup_database_update = "setup_database_update";
        public static final String setup_languageLessen = "setup_languageLessen";
        public static final String setup_languageAdd = "setup_languageAdd";
        public static final String setup_timeAdd = "setup_timeAdd";
        public static final String setup_timeLessen = "setup_timeLessen";
        public static final String setup_selectVolumeAdd = "setup_selectVolumeAdd";
        public static final String setup_selectVolumeLessen = "setup_selectVolumeLessen";
        public static final String setup_publicVolumeAdd = "setup_publicVolumeAdd";
        public static final String setup_publicVolumeLessen = "setup_publicVolumeLessen";
        public static final String setup_setSystem = "setup_setSystem";
        public static final String setup_maintainLayout = "setup_maintainLayout";
        public static final String setup_publicSongLayout = "setup_publicSongLayout";
        /**
         * Public static list, reassignable by any class. The block below creates it empty on first
         * initialization of FragmentSetupCtr.
         */
        public static ArrayList<String> CtrTagList;

        static {
            CtrTagList = new ArrayList<>();
        }
    }

    /**
     * Holds four families by prefix: 25 "type_" keys, 13 "dance_" keys, 11 "rank_" keys and 11
     * "hot_" keys. All values within this class are distinct, so they can share one switch.
     * Capitalization varies (type_NewSongSinging beside type_folk), and matching is
     * case-sensitive.
     */
    public static class ThemeType {
        public static final String type_NewSongSinging = "type_NewSongSinging";
        public static final String type_foreignLanguage = "type_foreignLanguage";
        public static final String type_AWomanHeart = "type_AWomanHeart";
        public static final String type_PraiseTheMotherland = "type_PraiseTheMotherland";
        public static final String type_LoveDuet = "type_LoveDuet";
        public static final String type_grasslandSongs = "type_grasslandSongs";
        public static final String type_compound = "type_compound";
        public static final String type_campusSong = "type_campusSong";
        public static final String type_drama = "type_drama";
        public static final String type_musicAppreciation = "type_musicAppreciation";
        public static final String type_revolution = "type_revolution";
        public static final String type_folk = "type_folk";
        public static final String type_ManInn = "type_ManInn";
        public static final String type_happy = "type_happy";
        public static final String type_reminiscence = "type_reminiscence";
        public static final String type_moviesong = "type_moviesong";
        public static final String type_netsong = "type_netsong";
        public static final String type_birthday = "type_birthday";
        public static final String type_dance = "type_dance";
        public static final String type_chaoju = "type_chaoju";
        public static final String type_4k = "type_4k";
        public static final String type_fashion = "type_fashion";
        public static final String type_lightMusic = "type_lightMusic";
        /**
         * The value "type_disco" differs from dance_disco's "dance_disco", so the two are separate
         * keys.
         */
        public static final String type_disco = "type_disco";
        public static final String type_children = "type_children";
        /**
         * The "dance_" family begins with dance_all, which follows the "_all first" order also
         * used by the "rank_" family below.
         */
        public static final String dance_all = "dance_all";
        public static final String dance_tango = "dance_tango";
        public static final String dance_waltz = "dance_waltz";
        public static final String dance_jitterbug = "dance_jitterbug";
        public static final String dance_aerobics = "dance_aerobics";
        public static final String dance_SlowClub = "dance_SlowClub";
        public static final String dance_SongSpun = "dance_SongSpun";
        public static final String dance_ChaCha = "dance_ChaCha";
        public static final String dance_prussia = "dance_prussia";
        public static final String dance_yoga = "dance_yoga";
        public static final String dance_square = "dance_square";
        public static final String dance_disco = "dance_disco";
        public static final String dance_ballroomDancing = "dance_ballroomDancing";
        /**
         * The "rank_" family starts with rank_all. rank_newsong in this family repeats
         * FragmentSongCtr's value.
         */
        public static final String rank_all = "rank_all";
        public static final String rank_cn = "rank_cn";
        public static final String rank_kugou = "rank_kugou";
        public static final String rank_love = "rank_love";
        public static final String rank_hk = "rank_hk";
        public static final String rank_baidu = "rank_baidu";
        public static final String rank_newsong = "rank_newsong";
        public static final String rank_tw = "rank_tw";
        public static final String rank_qqmusic = "rank_qqmusic";
        public static final String rank_en = "rank_en";
        public static final String rank_jp = "rank_jp";
        /**
         * The "hot_" family has eleven keys. Each value equals its field name, including the mixed
         * capitalization, so matching must use that exact case.
         */
        public static final String hot_duets = "hot_duets";
        public static final String hot_TheMaskedSinger = "hot_TheMaskedSinger";
        public static final String hot_TheUltimateEntertainer = "hot_TheUltimateEntertainer";
        public static final String hot_IwantToSingWithYou = "hot_IwantToSingWithYou";
        public static final String hot_AsongIcrazy = "hot_AsongIcrazy";
        public static final String hot_TheVoiceOfChina = "hot_TheVoiceOfChina";
        public static final String hot_dreamPartner = "hot_dreamPartner";
        public static final String hot_IamaSinger = "hot_IamaSinger";
        public static final String hot_GoodChineseSongs = "hot_GoodChineseSongs";
        public static final String hot_StarofChina = "hot_StarofChina";
        public static final String hot_ChinaNewSing = "hot_ChinaNewSing";
    }
}
