/*
 * Fixed file-system locations for the UI's skin assets. A fixed layout directory comes from
 * getLayoutDir(), and each nested class covers one screen or feature. Each nested class pairs a
 * set of file-name constants with a getDir() that returns that group's folder. A full path is the
 * group's getDir() followed by one of its constants, so Pic.Score.getDir() + Pic.Score.SCORE_BG
 * yields "/system/etc/skin/tvSDM/Score/score_bg.png". Every member is static and nothing is cached
 * or mutated, so the members can be used in any order and from any thread.
 */
package com.zalrolio.vod.util.ui;

/**
 * Pic declares no instance fields. All of its content is reached through static members and static
 * nested classes, so no Pic object is ever needed to build a path.
 */
public class Pic {
	/**
	 * The layout folder is a plain literal rather than being built from a class name like every
	 * getDir() below. Its last segment is the lowercase "layout", and no nested class here maps to
	 * it. The value ends in "/", so a file name can be appended without adding a separator.
	 */
	public static String getLayoutDir() {
		return  "/system/etc/skin/tvSDM/layout/";
	}

	/**
	 * 版本信息图片
	 */
	public static class Versions {
		/**
		 * Each value here is a bare file name with no folder. The folder comes from getDir() of
		 * the same class, so VERSIONS_BG resolves to
		 * "/system/etc/skin/tvSDM/Versions/versions_bg.png". These static final String fields are
		 * set from literals, which makes them compile-time constants. Java copies such constants
		 * into every class that references them, so after a value changes, the referencing classes
		 * must be recompiled to pick it up.
		 */
		public final static String VERSIONS_BG = "versions_bg.png";
		/**
		 * The close image has two separate files: the bare name and a "_pressed" variant, both in
		 * the same folder. This bare / _PRESSED pairing is repeated for most buttons in the groups
		 * below.
		 */
		public final static String VERSIONS_CLOSE = "versions_close.png";
		public final static String VERSIONS_CLOSE_PRESSED = "versions_close_pressed.png";
		
		/**
		 * The folder name comes from Versions.class.getSimpleName(), which is "Versions", so the
		 * result is "/system/etc/skin/tvSDM/Versions/". Because the folder is tied to the class's
		 * simple name, renaming this class also changes the folder it points to. The on-disk
		 * folder would have to be renamed to match. The prefix is typed out separately in every
		 * getDir(), so moving the skin root means editing each of them.
		 */
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Versions.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * The Phone group has only a background and a two-state close button. Its files resolve under
	 * "/system/etc/skin/tvSDM/Phone/".
	 */
	public static class Phone {
		public final static String PHONE_BG = "phone_bg.png";
		public final static String PHONE_CLOSE = "phone_close.png";
		public final static String PHONE_CLOSE_PRESSED = "phone_close_pressed.png";
		
		public static String getDir(){
			// The getSimpleName() of this nested class is just "Phone", without the enclosing
			// "Pic", so the folder is ".../tvSDM/Phone/" and not a nested Pic path.
			return "/system/etc/skin/tvSDM/" + Phone.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * 评分
	 */
	public static class Score {
		/**
		 * The Score group's background and verdict images all share the folder ".../tvSDM/Score/",
		 * for example ".../tvSDM/Score/score_excellent.png".
		 */
		public final static String SCORE_BG = "score_bg.png";
		public final static String SCORE_EXCELLENT = "score_excellent.png";
		public final static String SCORE_NOSOUND = "score_nosound.png";
		public final static String SCORE_WONDERFUL = "score_wonderful.png";
		public final static String SCORE_AMAZING = "score_amazing.png";
		
		public final static String SCORE_CURSOR_BG = "score_cursor_bg.png";
		public final static String SCORE_CALORIES_DOT = "score_calories_dot.png";
		/**
		 * The constant name and its value are spelled differently. The file named in the path is
		 * "score_star_selected.png", so a text search for the constant's spelling will not find
		 * the asset name.
		 */
		public final static String SCORE_STAR_SELETED = "score_star_selected.png";
		/**
		 * The sound before/after/content images each come as a plain file and a "2" file. The
		 * second version is a separate asset, not a pressed state.
		 */
		public final static String SCORE_SOUND_AFTER = "score_sound_after.png";
		public final static String SCORE_SOUND_AFTER2 = "score_sound_after2.png";
		
		public final static String SCORE_SOUND_BEFORE = "score_sound_before.png";
		public final static String SCORE_SOUND_BEFORE2 = "score_sound_before2.png";
		public final static String SCORE_SOUND_CONTENT = "score_sound_content.png";
		public final static String SCORE_SOUND_CONTENT2 = "score_sound_content2.png";
		
		/**
		 * These ten files are numbered from 0 to 9. A caller that builds a name from a digit d
		 * gets "score_each" + d + ".png" for d in 0..9.
		 */
		public final static String SCORE_EACH0 = "score_each0.png";
		public final static String SCORE_EACH1 = "score_each1.png";
		public final static String SCORE_EACH2 = "score_each2.png";
		public final static String SCORE_EACH3 = "score_each3.png";
		public final static String SCORE_EACH4 = "score_each4.png";
		public final static String SCORE_EACH5 = "score_each5.png";
		public final static String SCORE_EACH6 = "score_each6.png";
		public final static String SCORE_EACH7 = "score_each7.png";
		public final static String SCORE_EACH8 = "score_each8.png";
		public final static String SCORE_EACH9 = "score_each9.png";
		
		/**
		 * This second indexed set runs from 1 to 10, not 0 to 9. An index that fits SCORE_EACH0..9
		 * is one lower than the matching SCORE_EACH_SCORE number, and there is no
		 * "score_each_score0.png" file here.
		 */
		public final static String SCORE_EACH_SCORE1 = "score_each_score1.png";
		public final static String SCORE_EACH_SCORE2 = "score_each_score2.png";
		public final static String SCORE_EACH_SCORE3 = "score_each_score3.png";
		public final static String SCORE_EACH_SCORE4 = "score_each_score4.png";
		public final static String SCORE_EACH_SCORE5 = "score_each_score5.png";
		public final static String SCORE_EACH_SCORE6 = "score_each_score6.png";
		public final static String SCORE_EACH_SCORE7 = "score_each_score7.png";
		public final static String SCORE_EACH_SCORE8 = "score_each_score8.png";
		public final static String SCORE_EACH_SCORE9 = "score_each_score9.png";
		public final static String SCORE_EACH_SCORE10 = "score_each_score10.png";

		/**
		 * The name says SHOW, but the file is "score_each_score_bg.png". It sits beside the
		 * SCORE_EACH_SCORE images rather than following the constant's own wording.
		 */
		public final static String SCORE_SHOW_BG = "score_each_score_bg.png";
		public final static String SCORE_SUM_BG = "score_sum_bg.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Score.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * 视频播放
	 */
	public static class Video {
		/**
		 * Video assets resolve under ".../tvSDM/Video/". For example, VIDEO_BG becomes
		 * ".../tvSDM/Video/video_bg.png".
		 */
		public final static String VIDEO_BG = "video_bg.png";
		
		/**
		 * There are two sizes of left/right buttons, "lager" and "small", each with a pressed
		 * file. That makes eight button images for four buttons. The "lager" spelling is part of
		 * the file names, so it must match the files on disk.
		 */
		public final static String VIDEO_LAGER_LEFT = "video_lager_left.png";
		public final static String VIDEO_LAGER_LEFT_PRESSED = "video_lager_left_pressed.png";
		public final static String VIDEO_LAGER_RIGHT = "video_lager_right.png";
		public final static String VIDEO_LAGER_RIGHT_PRESSED = "video_lager_right_pressed.png";
		
		public final static String VIDEO_SMALL_LEFT = "video_small_left.png";
		public final static String VIDEO_SMALL_LEFT_PRESSED = "video_small_left_pressed.png";
		public final static String VIDEO_SMALL_RIGHT = "video_small_right.png";
		public final static String VIDEO_SMALL_RIGHT_PRESSED = "video_small_right_pressed.png";
		
		public static String getDir(){
			// The result is "/system/etc/skin/tvSDM/Video/" with a trailing slash, so appending
			// VIDEO_SMALL_LEFT gives ".../Video/video_small_left.png".
			return "/system/etc/skin/tvSDM/" + Video.class.getSimpleName() + "/"; 
		}
	}
	/**
	 *  无线设置
	 */
	public static class Wifi {
		
		/**
		 * Wireless-settings images go in ".../tvSDM/Wifi/". This group covers the panel
		 * background, the list background, the text-field background and the button states.
		 */
		public final static String WIFI_BG = "wifi_bg.png";
		public final static String WIFI_LIST_BG = "wifi_list_bg.png";
		public final static String WIFI_TEXT_BG = "wifi_text_bg.png";
		public final static String WIFI_BTN_BG = "wifi_btn_bg.png";
		public final static String WIFI_BTN_BG_PRESSED = "wifi_btn_bg_pressed.png";
		/**
		 * The button has three separate files: normal, pressed and disabled. A view that shows all
		 * three states needs all three names.
		 */
		public final static String WIFI_BTN_DISABLE = "wifi_btn_disable.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Wifi.class.getSimpleName() + "/";
		}
	}
	/**
	 * The Vox group resolves under ".../tvSDM/Vox/". Its buttons (back, close, add, subtract)
	 * follow the bare / _PRESSED pattern.
	 */
	public static class Vox{
		public final static String VOX_BACK = "vox_back.png";
		public final static String VOX_BACK_PRESSED = "vox_back_pressed.png";
		public final static String VOX_CLOSE = "vox_close.png";
		public final static String VOX_CLOSE_PRESSED = "vox_close_pressed.png";
		public final static String VOX_VOD_BG = "vox_vod_bg.png";
		public final static String VOX_ADD = "vox_add.png";
		public final static String VOX_ADD_PRESSED = "vox_add_pressed.png";
		public final static String VOX_SUBTRACT = "vox_subtract.png";
		public final static String VOX_SUBTRACT_PRESSED = "vox_subtract_pressed.png";
		public final static String VOX_MIC_BG = "vox_mic_bg.png";
		public final static String VOX_AMPLIFIER_BG = "vox_amplifier_bg.png";
		/**
		 * The tone and type-button images come as plain and "2" files. These numbered variants
		 * carry no _PRESSED suffix, so they are distinct images rather than touch states.
		 */
		public final static String VOX_TONE = "vox_tone.png";
		public final static String VOX_TONE2 = "vox_tone2.png";
		
		public final static String VOX_TYPE_BTN = "vox_type_btn.png";
		public final static String VOX_TYPE_BTN2 = "vox_type_btn2.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Vox.class.getSimpleName() + "/";  
		}
	}
	/**
	 *  已点歌曲
	 */
	public static class Selected {
		/**
		 * The Selected group's files live in ".../tvSDM/Selected/".
		 */
		public final static String SELECTED_BTN = "selected_btn.png";
		/**
		 * Unlike most "2" constants, this one names "selected_btn_checked.png", so the second
		 * button state is a checked image.
		 */
		public final static String SELECTED_BTN2 = "selected_btn_checked.png";
		public final static String SELECTED_BG = "selected_bg.png";
		public final static String SELECTED_COLLECT = "selected_collect.png";
		public final static String SELECTED_COLLECT_PRESSED = "selected_collect_pressed.png";
		public final static String SELECTED_DELETE = "selected_delete.png";
		public final static String SELECTED_DELETE_PRESSED = "selected_delete_pressed.png";
		public final static String SELECTED_PAGE_DOWN = "selected_page_down.png";
		public final static String SELECTED_PAGE_DOWN_PRESSED = "selected_page_down_pressed.png";
		public final static String SELECTED_PAGE_UP = "selected_page_up.png";
		public final static String SELECTED_PAGE_UP_PRESSED = "selected_page_up_pressed.png";
		public final static String SELECTED_PRIORITY = "selected_priority.png";
		public final static String SELECTED_PRIORITY_PRESSED = "selected_priority_pressed.png";
		
		public final static String SELECTED_SETPUBLIC = "selected_setpublic.png";
		public final static String SELECTED_SETPUBLIC_PRESSED = "selected_setpublic_pressed.png";
		/**
		 * The hint image has no pressed variant, unlike the setpublic button files just above it.
		 */
		public final static String SELECTED_SETPUBLIC_HINT = "selected_setpublic_hint.png";
		public final static String SELECTED_CLOSE = "selected_close.png";
		public final static String SELECTED_CLOSE_PRESSED = "selected_close_pressed.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Selected.class.getSimpleName() + "/";  
		}
	}
	/**
	 *  音量调节
	 */
	public static class Volume {
		
		/**
		 * The Volume group has four images: background, progress, progress background and number.
		 * It resolves under ".../tvSDM/Volume/".
		 */
		public final static String VOLUME_BG = "volume_bg.png";
		public final static String VOLUME_PROGRESS= "volume_progress.png";
		public final static String VOLUME_PROGRESS_BG = "volume_progress_bg.png";
		public final static String VOLUME_NUMBER = "volume_number.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Volume.class.getSimpleName() + "/";  
		}
	}
	/**
	 * Hot-list tiles resolve under ".../tvSDM/Hot/". Several values keep mixed capitals, such as
	 * "hot_ChinaNewSing.png". Changing the case of any value changes which file name the path
	 * names.
	 */
	public static class Hot {
		public final static String HOT_ASONGICRAZY = "hot_AsongIcrazy.png";
		public final static String HOT_BACK = "hot_back.png";
		public final static String HOT_BACK_PRESSED = "hot_back_pressed.png";
		public final static String HOT_CHINANEWSING = "hot_ChinaNewSing.png";
		public final static String HOT_CHINANEWSING_NEW = "hot_ChinaNewSing_new.png";
		public final static String HOT_DREAMPARTNER = "hot_dreamPartner.png";
		public final static String HOT_DUETS = "hot_Duets.png";
		public final static String HOT_GOODCHINESESONGS = "hot_GoodChineseSongs.png";
		public final static String HOT_IAMASINGER = "hot_IamaSinger.png";
		public final static String HOT_THEMASKEDSINGER = "hot_TheMaskedSinger.png";
		public final static String HOT_THEULTIMATEENTERTAINER = "hot_TheUltimateEntertainer.png";
		/**
		 * These two constants use lowercase names, unlike the upper-case names around them. Code
		 * that references them must use exactly "hot_StarofChina" and "hot_IwantToSingWithYou".
		 */
		public final static String hot_StarofChina = "hot_StarofChina.png";
		public final static String hot_IwantToSingWithYou = "hot_IwantToSingWithYou.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Hot.class.getSimpleName() + "/"; 
		} 
	}
	public static class Dance {
		/**
		 * Dance category tiles and the back button live in ".../tvSDM/Dance/". Some values mix
		 * case, such as "dance_ChaCha.png" and "dance_SlowClub.png".
		 */
		public final static String DANCE_AEROBICS = "dance_aerobics.png";
		public final static String DANCE_ALL = "dance_all.png";
		public final static String DANCE_BACK = "dance_back.png";
		public final static String DANCE_BACK_PRESSED = "dance_back_pressed.png";
		public final static String DANCE_BALLROOMDANCING = "dance_ballroomDancing.png";
		public final static String DANCE_CHACHA = "dance_ChaCha.png";
		public final static String DANCE_DISCO = "dance_disco.png";
		public final static String DANCE_JITTERBUG = "dance_jitterbug.png";
		public final static String DANCE_PRUSSIA = "dance_prussia.png";
		public final static String DANCE_SLOWCLUB = "dance_SlowClub.png";
		public final static String DANCE_SONGSPUN = "dance_SongSpun.png";
		public final static String DANCE_SQUARE = "dance_square.png";
		public final static String DANCE_TANGO = "dance_tango.png";
		public final static String DANCE_WALTZ = "dance_waltz.png";
		public final static String DANCE_YOGA = "dance_yoga.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Dance.class.getSimpleName() + "/"; 
		}
	}
	public static class Theme {
		/**
		 * Theme category tiles resolve under ".../tvSDM/Theme/". Only the back button has a
		 * pressed file; each category tile is a single image.
		 */
		public final static String THEME_BACK = "theme_back.png";
		public final static String THEME_BACK_PRESSED = "theme_back_pressed.png";
		public final static String THEME_BIRTHDAY = "theme_birthday.png";
		public final static String THEME_CAMPUS = "theme_campus.png";
		public final static String THEME_CHILDREN = "theme_children.png";
		public final static String THEME_COMPOUND = "theme_compound.png";
		public final static String THEME_DRAMA = "theme_drama.png";
		public final static String THEME_FOLK = "theme_folk.png";
		public final static String THEME_FOREIGNLAN = "theme_foreignLan.png";
		public final static String THEME_GRASSLANDSONGS = "theme_grasslandsongs.png";
		public final static String THEME_HAPPY = "theme_happy.png";
		public final static String THEME_LIGHTMUSIC = "theme_lightMusic.png";
		public final static String THEME_LOVEDUET = "theme_loveDuet.png";
		public final static String THEME_MANMOOD = "theme_manMood.png";
		public final static String THEME_PRAISETHEMOTHERLAND = "theme_praisethemotherland.png";
		public final static String THEME_MOVIESONG = "theme_moviesong.png";
		public final static String THEME_MUSICAPPRECIATION = "theme_musicAppreciation.png";
		public final static String THEME_NETWORK = "theme_network.png";
		public final static String THEME_NEWSONGSINGING = "theme_newSongSinging.png";
		public final static String THEME_REMINISCENCE = "theme_reminiscence.png";
		public final static String THEME_REVOLUTION = "theme_revolution.png";
		public final static String THEME_WOMANMOOD = "theme_womanMood.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Theme.class.getSimpleName() + "/"; 
		}
	}
	public static class Rank {
		/**
		 * Rank tiles resolve under ".../tvSDM/Rank/". Like the theme tiles, each rank tile has one
		 * image, and only back has a pressed variant.
		 */
		public final static String RANK_ALL = "rank_all.png";
		public final static String RANK_BACK = "rank_back.png";
		public final static String RANK_BACK_PRESSED = "rank_back_pressed.png";
		public final static String RANK_BAIDU = "rank_baidu.png";
		public final static String RANK_CN = "rank_cn.png";
		public final static String RANK_EN = "rank_en.png";
		public final static String RANK_HK = "rank_hk.png";
		public final static String RANK_JP = "rank_jp.png";
		public final static String RANK_KUGOU = "rank_kugou.png";
		public final static String RANK_LOVE = "rank_love.png";
		public final static String RANK_NEWSONG = "rank_newsong.png";
		public final static String RANK_QQMUSIC = "rank_qqmusic.png";
		public final static String RANK_TW = "rank_tw.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Rank.class.getSimpleName() + "/"; 
		}
	}
	public static class Confirmation {
		/**
		 * The confirmation dialog uses a background plus two-state confirm and close buttons, all
		 * under ".../tvSDM/Confirmation/".
		 */
		public final static String CONFIRMATION_BG = "confirmation_bg.png";
		public final static String CONFIRMATION_BTN = "confirmation_btn.png";
		public final static String CONFIRMATION_BTN_PRESSED = "confirmation_btn_pressed.png";
		public final static String CONFIRMATION_CLOSE = "confirmation_close.png";
		public final static String CONFIRMATION_CLOSE_PRESSED = "confirmation_close_pressed.png";
		
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Confirmation.class.getSimpleName() + "/"; 
		}
	}
	public static class Control {
		/**
		 * The Control group resolves under ".../tvSDM/Control/", for example
		 * ".../tvSDM/Control/control_bg.png".
		 */
		public final static String CONTROL_BG = "control_bg.png";
		
		public final static String CONTROL_VIEW_MICROPHONE = "control_view_microphone.png";
		public final static String CONTROL_VIEW_MUSIC = "control_view_music.png";
		public final static String CONTROL_VIEW_REVERBERATION = "control_view_reverberation.png";
		public final static String CONTROL_VIEW_TONE = "control_view_tone.png";
		public final static String CONTROL_ADD = "control_add.png";
		public final static String CONTROL_ADD_PRESSED = "control_add_pressed.png";
		public final static String CONTROL_SUBTRACT = "control_subtract.png";
		public final static String CONTROL_SUBTRACT_PRESSED = "control_subtract_pressed.png";
		public final static String CONTROL_CLOSE = "control_close.png";
		public final static String CONTROL_CLOSE_PRESSED = "control_close_pressed.png";
		/**
		 * The mode button uses a "_checked" file instead of "_pressed". It is a selectable state
		 * rather than a touch highlight.
		 */
		public final static String CONTROL_MODE = "control_mode.png";
		public final static String CONTROL_MODE_CHECKED = "control_mode_checked.png";
		public final static String CONTROL_BUT_SMALL = "control_but_small.png";
		public final static String CONTROL_BUT_SMALL_PRESSED = "control_but_small_pressed.png";
		/**
		 * The "lager" spelling here matches the Video and UDisk button names and is part of the
		 * file name on disk.
		 */
		public final static String CONTROL_BUT_LAGER= "control_but_lager.png";
		public final static String CONTROL_BUT_LAGER_PRESSED= "control_but_lager_pressed.png";
		
		/**
		 * There are eight numbered light images, 1 through 8, each with a "_checked" variant, for
		 * sixteen files in total. The file for light n is "control_light" + n + ".png", or
		 * "control_light" + n + "_checked.png" when checked.
		 */
		public final static String CONTROL_LIGHT1 = "control_light1.png";
		public final static String CONTROL_LIGHT1_CHECKED = "control_light1_checked.png";
		public final static String CONTROL_LIGHT2 = "control_light2.png";
		public final static String CONTROL_LIGHT2_CHECKED = "control_light2_checked.png";
		public final static String CONTROL_LIGHT3 = "control_light3.png";
		public final static String CONTROL_LIGHT3_CHECKED = "control_light3_checked.png";
		public final static String CONTROL_LIGHT4 = "control_light4.png";
		public final static String CONTROL_LIGHT4_CHECKED = "control_light4_checked.png";
		public final static String CONTROL_LIGHT5 = "control_light5.png";
		public final static String CONTROL_LIGHT5_CHECKED = "control_light5_checked.png";
		public final static String CONTROL_LIGHT6 = "control_light6.png";
		public final static String CONTROL_LIGHT6_CHECKED = "control_light6_checked.png";
		public final static String CONTROL_LIGHT7 = "control_light7.png";
		public final static String CONTROL_LIGHT7_CHECKED = "control_light7_checked.png";
		public final static String CONTROL_LIGHT8 = "control_light8.png";
		public final static String CONTROL_LIGHT8_CHECKED = "control_light8_checked.png";
		
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Control.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * 欢迎界面
	 */
	public static class Welcome {
		/**
		 * There are six welcome images numbered 1 to 6. Unlike the audio backgrounds, they have an
		 * underscore before the digit ("welcome_1.png"), so a name built from an index must
		 * include it.
		 */
		public final static String WELCOME1 = "welcome_1.png";
		public final static String WELCOME2 = "welcome_2.png";
		public final static String WELCOME3 = "welcome_3.png";
		public final static String WELCOME4 = "welcome_4.png";
		public final static String WELCOME5 = "welcome_5.png";
		public final static String WELCOME6 = "welcome_6.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Welcome.class.getSimpleName() + "/"; 
		}
	}
	public static class Record {
		/**
		 * Recording assets resolve under ".../tvSDM/Record/". The button, page and USB images each
		 * come with pressed files.
		 */
		public final static String RECORD_BTN = "record_btn.png";
		public final static String RECORD_BTN_PRESSED = "record_btn_pressed.png";
		public final static String RECORD_BTN_SMALL = "record_btn_small.png";
		public final static String RECORD_BTN_SMALL_PRESSED = "record_btn_small_pressed.png";
		public final static String RECORD_BTN_ITEM = "record_btn_item.png";
		public final static String RECORD_BTN_ITEM_PRESSED = "record_btn_item_pressed.png";
		public final static String RECORD_BG = "record_bg.png";
		
		public final static String RECORD_START = "record_start.png";
		public final static String RECORD_START_PRESSED = "record_start_pressed.png";
		public final static String RECORD_PAGE_UP = "record_page_up.png";
		public final static String RECORD_PAGE_UP_PRESSED = "record_page_up_pressed.png";
		public final static String RECORD_PAGE_DOWN = "record_page_down.png";
		public final static String RECORD_PAGE_DOWN_PRESSED = "record_page_down_pressed.png";
		
		/**
		 * The USB download and exit buttons add a "_disable" file beside normal and pressed,
		 * giving three files per button.
		 */
		public final static String RECORD_USB_IMG = "record_usb_img.png";
		public final static String RECORD_USB_DOWNLOAD = "record_usb_download.png";
		public final static String RECORD_USB_DOWNLOAD_PRESSED = "record_usb_download_pressed.png";
		public final static String RECORD_USB_DOWNLOAD_DISABLE = "record_usb_download_disable.png";
		public final static String RECORD_USB_EXIT = "record_usb_exit.png";
		public final static String RECORD_USB_EXIT_DISABLE = "record_usb_exit_disable.png";
		public final static String RECORD_USB_EXIT_PRESSED = "record_usb_exit_pressed.png";
		
		/**
		 * The progress bar uses a separate fill image and background image. The tooltip likewise
		 * has a background and a base background.
		 */
		public final static String RECORD_PROGRESS = "record_progress.png";
		public final static String RECORD_PROGRESS_BG = "record_progress_bg.png";
		public final static String RECORD_TOOLTIP_BG = "record_tooltip_bg.png";
		public final static String RECORD_TOOLTIP_BASE_BG = "record_tooltip_base_bg.png";
		
		public final static String RECORD_CLOSE = "record_close.png";
		public final static String RECORD_CLOSE_PRESSED = "record_close_pressed.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Record.class.getSimpleName() + "/"; 
		}
	}
	public static class Background {
		/**
		 * Background-screen assets go under ".../tvSDM/Background/", for example
		 * ".../tvSDM/Background/background_bg.png".
		 */
		public final static String BACKGROUND_BG = "background_bg.png";
		public final static String BACKGROUND_TITLE = "background_title.png";
		public final static String BACKGROUND_BTN1 = "background_btn1.png";
		public final static String BACKGROUND_BTN1_PRESSED = "background_btn1_pressed.png";
		
		/**
		 * There are five numbered wallpaper images, 1 to 5, with no zero index.
		 */
		public final static String BACKGROUND_WALLPAPER1 = "background_wallpaper1.png";
		public final static String BACKGROUND_WALLPAPER2 = "background_wallpaper2.png";
		public final static String BACKGROUND_WALLPAPER3 = "background_wallpaper3.png";
		public final static String BACKGROUND_WALLPAPER4 = "background_wallpaper4.png";
		public final static String BACKGROUND_WALLPAPER5 = "background_wallpaper5.png";
		
		public final static String BACKGROUND_DEFAULT_BTN = "background_default_btn.png";
		public final static String BACKGROUND_DEFAULT_BTN_PRESSED = "background_default_btn_pressed.png";
		
		public final static String BACKGROUND_CLOSE = "background_close.png";
		public final static String BACKGROUND_CLOSE_PRESSED = "background_close_pressed.png";
		
		/**
		 * BACKGROUND_DEFAULT is an image distinct from the default button images above. It shares
		 * the folder with the wallpapers.
		 */
		public final static String BACKGROUND_DEFAULT = "background_default.png";
		
		
		public final static String BACKGROUND_AV_BTN1 = "background_av_btn1.png";
		public final static String BACKGROUND_AV_BTN1_PRESSED = "background_av_btn1_pressed.png";
		
		/**
		 * These values name .mp4 video files, not images, in the same Background folder. Their
		 * constant names are lowercase, so references must match that case exactly. They are
		 * numbered 1 to 5 like the wallpapers.
		 */
		public final static String background_av1 = "background_av1.mp4";
		public final static String background_av2 = "background_av2.mp4";
		public final static String background_av3 = "background_av3.mp4";
		public final static String background_av4 = "background_av4.mp4";
		public final static String background_av5 = "background_av5.mp4";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Background.class.getSimpleName() + "/"; 
		}
	}
	public static class UDisk {
		/**
		 * USB-disk browser images resolve under ".../tvSDM/UDisk/". Buttons, list items, page
		 * controls and close each have pressed files.
		 */
		public final static String UDISK_BG = "udisk_bg.png";
		public final static String UDISK_BTN_LAGER = "udisk_btn_lager.png";
		public final static String UDISK_BTN_LAGER_PRESSED = "udisk_btn_lager_pressed.png";
		public final static String UDISK_BTN_SMALL = "udisk_btn_small.png";
		public final static String UDISK_BTN_SMALL_PRESSED = "udisk_btn_small_pressed.png";
		public final static String UDISK_ITEMBG = "udisk_itembg.png";
		public final static String UDISK_ITEMBG_PRESSED = "udisk_itembg_pressed.png";
		public final static String UDISK_PAGE_UP = "udisk_page_up.png";
		public final static String UDISK_PAGE_UP_PRESSED = "udisk_page_up_pressed.png";
		public final static String UDISK_PAGE_DOWN = "udisk_page_down.png";
		public final static String UDISK_PAGE_DOWN_PRESSED = "udisk_page_down_pressed.png";
		public final static String UDISK_CLOSE = "udisk_close.png";
		public final static String UDISK_CLOSE_PRESSED = "udisk_close_pressed.png";
		
		public static String getDir(){
			// getSimpleName() keeps the class's capitals, so the folder is "UDisk" exactly, giving
			// "/system/etc/skin/tvSDM/UDisk/".
			return "/system/etc/skin/tvSDM/" + UDisk.class.getSimpleName() + "/"; 
		}
	}
	public static class Hdmi {
		/**
		 * The file name is spelled "hdmi_suceed.png" as written. Paths built from this constant
		 * name that exact file.
		 */
		public final static String HDMI_SUCEED = "hdmi_suceed.png"; 
		public final static String HDMI_SKIP = "hdmi_skip.png";
		public final static String HDMI_REPLAY = "hdmi_replay.png"; 
		public final static String HDMI_PAUSE = "hdmi_pause.png"; 
		public final static String HDMI_PLAY = "hdmi_play.png"; 
		public final static String HDMI_MUTE = "hdmi_mute.png"; 
		public final static String HDMI_DIMNESS = "hdmi_dimness.png";
		public final static String HDMI_YC = "hdmi_yc.png"; 
		public final static String HDMI_BC = "hdmi_bc.png"; 
		public final static String HDMI_VOICE_BG = "hdmi_voice_bg.png"; 
		/**
		 * The Hdmi group's images all resolve under ".../tvSDM/Hdmi/". None has a pressed variant.
		 */
		public final static String HDMI_INEXISTENCE = "hdmi_inexistence.png"; 
		
		public static String getDir(){ 
			return "/system/etc/skin/tvSDM/" + Hdmi.class.getSimpleName() + "/"; 
		}
	}
	public static class Logo {
		/**
		 * Although named MAIN_LOGO, this constant belongs to Logo. It resolves to
		 * "/system/etc/skin/tvSDM/Logo/logo.png" and not to the Main folder.
		 */
		public final static String MAIN_LOGO = "logo.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Logo.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * 主界面
	 */
	public static class Main {
		/**
		 * These values carry a "top/" subfolder inside the name. MAIN_KTV therefore becomes
		 * ".../tvSDM/Main/top/main_ktv.png", one level below the folder returned by getDir().
		 */
		public final static String MAIN_KTV = "top/main_ktv.png";
		public final static String MAIN_KTV_PRESSED = "top/main_ktv_pressed.png";
		public final static String MAIN_AURA = "top/main_aura.png";
		public final static String MAIN_AURA_PRESSED = "top/main_aura_pressed.png";
		/**
		 * There are four Wi-Fi icon files: main_wifi, main_wifi2, main_wifi3 and main_wifi_no.
		 * Only the last has a word suffix instead of a digit.
		 */
		public final static String MAIN_WIFI = "top/main_wifi.png";
		public final static String MAIN_WIFI2 = "top/main_wifi2.png";
		public final static String MAIN_WIFI3 = "top/main_wifi3.png";
		public final static String MAIN_WIFI_NO = "top/main_wifi_no.png";
		public final static String MAIN_APP = "top/main_app.png";
		public final static String MAIN_APP_PRESSED = "top/main_app_pressed.png";
		public final static String MAIN_BOX = "top/main_box.png";
		public final static String MAIN_BOX_PRESSED = "top/main_box_pressed.png";
		public final static String MAIN_MONITOR = "top/main_monitor.png";
		public final static String MAIN_MONITOR_PRESSED = "top/main_monitor_pressed.png";
		
		/**
		 * The bottom-bar values use a "bottom/" subfolder. Several file names differ from their
		 * constant names: MAIN_PLAY is "main_video_play.png" and MAIN_PAUSE is
		 * "main_video_pause.png".
		 */
		public final static String MAIN_PLAY = "bottom/main_video_play.png"; 
		public final static String MAIN_PAUSE = "bottom/main_video_pause.png"; 
		public final static String MAIN_REPLAY = "bottom/main_replay.png"; 
		public final static String MAIN_REPLAY_PRESSED = "bottom/main_replay_pressed.png"; 
		public final static String MAIN_SKIP = "bottom/main_skip.png";
		public final static String MAIN_SKIP_PRESSED = "bottom/main_skip_pressed.png";
		/**
		 * The mute images pair bare with "_open" rather than "_pressed", so they are two mute
		 * states and not a touch highlight.
		 */
		public final static String MAIN_MUTE = "bottom/main_mute.png";
		public final static String MAIN_MUTE_OPEN = "bottom/main_mute_open.png";
		public final static String MAIN_HOME = "bottom/main_home.png";
		public final static String MAIN_HOME_PRESSED = "bottom/main_home_pressed.png";
		public final static String MAIN_SELECTED = "bottom/main_selected.png";
		public final static String MAIN_SELECTED_PRESSED = "bottom/main_selected_pressed.png";
		public final static String MAIN_VOL_SUBTRACT = "bottom/main_vol_subtract.png";
		public final static String MAIN_VOL_ADD = "bottom/main_vol_add.png";
		public final static String MAIN_VOL_ADD_PRESSED = "bottom/main_vol_add_pressed.png";
		public final static String MAIN_VOL_SUBTRACT_PRESSED = "bottom/main_vol_subtract_pressed.png";
		public final static String MAIN_PLAYER_BG = "bottom/main_player_bg.png";
		/**
		 * MAIN_YC and MAIN_BC name "main_track_yc.png" and "main_track_bc.png" in the bottom
		 * subfolder. The file names include "track", which the constant names leave out.
		 */
		public final static String MAIN_YC = "bottom/main_track_yc.png";
		public final static String MAIN_BC = "bottom/main_track_bc.png";
		
		/**
		 * These song-list images have no subfolder prefix, so they sit directly in
		 * ".../tvSDM/Main/" alongside the menu tiles below.
		 */
		public final static String MAIN_SONGLIST1 = "main_songlist1.png"; 
		public final static String MAIN_SONGLIST2 = "main_songlist2.png"; 
		
		/**
		 * Each of the nine menu tiles (phone, collect, record, rank, singer, spell, local, type,
		 * dance) has a plain file here and a "2" file in the next block. Both sit at the top level
		 * of the Main folder.
		 */
		public final static String MAIN_PHONE = "main_phone.png";
		public final static String MAIN_COLLECT = "main_collect.png";
		public final static String MAIN_RECORD  = "main_record.png";
		public final static String MAIN_RANK = "main_rank.png";
		public final static String MAIN_SINGER = "main_singer.png";
		public final static String MAIN_SPELL = "main_spell.png";
		public final static String MAIN_LOCAL = "main_local.png";
		public final static String MAIN_TYPE = "main_type.png";
		public final static String MAIN_DANCE = "main_dance.png";
		public final static String MAIN_PHONE2 = "main_phone2.png";
		public final static String MAIN_COLLECT2 = "main_collect2.png";
		public final static String MAIN_RECORD2  = "main_record2.png";
		public final static String MAIN_RANK2 = "main_rank2.png";
		public final static String MAIN_SINGER2 = "main_singer2.png";
		public final static String MAIN_SPELL2 = "main_spell2.png";
		public final static String MAIN_LOCAL2 = "main_local2.png";
		public final static String MAIN_TYPE2 = "main_type2.png";
		public final static String MAIN_DANCE2 = "main_dance2.png";
		
		public static String getDir(){
			// Only the "Main" segment comes from this method. The "top/" and "bottom/" segments
			// come from the constant values, so the full path is always getDir() + value with no
			// extra separator.
			return "/system/etc/skin/tvSDM/" + Main.class.getSimpleName() + "/"; 
		}
	}
	/**
	 *  页码
	 */
	public static class PageNumber {
		/**
		 * The PageNumber group has a single background image, resolving to
		 * ".../tvSDM/PageNumber/pagenumber_bg.png".
		 */
		public final static String PAGENUMBER_BG = "pagenumber_bg.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + PageNumber.class.getSimpleName() + "/"; 
		}
	}
	public static class Wishes {
		/**
		 * Wishes-screen images resolve under ".../tvSDM/Wishes/". Up, down, action, back and close
		 * each have a bare and a pressed file.
		 */
		public final static String WISHES_BG = "wishes_bg.png";
		public final static String WISHES_UP = "wishes_up.png";
		public final static String WISHES_UP_PRESSED = "wishes_up_pressed.png";
		public final static String WISHES_DOWN = "wishes_down.png";
		public final static String WISHES_DOWN_PRESSED = "wishes_down_pressed.png";
		public final static String WISHES_BTN = "wishes_btn.png";
		public final static String WISHES_BTN_PRESSED = "wishes_btn_pressed.png";
		public final static String WISHES_BACK = "wishes_back.png";
		public final static String WISHES_BACK_PRESSED = "wishes_back_pressed.png";
		public final static String WISHES_CLOSE = "wishes_close.png";
		public final static String WISHES_CLOSE_PRESSED = "wishes_close_pressed.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Wishes.class.getSimpleName() + "/"; 
		}
	}
	/**
	 *  反馈
	 */
	public static class Feedback {
		/**
		 * Feedback-screen images resolve under ".../tvSDM/Feedback/", for example
		 * ".../tvSDM/Feedback/feedback_btn_pressed.png".
		 */
		public final static String FEEDBACK_BG= "feedback_bg.png"; 
		public final static String FEEDBACK_BTN = "feedback_btn.png"; 
		public final static String FEEDBACK_BTN_PRESSED = "feedback_btn_pressed.png"; 
		public final static String FEEDBACK_BACK = "feedback_back.png"; 
		public final static String FEEDBACK_BACK_PRESSED = "feedback_back_pressed.png"; 
		public final static String FEEDBACK_CLOSE = "feedback_close.png"; 
		public final static String FEEDBACK_CLOSE_PRESSED = "feedback_close_pressed.png"; 
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Feedback.class.getSimpleName() + "/";
		}
	}
	public static class Cloud {
		/**
		 * Cloud-list images resolve under ".../tvSDM/Cloud/". Page, priority, close and delete
		 * buttons each have a pressed variant.
		 */
		public final static String CLOUD_BG = "cloud_bg.png"; 
		public final static String CLOUD_UP = "cloud_up.png";
		public final static String CLOUD_UP_PRESSED = "cloud_up_pressed.png";
		public final static String CLOUD_DOWN = "cloud_down.png";
		public final static String CLOUD_DOWN_PRESSED = "cloud_down_pressed.png";
		public final static String CLOUD_PRIORITY= "cloud_priority.png";
		public final static String CLOUD_PRIORITY_PRESSED = "cloud_priority_pressed.png";
		public final static String CLOUD_CLOSE = "cloud_close.png";
		public final static String CLOUD_CLOSE_PRESSED = "cloud_close_pressed.png";
		public final static String CLOUD_DEL = "cloud_del.png";
		public final static String CLOUD_DEL_PRESSED = "cloud_del_pressed.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Cloud.class.getSimpleName() + "/";
		}
	}
	/**
	 * 音效界面背景
	 */
	public static class AudioBackground {
		/**
		 * There are ten numbered sound-effect backgrounds, 0 to 9, with no underscore before the
		 * digit, plus a separate default. The file for index i is "audio_bg" + i + ".png".
		 * AUDIO_DEFAULT_BG is a distinct file, not one of the ten.
		 */
		public final static String AUDIO_BG0 = "audio_bg0.png";
		public final static String AUDIO_BG1 = "audio_bg1.png";
		public final static String AUDIO_BG2 = "audio_bg2.png";
		public final static String AUDIO_BG3 = "audio_bg3.png";
		public final static String AUDIO_BG4 = "audio_bg4.png";
		public final static String AUDIO_BG5 = "audio_bg5.png";
		public final static String AUDIO_BG6 = "audio_bg6.png";
		public final static String AUDIO_BG7 = "audio_bg7.png";
		public final static String AUDIO_BG8 = "audio_bg8.png";
		public final static String AUDIO_BG9 = "audio_bg9.png";
		public final static String AUDIO_DEFAULT_BG = "audio_default_bg.png";
		
		public static String getDir(){
			// The class name has two capitalised words, and getSimpleName() keeps them, so the
			// folder is ".../tvSDM/AudioBackground/".
			return "/system/etc/skin/tvSDM/" + AudioBackground.class.getSimpleName() + "/"; 
		}
	}
	/**
	 * 设置
	 */
	public static class Setup {
		public final static String SETUP_BG = "setup_bg.png";
		/**
		 * Radio buttons use a "_checked" file and checkboxes use "_on"/"_off" files. Each
		 * control's states are separate images in ".../tvSDM/Setup/".
		 */
		public final static String SETUP_RADIOBTN = "setup_radiobtn.png";
		public final static String SETUP_RADIOBTN_CHECKED = "setup_radiobtn_checked.png";
		public final static String SETUP_CHECKBOX_ON = "setup_checkbox_on.png";
		public final static String SETUP_CHECKBOX_OFF = "setup_checkbox_off.png";
		/**
		 * The previous ("last") and next buttons have a single image each, with no pressed file,
		 * unlike the close button below.
		 */
		public final static String SETUP_LAST_BUT = "setup_last_but.png";
		public final static String SETUP_NEXT_BUT = "setup_next_but.png";
		public final static String SETUP_CLOSE = "setup_close.png";
		public final static String SETUP_CLOSE_PRESSED = "setup_close_pressed.png";
		
		public static String getDir(){
			return "/system/etc/skin/tvSDM/" + Setup.class.getSimpleName() + "/";
		}
	}
	/**
	 * 语言选择
	 */
	public static class Lang {
		/**
		 * Language-picker images resolve under ".../tvSDM/Lang/". In the first set, each language
		 * button uses "_normal" and "_pressed" suffixes rather than a bare name plus "_pressed".
		 */
		public final static String LANG_BG = "lang_bg.png";
		public final static String LANG_CLOSE = "lang_close.png";
		public final static String LANG_CLOSE_PRESSED = "lang_close_pressed.png";
		/**
		 * The file for a language code c is "lang_" + c + "_normal.png" or "lang_" + c +
		 * "_pressed.png", for example "lang_en_pressed.png".
		 */
		public final static String LANG_EN_NORMAL = "lang_en_normal.png";
		public final static String LANG_EN_PRESSED = "lang_en_pressed.png";
		public final static String LANG_VN_NORMAL = "lang_vn_normal.png";
		public final static String LANG_VN_PRESSED = "lang_vn_pressed.png";
		public final static String LANG_HK_NORMAL = "lang_hk_normal.png";
		public final static String LANG_HK_PRESSED = "lang_hk_pressed.png";
		public final static String LANG_CN_NORMAL = "lang_cn_normal.png";
		public final static String LANG_CN_PRESSED = "lang_cn_pressed.png";
		public final static String LANG_TW_NORMAL = "lang_tw_normal.png";
		public final static String LANG_TW_PRESSED = "lang_tw_pressed.png";
		public final static String LANG_ID_NORMAL = "lang_id_normal.png";
		public final static String LANG_ID_PRESSED = "lang_id_pressed.png";
		public final static String LANG_MY_NORMAL = "lang_my_normal.png";
		public final static String LANG_MY_PRESSED = "lang_my_pressed.png";
		public final static String LANG_TH_NORMAL = "lang_th_normal.png";
		public final static String LANG_TH_PRESSED = "lang_th_pressed.png";
		public final static String LANG_LA_NORMAL = "lang_la_normal.png";
		public final static String LANG_LA_PRESSED = "lang_la_pressed.png";
		public final static String LANG_KH_NORMAL = "lang_kh_normal.png";
		public final static String LANG_KH_PRESSED = "lang_kh_pressed.png";
		public final static String LANG_MM_NORMAL = "lang_mm_normal.png";
		public final static String LANG_MM_PRESSED = "lang_mm_pressed.png";
		public final static String LANG_RU_NORMAL = "lang_ru_normal.png";
		public final static String LANG_RU_PRESSED = "lang_ru_pressed.png";
		public final static String LANG_FR_NORMAL = "lang_fr_normal.png";
		public final static String LANG_FR_PRESSED = "lang_fr_pressed.png";
		public final static String LANG_IN_NORMAL = "lang_in_normal.png";
		public final static String LANG_IN_PRESSED = "lang_in_pressed.png";
		public final static String LANG_JP_NORMAL = "lang_jp_normal.png";
		public final static String LANG_JP_PRESSED = "lang_jp_pressed.png";
		public final static String LANG_PH_NORMAL = "lang_ph_normal.png";
		public final static String LANG_PH_PRESSED = "lang_ph_pressed.png";
		public final static String LANG_KR_NORMAL = "lang_kr_normal.png";
		public final static String LANG_KR_PRESSED = "lang_kr_pressed.png";


		/**
		 * This is a second, separate set prefixed "lang_cn_" with its own close button and
		 * background. Its language entries use a plain file and a "2" file, not normal and
		 * pressed. All of it lives in the same Lang folder as the first set.
		 */
		public final static String LANG_CN_CLOSE = "lang_cn_close.png";
		public final static String LANG_CN_CLOSE_PRESSED = "lang_cn_close_pressed.png";
		public final static String LANG_CN_BG = "lang_cn_bg.png";
		public final static String LANG_CN_CN = "lang_cn_cn.png";
		public final static String LANG_CN_CN2 = "lang_cn_cn2.png";
		public final static String LANG_CN_TW = "lang_cn_tw.png";
		public final static String LANG_CN_TW2 = "lang_cn_tw2.png";
		public final static String LANG_CN_EN = "lang_cn_en.png";
		public final static String LANG_CN_EN2 = "lang_cn_en2.png";

		public static String getDir(){
			// The returned value is "/system/etc/skin/tvSDM/Lang/", so LANG_CN_BG resolves to
			// ".../Lang/lang_cn_bg.png".
			return "/system/etc/skin/tvSDM/" + Lang.class.getSimpleName() + "/";
		}
	}
}
