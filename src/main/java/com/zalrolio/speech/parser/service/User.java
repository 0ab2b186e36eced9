/*
 * Holds the voice-control vocabulary and tuning values, and turns recognised sentences into Cmd
 * objects. The constructor registers command names with their DispatchMsg codes and default
 * thresholds. initCfg fetches a JSON config over HTTP, falling back to a cached copy and then to
 * an asset, and parserIflytekConfig fills the phrase lists and overrides the defaults. getCmd
 * checks a sentence against control phrases first, then song-category phrases after a select-song
 * prefix, then canned answers. The command phrase lists start empty, so nothing matches until a
 * config has been parsed; callers reach everything through the lazily created singleton.
 */
package com.zalrolio.speech.parser.service;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.Cmd;
import com.zalrolio.speech.util.DigitalUtil;
import com.zalrolio.speech.util.FileUtil;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
	private static final boolean DBG = false;
	public static User mInstance;

	/**
	 * Control commands in match order; each entry's phrases come from the config "cmd" object,
	 * under the entry's name, as a comma-separated string.
	 */
	private ArrayList<CMD> mCmdList = new ArrayList<CMD>();
	/**
	 * These entries are matched only against the text left after a select-song prefix is removed,
	 * and their phrases come from the "selected_cmd" object.
	 */
	private ArrayList<CMD> mCmdSelectedSongList = new ArrayList<CMD>();// 选歌分类指令列表
	/**
	 * Canned answers from the "answer" array; each holds request prefixes and the replies to pick
	 * from.
	 */
	private ArrayList<ANSWER> mAnsList = new ArrayList<ANSWER>();
	/**
	 * Replacement pairs from "replace", "songReplace" and "singerReplace" respectively, used by
	 * replaceStr, replaceSongStr and replaceSingerStr in config order.
	 */
	private final ArrayList<REPLACE> mReplaceList = new ArrayList<REPLACE>();
	private final ArrayList<REPLACE> mSingerReplaceList = new ArrayList<REPLACE>();
	private final ArrayList<REPLACE> mSongReplaceList = new ArrayList<REPLACE>();
	private final ArrayList<String> mTipList = new ArrayList<String>();
	private final ArrayList<String> mPrevSongList = new ArrayList<String>(); //selectSong 前置字符串
	private final ArrayList<String> mPrevPriList = new ArrayList<String>();//优先处理的前置字符串
	/**
	 * Wakeup confidence thresholds indexed by sensitivity level minus one; with the defaults level
	 * 1 needs 1900 and level 10 needs 1350.
	 */
	private final ArrayList<Integer> mWakeupSensitivityList = new ArrayList<Integer>();
	/**
	 * Defaults that the config keys songSingerSplit, singerEndWord and moodWord replace with their
	 * comma-split values; the getters return these array fields directly.
	 */
	private String[] mSongSingerSplit={"\u7684", "\u5605"};
	private String[] mSingerEnds = { "\u7684\u6b4c", "\u7684\u6b4c\u66f2"};
	private String[] mMoodWord = { "\u4e48", "\u963f", "\u554a", "\u5566", "\u5509", "\u5462", "\u5427", "\u4e86",
			"\u54c7", "\u5440", "\u5417", "\u54e6", "\u5662", "\u5594", "\u5475", "\u563f", "\u5401", "\u5413",
			"\u5416", "\u5406", "\u545c", "\u5494", "\u549a", "\u547c", "\u5476", "\u5463", "\u549d", "\u54af",
			"\u54b3", "\u5457", "\u54a9", "\u54ea", "\u54ce", "\u7f62", "\u5575", "\u561e", "\u54e9", "\u54a7",
			"\u5570", "\u55bd", "\u561b", "\u9ebd", "\u5450", "\u54c8" };
	/**
	 * Defaults that the config keys vadSensitivity (two comma-separated ints), minVol, maxVad and
	 * debugVol override; this class only exposes them through getters.
	 */
	private int mVadSensitivity1 = 33;
	private int mVadSensitivity2 = 35;
	private int mMinVolume = 57;
	private int mMaxVadSensitivity = 62;
	private int mDebugVolume = 45;
	private boolean mCheckMic = true;
	private final Context mContext;

	/**
	 * Only registers names and codes; every CMD's phrase list stays empty until
	 * parserIflytekConfig appends to it.
	 */
	private User() {
		mContext = MyApplication.getInstance();
		// The first argument is the key looked up in the config, the second the code getCmd puts
		// in the returned Cmd; registration order decides which command wins when phrases overlap.
		mCmdList.add(new CMD("skip", DispatchMsg.SKIP));
		mCmdList.add(new CMD("volup", DispatchMsg.VOL_UP));
		mCmdList.add(new CMD("voldn", DispatchMsg.VOL_DOWN));
		mCmdList.add(new CMD("getvol", DispatchMsg.SET_VOLUME));
		mCmdList.add(new CMD("volMax", DispatchMsg.SET_VOLUME_MAX));
		mCmdList.add(new CMD("mute", DispatchMsg.MUTE));
		mCmdList.add(new CMD("unmute", DispatchMsg.CANCEL_MUTE));
		mCmdList.add(new CMD("replay", DispatchMsg.REPLAY));
		mCmdList.add(new CMD("yc", DispatchMsg.ORIGINAL));
		mCmdList.add(new CMD("bc", DispatchMsg.ACCOMPANY));
		mCmdList.add(new CMD("mantone", DispatchMsg.TONE_MALE));
		mCmdList.add(new CMD("womantone", DispatchMsg.TONE_FEMALE));
		mCmdList.add(new CMD("resettone", DispatchMsg.TONE_RESET));
		mCmdList.add(new CMD("forward", DispatchMsg.FORWARD));
		mCmdList.add(new CMD("rewind", DispatchMsg.REWIND));
		mCmdList.add(new CMD("pause", DispatchMsg.PAUSE));
		mCmdList.add(new CMD("play", DispatchMsg.PLAYER));
		
		mCmdSelectedSongList.add(new CMD("type_fashion", DispatchMsg.type_fashion));
		mCmdSelectedSongList.add(new CMD("type_compound", DispatchMsg.type_compound));
		mCmdSelectedSongList.add(new CMD("type_reminiscence", DispatchMsg.type_reminiscence));
		mCmdSelectedSongList.add(new CMD("type_children", DispatchMsg.type_children));
		mCmdSelectedSongList.add(new CMD("type_revolution", DispatchMsg.type_revolution));
		mCmdSelectedSongList.add(new CMD("type_folk", DispatchMsg.type_folk));
		mCmdSelectedSongList.add(new CMD("type_dance", DispatchMsg.type_dance));
		mCmdSelectedSongList.add(new CMD("type_happy", DispatchMsg.type_happy));
		mCmdSelectedSongList.add(new CMD("type_loveSongDuet", DispatchMsg.type_loveSongDuet));
		mCmdSelectedSongList.add(new CMD("type_disco", DispatchMsg.type_disco));
		mCmdSelectedSongList.add(new CMD("hot_ChinaNewSing", DispatchMsg.hot_ChinaNewSing));
		mCmdSelectedSongList.add(new CMD("hot_AsongIcrazy", DispatchMsg.hot_AsongIcrazy));
		mCmdSelectedSongList.add(new CMD("hot_IamaSinger", DispatchMsg.hot_IamaSinger));
		mCmdSelectedSongList.add(new CMD("hot_GoodChineseSongs", DispatchMsg.hot_GoodChineseSongs));
		mCmdSelectedSongList.add(new CMD("hot_TheUltimateEntertainer", DispatchMsg.hot_TheUltimateEntertainer));
		mCmdSelectedSongList.add(new CMD("hot_chinese_i_dol", DispatchMsg.hot_chinese_i_dol));
		mCmdSelectedSongList.add(new CMD("hot_duets", DispatchMsg.hot_duets));
		mCmdSelectedSongList.add(new CMD("hot_the_x_factor_vs", DispatchMsg.hot_the_x_factor_vs));
		mCmdSelectedSongList.add(new CMD("hot_TheMaskedSinger", DispatchMsg.hot_TheMaskedSinger));
		mCmdSelectedSongList.add(new CMD("hot_the_king_of_cross", DispatchMsg.hot_the_king_of_cross));
		mCmdSelectedSongList.add(new CMD("drama_Peking", DispatchMsg.drama_Peking));
		mCmdSelectedSongList.add(new CMD("drama_Yuju", DispatchMsg.drama_Yuju));
		mCmdSelectedSongList.add(new CMD("drama_Yueju", DispatchMsg.drama_Yueju));
		mCmdSelectedSongList.add(new CMD("drama_Huangmei", DispatchMsg.drama_Huangmei));
		mCmdSelectedSongList.add(new CMD("drama_Pingju", DispatchMsg.drama_Pingju));
		mCmdSelectedSongList.add(new CMD("drama_QinCavity", DispatchMsg.drama_QinCavity));
		mCmdSelectedSongList.add(new CMD("drama_Quju", DispatchMsg.drama_Quju));
		mCmdSelectedSongList.add(new CMD("drama_chaoju", DispatchMsg.drama_chaoju));
		mCmdSelectedSongList.add(new CMD("drama_Cantonese", DispatchMsg.drama_Cantonese));
		mCmdSelectedSongList.add(new CMD("drama_other_by_query", DispatchMsg.drama_other_by_query));
		mCmdSelectedSongList.add(new CMD("lan_CN", DispatchMsg.lan_CN));
		mCmdSelectedSongList.add(new CMD("lan_HK", DispatchMsg.lan_HK));
		mCmdSelectedSongList.add(new CMD("lan_TW", DispatchMsg.lan_TW));
		mCmdSelectedSongList.add(new CMD("lan_EN", DispatchMsg.lan_EN));
		mCmdSelectedSongList.add(new CMD("lan_JP", DispatchMsg.lan_JP));
		mCmdSelectedSongList.add(new CMD("lan_KR", DispatchMsg.lan_KR));
		
		
		// Appended after the tone, seek and play entries, so these are tried last by getCmd.
		mCmdList.add(new CMD("videoFull", DispatchMsg.VIDEO_FULL));
		mCmdList.add(new CMD("videoNoFull", DispatchMsg.VIDEO_NO_FULL));
		mCmdList.add(new CMD("backHome", DispatchMsg.BACK_HOME));
		mCmdList.add(new CMD("back", DispatchMsg.back));
		mCmdList.add(new CMD("show_select", DispatchMsg.SHOW_SELECT));
		// 默认的10个唤醒灵敏度等级
		mWakeupSensitivityList.add(1900);
		mWakeupSensitivityList.add(1850);
		mWakeupSensitivityList.add(1800);
		mWakeupSensitivityList.add(1750);
		mWakeupSensitivityList.add(1700);
		mWakeupSensitivityList.add(1650);
		mWakeupSensitivityList.add(1600);
		mWakeupSensitivityList.add(1550);
		mWakeupSensitivityList.add(1450);
		mWakeupSensitivityList.add(1350);
	}

	/**
	 * Lazily builds the single instance; synchronized so concurrent first calls still create only
	 * one object.
	 */
	public static synchronized User getIns() {
		if (mInstance == null) {
			mInstance = new User();
		}

		return mInstance;
	}

	/**
	 * Tries three stages in order and returns the first hit: control phrases, song categories
	 * after a select-song prefix, then answer prefixes. Returns null for empty speech or when
	 * nothing matches.
	 */
	public synchronized Cmd  getCmd(String speech) {
		logd("getCmd speech=" + speech);
		if (!TextUtils.isEmpty(speech)) {
			for (CMD cmd : mCmdList) {
				for (String s : cmd.data) {
					logd("getCmd cmd data=" + s);
					// && binds tighter than ||, so a volume command needs only a plain prefix
					// match, while every command also matches when the speech is the phrase plus
					// at most two characters (see startsWith below).
					if (cmd.cmd == DispatchMsg.SET_VOLUME && speech.startsWith(s)
							|| startsWith(speech, s)) {
						int volume = 0;
						if (cmd.cmd == DispatchMsg.SET_VOLUME) {
							// A volume phrase with no number after it makes getVolume return -1,
							// and the whole lookup then returns null instead of trying later
							// commands.
							volume = getVolume(speech, cmd.data);
							if (volume < 0) {
								return null;
							}
						}
						Cmd retCmd = new Cmd(cmd.cmd);
						retCmd.mSpeech = speech;
						retCmd.mShowString = speech;
						retCmd.mVolume = volume;
						return retCmd;
					}

				}
			}
			
			// Null when no select-song prefix matches, which skips the category stage.
			String selectSong = getSelectSong(speech);
			LogUtil.e("selectSong = "+selectSong+", mCmdSelectedSongList.size = "+mCmdSelectedSongList.size());
			if(!TextUtils.isEmpty(selectSong)){
				for (CMD cmd : mCmdSelectedSongList) {
					for (String s : cmd.data) {
						logd("getCmd cmd data=" + s);
						if (selectSong.startsWith(s)) {
							// Every category hit becomes QUERY_SONG; the matched constant picks
							// either a category code in mSongType or a language code in mSongLang,
							// never both.
							Cmd retCmd = new Cmd(DispatchMsg.QUERY_SONG);
							if(cmd.cmd == DispatchMsg.type_fashion){
								retCmd.mSongType = "1";
							}else if(cmd.cmd == DispatchMsg.type_compound){
								retCmd.mSongType = "2";
							}else if(cmd.cmd == DispatchMsg.type_reminiscence){
								retCmd.mSongType = "5";
							}else if(cmd.cmd == DispatchMsg.type_children){
								retCmd.mSongType = "4";
							}else if(cmd.cmd == DispatchMsg.type_revolution){
								retCmd.mSongType = "3";
							}else if(cmd.cmd == DispatchMsg.type_folk){
								retCmd.mSongType = "7";
							}else if(cmd.cmd == DispatchMsg.type_dance){
								retCmd.mSongType = "71";
							}else if(cmd.cmd == DispatchMsg.type_happy){
								retCmd.mSongType = "6";
							}else if(cmd.cmd == DispatchMsg.type_loveSongDuet){
								retCmd.mSongType = "72";
							}else if(cmd.cmd == DispatchMsg.type_disco){
								retCmd.mSongType = "76";
							}else if(cmd.cmd == DispatchMsg.hot_ChinaNewSing){
								retCmd.mSongType = "11";
							}else if(cmd.cmd == DispatchMsg.hot_AsongIcrazy){
								retCmd.mSongType = "13";
							}else if(cmd.cmd == DispatchMsg.hot_IamaSinger){
								retCmd.mSongType = "10";
							}else if(cmd.cmd == DispatchMsg.hot_GoodChineseSongs){
								retCmd.mSongType = "12";
							}else if(cmd.cmd == DispatchMsg.hot_TheUltimateEntertainer){
								retCmd.mSongType = "16";
							}else if(cmd.cmd == DispatchMsg.hot_chinese_i_dol){
								retCmd.mSongType = "19";
							}else if(cmd.cmd == DispatchMsg.hot_duets){
								retCmd.mSongType = "15";
							}else if(cmd.cmd == DispatchMsg.hot_the_x_factor_vs){
								retCmd.mSongType = "18";
							}else if(cmd.cmd == DispatchMsg.hot_TheMaskedSinger){
								retCmd.mSongType = "17";
							}else if(cmd.cmd == DispatchMsg.hot_the_king_of_cross){
								retCmd.mSongType = "23";
							}else if(cmd.cmd == DispatchMsg.drama_Peking){
								retCmd.mSongType = "30";
							}else if(cmd.cmd == DispatchMsg.drama_Yuju){
								retCmd.mSongType = "33";
							}else if(cmd.cmd == DispatchMsg.drama_Yueju){
								retCmd.mSongType = "31";
							}else if(cmd.cmd == DispatchMsg.drama_Huangmei){
								retCmd.mSongType = "34";
							}else if(cmd.cmd == DispatchMsg.drama_Pingju){
								retCmd.mSongType = "32";
							}else if(cmd.cmd == DispatchMsg.drama_QinCavity){
								retCmd.mSongType = "35";
							}else if(cmd.cmd == DispatchMsg.drama_Quju){
								retCmd.mSongType = "38";
							}else if(cmd.cmd == DispatchMsg.drama_chaoju){
								retCmd.mSongType = "52";
							}else if(cmd.cmd == DispatchMsg.drama_Cantonese){
								retCmd.mSongType = "50";
							}else if(cmd.cmd == DispatchMsg.drama_other_by_query){
								retCmd.mSongType = "36|37|56|57|58|59|39";
							}else if(cmd.cmd == DispatchMsg.lan_CN){
								retCmd.mSongLang = "1";
							}else if(cmd.cmd == DispatchMsg.lan_HK){
								retCmd.mSongLang = "2";
							}else if(cmd.cmd == DispatchMsg.lan_TW){
								retCmd.mSongLang = "3";
							}else if(cmd.cmd == DispatchMsg.lan_EN){
								retCmd.mSongLang = "4";
							}else if(cmd.cmd == DispatchMsg.lan_JP){
								retCmd.mSongLang = "5";
							}else if(cmd.cmd == DispatchMsg.lan_KR){
								retCmd.mSongLang = "6";
							}
							// A matched entry whose code has no branch above leaves both fields
							// empty, and the search moves on to the next phrase.
							if(TextUtils.isEmpty(retCmd.mSongType) && TextUtils.isEmpty(retCmd.mSongLang)){
								continue;
							}
							retCmd.mSpeech = speech;
							retCmd.mShowString = speech;
							return retCmd;
						}

					}
				}
			}

			// Plain prefix match on the full speech; answer entries with no replies are skipped.
			for (ANSWER ans : mAnsList) {
				for (String s : ans.reqList) {
					logd("getCmd ans data=" + s);
					if (speech.startsWith(s) && ans.ansList.size() != 0) {
						Cmd retCmd = new Cmd(DispatchMsg.ANSWER);
						retCmd.mSpeech = speech;
						int lenSize = ans.ansList.size();
						// The index is uniform over [0, size), so with three replies each has an
						// equal chance.
						Random random = new Random();
						int index = random.nextInt(lenSize);
						retCmd.mShowString = ans.ansList.get(index);
						return retCmd;
					}
				}
			}
		}

		return null;
	}

	/**
	 * The wakeup for a keyword the engine heard with confidence CMScore, or null when CMScore is
	 * below the threshold of the wakeup sensitivity level set (1..10, one threshold each). Online,
	 * the speech after the wakeup is streamed to the recogniser (type 4).
	 */
	public synchronized WAKEUP getWakeupWord(String keyword, int CMScore, boolean online) {
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		// The stored level is used as a 1-based index; a value outside 1..list size throws.
		// Example with defaults: level 3 reads index 2, threshold 1800, so CMScore 1799 returns
		// null and 1800 returns a WAKEUP.
		int level = SharedPreferencesUtil.getSpeechWakeupSensitivity(mContext);
		if (CMScore < mWakeupSensitivityList.get(level - 1)) {
			logd("getWakeupWord " + keyword + " CMScore=" + CMScore + " level=" + level);
			return null;
		}
		return new WAKEUP(online ? 4 : 0, keyword);
	}

	/**
	 * True exactly when getSelectSong would return a non-null string.
	 */
	public synchronized boolean isSelectSong(String result) {
		if (!TextUtils.isEmpty(result)) {
			for (String s : mPrevSongList) {
				if (result.startsWith(s)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The first prefix in config order wins. Example: a two-character prefix on a five-character
	 * result returns its last three characters; a result equal to the prefix returns an empty
	 * string.
	 */
	public synchronized String getSelectSong(String result) {
		if (!TextUtils.isEmpty(result)) {
			for (String s : mPrevSongList) {
				if (result.startsWith(s)) {
					return result.substring(s.length());
				}
			}
		}

		return null;
	}

	/**
	 * Same lookup as getSelectSong, but over the prefixes from the config key "prevPri".
	 */
	public synchronized String getPriSong(String result) {
		if (!TextUtils.isEmpty(result)) {
			for (String s : mPrevPriList) {
				if (result.startsWith(s)) {
					return result.substring(s.length());
				}
			}
		}

		return null;
	}

	/**
	 * Picks one configured tip at random, or null when the config gave none.
	 */
	public synchronized String getTip() {
		if (mTipList.size() == 0) {
			return null;
		} else {
			int lenSize = mTipList.size();
			Random random = new Random();
			int index = random.nextInt(lenSize);
			return mTipList.get(index);
		}
	}

	/**
	 * Pairs apply in list order, each to the output of the previous one, so pairs (a→b) then (b→c)
	 * turn "a" into "c". Null or empty input comes back unchanged.
	 */
	public synchronized String replaceStr(String str) {

		if (!TextUtils.isEmpty(str)) {
			String out = str;
			for (REPLACE temp : mReplaceList) {
				out = out.replace(temp.oldS, temp.newS);
			}
			return out;
		}
		return str;
	}
	public synchronized String replaceSongStr(String str) {

		if (!TextUtils.isEmpty(str)) {
			String out = str;
			for (REPLACE temp : mSongReplaceList) {
				out = out.replace(temp.oldS, temp.newS);
			}
			return out;
		}
		return str;
	}
	public synchronized String replaceSingerStr(String str) {

		if (!TextUtils.isEmpty(str)) {
			String out = str;
			for (REPLACE temp : mSingerReplaceList) {
				out = out.replace(temp.oldS, temp.newS);
			}
			return out;
		}
		return str;
	}

	public int getVadSensitivity1() {
		return mVadSensitivity1;
	}

	public int getVadSensitivity2() {
		return mVadSensitivity2;
	}

	public int getMinVolume() {
		return mMinVolume;
	}

	public int getMaxVadSensitivity() {
		return mMaxVadSensitivity;
	}

	public int getDebugVolume() {
		return mDebugVolume;
	}
	
	public boolean checkMic(){
		return mCheckMic;
	}

	public String[] getSongSingerSplit() {
		return mSongSingerSplit;
	}

	public String[] getSingerEnds() {
		return mSingerEnds;
	}

	public String[] getMoodWord() {
		return mMoodWord;
	}

	/**
	 * Fetches the config synchronously on the calling thread, caches a non-empty download, falls
	 * back to the cached file and then to the bundled asset, and always finishes by parsing
	 * whatever text it got.
	 */
	public void initCfg(Context context) {
		String cfg = "";
		if (PhoneInfo.isOnline(context)) {
			loge("getIflytekConfig");
			ConnectTimeout timeout = null;
			HttpURLConnection conn = null;
			FileOutputStream fileOutputStream = null;
			InputStream is = null;
			try {
				URL url = new URL(
						"http://speech-config.example/KTV/product/tv_vod_sdm/iflytek_speech_cfg.json");
				conn = (HttpURLConnection) url.openConnection();
				HttpUtil.handlerCert(conn,
						"http://speech-config.example/KTV/product/tv_vod_sdm/iflytek_speech_cfg.json");
				// Connect and read are each limited to 3000 ms, and ConnectTimeout gets the same
				// limit; it is finished in the finally block.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				timeout = new ConnectTimeout(conn, 3000,
						"http://speech-config.example/KTV/product/tv_vod_sdm/iflytek_speech_cfg.json");

				conn.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
				is = conn.getInputStream();

				// 下载配置完成后写入缓存文件
				byte[] buffer = new byte[1024];
				int length = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reads until read returns -1; the whole body is buffered in memory before it is
				// decoded and cached.
				while ((length = is.read(buffer)) > 0) {
					bos.write(buffer, 0, length);
				}
				// Decoded with the platform default charset.
				cfg = new String(bos.toByteArray());
				// Only a non-empty body is written, so an empty reply leaves the previous cache
				// file in place.
				if (bos.size() > 0) {
					fileOutputStream = new FileOutputStream(
							context.getCacheDir() + "/iflytek_speech_cfg.json");
					fileOutputStream.write(bos.toByteArray());
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure clears cfg so that the cache and asset fallbacks below run.
				cfg = "";
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (conn != null) {
					conn.disconnect();
				}

				if (timeout != null)
					timeout.finish();

				// Flushes and syncs to storage before closing, so the cache file's bytes are on
				// disk when the next readConfig runs.
				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.getFD().sync();
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} else {
			loge("doGetConfig not network");
		}

		// 网络获取失败时依次使用缓存文件和assets中的配置
		if (TextUtils.isEmpty(cfg)) {
			// readConfig returns null when the cache file cannot be read; TextUtils.isEmpty treats
			// that as empty and moves on to the asset.
			cfg = readConfig(context);
			if (TextUtils.isEmpty(cfg)) {
				cfg = FileUtil.readAssetsContent(context.getAssets(),
						"iflytek_speech_cfg.json");
			}
		}
		// With all three sources empty, the parser returns at once and the built-in defaults stay.
		parserIflytekConfig(cfg);
	}

	/**
	 * Reads the file that initCfg writes; the decoding matches initCfg's default-charset decode.
	 */
	private static String readConfig(Context context) {
		String fileCache = context.getCacheDir() + "/iflytek_speech_cfg.json";
		byte[] buff = com.zalrolio.vod.util.FileUtil.readFileToByte(fileCache);
		return (buff!=null)? new String(buff,0,buff.length):null;
	}

	/**
	 * Sections are applied top to bottom; an exception (bad JSON, wrong element type, non-numeric
	 * value) stops the later sections while earlier ones keep what they set. Returns true only
	 * when every section was processed.
	 */
	private boolean parserIflytekConfig(String cfg) {
		boolean ret = false;
		if (TextUtils.isEmpty(cfg)) {
			return ret;
		}
		try {
			JSONObject jsonObject = new JSONObject(cfg);
			JSONObject cmdJosn = jsonObject.optJSONObject("cmd");
			if (cmdJosn != null) {
				for (CMD tempCmd : mCmdList) {
					// optString yields "" for a missing key, so that command keeps its current
					// phrases; new phrases are appended, never replacing old ones.
					String value = cmdJosn.optString(tempCmd.name);
					if (!TextUtils.isEmpty(value)) {
						String[] tempArray = value.split(",");
						for (String temp : tempArray) {
							loge(temp);
							tempCmd.data.add(temp);
						}

					}

					logd("value=" + value + " name=" + tempCmd.name + " len="
							+ tempCmd.data.size());
				}
			}
			
			JSONObject cmdSelectedSongJosn = jsonObject.optJSONObject("selected_cmd");
			if (cmdSelectedSongJosn != null) {
				for (CMD tempCmd : mCmdSelectedSongList) {
					String value = cmdSelectedSongJosn.optString(tempCmd.name);
					if (!TextUtils.isEmpty(value)) {
						String[] tempArray = value.split(",");
						for (String temp : tempArray) {
							loge(temp);
							tempCmd.data.add(temp);
						}

					}

					logd("mCmdSelectedSongList :: value=" + value + " name=" + tempCmd.name + " len="
							+ tempCmd.data.size());
				}
			}
			

			JSONArray answerJson = jsonObject.optJSONArray("answer");
			if (answerJson != null) {
				for (int i = 0; i < answerJson.length(); i++) {
					JSONObject answerObject = answerJson.optJSONObject(i);

					// Each element must be an object whose "req" and "ans" arrays hold objects
					// with a "val" string; any other shape throws and ends parsing here.
					JSONArray reqJsonArray = answerObject.optJSONArray("req");
					JSONArray ansJsonArray = answerObject.optJSONArray("ans");

					ArrayList<String> reqList = new ArrayList<String>();
					ArrayList<String> ansList = new ArrayList<String>();

					for (int j = 0; j < reqJsonArray.length(); j++) {
						JSONObject item = (JSONObject) reqJsonArray
								.get(j);
						String val = item.optString("val");
						loge(val);
						reqList.add(val);
					}

					for (int j = 0; j < ansJsonArray.length(); j++) {
						JSONObject item = (JSONObject) ansJsonArray
								.get(j);
						String val = item.optString("val");
						loge(val);
						ansList.add(val);
					}

					mAnsList.add(new ANSWER(reqList, ansList));

					logd("reqList.size=" + reqList.size() + " ansList.size="
							+ ansList.size());
				}
			}

			JSONArray tipsJsonArray = jsonObject.optJSONArray("tips");
			if (tipsJsonArray != null) {
				for (int j = 0; j < tipsJsonArray.length(); j++) {
					JSONObject item = (JSONObject) tipsJsonArray
							.get(j);
					String val = item.optString("val");
					loge(val);
					mTipList.add(val);
				}
			}

			// Comma-separated select-song prefixes, appended in order; getSelectSong tries them in
			// this order.
			String prevSong = jsonObject.optString("prevSong");
			if (!TextUtils.isEmpty(prevSong)) {
				String[] prefixes = prevSong.split(",");
				for (String prefix : prefixes) {
					loge(prefix);
					mPrevSongList.add(prefix);
				}
			}
			
			String prevPri = jsonObject.optString("prevPri");
			if (prevPri != null) {
				String[] prefixes = prevPri.split(",");
				for (String prefix : prefixes) {
					loge(prefix);
					mPrevPriList.add(prefix);
				}
			}
			

			// Each element is an object with "old" and "new"; a missing key becomes an empty
			// string.
			JSONArray replaceJsonArray = jsonObject.optJSONArray("replace");
			if (replaceJsonArray != null) {
				for (int i = 0; i < replaceJsonArray.length(); i++) {
					JSONObject replaceObject = replaceJsonArray.optJSONObject(i);

					String olds = replaceObject.optString("old");

					String news = replaceObject.optString("new");

					loge("olds=" + olds + " news=" + news);

					mReplaceList.add(new REPLACE(olds, news));
				}
			}
			
			JSONArray songReplaceJsonArray = jsonObject.optJSONArray("songReplace");
			if (songReplaceJsonArray != null) {
				for (int i = 0; i < songReplaceJsonArray.length(); i++) {
					JSONObject replaceObject = songReplaceJsonArray.optJSONObject(i);

					String olds = replaceObject.optString("old");

					String news = replaceObject.optString("new");

					loge("olds=" + olds + " news=" + news);

					mSongReplaceList.add(new REPLACE(olds, news));
				}
			}
			JSONArray singerReplaceJsonArray = jsonObject.optJSONArray("singerReplace");
			if (singerReplaceJsonArray != null) {
				for (int i = 0; i < singerReplaceJsonArray.length(); i++) {
					JSONObject replaceObject = singerReplaceJsonArray.optJSONObject(i);

					String olds = replaceObject.optString("old");

					String news = replaceObject.optString("new");

					loge("olds=" + olds + " news=" + news);

					mSingerReplaceList.add(new REPLACE(olds, news));
				}
			}
			
			// Only exactly ten comma-separated integers replace the thresholds, in level order;
			// any other count keeps the current list.
			String wakeupSensitivity = jsonObject.optString("wakeupSensitivity");
			if (wakeupSensitivity != null) {
				String[] wakeupSensitivityArrs = wakeupSensitivity.split(",");
				loge(wakeupSensitivity);
				if (wakeupSensitivityArrs.length == 10) {// 只接受完整的10个唤醒灵敏度等级
					mWakeupSensitivityList.clear();
					for (String threshold:wakeupSensitivityArrs) {
						mWakeupSensitivityList.add(Integer.parseInt(threshold));
					}
				}
			}
			
			
			String vadSensitivity = jsonObject.optString("vadSensitivity");
			if (vadSensitivity != null) {
				// Only a pair of values is applied; the first goes to mVadSensitivity1, the second
				// to mVadSensitivity2.
				String[] vadSensitivityArr = vadSensitivity.split(",");
				loge(vadSensitivity);
				if (vadSensitivityArr.length == 2) {// vad灵敏度，两个值
					mVadSensitivity1 = Integer.parseInt(vadSensitivityArr[0]);
					mVadSensitivity2 = Integer.parseInt(vadSensitivityArr[1]);
				}
			}
			
			// These three keys replace the whole array rather than adding to it.
			String moodWord = jsonObject.optString("moodWord");
			if(!TextUtils.isEmpty(moodWord)){
				mMoodWord = moodWord.split(",");
				loge(moodWord);
			}
			
			String songSingerSplit = jsonObject.optString("songSingerSplit");
			if(!TextUtils.isEmpty(songSingerSplit)){
				mSongSingerSplit = songSingerSplit.split(",");
				loge(songSingerSplit);
			}
			String singerEndWord= jsonObject.optString("singerEndWord");
			if(!TextUtils.isEmpty(singerEndWord)){
				mSingerEnds = singerEndWord.split(",");
				loge(singerEndWord);
			}
			String minVol = jsonObject.optString("minVol");
			if(!TextUtils.isEmpty(minVol)){
				loge("minVol="+minVol);
				// A non-numeric value throws NumberFormatException, which ends parsing and skips
				// every later key.
				mMinVolume= Integer.parseInt(minVol);
			}
			
			String maxVad= jsonObject.optString("maxVad");
			if(!TextUtils.isEmpty(maxVad)){
				loge("maxVad="+maxVad);
				mMaxVadSensitivity= Integer.parseInt(maxVad);
			}
			
			String debugVol= jsonObject.optString("debugVol");
			if(!TextUtils.isEmpty(debugVol)){
				loge("debugVol="+debugVol);
				mDebugVolume= Integer.parseInt(debugVol);
			}
			
			String checkMic= jsonObject.optString("checkMic");
			if(checkMic!=null){
				loge("checkMic="+checkMic);
				mCheckMic= "1".equals(checkMic);
			}

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Uses only the first prefix in textPre that the text starts with. After the prefix it reads a
	 * run of Arabic digits, or failing that a run of Chinese numerals converted by DigitalUtil.
	 * Returns -1 when no prefix matches or no number follows. Example: prefix P and text P+"35abc"
	 * gives 35.
	 */
	public static int getVolume(String text, ArrayList<String> textPre) {
		int ret = -1;
		try {
			for (String str : textPre) {
				if (text.startsWith(str)) {
					String subString = text.substring(str.length());
					SpeechCfg.logd("text=" + subString);
					String tempText = "";
					{
						// 先取阿拉伯数字
						int index = 0;
						while (index < subString.length()
								&& DigitalUtil.isNumber(subString.charAt(index))) {
							tempText += subString.charAt(index);
							index++;
						}
						SpeechCfg.logd("ret=" + tempText);
						if (tempText.length() > 0) {
							ret = Integer.parseInt(tempText);
							// Digits take priority, so Chinese numerals are read only when the
							// text after the prefix does not start with a digit.
							break;
						}
					}

					{
						// 再取中文数字
						int index = 0;
						while (index < subString.length()
								&& DigitalUtil.isChineseNumber(subString
										.charAt(index))) {
							tempText += subString.charAt(index);
							index++;
						}
						SpeechCfg.logd("ret=" + tempText);
						if (tempText.length() > 0) {
							ret = DigitalUtil.chinese2Digital(tempText);
							break;
						}
					}
					// Stops after the first matching prefix even when no number was found, so
					// later prefixes are never tried.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * True when text starts with pre and is at most two characters longer. Example: a
	 * four-character prefix matches a six-character text but not a seven-character one. Returns
	 * false if either string is empty.
	 */
	public static boolean startsWith(String text, String pre) {
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(pre)) {
			if (text.startsWith(pre)) {
				int len = text.length() - pre.length();
				if (len <= 2) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * DBG is false, so logd output is off; loge always logs.
	 */
	private static void logd(String msg) {
		if (DBG) {
			SpeechCfg.loge("User->" + msg);
		}
	}

	private static void loge(String msg) {
		SpeechCfg.loge("User->" + msg);
	}

	/**
	 * A wakeup heard by the engine: type 0 wakes by the wake word, type 4 streams the speech after
	 * it to the recogniser.
	 */
	public static class WAKEUP {
		/**
		 * 0 or 4, as chosen by getWakeupWord from its online flag.
		 */
		public final int type;
		public final String wakeupWord;

		public WAKEUP(int type, String wakeupWord) {
			this.type = type;
			this.wakeupWord = wakeupWord;
		}
	}

	/**
	 * One recognisable command: its config key, the DispatchMsg code it yields, and the phrases
	 * filled from the config.
	 */
	private static class CMD {
		final String name;
		final int cmd;
		final ArrayList<String> data = new ArrayList<String>();

		public CMD(String name, int cmd) {
			this.name = name;
			this.cmd = cmd;
		}
	}

	/**
	 * One canned-answer rule: any request prefix in reqList is answered with a random entry from
	 * ansList.
	 */
	private static class ANSWER {
		final ArrayList<String> reqList;
		final ArrayList<String> ansList;

		public ANSWER(ArrayList<String> req, ArrayList<String> ans) {
			reqList = req;
			ansList = ans;
		}
	}

	/**
	 * One literal substitution, applied with String.replace to every occurrence of oldS.
	 */
	private static class REPLACE {
		final String oldS;
		final String newS;

		public REPLACE(String old, String news) {
			oldS = old;
			newS = news;
		}
	}
}
