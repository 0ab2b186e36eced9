/*
 * Receives colon-separated text commands from remote-control WebSocket connections and carries
 * them out on the karaoke player. The first field of a message names the action and the later
 * fields are its arguments. Playback actions are posted to MainActivity's static handler, and
 * queue and favourites changes go through the DAOs. Download actions go through DLManager, and
 * lookups are answered to the sender's IP, either by WebSend or directly by WSManager with a reply
 * prefixed by the same command name. A per-connection login map is filled by collect_login,
 * cleared when the connection closes, and checked by collect_add and collect_del.
 */
package com.zalrolio.vod.websocket.service;

import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.certercontrol.command.CmdConstants;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.ConnectInfo;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;
import sc.ktv.external.db.Singer;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.Song;
import sc.ktv.external.db.SongQuery;

/**
 * Implements both halves of WSStateCallback: state changes only maintain the login map, while
 * messages drive every action.
 */
public class WebRecv implements WSStateCallback {
	/**
	 * Used as the context for speech, favourites and song-adding calls, and directly for the
	 * original/accompaniment switch.
	 */
	MainActivity activity;
	VideoView vv;
	/** the member each connection logged in as with collect_login; only that member's favourites change */
	private final Map<ConnectInfo, String> mLoginUsers = new ConcurrentHashMap<ConnectInfo, String>();
	public WebRecv(MainActivity activity,VideoView vv){
		this.activity = activity;
		this.vv = vv;
	}

	@Override
	public void onStateChange(ConnectInfo conn, int code) {
		// Dropping the entry on close keeps the map from growing, and it stops a closed
		// connection's login from still matching in collect_add or collect_del.
		if (code == STATE_CLOSE) {
			mLoginUsers.remove(conn);
		}
	}

	@Override
	public void onMessage(ConnectInfo conn, String message) {
		LogUtil.e("收到消息--->message="+message);
        try {
        	// Arguments cannot contain ':' themselves; for "voice:3:a:b" the text is cut to "a"
        	// and "b" is ignored. split also drops trailing empty fields, so "collect_login:123:"
        	// gives only two fields, and reading cmds[2] throws into the outer catch.
        	String[] cmds = message.split(":");
        	// A message of only colons, such as ":::", splits into an empty array, so nothing is
        	// done.
        	if(cmds!=null&&cmds.length>0){
        		String cmd = cmds[0];
                if ("voice".equals(cmd)) {
                	LogUtil.e("收到消息 语音--->message="+message);
                	// Voice needs at least three fields: a number in cmds[1] and the spoken text
                	// in cmds[2].
                	if (cmds.length >= 3) {
                		// -1 marks a failed parse, so a client sending the literal "-1" is treated
                		// the same as a non-numeric value and nothing is sent.
                		int cmdInt = -1;
        				try {
        					cmdInt = Integer.parseInt(cmds[1]);
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				if (cmdInt != -1) {
        					// The character class covers both ASCII and full-width punctuation,
        					// anchored to the end, so at most one trailing mark is removed: "play
        					// song。" becomes "play song", and "hi!!" becomes "hi!".
        					Pattern patPunc = Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]$");
    						String str = cmds[2];
    						Matcher matcher = patPunc.matcher(str);
    						if(matcher.find()){
								str = str.substring(0, str.length()-1);
    						}
    						// escape the text so it cannot break out of the JSON string
    						str = str.replace("\\", "\\\\").replace("\"", "\\\"");
                            // The parsed number only gates the send and is not put into the JSON;
                            // for the text say "hi" the payload is {"text":"say \"hi\""}.
                            String json = "{\"text\":\"" + str + "\"}";
                            SpeechManager.getInstance(activity).sendCmd(json);
        				}
                    }
                } else if (cmd.equals("yc_bc")) {//原唱伴唱切换
                	activity.setYC();
                } else if (cmd.equals("next")) {//切歌
                	// Playback controls are posted to MainActivity.handler, so the work runs on
                	// the thread that owns that handler rather than on the socket callback thread.
                	MainActivity.handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
        		} else if(cmd.equals("pause")){//暂停
        			MainActivity.handler.sendEmptyMessage(MainActivity.PALY_PLAY_PAUSE);
                } else if (cmd.equals("replay")) {//重唱
                	MainActivity.handler.sendEmptyMessage(MainActivity.PALY_REPLAY);
                } else if (cmd.equals("mute")) {//静音
                	MainActivity.handler.sendEmptyMessage(MainActivity.PALY_PLAYMUTE_MUTE);
                } else if (cmd.equals("vol_up")) {//音量加
                	// The message object carries the direction: true raises the volume and false
                	// lowers it.
                	MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_VOLUME, true));
                } else if (cmd.equals("vol_dn")) {//音量减
                	MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_VOLUME, false));
                }else if(cmd.equals("select_query")){//已点列表
                	try {
                        // Needs four fields: start offset, count and a play flag. A missing or
                        // non-numeric field is caught just below, and no reply is sent.
                        int start = Integer.parseInt(cmds[1]);
                        int num = Integer.parseInt(cmds[2]);
                        int plyflg = Integer.parseInt(cmds[3]);
                        WebSend.getInstance().selectQuery(conn.getIp(), start, num,plyflg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(cmd.equals("usbsong_play")||cmd.equals("lang")){
                }else if(cmd.equals("tone_up")){//升调
                	// Key changes are forwarded to CerterControlManager with a true flag; the
                	// three tone commands differ only in the method called.
                	CerterControlManager.getInstance().setVodToneUp(true);
                }else if(cmd.equals("tone_dn")){//降调
                	CerterControlManager.getInstance().setVodToneDown(true);
                }else if(cmd.equals("tone_reset")){//重置调
                	CerterControlManager.getInstance().setVodToneReset(true);
                }else if(cmd.equals("qf_yinxiao")){//特效

                }else if(cmd.equals("qf_changjing")){//手机控场景
                	// Values "1" to "4" each choose one scene constant, and any other value is
                	// ignored. A message with no second field throws into the outer catch.
                	String type = cmds[1];
                	if("1".equals(type)){
                		CerterControlManager.getInstance().sendScene(CmdConstants.SEND_HX_CJ);
        			}else if("2".equals(type)){
        				CerterControlManager.getInstance().sendScene(CmdConstants.SEND_HX_MY);
        			}else if("3".equals(type)){
        				CerterControlManager.getInstance().sendScene(CmdConstants.SEND_HX_XC);
        			}else if("4".equals(type)){
        				CerterControlManager.getInstance().sendScene(CmdConstants.SEND_HX_KTV);
        			}
                }else if(cmd.equals("qf_biaoqing")||cmd.equals("qf_xianhua")||cmd.equals("qf_tuya")||cmd.equals("qf_danmu")){//表情 献花 涂鸦 弹幕
                }else if(cmd.equals("select_delete")){//删除已点
					// Both refresh messages follow the delete so that the queued list and its
					// count are updated together.
					SelectedDao.getInstance().deleteByIdSelected(cmds[1]);
					MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_VIEW);
        			MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
                }else if(cmd.equals("select_update_xh")){//已点置顶
					// The entry gets a sequence number one below the current smallest, making it
					// the lowest in the table; if the smallest is 5, the song gets 4. A
					// non-numeric id throws into the outer catch.
					SelectedDao.getInstance().updateXH(SelectedDao.getInstance().getMinXH() - 1, Long.parseLong(cmds[1]));
        			MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_VIEW);
        			MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
                } else if(cmd.equals("select_add")){//已点点歌
                	String songbm = cmds[1];
                	int type = Integer.parseInt(cmds[2]);
                	// Unknown song numbers return null and the request is silently ignored. The
                	// numeric type in cmds[2] is passed through to addSong unchanged.
                	Ksong ksong = KsongDao.getInstance().getSongBySONGNO(songbm);
                	if(ksong!=null){
                		String path = KtvAddPlay.songPathExists(ksong);
						KtvAddPlay.addSong(activity,type, ksong, path);
                    }
                } else if(cmd.equals("select_replay")){//已点重唱
                	String s = cmds[1];
                	int songXh = Integer.parseInt(cmds[2]);
                	// The queued entry is found by the sequence number in the third field and
                	// replayed with song priority through the application context.
                	Kselected select = SelectedDao.getInstance().getSongByXH(songXh);
                	KtvAddPlay.selectReplay(MyApplication.getInstance(), select , KtvAddPlay.SONG_PRIORITY);
                } else if(cmd.equals("collect_login")){//会员登录
                	String userNo = cmds[1];
                	String pwd = cmds[2];
                	// Empty credentials are ignored. A member is recorded for this connection only
                	// when WebSend reports a successful login, and a later successful login on the
                	// same connection replaces the stored member.
                	if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(userNo)){
                		if(WebSend.getInstance().collentLogin(conn.getIp(),userNo,pwd)){
                			mLoginUsers.put(conn, userNo);
                		}
                	}
                } else if(cmd.equals("collect_query")){//会员查询列表
                	String userNo = cmds[1];
                	if(!TextUtils.isEmpty(userNo)){
                		// The third field is decoded into a SongQuery, and WebSend answers this
                		// connection's IP for the given member; the count, name and spell variants
                		// below follow the same shape.
                		SongQuery query = CommandUtil.strToSongQuery(cmds[2]);
						WebSend.getInstance().collectQuery(conn.getIp(),userNo,query);
                	}
                }else if(cmd.equals("collect_count")){//会员查询列表个数
                	String userNo = cmds[1];
                	if(!TextUtils.isEmpty(userNo)){
                		SongQuery query = CommandUtil.strToSongQuery(cmds[2]);;
                		WebSend.getInstance().collectCount(conn.getIp(),userNo,query);
                	}
                }else if(cmd.equals("collect_name")){//会员查询列表按歌手
                	String userNo = cmds[1];
                	if(!TextUtils.isEmpty(userNo)){
                		SongQuery query = CommandUtil.strToSongQuery(cmds[2]);
                		WebSend.getInstance().collectName(conn.getIp(),userNo,query);
                	}
                }else if(cmd.equals("collect_spell")){//会员查询列表按首字母
                	String userNo = cmds[1];
                	if(!TextUtils.isEmpty(userNo)){
                		SongQuery query = CommandUtil.strToSongQuery(cmds[2]);
                		WebSend.getInstance().collectSpell(conn.getIp(),userNo,query);
                	}
                }else if(cmd.equals("collect_del")){//会员删除收藏歌曲
                	String userNo = cmds[1];
                	String songbm = cmds[2];
                	// mLoginUsers.get returns null for a connection that never logged in, so
                	// equals fails and a connection cannot change another member's favourites. The
                	// event bus call lets other views reload the favourites.
                	if(!TextUtils.isEmpty(songbm)&&userNo.equals(mLoginUsers.get(conn))){
                		CollectSongDao.getInstance(activity).deleteCollectSong(userNo, songbm);
						EventBusManager.notifyCollectSongDataChange();
                	}
                }else if(cmd.equals("collect_add")){//会员收藏歌曲
                	String userNo = cmds[1];
                	String songbm = cmds[2];
                	if(!TextUtils.isEmpty(songbm)&&userNo.equals(mLoginUsers.get(conn))){
                		// A query holding only the song number is used to fetch the full Ksong,
                		// and the first match is added to the member's favourites.
                		SongQuery query = new SongQuery();
						query.songBM = songbm;
                		List<Ksong> list = KsongDao.getInstance().getManageAllKsong(query);
                		if(list!=null&&list.size()>0){
							KtvAddPlay.addCollectSong(activity,userNo,list.get(0));
                		}
                	}
                }else if(cmd.equals("collect_list")){//会员收藏歌曲列表
                	String userNo = cmds[1];
                	WebSend.getInstance().collectList(conn.getIp(),userNo);
                }else if(cmd.equals("usbsong_get")){//获取下载歌曲
                	WebSend.getInstance().usbsongGet(conn.getIp());
                }else if(cmd.equals("cloud_list")){//云下载列表
                	WebSend.getInstance().cloudList(conn.getIp());
                }else if(cmd.equals("cloud_del")){//删除某个歌曲
                	String songbm = cmds[1];
                	if(songbm!=null){
                		// Each download action first resolves the song number to its task in
                		// DLManager, and numbers with no task are ignored.
                		Kselected select = DLManager.getInstance().getSongBySongBM(songbm);
                		if(select!=null){
                			DLManager.getInstance().removeDownloadTask(select, true);
                		}
                	}
                }else if(cmd.equals("cloud_first")){//下载歌曲置顶
                	String songbm = cmds[1];
                	if(songbm!=null){
                		Kselected select = DLManager.getInstance().getSongBySongBM(songbm);
                		if(select!=null){
                			DLManager.getInstance().setDownloadFirst(select);
                		}
                	}
                }else if(cmds[0].equals("cloud_redownload")){//重新下载
                	String songbm = cmds[1];
                	if(songbm!=null){
                		Kselected select = DLManager.getInstance().getSongBySongBM(songbm);
                		if(select!=null){
                			DLManager.getInstance().restartTask(select);
                		}
                	}
                }else if(cmds[0].equals("song_query")){
                	// The reply is "song_query:<total>:<encoded list>". A null query or any
                	// exception falls through to the bare "song_query:" below, so the client
                	// always gets an answer, and the return skips that fallback on success.
                	SongQuery query = CommandUtil.strToSongQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
		                  	// The total is counted separately from the fetched list, so it
		                  	// reflects every match for the query rather than just the rows
		                  	// returned.
		                  	int allCount = mDbService.getSongCount(query);
		                  	List<Song> list = mDbService.querySong(query);
	                  	 	logd("list.size="+list.size());
	                  	 	String sendStr = CommandUtil.songToStr(list);
	                  	 	sendStr = "song_query:"+allCount+":"+sendStr;
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), sendStr, null);
	                  	 	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                	WSManager.getInstance().sendMessage(conn.getIp(), "song_query:", null);
                }else if(cmds[0].equals("song_count")){
                	SongQuery query = CommandUtil.strToSongQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
		                  	int allCount = mDbService.getSongCount(query);
		                  	WSManager.getInstance().sendMessage(conn.getIp(), "song_count:"+allCount, null);
		                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	// On failure the count reply carries 0, not an empty payload.
                  	WSManager.getInstance().sendMessage(conn.getIp(), "song_count:0", null);
                }else if(cmds[0].equals("song_spell")){
                	SongQuery query = CommandUtil.strToSongQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
	                  	 	String spellRet = mDbService.getSongSpellInputChar(query);
	                  	 	// A null result is replaced by a single space so the success reply
	                  	 	// always has a payload after the colon.
	                  	 	if(spellRet==null){
	                  	 		spellRet = " ";
	                  	 	}
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), "song_spell:"+spellRet, null);
	  	                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	// The failure reply here is empty after the colon, while song_name and
                  	// singer_name fall back to "0", so clients must accept both forms.
                  	WSManager.getInstance().sendMessage(conn.getIp(), "song_spell:", null);
                }else if(cmds[0].equals("song_name")){
                	SongQuery query = CommandUtil.strToSongQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
	                  	 	String spellRet = mDbService.getSongNameInputChar(query);
	                  	 	if(spellRet==null){
	                  	 		spellRet = " ";
	                  	 	}
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), "song_name:"+spellRet, null);
	  	                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	WSManager.getInstance().sendMessage(conn.getIp(), "song_name:0", null);
                }else if(cmds[0].equals("singer_query")){
                	SingerQuery query = CommandUtil.strToSingerQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
		                  	// Singer commands mirror the song ones, using SingerQuery and the
		                  	// singer_* reply prefixes with the same fallbacks.
		                  	int allCount = mDbService.getSingerCount(query);
		                  	List<Singer> list = mDbService.querySinger(query);
	                  	 	logd("list.size="+list.size());
	                  	 	String sendStr = CommandUtil.singerToStr(list);
	                  	 	sendStr = "singer_query:"+allCount+":"+sendStr;
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), sendStr, null);
	                  	 	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	WSManager.getInstance().sendMessage(conn.getIp(), "singer_query:", null);
                }else if(cmds[0].equals("singer_count")){
                	SingerQuery query = CommandUtil.strToSingerQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
		                  	int allCount = mDbService.getSingerCount(query);
		                  	WSManager.getInstance().sendMessage(conn.getIp(), "singer_count:"+allCount, null);
		                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	WSManager.getInstance().sendMessage(conn.getIp(), "singer_count:0", null);
                }else if(cmds[0].equals("singer_spell")){
                	SingerQuery query = CommandUtil.strToSingerQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
	                  	 	String spellRet = mDbService.getSingerSpellInputChar(query);
	                  	 	if(spellRet==null){
	                  	 		spellRet = " ";
	                  	 	}
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), "singer_spell:"+spellRet, null);
	  	                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	WSManager.getInstance().sendMessage(conn.getIp(), "singer_spell:", null);
                }else if(cmds[0].equals("singer_name")){
                	SingerQuery query = CommandUtil.strToSingerQuery(cmds[1]);
                	if(query!=null){
                		logd("query="+query.toString());
                		try{
	                		IDatabaseService mDbService =DbSrv.getInstance().getDbService();
	                  	 	String spellRet = mDbService.getSingerNameInputChar(query);
	                  	 	if(spellRet==null){
	                  	 		spellRet = " ";
	                  	 	}
	                  	 	WSManager.getInstance().sendMessage(conn.getIp(), "singer_name:"+spellRet, null);
	  	                  	return;
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                  	WSManager.getInstance().sendMessage(conn.getIp(), "singer_name:0", null);
                }else if(cmds[0].equals("get_config")){
                	// The song languages and singer nationality types are each encoded by getStr2,
                	// and the two lists are joined with a colon after the command name.
                	String langStr = CommandUtil.getStr2(KtvProfileConstant.getInstance().getSongLanguages());
                	String singerLangStr = CommandUtil.getStr2(KtvProfileConstant.getInstance().getSingerNationalTypes());
                  	WSManager.getInstance().sendMessage(conn.getIp(), "get_config:"+langStr+":"+singerLangStr, null);
                }else if(cmds[0].equals("sync_data")){
                	// Pushes the current queue state to this connection only, so a newly connected
                	// client can catch up.
                	WebSend.getInstance().notifySelectChange(conn.getIp());
                }else if(cmds[0].equals("setting_info")){
                	WebSend.getInstance().sendSettings(conn.getIp());
                }
        	}
        } catch (Exception e) {
            // Any error not caught in a branch (missing field, bad number, DAO failure) is only
            // printed, and the message is dropped without a reply.
            e.printStackTrace();
        }
	}
	/**
	 * Prefixes debug output with the class name so these lines can be filtered in the log.
	 */
	private void logd(String str){
		LogUtil.d(WebRecv.class.getSimpleName() + " "+str);
	}
}
