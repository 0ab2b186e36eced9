/*
 * Launch screen that brings the app up at boot: it logs the device in, prepares files and
 * settings, makes sure the song database is usable, then opens MainActivity. onCreate builds the
 * views and the handler. onStart runs the login on a new thread. A failed login posts message 60
 * with "text|SN|machine code", which the handler splits into the alert panel and which also lets
 * Back work. On success it prepares paths, profile, database file, song list and aura file, then
 * either opens MainActivity at once or starts MyThread. MyThread waits for the database service,
 * checks or restores the file, initialises it and posts 51; that runs MyTask, which loads caches
 * and posts 62 to enter the main screen. isThreadStop, set in onPause, finish and onDestroy,
 * silences the login callback and ends MyThread's polling loop.
 */
package com.zalrolio.vod.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.devicelogin.DevLoginManager;
import com.zalrolio.jetty.WebManager;
import com.zalrolio.mem.ClearMemManager;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.BaseActivity;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.cache.CacheManager;
import com.zalrolio.vod.dao.CollectUserDao;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.OrdertimeDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ServiceUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.SystemPropertiesProxy;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.DataCopy;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvLogout;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;
import com.zalrolio.vod.webservice.weixin.SongRankTxtUpgradeManager;
import com.zalrolio.vod.webservice.weixin.SongTxtUpgradeManager;
import com.sc.tv.vod.R;

import java.io.File;
import java.io.IOException;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

/**
 * Class Name: FirstStartActivity.java
 * @function 接管开机启动，初始化各种目录，对TFCard数据进行初始化，对Debug判断并赋值全局变量
 */
public class FirstStartActivity extends BaseActivity {
	/**
	 * Created by handlerMethod in onCreate, before onStart's login thread can post to it. It is
	 * nulled in finish and onDestroy.
	 */
	private Handler handler;
	/**
	 * May be null until the database service is reachable; initOutlineVersion and MyThread fetch
	 * it again from DbSrv when it is null.
	 */
	private IDatabaseService mIDatabaseService = null;
	/**
	 * Set true in MyTask.onPreExecute and in MyThread before initDb, cleared in onCreate and
	 * MyTask.onPostExecute; MyThread posts 62 itself only when it is false.
	 */
	private boolean isIniting = false;
	/**
	 * Cleared in onCreate and at the start of MyThread.run. Set in onPause, finish and onDestroy,
	 * and after MyThread's single pass.
	 */
	private boolean isThreadStop = false;

    private TextView machineNoTv,snTv;
	
	private View alertView;
	private TextView alertMsg;
	/**
	 * Lets initProfile do its work only once per activity instance, although both the login
	 * callback and MyThread call it.
	 */
	private boolean isInitProfile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launcher image is set as the window background before the layout is inflated.
		getWindow().setBackgroundDrawableResource(R.drawable.launcher);
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().init();
		this.isThreadStop = false;//复位0
		MyApplication.isRequestAuthorize = false;
		
		setContentView(R.layout.activity_firststart);

		// Taps on either button less than 800 ms apart raise clickCount, and a slower tap resets
		// it to 0. Both listeners share clickCount and clickTime.
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvLog.d("click");
				if(System.currentTimeMillis()-clickTime<800){
					clickCount++;
				}else{
					clickCount = 0;
				}
				clickTime = System.currentTimeMillis();
			}
		});
        
        findViewById(R.id.filemanage_enter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvLog.d("click");
				if(System.currentTimeMillis()-clickTime<800){
					clickCount++;
					// The very first tap compares against clickTime 0, so it resets the count.
					// Four taps within 800 ms of each other give 0, 1, 2, 3, and the log line
					// fires on the fourth.
					if(clickCount==3){
						LogUtil.e("进入超级文件管理器");
					}
				}else{
					clickCount = 0;
				}
				clickTime = System.currentTimeMillis();
			}
		});
        
        TextView versionCode = (TextView)findViewById(R.id.versionCode);
        versionCode.setText("V " + PhoneInfo.getAppVerName(FirstStartActivity.this));

    	alertView = (View)findViewById(R.id.alert_view);
    	alertMsg = (TextView)findViewById(R.id.alert_msg);
        snTv = (TextView)findViewById(R.id.sn);
        machineNoTv = (TextView)findViewById(R.id.machineNo);
    	// The alert panel starts hidden with argument 1; the message-60 branch passes 0 to reveal
    	// it.
    	ViewUtil.isGONE(alertView,1);

		// 读取属性值
		if ("1".equals(SystemPropertiesProxy.get("persist.sys.debug"))) {
			// The flag is only ever set true here; any other property value leaves the current
			// setting as it is.
			MyApplication.isDebug = true;
		}

		// This can be null this early; later steps fetch it again rather than failing.
		mIDatabaseService = DbSrv.getInstance().getDbService();

		// 采用异步加载
		handlerMethod();

		handler.sendEmptyMessage(70);

		isIniting = false;

	}
	private int clickCount = 0;
	private long clickTime = 0;
	@Override
	protected void onStart() {
		super.onStart();
		// Every onStart starts a new login thread, so coming back to this screen logs in again.
		// The isInitProfile guard only stops initProfile from repeating its work.
		initWeixinVersion();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 初始化各种信息，包括SongTxtUpgradeManager信息汇报
	 * */
	private void initWeixinVersion(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//需要登陆服务器
				DevLoginManager.startFirstLogin(getApplicationContext(), new DevLoginManager.DLFinishCb() {
					@Override
					public void finish(int code) {
						// Callbacks that arrive after onPause, finish or onDestroy are dropped.
						if(!FirstStartActivity.this.isThreadStop){
							// Only 200 counts as success. -1, 0–6 each post a message-60 alert and
							// return. Any other non-200 code is not matched by these branches and
							// carries on like 200.
							if (code!=200) {
								if (code==-1) {
									// The text is split on "|" by the handler: part 0 goes to
									// alertMsg, part 1 to snTv, part 2 to machineNoTv, which shows
									// the MD5 of the eMMC id.
									handler.sendMessage(handler.obtainMessage(60, "网络异常！|SN：" + MyApplication.getSn() + "|机器码：" + MD5Util.encode(PhoneInfo.getEmmcId()))); 
									return;
								}
								if(code==0||code==1||code==3||code==2||code==5){
									handler.sendMessage(handler.obtainMessage(60, "登陆失败["+code+"]！|SN：" + MyApplication.getSn() + "|机器码：" + MD5Util.encode(PhoneInfo.getEmmcId()))); 
									return;
								}
								if(code==4){
									handler.sendMessage(handler.obtainMessage(60, "设备异常，请联系经销商！|SN：" + MyApplication.getSn() + "|机器码：" + MD5Util.encode(PhoneInfo.getEmmcId()))); 
									return;
								}
								if(code==6){//请求有误！
									handler.sendMessage(handler.obtainMessage(60, "请求失败！|SN：" + MyApplication.getSn() + "|机器码：" + MD5Util.encode(PhoneInfo.getEmmcId())));
									return;
								}
							}
							KtvLog.d("initRootPath");
							// Root paths are set up before the database file check below uses
							// MyApplication.DATABASE_PATH.
							MyApplication.getInstance().initRootPath();
							initProfile();

							KtvLog.d("initWeixinVersion");
                        
							//数据库文件不存在则创建
							if(!ScFile.exist(MyApplication.DATABASE_PATH)){
								// Runs only when no database file exists. createDb returns without
								// doing anything if the service is not yet bound.
								createDb();
							}
							
							//如果歌单不存在就从系统copy
							if (!SongTxtUpgradeManager.isSongTxtExist()) {
								SongTxtUpgradeManager.copySysSong();
							}
							copyPublicSong();
							
							// 调用系统配置接口
							if(PhoneInfo.isOnline(getApplicationContext())){
								// Remote configuration is fetched only when the device is online.
								// If it disables the web socket, both the runtime flag and the
								// stored phone-KTV status are switched off.
								CloudConfigManager.doGetConfig();
								if(MyApplication.isDisableWebSocket){// true禁用
									MyApplication.isWebSocket = false;
									SharedPreferencesUtil.setPhoneKtvStatus(getApplicationContext(), false);
								}
							}
							//拷贝光线矫正文件
							DataCopy dataCopy = new DataCopy(getApplicationContext());
							dataCopy.copyAuraFile();
								
							// This call decides the next step: open MainActivity directly or start
							// MyThread.
							initOutlineVersion();
						}
						
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * Copies the profile's scrolling text and phone-KTV flag into preferences. On the first run,
	 * when no scrolling text is stored, it saves the profile text, or the default hint if that is
	 * empty, and always saves the status. On later runs nothing changes unless the profile text is
	 * non-empty; only then are a changed text and a changed status written.
	 */
	private void initProfile(){
		if(!isInitProfile){
			isInitProfile = true;
		
			MyApplication.checkDir();
			// The handler was created on the main thread, so OrdertimeDao is first built on the
			// main looper and not on the calling background thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					OrdertimeDao.getInstance();
				}
			});
		
			KtvProfileConstant profile = KtvProfileConstant.getInstance();
		
			String text = profile.getScrollText();
			String oldText = SharedPreferencesUtil.getConfigScrollingText(getApplicationContext());
		
			boolean status = profile.getPhoneKtv();
			boolean oldStatus = SharedPreferencesUtil.getConfigPhoneKtvStatus(getApplicationContext());
			//首次更新数据
			if(SharedPreferencesUtil.isScrollingTextNull(getApplicationContext())){
				if(!TextUtils.isEmpty(text)){
					SharedPreferencesUtil.setConfigScrollingText(getApplicationContext(),text);
					SharedPreferencesUtil.setScrollingText(MyApplication.getInstance(),text);
				}else{
					//初始化选歌滚动字幕
					String defaultHintText = MyApplication.getInstance().getResources().getString(R.string.ScrollingHintText);
					SharedPreferencesUtil.setScrollingText(MyApplication.getInstance(), defaultHintText);
				}
			
				SharedPreferencesUtil.setPhoneKtvStatus(getApplicationContext(), status);
				SharedPreferencesUtil.setConfigPhoneKtvStatus(getApplicationContext(), status);
			}else{//非首次更新数据
				if(!TextUtils.isEmpty(text)){
					if(!text.equals(oldText)){
						SharedPreferencesUtil.setConfigScrollingText(getApplicationContext(),text);
						SharedPreferencesUtil.setScrollingText(MyApplication.getInstance(),text);
					}
					// This status check sits inside the non-empty-text branch, so a status change
					// alone with empty profile text is not saved.
					if(status!=oldStatus){
						SharedPreferencesUtil.setPhoneKtvStatus(getApplicationContext(), status);
						SharedPreferencesUtil.setConfigPhoneKtvStatus(getApplicationContext(), status);
					}
				}
			}
		}
	}

	private void copyPublicSong(){
		// The asset is copied only when the target is absent, so an existing file is never
		// overwritten.
		if(!ScFile.exist("/mnt/sdcard/KTV_VOD/public.mp4")){
			FileUtil.copyAssetFile(this, "public.mp4", "/mnt/sdcard/KTV_VOD/");
		}
		
	}
	
	// 采用异步加载
	private void handlerMethod() {
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so all three cases touch views safely.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 51:
					new MyTask().execute(0);
					break;
				case 62:
					enterMainApp();
					break;
                case 60:
                	ViewUtil.isGONE(alertView,0);
                	// msg.obj must be a String with at least two "|" separators, or the index
                	// reads below fail.
                	String data = (String)msg.obj;
                	String[] values = data.split("\\|");
                	alertMsg.setText(values[0]);
                	snTv.setText(values[1]);
                	machineNoTv.setText(values[2]);
                    // Back stays disabled until an error is shown, leaving the user a way off this
                    // screen.
                    isBackAble = true;
					break;
				}
			}
		};
	}

	/**
	 * Refreshes the song and rank text files, then checks the database service. If it is already
	 * initialised, MainActivity opens and this screen finishes. If it is missing, not initialised,
	 * or the check throws, MyThread takes over.
	 */
	private void initOutlineVersion() {
		SongTxtUpgradeManager.checkSong(getApplicationContext());
		SongRankTxtUpgradeManager.checkRankTxt(getApplicationContext());
		KtvLog.d("initOutlineVersion");
		if (mIDatabaseService == null) {
			mIDatabaseService = DbSrv.getInstance().getDbService();
		}

		try {
			if(mIDatabaseService!=null&&mIDatabaseService.isInit()){
				// Called from the login callback thread, so the activity switch is moved to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(MyApplication.getInstance(),MainActivity.class);
						startActivity(intent);
						FirstStartActivity.this.finish();
					}
				});
			}else{
				startMyThread();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			 startMyThread();
		}
	}

	/**
	 * 后台初始化数据库与缓存，完成后进入主界面
	 * */
	private class MyTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Started only by message 51. onPreExecute runs on the main thread, doInBackground loads
		 * paths and DAO singletons off it, and onPostExecute posts 62 only if the database reports
		 * itself initialised.
		 */
		public MyTask() {
		}

		@Override
		protected void onPreExecute() {
			isIniting = true;
			// 加载触发模式
			MyApplication.isEffectorRecordMode = SharedPreferencesUtil
					.isEffectorRecordMode(getApplicationContext());

			// Memory is cleared, and the optional Jetty and download managers are started, on the
			// main thread before the background work begins.
			ClearMemManager.clear();
			
			if (MyApplication.isWeb) {
				WebManager.startJettyService(getApplicationContext());
			}
			
			if (!SharedPreferencesUtil.getCLOUD_MODE_FTP(MyApplication
					.getInstance())) {
				DLManager.getInstance();
			}

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			//设置优先级
			int oldPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
			// The old priority is saved first. The thread drops to background priority while the
			// database is still initialising, or goes to foreground if it is ready. The saved
			// priority is restored before returning.
			if(DbSrv.getInstance().getDbService()!=null){
				try {
					if(!DbSrv.getInstance().getDbService().isInit()){
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					}else{
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
					}			
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			initPath();
			initDataBase();
			if (!SharedPreferencesUtil.getCLOUD_MODE_FTP(MyApplication
					.getInstance())) {
				DLManager.getInstance();
			}
			//恢复优先级
			android.os.Process.setThreadPriority(oldPriority);
			return null;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(Integer result) {
			// 进入主界面
			KtvLog.d("isIniting=" + isIniting);
			// If the service is null or not initialised, only a log line results. Message 62 is
			// not posted, and the app stays on this screen.
			isIniting = false;
			if(DbSrv.getInstance().getDbService()!=null){
				try {
					if (DbSrv.getInstance().getDbService().isInit()) {
						KsingerDao.getInstance().getAllKsinger(new SingerQuery());// 读取歌手到缓存
						KsongDao.getInstance().getAllKsong(new SongQuery());
						handler.sendEmptyMessage(62);
					} else {
						KtvLog.d("dbService is not init");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				KtvLog.d("dbService is null");
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * The movie path is changed only when that directory is readable; otherwise MyApplication's
	 * value stays as it is.
	 */
	private void initPath() {
		// 设置变量
		if (new File("/mnt/sdcard/movies/").canRead()) {
			MyApplication.VIDEO_ROOT_MOVIE_PATH = "/mnt/sdcard/movies/";
		}
	}
	
	/**
	 * Creates the cache and the DAO singletons in turn on MyTask's background thread, then has the
	 * profile compare its database type.
	 */
	private void initDataBase() {
		Context context = getApplicationContext();
		CacheManager.initCache(context);
		KsingerDao.getInstance();
		KsongDao.getInstance();
		SelectedDao.getInstance();
		PublicSongDao.getInstance();
		CollectUserDao.getInstance(context);
		KtvAddPlay.checkSata2();
		KtvProfileConstant profile = KtvProfileConstant.getInstance();
		profile.contrastDbType();
	}

	/**
	 * 第一次开机初始化的配置
	 * */
	private void FirstStartInitData() {
		// Default volumes, network switches and mode strings, written once by MyThread while the
		// stored init-data flag is unset.
		SharedPreferencesUtil.setLuminosity_volume(MyApplication.getInstance(), 60);
		SharedPreferencesUtil.setPublicVolumeValue(MyApplication.getInstance(), 80);
		SharedPreferencesUtil.setSelectVolumeValue(MyApplication.getInstance(), 80);
		SharedPreferencesUtil.setEthernetStatus(MyApplication.getInstance(), true);
		SharedPreferencesUtil.setWifiStatus(MyApplication.getInstance(), true);
		SharedPreferencesUtil.setDiscoMode(this, "6、71");
		SharedPreferencesUtil.setRomanceMode(this, "1、2");			
		SharedPreferencesUtil.setFeelingsMode(this, "5、7");
	}

	private void enterMainApp() {
		// 关闭启动界面
		MyApplication.isFirstStartUp = false;

		// Marks first startup as finished, then asks the system to collect garbage before the
		// activity switch.
		System.gc();
		// 跳转
		String pkg = ServiceUtil.getRunningActivityName(MyApplication
				.getInstance());
		KtvLog.d("pkg=" + pkg);
		// MainActivity is started, and this screen finished, only when the top running activity
		// name is null or lacks "MainActivity". Otherwise nothing happens, which avoids opening a
		// second copy.
		if (null == pkg || !pkg.contains("MainActivity")) {
			Intent intent = new Intent(MyApplication.getInstance(),
					MainActivity.class);
			startActivity(intent);
			MyApplication.getInstance().removeActivity(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The stop flag is raised before teardown, so background callbacks see it before the
		// handler is nulled.
		this.isThreadStop = true;
		super.onDestroy();
		handler = null;
	}

	@Override
	public void finish() {
		this.isThreadStop = true;
		super.finish();
		handler = null;
	}

	@Override
	protected void onPause() {
		// Pausing also stops work: later login callbacks are dropped, and a polling MyThread
		// leaves its loop.
		this.isThreadStop = true;
		super.onPause();
	}

	/**
	 * A temp database, if present, replaces the main file only when checkDb accepts it, and the
	 * temp file is deleted either way. With no temp file, an invalid main database is replaced by
	 * the backup only when the backup exists and passes checkDb. Timing is logged only in that
	 * second branch.
	 */
	public void checkBackupDb() {
		// 读取数据库
		long start = System.currentTimeMillis();
		if(ScFile.exist(MyApplication.DATABASE_TEMP_PATH)){
			if(checkDb(MyApplication.DATABASE_TEMP_PATH)){
				ScFile.remove(MyApplication.DATABASE_PATH);
				FileUtil.copyFile(MyApplication.DATABASE_TEMP_PATH,MyApplication.DATABASE_PATH, null);
			}
			ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
		}else{
			if(!checkDb(MyApplication.DATABASE_PATH)){
				if( ScFile.exist(MyApplication.BACKUPS_DATABASE_PATH)&&checkDb(MyApplication.BACKUPS_DATABASE_PATH)){
					ScFile.remove(MyApplication.DATABASE_PATH);
					FileUtil.copyFile(MyApplication.BACKUPS_DATABASE_PATH,MyApplication.DATABASE_PATH, null);
				}
			}
			KtvLog.d("checkBackupDb time=" + (System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * Accepts a database when the first row's zs in both songs and singers is above 0. Failing
	 * that, it accepts one whose tables both contain rows: zs 0 with 5000 songs and 300 singers
	 * passes, while 0 singers fails. A RemoteException counts as invalid. Callers must ensure
	 * mIDatabaseService is non-null.
	 */
	private boolean checkDb(String path) {
		boolean isCorrect = true;
		int songZs = 0;
		int singerZs = 0;
		try {
			songZs = mIDatabaseService.getCountSql(path, "select zs from songs limit 1;");
			singerZs = mIDatabaseService.getCountSql(path, "select zs from singers limit 1;");
			KtvLog.d("dbPath=" + path + "  songZs=" + songZs + "  singerZs=" + singerZs);
			if (songZs > 0 && singerZs > 0) {
				return isCorrect;
			}
			int songCount = mIDatabaseService.getCountSql(path, "select count(*) from songs;");
			int singerCount = mIDatabaseService.getCountSql(path, "select count(*) from singers;");
			KtvLog.d("dbPath=" + path + "  songCount=" + songCount + "  singerCount=" + singerCount);
			if (songCount > 0 && singerCount > 0) {
				return isCorrect;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Evaluates to false.
		return !isCorrect;
	}

	private boolean isBackAble = false;
	@Override
	public void onBackPressed() {
		if(isBackAble)
			super.onBackPressed();
	}

	/**
	 * 启动后台大线程
	 * */
	public void startMyThread() {
		// Each call starts a new MyThread; nothing here stops two from running.
		KtvLog.d("startMyThread1");
		MyThread myThread = new MyThread();
		myThread.start();
	}

	/**
	 * 耗时操作大线程部分写这里
	 * */
	private class MyThread extends Thread {

		/**
		 * Runs at maximum priority, with the activity's class loader as its context loader.
		 */
		public MyThread() {
			setContextClassLoader(getClassLoader());
			setPriority(Thread.MAX_PRIORITY);
		}

		@Override
		public void run() {// 运行在子线程中
			// Clears a stop request raised before the thread started, so the loop below runs at
			// least once.
			isThreadStop = false;

			ClearMemManager.clear();
			
			// First-run defaults and song deletion happen once; setInitData records that they are
			// done.
			if (!SharedPreferencesUtil.getInitData(MyApplication.getInstance())) {
				FirstStartInitData();
				SharedPreferencesUtil.setInitData(MyApplication.getInstance());
				DeleteSongsUtil.deleteSongs();
			}
		
			// 清空选歌下拉菜单选项
			SharedPreferencesUtil.setArrayLang(getApplicationContext(), "");
			// The three song-picker dropdown arrays are emptied, together with the language array
			// above, on each pass.
			SharedPreferencesUtil.setArraySingerType(getApplicationContext(), "");
			SharedPreferencesUtil.setArraySongType(getApplicationContext(), "");
			//读数据库
			boolean success=false;
			KtvLog.d("run");
			// Polls every 100 ms until the service appears or isThreadStop is set. Once the
			// service exists, it makes one initialisation pass and then leaves the loop.
			while(!isThreadStop){
				if(!success){
					success = true;
				}
				if(mIDatabaseService == null){
					KtvLog.d("mIDatabaseService == null");
					mysleep(100);
					mIDatabaseService = DbSrv.getInstance().getDbService();
				}else{
					initProfile();
					checkBackupDb();
					// isIniting is raised before initDb, so the check below skips message 62
					// unless something else clears the flag in between.
					isIniting = true;

					try {
						LogUtil.d("sam mIDatabaseService.init");
						// initDb is called only when the service reports itself uninitialised,
						// with a fixed score directory and the profile's type, language, server,
						// singer, dance and rank values.
						if(!mIDatabaseService.isInit()){
							String scoreDir = "/mnt/sdcard/KTV_VOD/scorefile";
							KtvProfileConstant profile = KtvProfileConstant.getInstance();
							DbSrv.getInstance().initDb(MyApplication.DATABASE_PATH, scoreDir, false,
								profile.getSongTypeValue(),
								profile.getSongLanguagesValue(),
								profile.getServerName(),
								profile.getOldSingerNationalTypes(),
								profile.getDanceTypes(),
								profile.getSingerTypes(),
								profile.getRankPaths());
						}
						LogUtil.d("sam mIDatabaseService.end");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// 清除请求历史
					KtvLogout.RemoveData();
					if (!isIniting) {
						handler.sendEmptyMessage(62);
					}
					
					// Message 51 starts MyTask on the main thread, and MyTask's completion enters
					// the main screen.
					handler.sendEmptyMessage(51);
					isThreadStop = true;
					break;
				}
				
				
			}
		}
	}

	/**
	 * An interrupt is logged and swallowed, so the polling loop simply carries on.
	 */
	private void mysleep(int mills) {
		try {
			Thread.sleep(mills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void showToast(int resId) {
        // The int form passes the resource id as arg1 with no obj; the string form below passes
        // the text as obj.
        handler.obtainMessage(60, resId, 0).sendToTarget();
    }
	
	private void showToast(String str) {
        handler.obtainMessage(60, str).sendToTarget();
    }
	
	/**
	 * 创建数据库文件和表
	 * */
	private void createDb() {
		// Without a bound service the file is not even created, and the method returns at once.
		IDatabaseService dbService = DbSrv.getInstance().getDbService();
		if (dbService == null) {
			return;
		}
		File file = new File(MyApplication.DATABASE_PATH);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// If createNewFile failed, the file is still missing and no tables are created. Both
		// statements use IF NOT EXISTS, so repeating them on an existing file leaves the tables
		// unchanged.
		if (file.exists()) {
			String sql = "CREATE TABLE if not exists [songs] ([SONGBM] VARCHAR(20), [SONGNAME] VARCHAR(100), [ZS] INTEGER, [SINGER] VARCHAR(50), [SONGTYPE] VARCHAR(50), [LANG] VARCHAR(8), [ServerName] CHAR(20), [PATH] VARCHAR(40), [FILENAME] VARCHAR(40), [SPELL] VARCHAR(20), [VOLUME] INTEGER, [MAXVOL] INTEGER, [MINVOL] INTEGER, [MUSICTRACK] INTEGER, [CHOURS] BOOLEAN, [EXIST] BOOLEAN, [NEWSONG] BOOLEAN, [STROKE] VARCHAR(20), [BRIGHTNESS] INTEGER, [SATURATION] INTEGER, [CONTRAST] INTEGER, [ORDERTIMES] INTEGER, [MEDIAINFO] VARCHAR(50), [CLOUD] INTEGER, [CLOUDDOWN] INTEGER, [CLOUDPLAY] INTEGER, [MOVIE] BOOLEAN, [HD] BOOLEAN, [MEDIAARRAY] TEXT, [ADDTIME] varchar);";
			try {
				dbService.excelSql(MyApplication.DATABASE_PATH, sql);// 执行sql语句
				sql = "CREATE TABLE if not exists [singers] ([ID] TEXT,[NAME] TEXT,[QITANAME] TEXT,[TYPE] TEXT,[Picture] TEXT,[Nationality] TEXT,[SongsCount] TEXT,[Visible] TEXT,[CLOUD] TEXT,[PINYIN] TEXT,[QITAPINYIN] TEXT,[Strokes] TEXT,[QITAStrokes] TEXT,[ZS] TEXT,[QTZS] TEXT,[Ordertimes] TEXT,[Reserved] TEXT);";
				dbService.excelSql(MyApplication.DATABASE_PATH, sql);// 执行sql语句
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 等待TF卡目录出现，最多等待10秒
	 * */
	private void waitTF(){
		// Checks up to 10 times, sleeping 1 s after each miss, so it waits about 10 s at most. It
		// returns whether or not the directory appears.
		int count = 10;
		boolean exist = false;
		File dir = new File("/mnt/external_sd/");
		while (!exist&&count>0) {
			exist = dir.exists();
			if(!exist){
				KtvLog.d("initRootPath waitTF count=" + count);
				mysleep(1000);
			}
			count--;
		}
	}

}
