/*
 * Parses a remote command of the form "NAME|ARG*PASSWORD" and dispatches it. Song adds, priority
 * moves and deletions go to the song DAOs and KtvAddPlay, while playback, volume and tone commands
 * go to the control singletons. Most playlist work is posted to MainActivity.handler, but the sync
 * command runs on the caller's thread.
 */
package com.zalrolio.jetty;

import android.content.Context;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;

public class ControlUtil {
	public static final String TAG = "webClient";
	public static final boolean LOG_ENABLED = true;

	/**
	 * Output is gated by LOG_ENABLED, which is a compile-time true.
	 */
	public static void log(String mes) {
		if (LOG_ENABLED) {
			LogUtil.i(TAG + " " + mes);
		}
	}

	/**
	 * For "SongOrder|123*888888" the split on '*' gives ["SongOrder|123", "888888"]. The password
	 * matches, and the split on '|' gives ["SongOrder", "123"], so an add of song 123 is posted.
	 * Text after a second '*' is ignored.
	 */
	static public void Control(String text, final Context context) {
		String[] strs = text.split("\\*");
		// A missing '*' or a wrong password only logs.
		if (strs.length > 1 && ControlConstants.FJ_PASS.equals(strs[1])) {// 通过密码
			strs = strs[0].split("\\|");
			log("截取|的值[0]:" + strs[0]);
			if (strs.length > 1
					&& ControlConstants.TB.equals(strs[0])) {// 同步点播
				log("同步已点歌曲:" + strs[1]);
				// Each number is looked up and added as SONG_PLAY in list order on the calling
				// thread; numbers with no matching song are skipped.
				strs = strs[1].split(",");
				for (int i = 0; i < strs.length; i++) {
					final String songNo = strs[i];
					final Ksong selectSong = KsongDao.getInstance()
							.getSongBySONGNO(songNo);
					if (selectSong != null) {
						final String songPath = KtvAddPlay
								.songPathExists(selectSong);
						KtvAddPlay.addSong(context, KtvAddPlay.SONG_PLAY,
								selectSong, songPath);

					}
				}

			} else if (strs.length > 1
					&& ControlConstants.LISTADD.equals(strs[0])) {// 点播
				log("点播:" + strs[1]);
				final String songNo = strs[1];
				// The lookup and the add run on the handler's thread; songNo is captured as final
				// for the anonymous Runnable.
				MainActivity.handler.post(new Runnable() {
					public void run() {
						final Ksong selectSong = KsongDao.getInstance()
								.getSongBySONGNO(songNo);
						if (selectSong != null) {
							final String songPath = KtvAddPlay
									.songPathExists(selectSong);
							KtvAddPlay.addSong(context,
									KtvAddPlay.SONG_PLAY, selectSong,
									songPath);

						}
					}
				});

			} else if (strs.length > 1
					&& ControlConstants.LISTTINS.equals(strs[0])) {// 插播
				log("插播:" + strs[1]);
				final String songNo = strs[1];
				// Same as SongOrder, except that the song is added as SONG_PRIORITY.
				MainActivity.handler.post(new Runnable() {
					public void run() {
						final Ksong selectSong = KsongDao.getInstance()
								.getSongBySONGNO(songNo);
						if (selectSong != null) {
							final String songPath = KtvAddPlay
									.songPathExists(selectSong);
							KtvAddPlay.addSong(context,
									KtvAddPlay.SONG_PRIORITY, selectSong,
									songPath);

						}
					}
				});

			} else if (strs.length > 1
					&& ControlConstants.YDYX.equals(strs[0])) {// 已点优先
				log("已点优先:" + strs[1]);
				// Parsed before posting, so a non-numeric argument throws NumberFormatException
				// out of Control itself.
				final long songXH = Long.parseLong(strs[1]);
				MainActivity.handler.post(new Runnable() {
					public void run() {
						// Sets the entry's XH to one below the current minimum (minimum 5 gives
						// 4), then asks the main view to re-query the selected songs.
						SelectedDao.getInstance().updateXH(
								SelectedDao.getInstance().getMinXH() - 1,
								songXH);
						MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_VIEW);
					}
				});

			} else if (strs.length > 1
					&& ControlConstants.DELETE.equals(strs[0])) {// 已点删除
				log("已点删除:" + strs[1]);
				final String songXH = strs[1];
				MainActivity.handler.post(new Runnable() {
					public void run() {
						// The view is refreshed only when the DAO reports that the deletion
						// succeeded.
						boolean state = SelectedDao.getInstance()
								.deleteByIdSelected(songXH);
						if (state) {
							MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_VIEW);
						}
					}
				});

			} else if (ControlConstants.UDISKADD.equals(strs[0])) {// U盘点歌
				log("U盘点歌");
			} else if (ControlConstants.UDISKINS.equals(strs[0])) {// U盘插播
				log("U盘插播");
			} else if (strs.length > 1
					&& ControlConstants.COMCONTROL.equals(strs[0])) {// 点歌播放控制命令
				log("播放控制:" + strs[1]);

				// Unknown subcommands fall through and are ignored, as they are for volume and
				// tone.
				if (ControlConstants.SGLR_Original.equals(strs[1])) {// 原唱
					CmdVodSystem.getInstance().setOriginal();// 设置原唱
				} else if (ControlConstants.REWD.equals(strs[1])) {// 重唱
					CmdVodSystem.getInstance().setReplay();// 设置重唱
				} else if (ControlConstants.NEXT.equals(strs[1])) {// 下一首
					CmdVodSystem.getInstance().setNext();// 设置切歌
				} else if (ControlConstants.PLAY_STOP.equals(strs[1])) {// 播放暂停
					CmdVodSystem.getInstance().setPlayOrPause();// 播放或者暂停
				} else if (ControlConstants.PLAY_MUTE.equals(strs[1])) {// 静音
					CmdVodSystem.getInstance().setMute();// 设置静音

				}
			} else if (strs.length > 1
					&& ControlConstants.YYYL.equals(strs[0])) {// 点歌音量控制
				if (ControlConstants.UP.equals(strs[1])) {// 音量加
					CmdVodSystem.getInstance().setVodVolUp();// 点歌加
				} else if (ControlConstants.DOWN.equals(strs[1])) {// 音量减
					CmdVodSystem.getInstance().setVodVolDown();// 点歌减

				}
			} else if (strs.length > 1
					&& ControlConstants.YD.equals(strs[0])) {// 点歌升降调控制
				// Tone changes go through CerterControlManager with true, while volume goes
				// through CmdVodSystem.
				if (ControlConstants.UP.equals(strs[1])) {// 升调
					CerterControlManager.getInstance().setVodToneUp(true);
				} else if (ControlConstants.DOWN.equals(strs[1])) {// 降调
					CerterControlManager.getInstance().setVodToneDown(true);
				}
			}

		} else {
			log("通信密码有误！");
		}
		return;
	}
}
