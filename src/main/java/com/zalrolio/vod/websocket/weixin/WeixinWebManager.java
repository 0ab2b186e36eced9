/*
 * Links the box to a websocket song-request channel, turning server text commands into player,
 * lighting and song-list actions. The constructor builds a session key from the device serial and
 * the current seconds and stores it in Constant.KEY and Constant.KEEP. It then creates the
 * WebsocketManager with callbacks, registers for connectivity and login broadcasts, and starts if
 * online and logged in. Socket state changes update mState and the shared
 * MyApplication.isWeixinConnected flag, and the QR view is refreshed on the main looper. Incoming
 * text is queued on one executor thread and parsed by handlerMsg; outgoing text from elsewhere
 * arrives through EventBus. destory releases the executor, socket, receiver and EventBus
 * registration.
 */
package com.zalrolio.vod.websocket.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zalrolio.member.MemberManager;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.command.CmdConstants;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.AsyncBitmap;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.LoadImg;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.webservice.weixin.StartAppManager;
import com.zalrolio.vod.websocket.AutoOneConnectCallback;
import com.zalrolio.vod.websocket.Status;
import com.zalrolio.vod.websocket.UpdateQRCallback;
import com.zalrolio.vod.websocket.WSCallback;
import com.zalrolio.vod.websocket.WebsocketManager;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微信点歌连接websocket协议
 */
public class WeixinWebManager {
	private static final String TAG = "WebsocketManager";
	private final Context mContext;
	private final VideoView mVideoView;
	private final CerterControlManager mControlManager;
	private final CmdVodSystem mCmdVodSystem;
	private final WebsocketManager mWebsocketManager;
	/**
	 * Main-looper handler used to move view updates off the socket callback and executor threads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Notified only by the first "ok" heartbeat reply after reKeepConnect has rotated the key.
	 */
	private UpdateQRCallback mUpdateQRCallback;
	
	public static final String LOGIN_INTENT = "com.zalrolio.weixin_login";
	
	/**
	 * Makes start and stop run once per cycle; volatile because the receiver, the socket callbacks
	 * and refreshConnect's thread all touch it.
	 */
	private volatile boolean isStart = false;
	/**
	 * Written only by the connectivity receiver and used only in its log line; the constructor's
	 * local variable of the same name does not set it.
	 */
	private volatile boolean hasNetwork = false;
	/**
	 * Previous socket state; onStateChange compares it with the new state to find transitions, and
	 * isConnect reads it.
	 */
	private volatile Status mState = Status.INIT;
	/**
	 * Millisecond time of the last accepted tone change, shared by toneup and tonedn.
	 */
	private long setToneTime = 0;
	/**
	 * Millisecond time of the last accepted replay.
	 */
	private long clickTime = 0;
	/**
	 * Zero until reKeepConnect rotates the key, then one until the next "ok" reply resets it, so
	 * each run of failed reconnects rotates the key at most once.
	 */
	private int diffKeepReConnectCount = 0;
	
	public WeixinWebManager(Context context, VideoView videoView, final UpdateQRCallback updateQRCallback) {
		this.mContext = context;
		this.mVideoView = videoView;
		this.mUpdateQRCallback = updateQRCallback;
		this.mCmdVodSystem = CmdVodSystem.getInstance();
		this.mControlManager = CerterControlManager.getInstance();
		
		// Key is serial, underscore, seconds: serial "ABC" at second 1234 gives "ABC_1234", and
		// KEEP becomes KEEP_HEAD + "|ABC_1234".
		long ctime = DateUtil.getCurrentTimeS();
		String key = new StringBuilder().append(MyApplication.getSn()).append("_").append(ctime).toString();
		Constant.KEY = key;
		Constant.KEEP = new StringBuilder().append(Constant.KEEP_HEAD).append("|").append(key).toString();
		// Assigned before the socket callbacks are built, because onMessage enqueues onto it.
		this.mThreadQueue = Executors.newSingleThreadExecutor();
		mWebsocketManager = new WebsocketManager(Constant.WEBSOCKET_URL,
				new WSCallback() {

					@Override
					public void onStateChange(Status state) {
						Log.d(TAG, "onStateChange state=" + state);
						// Only CONNECTED acts here, and sendConfig runs on every connect,
						// reconnects included.
						switch (state) {
						case CONNECTED:
							/**
							 * 连接成功，发送配置
							 */
							sendConfig();
							break;
						}
						Log.i(TAG, "回调WSCallback, isConnect=" + MyApplication.isWeixinConnected );
						// Works because mState still holds the previous state until the last line.
						// INIT to CONNECTED sets the flag and refreshes the view, CONNECTED to
						// CONNECTED does nothing, and CONNECTED to anything else clears the flag
						// and refreshes.
						if (state == Status.CONNECTED && mState != Status.CONNECTED ) { //当第一次回调或重连回调，需要更新主界面UI
							MyApplication.isWeixinConnected = true;
							//更新主界面UI成已连接成功
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mVideoView.updateWebQRcode();
								}
							});
						} else if (state != Status.CONNECTED && mState == Status.CONNECTED ) { //当连接以前的状态有变化，需要更新主界面UI
							MyApplication.isWeixinConnected = false;
							//更新主界面UI成未连接，显示二维码
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mVideoView.updateWebQRcode();
								}
							});
						}
						mState = state;
					}

					@Override
					public void onMessage(final String msg) {
						//放到单线程队列中依次处理各个命令
						mThreadQueue.execute(new Runnable() {
							@Override
							public void run() {
								handlerMsg(msg);
							}
						});
					}

				}, Constant.KEEP, true, new AutoOneConnectCallback() {
					@Override
					public void reKeepConnect() {
						// After rotating, the count becomes 1 and further calls do nothing until
						// an "ok" reply in handlerMsg sets it back to 0.
						if (0 == diffKeepReConnectCount) { //尚未自动更换过二维码时，才更换一次二维码重新连接
							Log.i(TAG, "重连失败，将自动更换一次二维码进行一次自动连接");
							long ctime = DateUtil.getCurrentTimeS();
							String key = new StringBuilder().append(MyApplication.getSn()).append("_").append(ctime).toString();
							Constant.KEY = key;
							Constant.KEEP = new StringBuilder().append(Constant.KEEP_HEAD).append("|").append(key).toString();
							refreshConnect();
							diffKeepReConnectCount++;
						}
					}
				});

		// Both actions go to mReceiver; destory unregisters it.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(LOGIN_INTENT);
		mContext.registerReceiver(mReceiver, filter);
		
		// When offline nothing starts here; the first connectivity broadcast decides later.
		boolean hasNetwork = PhoneInfo.isOnline(mContext);
		if (hasNetwork) {
			// Online but not logged in: the download service is started instead of the socket.
			if (MyApplication.isWeixinLogin) {
				start();
			} else {
				// 开启服务
				new StartAppManager(mContext, null).startDLService();
			}
		}
		// Subscribes onEventMainThread to SendWeixinMsg events.
		EventBus.getDefault().register(this);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "action=" + action);
			// start itself returns unless MyApplication.isWeixinLogin is already true.
			if (action.equals(LOGIN_INTENT)) {
				start();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean newNetwork = PhoneInfo.isOnline(mContext); //判断网络是否可用
				Log.d(TAG, "netwrok change, oldState="+hasNetwork+" newState=" + newNetwork);
				Log.d(TAG, "isWeixinLogin=" + MyApplication.isWeixinLogin + " isStart=" + isStart);
				hasNetwork = newNetwork;
				// Online, logged out and not started starts the service. Any other online case
				// calls start, which returns early if logged out or already started. Offline calls
				// stop.
				if(newNetwork && !MyApplication.isWeixinLogin && !isStart) {//当有网络，但没登陆，就开启不需要建立连接
					//启动新服务
					new StartAppManager(mContext, null).startDLService();
				}else if (newNetwork){ //如果有网络就启动连接，没网络就停止
					start();
				}else{
					stop();
				}


			}
		}
	};
	
	
	/**
	 * 
	 * 方法功能： 清除已有联网连接，再建立一个连接。
	 */
	public void refreshConnect () {
		Log.i(TAG,"refreshConnect");
		// refreshKeep runs before stop. Because stop clears isStart, the start on the new thread
		// about one second later opens a new connection.
		mWebsocketManager.refreshKeep();
		stop();
			
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				start();
			}
		}).start();
		
	}
	
	/**
	 * 开始微信联网
	 */
	public void start() {
		// Requires login and returns early while started. isStart is set before connect, so an
		// exception from connect leaves it true and later start calls return until stop runs.
		if (!MyApplication.isWeixinLogin) {
			Log.i(TAG,"weixin not login");
			return;
		}
		if (isStart) {
			return;
		}
		isStart = true;
		Log.i(TAG,"Constant.KEY=" + Constant.KEY);
		try {
			mWebsocketManager.connect(Constant.WEBSOCKET_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止微信连接
	 */
	private void stop() {
		// Runs only when started: clears the shared flag, refreshes the QR view directly on the
		// calling thread, then disconnects.
		if (isStart) {
			MyApplication.isWeixinConnected = false;
			mVideoView.updateWebQRcode();
			mWebsocketManager.disconnect();
			isStart = false;
		}
	}

	public void destory() {
		// shutdown lets already queued commands finish but accepts no new ones; the receiver and
		// EventBus registration are released last.
		mThreadQueue.shutdown();
		mWebsocketManager.destory();
		stop();
		mContext.unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
	}

	public boolean isConnect() {
		// Reflects the last socket callback, not whether start was called.
		return mState == Status.CONNECTED;
	}

	private void sendConfig() {
		// 连接成功后发送当前KEY
		mWebsocketManager.sendMessage("0_" + Constant.KEY); 
		mWebsocketManager.sendMessage("99|" + Constant.KEY); 
	}


	private final ExecutorService mThreadQueue;

	private void handlerMsg(final String message) {
		if (!TextUtils.isEmpty(message)) {
			//服务器返回ok时回复心跳包
			if(message.equals("ok")){
				if(1 == diffKeepReConnectCount){
					Log.i(TAG,"update QRCode");
					if(null != mUpdateQRCallback){
						//通知设置界面更新接口API
						mUpdateQRCallback.update();
					}
				}
				if(0 != diffKeepReConnectCount){
					diffKeepReConnectCount = 0;
				}
				mWebsocketManager.sendHeartMessage();
			}else{	
				// Field 0 must equal the current key, field 2 is the command and field 3 is an
				// optional argument; messages carrying an older key are dropped.
				String[] messages = StringUtil.getSubstringByWeiXinCmd(message);
				
				if(messages.length >= 3){
					//只取前3个数据，不能有空字符
					for(int i = 0; i < 3; i++){
						if(TextUtils.isEmpty(messages[i])){
							return;
						}
					}
					
					String key = messages[0];
					if(key.equals(Constant.KEY)){ //判断KEY是否相同
						final String cmd = messages[2]; //得到的接口名
						Log.i(TAG,"messages[2]:" + cmd);
										
						// Only argument "0" counts; the view refresh is posted to the main thread
						// and MainActivity is asked to recount selected songs.
						if (cmd.equals("connect")) {
							if(messages.length >= 4){ //获取当前的连接状态
								if(messages[3].equals("0")){
									Log.i(TAG,"服务器返回连接成功！");
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											//更新主界面UI成已连接成功
											mVideoView.updateWebQRcode();
										}
									});
									//finish设置界面然后跳转主界面
									MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
								}
							}
						} 
						
						//以下点歌命令
						else if (cmd.equals("play")) {
							// Paired commands such as play and pause, or yuanchang and banchang,
							// call the same toggle, so the result depends on player state rather
							// than on which command came.
							mCmdVodSystem.setPlayOrPause();
						} else if (cmd.equals("pause")) {
							mCmdVodSystem.setPlayOrPause();
						} else if (cmd.equals("yuanchang")) {
							mCmdVodSystem.setOriginal();
						} else if (cmd.equals("banchang")) {
							mCmdVodSystem.setOriginal();
						} else if (cmd.equals("next")) {
							mCmdVodSystem.setNext();
						} else if (cmd.equals("again")) {
							// 1秒内只响应一次重唱
							if (System.currentTimeMillis() - clickTime >= 1000) {
								clickTime = System.currentTimeMillis();
								mCmdVodSystem.setReplay();
							}
						} else if (cmd.equals("mute")) {
							// Volume commands act only when S_SET_VOLUME is on; mute and unmute
							// both call setMute.
							if (MyApplication.S_SET_VOLUME) {
								mCmdVodSystem.setMute();
							}
						} else if (cmd.equals("unmute")) {
							if (MyApplication.S_SET_VOLUME) {
								mCmdVodSystem.setMute();
							}
						} else if (cmd.equals("volup")) {
							// 加大音量
							if (MyApplication.S_SET_VOLUME) {
								mCmdVodSystem.setVodVolUp();
							}
						} else if (cmd.equals("voldn")) {
							// 减小音量
							if (MyApplication.S_SET_VOLUME) {
								mCmdVodSystem.setVodVolDown();
							}
						} else if (cmd.equals("toneup")) {
							// 升调
							if (System.currentTimeMillis()
									- setToneTime > 1000) {
								setToneTime = System.currentTimeMillis();
								mCmdVodSystem.setVodToneUp();
							}
						} else if (cmd.equals("tonedn")) {
							// 降调
							if (System.currentTimeMillis()- setToneTime > 1000) {
								setToneTime = System.currentTimeMillis();
								mCmdVodSystem.setVodToneDown();
							}
						} else if (cmd.equals("insertsong")) {
							// 优先点歌
							if (messages.length >= 4) {
								if (!TextUtils.isEmpty(messages[3])) {
									Log.i(TAG, "点歌优先:" + messages[3]);
									//判断有无存储介质
									if (MyApplication.isExternalExist) {
										// 是否会员开通，判断是否购买一次点歌机会，账户是否有可使用点歌剩余
										MemberManager memberManager = MemberManager
												.getInstance();
										if (memberManager.isNotUseAddPlay()) {
											LogUtil.Toast(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.OpenMemberMsg));
											return;
										}
										Ksong ksong = KsongDao.getInstance()
												.getSongBySONGNO(messages[3]);
										if (ksong != null) {
											KtvAddPlay.addSong(mContext, KtvAddPlay.SONG_PRIORITY,
													ksong); // 优先插已点完
										}
									} else {
										LogUtil.Toast(
												MyApplication.getInstance(),
												MyApplication.getInstance()
														.getResources()
														.getString(R.string.NotFoundSata));
									}
								}
							}
						} else if (cmd.equals("selectsong")) {
							// 点歌
							if (messages.length >= 4) {
								if (!TextUtils.isEmpty(messages[3])) {
									Log.i(TAG, "点歌:"+ messages[3]);
									// 是否会员开通，判断是否购买一次点歌机会，账户是否有可使用点歌剩余
									MemberManager memberManager = MemberManager
											.getInstance();
									if (memberManager.isNotUseAddPlay()) {
										LogUtil.Toast(
												mContext,
												mContext.getResources()
														.getString(
																R.string.OpenMemberMsg));
										return;
									}
									Ksong ksong = KsongDao.getInstance()
											.getSongBySONGNO(messages[3]);
									if (ksong != null) {
										KtvAddPlay.addSong(mContext, KtvAddPlay.SONG_PLAY, ksong);
									}
								}
							}
						} else if (cmd.equals("delorder")) {
							// 删除已点
							if (messages.length >= 4) {
								if (!TextUtils.isEmpty(messages[3])) {
									Log.i(TAG,"删除已点:" + messages[3]);
									boolean deleted = SelectedDao.getInstance()
											.deleteByIdSelected(messages[3]);
									if (deleted) {
										MainActivity.handler
												.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_VIEW);
									}
								}
							}
						} else if (cmd.equals("insertorder")) {
							// 优先已点
							if (messages.length >= 4) {
								if (!TextUtils.isEmpty(messages[3])) {
									Log.i(TAG, "优先已点:" + messages[3]);
									long songXh = SelectedDao.getInstance()
											.getSongXHBySongbm(messages[3]);
									SelectedDao.getInstance().updateXH(
											SelectedDao.getInstance().getMinXH() - 1, songXh);
									// Sends the same QUERY_SELECT_SONG_COUNT message that the connect reply sends.
									// delorder sends QUERY_SELECT_SONG_VIEW instead.
									MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
								}
							}
						} else if (cmd.equals("biaobai_on") || cmd.equals("biaobai_off")  
								|| cmd.equals("score_on") || cmd.equals("score_off")) {
							// 表白、评分开关，不做处理
						} else if (cmd.equals("qifen_hecai")) {
							// 氛围 合彩
							mCmdVodSystem.setAura_ZS();
						} else if (cmd.equals("qifen_daocai")) {
							// 氛围 倒彩
							mCmdVodSystem.setAura_DC();
						} else if (cmd.equals("qifen_huanhu")) {
							// 氛围 欢呼
							mCmdVodSystem.setAura_HH();
						} else if (cmd.equals("qifen_koushao")) {
							// 氛围 口哨
							mCmdVodSystem.setAura_KS();
						} else if (cmd.startsWith("dengguang")) {
							// 灯光
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									
									if (cmd.equals("dengguang_1")) {
										// 开灯
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_OPEN, true);
										mCmdVodSystem.setLIGHT_OPEN();
									} else if (cmd.equals("dengguang_2")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_ZDMS, true);
										mCmdVodSystem.setLIGHT_ZDMS();
									} else if (cmd.equals("dengguang_3")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_ML, true);
										mCmdVodSystem.setLIGHT_ML();
									} else if (cmd.equals("dengguang_4")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_YM, true);
										mCmdVodSystem.setLIGHT_YM();
									} else if (cmd.equals("dengguang_5")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_XXMS, true);
										mCmdVodSystem.setLIGHT_XXMS();
									} else if (cmd.equals("dengguang_6")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_DG, true);
										mCmdVodSystem.setLIGHT_DG();
									} else if (cmd.equals("dengguang_7")) {
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_RH, true);
										mCmdVodSystem.setLIGHT_RH();
									} else if (cmd.equals("dengguang_8")) {
										// 关灯
										mControlManager.sendLamp(CmdConstants.SEND_LIGHT_CLOSE, true);
										mCmdVodSystem.setLIGHT_CLOSE();
									} 
								}
							});
							
						} else if (cmd.equals("biaoqing")) {
							// 表情
							final String url = StringUtil
									.getCmdFollowingContent(message, "biaoqing");
							Log.i(TAG, "表情:" + url);
							String bitmapName = url.substring(url.lastIndexOf("/") + 1);
							bitmapName = bitmapName.replace(".png", "");
							String[] biaoqingMsg = bitmapName.split("-");
							String md5 = null;
							Log.i(TAG, "表情len:" + biaoqingMsg.length);
							if(biaoqingMsg.length == 2){
								bitmapName = biaoqingMsg[0] + ".png";
								md5 = biaoqingMsg[1];
							}
							Log.i(TAG, "表情bitmapName:" + bitmapName + " md5=" + md5);
							
							// When loaded, the bitmap is turned into a drawable and placed in aura
							// slot 0 of the floating window.
							AsyncBitmap.loadBitmap("/mnt/sdcard/aura/", url,	
									bitmapName, md5,
									new AsyncBitmap.ImageCallBack() {
										@Override
										public void imageLoad(
												ImageView imageView, Bitmap bitmap) {
											Drawable drw = LoadImg
													.bitmapToDrawable(bitmap);
											MainActivityFactory
													.getInstance()
													.mAwFloatingWindow
													.setAuraPicture(0, drw);
										}
									});
						} else if (cmd.equals("xianhua")) {
							// 鲜花
							final String url = StringUtil
									.getCmdFollowingContent(message, "xianhua");
							Log.i(TAG, "鲜花:" + url);
							String bitmapName = url.substring(url.lastIndexOf("/") + 1);
							bitmapName = bitmapName.replace(".png", "");
							String[] biaoqingMsg = bitmapName.split("-");
							String md5 = null;
							Log.i(TAG, "鲜花len:" + biaoqingMsg.length);
							if(biaoqingMsg.length == 2){
								bitmapName = biaoqingMsg[0] + ".png";
								md5 = biaoqingMsg[1];
							}
							Log.i(TAG, "鲜花bitmapName:" + bitmapName + " md5=" + md5);
							
							AsyncBitmap.loadBitmap("/mnt/sdcard/aura/", url, 
									bitmapName, md5,
									new AsyncBitmap.ImageCallBack() {
										@Override
										public void imageLoad(
												ImageView imageView, Bitmap bitmap) {
											Drawable drw = LoadImg
													.bitmapToDrawable(bitmap);
											MainActivityFactory
													.getInstance()
													.mAwFloatingWindow
													.setAuraPicture(0, drw);
										}
									});
						} else if (cmd.equals("danmu")) {
							// Text extraction and display both run on the main thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// 弹幕
									String Msg = StringUtil.getCmdFollowingContent(message, "danmu");
									Log.i(TAG, "搞怪弹幕:" + Msg);
									MainActivityFactory.getInstance().mAwFloatingWindow.setDamu(Msg);
								}
							});
						
						} else if (cmd.equals("biaobai")) {
							// 表白，不做处理
						} else if (cmd.equals("photomv")) {
							// 相册，不做处理
						}
					 }
				
				}else{
					// Covers replies that split into fewer than three fields.
					Log.d(TAG, "messages.length<3, len="+messages.length);
				}
				
			}
		}

	}
	
	/**
	 * Runs on the main thread through EventBus; text sent while not connected is dropped, not
	 * queued.
	 */
	public void onEventMainThread(SendWeixinMsg msg) {
		if(null == mWebsocketManager){
			Log.i(TAG,"mWebsocketManager is null !!");
			return;
		}
		if(!isConnect()){
			Log.i(TAG,"mWebsocketManager not connect !!");
			return;
		}
		mWebsocketManager.sendMessage(msg.msg);
		
	}
	
	/**
	 * Static so callers need no instance; delivery only happens while a manager is registered with
	 * EventBus.
	 */
	public static void sendMessageByEventBus(final String msg) {
		//发出参数
		EventBus.getDefault().post(new SendWeixinMsg(msg));
	}
	
	/**
	 * Event carrier holding one outgoing text message.
	 */
	private static class SendWeixinMsg {
		public SendWeixinMsg(String msg){
			this.msg = msg;
		}
		String msg;
	}
}
