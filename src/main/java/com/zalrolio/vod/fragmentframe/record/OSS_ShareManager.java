/*
 * Shares a recorded song by uploading its audio file to an Aliyun OSS bucket, registering it with
 * the Tview web service, and then showing a QR code dialog. share() starts a loading popup and, on
 * a pool thread, asks the web service whether the file already exists; if it doesn't, the file is
 * uploaded, then submitData() registers its URL and stores that URL in the local record table.
 * Every background step reports back only through mHandler messages, which drive the popups on the
 * handler's thread. The fields mKrecord, mOssPath and mUrl carry state from one step to the next,
 * so each step depends on the one before it having run.
 */
package com.zalrolio.vod.fragmentframe.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.RecordSongDao;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.fragmentframe.record.share.DialogQRcode;
import com.zalrolio.vod.fragmentframe.record.share.PopRecordUpload;
import com.zalrolio.vod.pop.PopupWindowLoading;
import com.zalrolio.vod.pop.popRecord.RecordUtil;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.Tview_WebService;
import com.zalrolio.vod.webservice.entity.Tview_Result;
import com.zalrolio.vod.webservice.oss.DeleteObjectSamples;
import com.zalrolio.vod.webservice.oss.PutObjectSamples;

import java.util.List;
import java.util.Map;

import sc.common.lib.Enc;

public class OSS_ShareManager
{
	private static final String TAG = OSS_ShareManager.class.getSimpleName();
	private static final String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
	private static final String bucket = "tview-record";
	//设置服务器上root文件夹
	private static final String uploadObject = "KTV/sdmtv_records/";
	//用户信息
	public static String USERNAME = "73";
	public static String PWD = "73";
	//用户根据月份分一个文件夹
	private static String FILENAME = "197001";
	
	/**
	 * Message codes for mHandler; NO_NETWORK and EXAMINE_LOADING are handled only inside this
	 * class, while the public codes share one switch with them, so new codes must not collide.
	 */
	private static final int NO_NETWORK = 11;
	private static final int EXAMINE_LOADING = 12;
	public static final int UPLOAD_FAILURE = 3;
	public static final int SHOW_UPLOAD = 4;
	public static final int SHOW_QRCODE = 5;
	//录音文件分享开关，true为打开，false为关闭
	public static final boolean isShare = true;
	
	private final View mPopView;
	private final Context mContext;
	
	private PopupWindowLoading mPopRecordShareLoading;
	private PopRecordUpload mPopRecordUpload;
	
	private Krecord mKrecord;
	private OSS oss;
	private String mOssPath;
	private String mUrl;
	
	public OSS_ShareManager(Context context, View popView)
	{
		// Every constructor call overwrites the static FILENAME, so all instances upload into the
		// month folder of the most recently built manager.
		String month = DateUtil.getTimeByFomat("yyyyMM");
		if (TextUtils.isEmpty(month)) {
			month = "197001";
		}
		FILENAME = month;
		mContext = context;
		mPopView = popView;
		initOSS();
	}

	private void initOSS()
	{
		// The stored key is used only when it has the form "a|b" with exactly two parts; each part
		// goes through Enc.dec. Otherwise the literal values below are used as the access key
		// pair.
		String tviewKey = SharedPreferencesUtil.getTviewKey(mContext);
		//用户信息OSS_ACCESS_KEY_ID
		String OSS_ACCESS_KEY_ID = "123456789";
		//用户信息OSS_SECRET_KEY_ID
		String OSS_SECRET_KEY_ID = "123456789987654321";
		
		if(!TextUtils.isEmpty(tviewKey) && tviewKey.contains("|")){
			String[] split = tviewKey.split("\\|");
			if(split.length == 2){
				OSS_ACCESS_KEY_ID = Enc.dec(split[0]);
				OSS_SECRET_KEY_ID = Enc.dec(split[1]);
			}
		}
		
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_SECRET_KEY_ID);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        // The client is built once per manager and reused for both upload and delete.
        oss = new OSSClient(mContext, endpoint, credentialProvider, conf);
	}

	/**
	 * Entry point; record is kept in mKrecord because the handler's SHOW_UPLOAD and SHOW_QRCODE
	 * branches read it later.
	 */
	public void share(final Krecord record) 
	{
		mKrecord = record;
		showPopShareLoading();
		ThreadFactory.getNormalPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The network check and the Exists call both block, so they run on the pool thread
				// rather than on the handler's thread.
				if(!PhoneInfo.isOnline(mContext))
				{
					LogUtil.e("录音分享，无网络不可以分享");
					mHandler.sendEmptyMessage(NO_NETWORK);
				}else
				{
					LogUtil.e("分享的："+record.getSONGBM()+"  name:"+record.getSONGNAME()+"  singer:"+record.getSINGER()+"  feilname:"+record.getFILENAME()+"  path:"+record.getPATH());
					Tview_Result result = Tview_WebService.Exists(USERNAME, PWD, record.getFILENAME());
					if(result == null)
					{
						LogUtil.e("访问服务器失败WebService.Exists()");
						mHandler.sendEmptyMessage(UPLOAD_FAILURE);
					}else
					{
						if(result.getCode() == 101)//101	返回该文件服务器不存在，可以上传
						{
							// SHOW_UPLOAD is queued before the upload starts, but the popup is
							// created later on the handler's thread, so progress callbacks that
							// arrive before it is showing are dropped by onProgress.
							mHandler.sendEmptyMessage(SHOW_UPLOAD);
							startUploadFile(record);
						}else if(result.getCode() == 102) //102	返回该文件服务器存在，可以进行分享
						{
							mHandler.sendEmptyMessage(SHOW_QRCODE);
						}else //其他返回码，分享失败
						{
							mHandler.sendEmptyMessage(UPLOAD_FAILURE);
						}
					}
				}
			}
		});
	}

	private void startUploadFile(final Krecord record)
	{
		ThreadFactory.getNormalPool().execute(new Runnable()
		{
			public void run() {
				String localPath = RecordUtil.getLocalPath(record);
				String xh = record.getFILENAME();
				// mOssPath is the object key "KTV/sdmtv_records/" + month folder + "/" + record
				// file name; submitData reuses it to delete the object if registration fails.
				mOssPath = uploadObject + FILENAME + "/" + xh;
				LogUtil.i(TAG + " " + "上传录音,本地路径=" + localPath);
				LogUtil.i(TAG + " " + "上传录音,OSS路径=" + mOssPath);
				
				// mUrl follows the same folder layout under MyApplication.RECORD_URL and is what
				// gets sent to RecordAdd and saved locally.
				mUrl = MyApplication.RECORD_URL + "/" + uploadObject + FILENAME + "/" + xh;
				LogUtil.i(TAG + " " + "上传录音,url路径=" + mUrl);
				new PutObjectSamples(oss, bucket, mOssPath, localPath, ossUploadListener).asyncPutObjectFromLocalFile();
			}
		});
	}
	
	/**
	 * Upload callbacks; UI work is posted to mHandler because the popups must be changed on the
	 * handler's thread.
	 */
	PutObjectSamples.OssUploadListener ossUploadListener = new PutObjectSamples.OssUploadListener()
	{
		@Override
		public void onProgress(final long pro, final long max) 
		{
			if(mPopRecordUpload != null && mPopRecordUpload.isShowing())
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPopRecordUpload.setProgress((int)pro, (int)max);
					}
				});
			}
		}
		
		@Override
		public void onFinish(int code, String res, Map<String, List<String>> responseHeader)
		{
			LogUtil.i(TAG + " " + "OSS上传 code=" + code + "  " + "res=" + res);
			
			// Only code 0 counts as success; any other code ends in the failure toast without
			// calling RecordAdd.
			if(code == 0)
			{
				submitData();
			}else
			{
				mHandler.sendEmptyMessage(UPLOAD_FAILURE);
			}
		}
	};
	
	private void submitData()
	{
		// Captured into a final local so that the worker thread uses the record present when
		// submitData was called.
		final Krecord record = mKrecord;
		if(record == null)
		{
			LogUtil.i(TAG + " " + "record is null !!");
			mHandler.sendEmptyMessage(UPLOAD_FAILURE);
			return;
		}
		
		ThreadFactory.getNormalPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					//上传服务器，成功后更新录音表
					Tview_Result result = Tview_WebService.RecordAdd(USERNAME, PWD, record.getSONGBM(), record.getSONGNAME(), record.getSINGER(), record.getFILENAME(), mUrl);
					if(result == null)//返回null，访问服务器失败
					{
						LogUtil.i(TAG + " " + "访问服务器失败  RecordUpload");
						mHandler.sendEmptyMessage(UPLOAD_FAILURE);
					}else
					{
						if(result.getCode() == 101)//101	返回成功，跳出二维码，可以进行分享
						{
							// The local record path is switched to the remote URL only after the
							// server accepted the record.
							RecordSongDao.getInstance().updateRecordPath(record.getXH(), mUrl);
							// The 500 ms delay gives the upload popup time before SHOW_QRCODE
							// dismisses it and opens the QR dialog.
							HandlerUtil.sendEmptyMessageDelayed(mHandler, SHOW_QRCODE, 500);
						}else if(result.getCode() == 102) //102	返回失败，分享失败
						{
							// Removes the object just uploaded, so the bucket doesn't keep a file
							// the server refused to register.
							new DeleteObjectSamples(oss, bucket).deleteObject(mOssPath); //删除OSS中的录音文件
							mHandler.sendEmptyMessage(UPLOAD_FAILURE);
						}else //其他返回码，分享失败
						{
							mHandler.sendEmptyMessage(UPLOAD_FAILURE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(UPLOAD_FAILURE);
				}
			}
		});
	}
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds this manager, and all popup changes run there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case NO_NETWORK:
				dismissPopShareLoading();
				LogUtil.Toast(mContext, "无可用网络，不能分享");
				break;
			// Acts as a timeout: showPopShareLoading sends it once with arg1 0 after 1 s, then
			// each tick re-sends it with arg1 + 1 after another second.
			case EXAMINE_LOADING://10S钟还未处理等待【取消】框架
				LogUtil.i("10S等待框=" + msg.arg1);
				if(mPopRecordShareLoading != null && mPopRecordShareLoading.isShowing())
				{
					// arg1 reaches 10 on the eleventh tick, so a loading popup still showing about
					// 11 s after it opened is dismissed.
					if(msg.arg1 >= 10)
					{
						mPopRecordShareLoading.dismiss();
					}else
					{
						HandlerUtil.sendMessageDelayed(mHandler, mHandler.obtainMessage(EXAMINE_LOADING, msg.arg1 + 1, 0), 1000);
					}
				}else
				{
					// If the popup is already gone, pending ticks are cleared so the countdown
					// stops.
					if(mHandler.hasMessages(EXAMINE_LOADING))
					{
						mHandler.removeMessages(EXAMINE_LOADING);
					}
				}
				break;
			case UPLOAD_FAILURE:
				dismissPopShareLoading();
				LogUtil.Toast(mContext, "分享失败");
				// The upload popup stays open with its progress reset, and openCloseBut is called
				// on it, instead of the popup being dismissed.
				if(mPopRecordUpload != null && mPopRecordUpload.isShowing())
				{
					mPopRecordUpload.setProgress(0, 0);
					mPopRecordUpload.openCloseBut();
				}
				break;
			case SHOW_UPLOAD://显示正在上传进度条框架
				dismissPopShareLoading();
				// A new upload popup is made for each share, replacing any earlier reference.
				mPopRecordUpload = new PopRecordUpload(mContext);
				mPopRecordUpload.show(mPopView, mKrecord);
				break;
			case SHOW_QRCODE:
				if(mPopRecordUpload != null && mPopRecordUpload.isShowing())
				{
					mPopRecordUpload.dismiss();
				}
				dismissPopShareLoading();
				// The QR dialog gets the encryptionLogin results of USERNAME and PWD, not the
				// plain values that the web service calls use.
				String username = MD5Util.encryptionLogin(USERNAME + "");
				String password = MD5Util.encryptionLogin(PWD + "");
				DialogQRcode pop = new DialogQRcode(mContext);
				pop.show(username, password, mKrecord, mPopView);
				break;
			}
		};
	};

	private void showPopShareLoading()
	{
		mPopRecordShareLoading = new PopupWindowLoading(mContext);
		mPopRecordShareLoading.setTitleName("录音分享");
		mPopRecordShareLoading.show(mPopView);
		// Starts the EXAMINE_LOADING countdown that bounds how long this popup can stay up.
		HandlerUtil.sendEmptyMessageDelayed(mHandler, EXAMINE_LOADING, 1000);
	}
	
	/**
	 * Public so callers can close the loading popup; it does nothing when the popup was never
	 * shown or is already closed.
	 */
	public void dismissPopShareLoading()
	{
		if(mPopRecordShareLoading != null && mPopRecordShareLoading.isShowing())
		{
			mPopRecordShareLoading.dismiss();
		}
	}
}
