/*
 * Turns a recognized utterance, given as a JSON string, into a Cmd and hands it to the CmdCallback
 * supplied at construction. dispatchMsg tries parsers in turn: the Ktv parser for song queries,
 * then ParserM's song-selection and general matchers, and finally an empty not-understood command.
 * postCmd2 may replace that result with a SongRecognize command when the utterance's "text" field
 * reads like a song request. dispatchBbMsg delivers a reply parsed by ParserBdM in the same way.
 * The int constants are the codes compared against Cmd.mCmd.
 */
package com.zalrolio.speech;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.speech.baidu.unit.UnitService;
import com.zalrolio.speech.parser.Cmd;
import com.zalrolio.speech.parser.ParserBdM;
import com.zalrolio.speech.parser.ParserM;
import com.zalrolio.speech.parser.service.Ktv;
import com.zalrolio.speech.parser.service.SongRecognize;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sc.ktv.external.db.SongQuery;

/**
 * Every code below is a distinct int, so a single equality test on Cmd.mCmd identifies the
 * command; -1 marks an utterance no parser matched.
 */
public class DispatchMsg {
	public static final int DONOT_UNDERSTANDER = -1; // 听不懂
	public static final int TIPS_MSG = 20;
	public static final int PAUSE = 1;
	public static final int PLAYER = 2;

	// 声控跳转：前进xx秒 ， 后退xx秒
	public static final int SKIP = 13;
	public static final int FORWARD = 14;
	public static final int REWIND = 15;

	public static final int ANSWER = 19; // 牛逼的互动

	public static final int MUTE = 3;
	public static final int CANCEL_MUTE = 4;
	public static final int VOL_UP = 5;
	public static final int VOL_DOWN = 6;

	public static final int REPLAY = 7;
	public static final int ORIGINAL = 8; // 原唱
	public static final int ACCOMPANY = 9; // 伴唱
	public static final int TONE_MALE = 10; // 男声
	public static final int TONE_FEMALE = 11;// 女声
	public static final int TONE_RESET = 12;

	public static final int PLAY_URL = 17; // 根据url 播放歌曲

	// 帮我点歌（查询歌曲）
	public static final int QUERY_SONG = 16;
	public static final int SELECT_SONG = 18;

	public static final int READY_SPEECH = 100;
	public static final int ANSWER_FINISH = 101;
	public static final int ANSWER_FINISH_THEN_PLAY = 102;
	public static final int NETWORK_ERR = 103;

	// 返回首页
	public static final int BACK_HOME = 27;

	public static final int NOT_FOUND_SONG = 24;
	public static final int TEMP_RESULT = 23;
	public static final int SET_VOLUME = 21;
	public static final int SET_VOLUME_MAX = 22;

	// 视频全屏
	public static final int VIDEO_FULL = 25;
	// 视频非全屏
	public static final int VIDEO_NO_FULL = 26;

	public static final int SHOW_SELECT = 28;

	public static final int NEXT_PAGE = 29;
	public static final int PREVIOUS_PAGE = 30;

	public static final int type_fashion = 31; // 流行
	public static final int type_compound = 32; // 复合
	public static final int type_reminiscence = 33; // 怀旧
	public static final int type_children = 34; // 儿歌
	public static final int type_revolution = 35; // 红歌
	public static final int type_folk = 36; // 民歌
	public static final int type_dance = 37; // 舞曲
	public static final int type_happy = 38; // 欢快
	public static final int type_loveSongDuet = 39; // 情歌对唱
	public static final int type_disco = 40; // 迪斯科

	// 热歌
	public static final int hot_ChinaNewSing = 41; // 中国最强音
	public static final int hot_AsongIcrazy = 42; // 我是大歌星
	public static final int hot_IamaSinger = 43; // 我是歌手
	public static final int hot_GoodChineseSongs = 44; // 中国好歌曲
	public static final int hot_TheUltimateEntertainer = 45; // 终极娱乐家
	public static final int hot_chinese_i_dol = 46; // 中国偶像
	public static final int hot_duets = 47; // 对唱
	public static final int hot_the_x_factor_vs = 48; // 中韩少年志
	public static final int hot_TheMaskedSinger = 49; // 蒙面歌王
	public static final int hot_the_king_of_cross = 50; // 越战越勇

	// 戏曲
	public static final int drama_Peking = 51; // 京剧
	public static final int drama_Yuju = 52; // 豫剧
	public static final int drama_Yueju = 53; // 越剧
	public static final int drama_Huangmei = 54; // 黄梅戏
	public static final int drama_Pingju = 55; // 评剧
	public static final int drama_QinCavity = 56; // 秦腔
	public static final int drama_Quju = 57; // 曲剧
	public static final int drama_chaoju = 58; // 潮剧
	public static final int drama_Cantonese = 59; // 粤剧
	public  static final int drama_other_by_query=60;

	// 中国内地、香港、台湾、国外
	public static final int lan_CN = 61;
	public static final int lan_HK = 62;
	public static final int lan_TW = 63;
	public static final int lan_EN = 64;
	public static final int lan_JP = 65;
	public static final int lan_KR = 66;
	public static final int back = 67;
	public static final int VOL_MAX = 68;//设置最大音量

	/**
	 * Receives each Cmd the dispatch methods produce; the same object is also returned to the
	 * caller.
	 */
	private final Context mContext;
	private final CmdCallback mCmdCb;

	public interface CmdCallback {
		void process(Cmd cmd);
	}

	public DispatchMsg(Context mContext, CmdCallback cb) {
		this.mContext = mContext;
		this.mCmdCb = cb;
	}

	/**
	 * Each completed path passes exactly one Cmd to the callback: a Ktv song query, a richer
	 * selection match, or the result of postCmd2. A JSONException from unparsable input is only
	 * logged, and parsing continues with ParserM on the same string.
	 */
	public Cmd dispatchMsg(String msg) {
		// Text substitution runs first so that every later parser sees the same normalized string.
		msg = User.getIns().replaceStr(msg);
		Cmd cmd = null;
		try {
			JSONObject object = new JSONObject(msg);
			cmd=Ktv.Parser(object);
			// Song queries from the structured parser skip the ParserM matchers and the postCmd2
			// fallback entirely.
			if (cmd.mCmd == QUERY_SONG) {
				mCmdCb.process(cmd);
				return cmd;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cmd = ParserM.getSelectSongCmdMore(msg);
		if(cmd!=null){
			mCmdCb.process(cmd);
		}else{
			cmd=ParserM.getCmd(msg);
			// With no match, a placeholder with empty speech is built so that postCmd2 and the
			// callback always receive a non-null Cmd.
			if(cmd==null){
				cmd=new Cmd(DONOT_UNDERSTANDER);
				cmd.mSpeech = "";
				cmd.mShowString=ParserM.getUnknowText("");
			}
			cmd = postCmd2(cmd, msg);
		}
		return cmd;
	}

	/**
	 * A null parse result and an explicit not-understood result both become a fresh not-understood
	 * Cmd, so the callback never sees null from this path.
	 */
	public Cmd dispatchBbMsg(String msg, String text) {
		Cmd cmd = ParserBdM.getBaiduCmd(msg);
		if (cmd==null||cmd.mCmd == DONOT_UNDERSTANDER) {
			cmd=new Cmd(DONOT_UNDERSTANDER);
			cmd.mSpeech = "";
			cmd.mShowString=ParserM.getUnknowText(cmd.mSpeech);
		}
		mCmdCb.process(cmd);
		return cmd;
	}

	public boolean handlerSelectSong(String result) {
		// The parser result is passed on without a null check, and the method reports true
		// whatever was parsed.
		Cmd cmd = ParserM.getSelectSongCmd(result);
		mCmdCb.process(cmd);
		return true;
	}

	/**
	 * Looks up the first library match (startIndex 0, number 1) for singer and song. When nothing
	 * is found, or the command was not understood, and the "text" field is a selection phrase
	 * longer than two characters, that text is sent to UnitService with the normal bot id. The
	 * reply then goes through dispatchBbMsg, which does the delivery; otherwise the original
	 * command is delivered here.
	 */
	private Cmd postCmd(Cmd cmd, String text) {
		boolean flag = false;
		if (cmd.mCmd == QUERY_SONG) {
			SongQuery searchQuery = new SongQuery();
			searchQuery.startIndex = 0;
			searchQuery.number = 1;
			searchQuery.singer = cmd.mSinger;
			searchQuery.songName = cmd.mSong;

			SpeechCfg.logd("postCmd mSinger=" + cmd.mSinger + " mSong="
					+ cmd.mSong);
			List<Ksong> listManageSong = KsongDao.getInstance()
					.getManageAllKsong(searchQuery);
			SpeechCfg.logd("postCmd count=" + listManageSong.size());
			if (listManageSong.size() == 0) {
				flag = true;
			}
		}

		if (cmd.mCmd == DONOT_UNDERSTANDER || flag) {
			String content = null;
			try {
				JSONObject object = new JSONObject(text);
				content = object.optString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SpeechCfg.logd("postCmd text=" + content);

			// The length test needs at least three characters, for example "唱月亮" (3) passes while
			// "唱歌" (2) does not.
			if (!TextUtils.isEmpty(content) && content.length() > 2
					&& isSelectSong(content)) {

				String reault = UnitService.query(content,
						BdConstant.UNIT_NORMAL_ROT_ID);
				SpeechCfg.logd("UNI识别结束，结果是”" + reault + "”");
				return dispatchBbMsg(reault, content);
			}
		}

		mCmdCb.process(cmd);
		return cmd;
	}

	/**
	 * The "text" field is read from the raw message; if it does not parse, content stays null and
	 * the original command is delivered unchanged.
	 */
	private Cmd postCmd2(Cmd cmd, String text) {
		String content=null;
		try {
			JSONObject object = new JSONObject(text);
			content= object.optString("text");
			SpeechCfg.logd("postCmd text=" + content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// SongRecognize is consulted for any song query, or for any other command whose text reads
		// as a selection. A null recognition result falls back to the original cmd.
		if (!TextUtils.isEmpty(content) && content.length() > 2 && (cmd.mCmd == QUERY_SONG||isSelectSong(content))) {
			Cmd c = SongRecognize.getCmd(content);
			if (c != null) {
				mCmdCb.process(c);
				return c;
			}
		}

		mCmdCb.process(cmd);
		return cmd;
	}

	/**
	 * Empty or null input is treated as not a selection, without asking User.
	 */
	public static boolean isSelectSong(String content) {
		boolean flag = false;
		if (!TextUtils.isEmpty(content)) {
			flag= User.getIns().isSelectSong(content);
		}
		return flag;
	}

	// 点歌语句常见的开头
	private static final String[] selectPrev = { "唱", "一首", "点首", "来一首",
			"我要唱", "点一首", "唱一首", "播一首", "帮我点", "我要看", "我要听", "帮我订", "听一首", "播一首",
			"我想唱", "帮我找一首", "帮我订一首", "帮我点一首" };

	/**
	 * Array order decides the match: "唱" is listed first, so "唱一首月亮" yields "未找到 一首月亮" rather than
	 * stripping "唱一首". Text with no matching prefix, or empty text, is returned as given.
	 */
	private static String getNotFoundSongTip(String text) {
		if (!TextUtils.isEmpty(text)) {
			for (String s : selectPrev) {
				if (text.startsWith(s)) {
					text = "未找到 " + text.substring(s.length());
					break;
				}
			}
		}
		return text;
	}
}
