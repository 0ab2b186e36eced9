/*
 * Runs a background startup job each time a start command arrives, on a worker thread. The thread
 * first fetches the websocket address. It then retries the machine feedback and machine check
 * calls until login succeeds or three attempts fail. Finally, if online, it chains the song rank
 * and song text upgrades and refreshes the recommend and you-like lists. The result reaches
 * StartAppManager through MyApplication.isDownloadWeixin and the ACTION_STARTAPP broadcast, after
 * which the service stops itself; losing the network at any check ends the job the same way with
 * false.
 */
package com.zalrolio.vod.webservice.weixin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.zalrolio.vod.websocket.weixin.Constant;

public class StartAppService extends Service {
	public static final String KEY_MSG = "key_msg";
	/**
	 * Broadcast by send whenever the job ends, whether or not it succeeded.
	 */
	public static final String ACTION_STARTAPP = "action.startApp";
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("StartAppService", "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("StartAppService", "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("StartAppService", "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("StartAppService", "onStartCommand flags=" + flags + " startId="
				+ startId);
		startDownload();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WSY_Result mResult;
				int i = 0;
				final Context context = StartAppService.this;
				
			 	// Keeps the default Constant.WEBSOCKET_URL when the call fails or returns an empty
			 	// address.
			 	WSY_Result socketAddr = WSY_WebService.socketAddr();
			 	if(socketAddr==null){
			 		Log.i(WSY_WebService.TAG, "socketAddr result is null !");
			 	}else{
			 		Log.i(WSY_WebService.TAG, "socketAddr url="+socketAddr.getUrl());
			 		if(!TextUtils.isEmpty(socketAddr.getUrl()))
			 			Constant.WEBSOCKET_URL=socketAddr.getUrl();
			 	}
			 	
			 	
			 	
				// i counts failed attempts only. A successful check ends the loop by setting
				// MyApplication.isWeixinLogin, and if that flag is already true the loop is
				// skipped.
				while (!MyApplication.isWeixinLogin && i < 3) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}

					if (!checkNetwork(context))
						return;
					String appVersion = "V"+PhoneInfo.getAppVerName(context);
					String currentSN = MyApplication.getSn();
					// Feedback is sent only when the serial number or app version differs from the
					// values saved after the last successful feedback. A state other than 0, 1 or
					// 3 falls through to the check without counting a failure.
					if(!currentSN.equals(SharedPreferencesUtil.getInitMachineFeedbackSn(context))
							||!SharedPreferencesUtil.getFeedbackAppVersion(context).equals(appVersion)){
						mResult = WSY_WebService.MachineFeedback(currentSN, PhoneInfo.getANDROID_ID(), 
								Platform.getVendorProName(),appVersion,PhoneInfo.getLocalMacAddressFromIp(context));
						if (mResult == null) {
							Log.i(WSY_WebService.TAG, "machineReport mResult is null");
							i++;
							continue;
						} else {
							if (mResult.getMessageState() == 0) {
								Log.i(WSY_WebService.TAG, "记录机器反馈成功");
								SharedPreferencesUtil.setInitMachineFeedbackSn(context, currentSN);
								SharedPreferencesUtil.setFeedbackAppVersion(context, appVersion);
							} else if (mResult.getMessageState() == 1) {
								Log.i(WSY_WebService.TAG, "记录机器反馈失败");
								i++;
								continue;
							} else if (mResult.getMessageState() == 3) {
								Log.i(WSY_WebService.TAG, "签名错误，无法访问接口！！！");
								i++;
								continue;
							}
						}
					}
					if (!checkNetwork(context))
						return;
					mResult = WSY_WebService.MachineCheck(MyApplication.getSn(), 
							PhoneInfo.getANDROID_ID());
					if (mResult == null) {
						Log.i(WSY_WebService.TAG, "Login mResult is null");
						i++;
						continue;
					} else {
						if (mResult.getMessageState() == 0) {
							//把是否处于登录状态的标记设为true
							Log.i(WSY_WebService.TAG, "设备区域正常");
							MyApplication.isWeixinLogin = true;
							//微信登陆成功
							sendBroadcast(
									new Intent("com.zalrolio.weixin_login"));
							if(MyApplication.isWxAreaError){
								Log.i(WSY_WebService.TAG, "set isWxAreaError to false");
								MyApplication.isWxAreaError = false;
							}
							continue;
						} else if (mResult.getMessageState() == 1) {
							Log.i(WSY_WebService.TAG, "设备区域异常！！！retryCount="+i);
							// Clearing the saved values forces feedback to be sent again on the
							// next attempt.
							SharedPreferencesUtil.setInitMachineFeedbackSn(context, null);
							SharedPreferencesUtil.setFeedbackAppVersion(context, null);
							i++;
							// Example: three state-1 replies in a row take i to 1, 2 and 3. Only
							// the third sets MyApplication.isWxAreaError, and it also ends the
							// loop.
							if(i>=3)
								MyApplication.isWxAreaError = true;
							
							continue;
						} else if (mResult.getMessageState() == 3) {
							Log.i(WSY_WebService.TAG, "签名错误，无法访问接口！！！");
							i++;
							continue;
						} else {
							i++;
						}
					}
				}

				if (checkNetwork(context)) {
					// The song text upgrade starts only after the rank upgrade calls back, on a
					// new thread. Its callback is what sends the final result and stops the
					// service.
					SongRankTxtUpgradeManager.startUpgrade(context,
							new DLFinishCb() {

								@Override
								public void finish(boolean startSuccess) {
									if (!checkNetwork(context))
										return;

									new Thread(new Runnable() {

										@Override
										public void run() {
											SongTxtUpgradeManager
													.startUpgrade(
															context,
															new DLFinishCb() {

																@Override
																public void finish(
																		boolean dlSuccess) {
																	send(dlSuccess);
																	stopSelf();
																}
															});
										}
									}).start();
								}
							});
					
					//开始请求推荐
					RecommendManager.getInstance().startRecommendData(context);
					//获取微信指定歌曲的标签歌曲
					YouLikeManager.getInstance().startYouLikeData(context);
					
				}
			}
		}).start();
	}

	/**
	 * Going offline ends the job by broadcasting false and stopping the service; callers return at
	 * once when this gives false.
	 */
	private boolean checkNetwork(Context context) {
		if (!PhoneInfo.isOnline(context)) {
			Log.i(WSY_WebService.TAG, "无网络, send(false) !!");
			send(false);
			stopSelf();
			return false;
		}
		return true;
	}

	private void send(boolean isOk) {
		// Set before broadcasting so the receiver and later startDLService calls see the result.
		MyApplication.isDownloadWeixin = isOk;
		sendBroadcast(new Intent(ACTION_STARTAPP));
	}
}
