/*
 * Runs the main screen of a karaoke song-request box. It owns the video view and starts and
 * advances songs, records singing, replays recordings and scores. It also turns remote keys,
 * header and floating-window buttons and broadcasts into playback actions. Most actions are
 * message codes posted to the static handler built in handlerMethod, so other classes and delayed
 * steps share one queue on the main thread. Song choice goes through SelectedDao first and
 * PublicSongDao as the fallback, and the play methods write play flags: 2 on start, 3 when
 * finished or failed, 1 when interrupted. Each play method only sets the path; mOnPreparedListener
 * then starts recording, scoring, record-music sync, the progress loop and the audio-track choice.
 */
package com.zalrolio.vod.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrolio.mem.ClearMemManager;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.init.upgrade.UDialogConfirmation;
import com.zalrolio.vod.activity.init.upgrade.UpgradeActivity;
import com.zalrolio.vod.activity.init.upgrade.UpgradeManager;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.activity.mainActivityView.MainActivityViewBase;
import com.zalrolio.vod.cache.CacheManager;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.CerterControlState;
import com.zalrolio.vod.certercontrol.RemoteControlManager;
import com.zalrolio.vod.certercontrol.SceneModeManager;
import com.zalrolio.vod.certercontrol.SoundEffect;
import com.zalrolio.vod.certercontrol.SpeechManager;
import com.zalrolio.vod.certercontrol.command.CmdSend;
import com.zalrolio.vod.certercontrol.soundEffect.ControlState;
import com.zalrolio.vod.certercontrol.soundEffect.SerialManager;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.CollectUserDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.RecordSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dao.USBSongDao;
import com.zalrolio.vod.dialog.DialogFloatControl;
import com.zalrolio.vod.dialog.DialogSetting;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.KpublicSong;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.app.FragApp;
import com.zalrolio.vod.fragmentframe.base.FrBaseActivity;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.fragmentframe.core.CorePageManager;
import com.zalrolio.vod.fragmentframe.main.FragMain;
import com.zalrolio.vod.fragmentframe.phone.FragPhone;
import com.zalrolio.vod.fragmentframe.rank.FragRank;
import com.zalrolio.vod.fragmentframe.record.FragRecord;
import com.zalrolio.vod.fragmentframe.select.FragKtvRecord;
import com.zalrolio.vod.fragmentframe.select.FragSelect;
import com.zalrolio.vod.fragmentframe.setup.FragSetup;
import com.zalrolio.vod.fragmentframe.singer.FragSinger;
import com.zalrolio.vod.fragmentframe.song.FragSong;
import com.zalrolio.vod.fragmentframe.song.FragSongOther;
import com.zalrolio.vod.fragmentframe.type.FragSort;
import com.zalrolio.vod.pop.PopupWindowLoading;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popRecord.PlayRecordManager;
import com.zalrolio.vod.pop.popRecord.RecordSrv;
import com.zalrolio.vod.pop.popRecord.RecordUtil;
import com.zalrolio.vod.receiver.NetworkReceiver;
import com.zalrolio.vod.receiver.TrickKeyReceiver;
import com.zalrolio.vod.receiver.UserLogoutAlarmReceiver;
import com.zalrolio.vod.receiver.VolumeReceiver;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.tvwidget.brige.EffectNoDrawBridge;
import com.zalrolio.vod.tvwidget.view.MainUpView;
import com.zalrolio.vod.tvwidget.view.RelativeMainLayout;
import com.zalrolio.vod.util.ApkPackageUtil;
import com.zalrolio.vod.util.BltManager;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.StorageUtil;
import com.zalrolio.vod.util.SystemSettingsUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.eventbus.NotifyMainActivityChange;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvLogout;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.util.ui.PicManager;
import com.zalrolio.vod.util.usbfile.MntSdcardVideo;
import com.zalrolio.vod.util.usbfile.UsbStatesReceiver;
import com.zalrolio.vod.util.volume.VolumeConfig;
import com.zalrolio.vod.util.volume.VolumeUtil;
import com.zalrolio.vod.webservice.download.SingerPicDLManager;
import com.zalrolio.vod.webservice.download.SongSingerPicDLManager;
import com.zalrolio.vod.webservice.weixin.ApkUpgradeManager;
import com.zalrolio.vod.webservice.weixin.SongUpgradeManager;
import com.zalrolio.vod.websocket.service.SystemControlService;
import com.zalrolio.vod.websocket.service.WSManager;
import com.zalrolio.vod.websocket.service.WebRecv;
import com.zalrolio.vod.websocket.service.WebSend;
import com.sc.tv.vod.R;
import com.calnevel.ScoreSrv;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;
import sc.ktv.servicelib.RecordGetMediaCb;
import sc.ktv.servicelib.RecordManager;

/**
 * Pages are switched with openPage and a string key, and FragmentUtil.getFragment tells the
 * handler, focus listener and key dispatch which page is current. Header button clicks arrive in
 * onClick through the View.OnClickListener interface.
 */
public class MainActivity extends FrBaseActivity implements
		View.OnClickListener {
	private final static String TAG = "MainActivity";

	/********** handler message what **********/
	public static final int PLAY_USB_SONG = 1;
	/**
	 * The codes below are msg.what values for the static handler; they are public so other classes
	 * can post them. Each value used as a case label in handlerMethod must differ from the others,
	 * and the wallpaper values further down travel as arg1 rather than as what.
	 */
	public static final int PLAY_TABLENUMBER = 2;
	public static final int PLAY_SELECTED_SONG = 3;
	public static final int PLAY_PUBLIC_SONG = 4;
	public static final int PALY_NEXT_SONG = 5;
	public static final int PALY_NEXT_SONG_XH = 6;
	public static final int PALY_REPLAY = 7;
	public static final int PALY_AUDIO_TRACK = 8;
	public static final int PALY_PLAY_PAUSE = 9;
	public static final int PALY_VOD_VOLUME = 10;
	public static final int PALY_VOD_TONE = 11;
	public static final int PALY_PLAYMUTE_MUTE = 12;
	public static final int PALY_DEFEAT_NEXT_SONG = 13;
	public static final int STOP_BOOT_ANIMATION = 14;
	public static final int UPDATE_MUTE = 15;
	public static final int PALY_SET_VOD_VOLUME = 16;
	public static final int CLEAN_MEM = 17;
	public static final int FAST_BACK = 18;
	public static final int FAST_FORWARD = 19;
	public static final int FULL_PLAY = 20;
	public static final int PLAY_PAUSE = 21;
	public static final int SET_TONE = 22;
	public static final int PLAY_YC = 23;
	public static final int PRELOAD_INTERFACE = 25;
	public static final int CHECK_RECORD_PROGRESS = 26;
	public static final int SYNC_RECORD_MUSIC = 27;
	public static final int SWITCH_SCORE = 29;
	public static final int SWITCH_BIAOBAI = 30;
	public static final int SHOW_SELECT = 31;
	public static final int SET_MIC_VOLUME = 32;
	public static final int RECORD_PLAY_BACK = 33;

	public static final int BY_SINGER_SHOW_SONG_VIEW = 103;
	public static final int BY_SINGER_SHOW_COLLECTSONG_VIEW = 104;
	public static final int BY_SINGER_REFRESH_SONG_VIEW = 105;
	public static final int QUERY_SELECT_SONG_VIEW = 99;
	public static final int QUERY_SELECT_SONG_COUNT = 100;
	public static final int SEND_SELECT_SONG = 102;
	public static final int UPDATE_SCROLL_TEXT = 101;
	public static final int CHANGE_LUMINOSITY = 201;
	public static final int SHOW_DOWNLOAD = 202;
	public static final int HIDEN_DOWNLOAD = 203;
	public static final int SAVE_RECORD_FINISH = 204;
	public static final int SHOW_APKUPGRADE_DIALOG = 205;
	public static final int BACK_HOME = 206;
	public static final int BACK = 207;
	public static final int DISMISS_SELECTED = 208;
	public static final int UPDATA_CLOUD_STATUS = 209;
	/**
	 * CHANGE_BACKGROUND is the message code itself. The CHANGE_DYNAMIC and CHANGE_BACKGROUND1 to 5
	 * values are sent as its arg1 and stored as the wallpaper key, which onCreate compares against
	 * CHANGE_BACKGROUND5 (608).
	 */
	public static final int CHANGE_BACKGROUND = 599;
	public static final int CHANGE_DYNAMIC1 = 601;
	public static final int CHANGE_DYNAMIC2 = 602;
	public static final int CHANGE_DYNAMIC3 = 603;
	public static final int CHANGE_BACKGROUND1 = 604;
	public static final int CHANGE_BACKGROUND2 = 605;
	public static final int CHANGE_BACKGROUND3 = 606;
	public static final int CHANGE_BACKGROUND4 = 607;
	public static final int CHANGE_BACKGROUND5 = 608;
	public static final int CHANGE_DYNAMIC4 = 596;
	public static final int CHANGE_DYNAMIC5 = 697;
	public static final int RESET_OPENGL_TOUCH = 900;
	public static final int START_SCORE = 901;
	public static final int CHANGE_DYNAMIC_STOP = 600;
	public static final int SHOW_SONG_VIEW = 802;
	public static final int FLOATINGWINDOW_SETUP = 800;
	public static final int CLEAR_DATA_BYTYPE = 808;
	public static final int SHOW_CLOUD_VIEW = 803;
	public static final int SHOW_SELECT_VIEW = 804;
	public static final int SHOW_USB_VIEW = 805;
	public static final int SHOW_SINGER_VIEW = 806;
	public static final int SHOW_POP_CONTROL = 809;
	public static final int SHOW_COLLECT_SONG = 811;
	public static final int SHOW_POP_WALLPAPER = 700;
	public static final int SHOW_POP_SKIN = 701;
	public static final int SHOW_POP_SETUP = 702;
	public static final int SHOW_POP_MANAGE = 703;
	public static final int SHOW_POP_LANGUAGE = 704;
	public static final int SHOW_DIALOG_PAGE = 705;
	public static final int DISMISS_DIALOG_PAGE = 706;
	public static final int SHOW_POP_AURA = 707;
	public static final int SHOW_POP_AURAIMPORT = 708;
	public static final int SHOW_POP_VER = 709;
	public static final int SHOW_POP_FEEDBACK = 710;
	public static final int SHOW_POP_MANUAL = 711;

	/********** mediaType **********/
	private static final int AUDIO_TYPE = 1;
	/**
	 * AUDIO_TYPE and VIDEO_TYPE serve two purposes. showMediaBG reads them as the kind of media,
	 * and the PALY_AUDIO_TRACK case reads them from arg1 to choose between flipping the track one
	 * way, flipping it the other way, or re-applying the stored choice when arg1 is any other
	 * value, such as the 0 sent by onPrepared.
	 */
	private static final int VIDEO_TYPE = 2;

	/**
	 * Static and public so other classes can post codes to it. handlerMethod replaces it on every
	 * onCreate, and because it is created on the main thread with no explicit looper, every
	 * message it handles runs on the main thread.
	 */
	public static Handler handler;
	/** 存储设备有变化（设置页处理U盘变化时清除） */
	public static boolean storageHasChange = false;

	public static int fragmentIndex = 0;
	public static final int INDEX_MAIN = 0;
	public static final int INDEX_SONG = 1;
	public static final int INDEX_SINGER = 2;
	public static final int INDEX_MOVIE = 3;

	/********** is paused **********/
	public static boolean isPaused = false;//默认是播放
	public static boolean isRePlay = false;
	/**
	 * Preset by each play method and flipped by every PALY_AUDIO_TRACK message whose arg1 is 1 or
	 * 2, so its current value decides whether the next toggle calls setAudioOriginal or
	 * setAudioAccompany.
	 */
	public static boolean isAudioTrack = false;
	/**
	 * Remembers the last track applied so that the arg1 0 message sent from onPrepared can
	 * re-apply it: true chooses setAudioAccompany, false chooses setAudioOriginal.
	 */
	private boolean isTrackYC = false;

	// 当前声音状态
	private int whineStatus = MainActivity.WHINE_MAN;

	/**
	 * Whine status before the last setWhine. Any value other than WHINE_DEFAULT makes the next
	 * selected, USB or record play method set it back to WHINE_DEFAULT and put whineStatus back to
	 * WHINE_MAN, so the tone cycle starts again for the new song.
	 */
	public static int oldWhineStatus = MainActivity.WHINE_DEFAULT;

	// 默认
	public static final int WHINE_DEFAULT = 0;

	// 女
	public static final int WHINE_WOMAN = 1;

	// 男
	public static final int WHINE_MAN = 2;

	/********** focus paging flags **********/
	public static boolean isFocusGallery = false;
	public static boolean isMainPagingView = false;
	public static boolean isMovieLeftPagingView = false;
	public static boolean isMovieRigthPagingView = false;
	public static boolean isAppPagingView = false;

	/********** video view **********/
	private VideoView vv = null;
	private boolean isBGVideoPaused = false;

	/**
	 * Draws the moving focus highlight. The global focus listener in onCreate hands it each newly
	 * focused view together with the previous one and picks the frame resource for the current
	 * page.
	 */
	public MainUpView mainUpView;
	private EffectNoDrawBridge mEffectNoDrawBridge;
	/********** current song count **********/
	public static int selectCount;
	/**
	 * Counts PLAY_PUBLIC_SONG rounds that found no unplayed public song; at 2 the public loop
	 * stops. PALY_NEXT_SONG, onStart and preloadInterface set it back to 0.
	 */
	private int numCountPublic = 0;

	/********** other view **********/
	private TextView main_select_num;
	private View main_wifi;
	private TextView mScrollTextView;
	private View mRoot = null;

	/********** Receiver **********/
	private UsbStatesReceiver usbReceiver;
	private NetworkReceiver networkReceiver;
	private UserLogoutAlarmReceiver userLogoutAlarmReceiver;
	private VolumeReceiver mVolumeReceiver;
	private TrickKeyReceiver mTrickKeyReceiver;

	private boolean shouldVideoResume = false;
	private boolean shouldBgVideoResume = false;

	/**
	 * Number of consecutive QUERY_SELECT_SONG_COUNT rounds that counted 0 songs. Once it is above
	 * 2, further zero rounds skip the refresh work, and any non-zero count sets it back to 0.
	 */
	private int mSign = 0;
	/**
	 * Non-null while the save-recording dialog exists. PALY_NEXT_SONG refuses to advance while it
	 * is showing, and its own dismiss listener sets it back to null.
	 */
	public Dialog_confirmation mRecordWindowConfirm;

	private RecordManager mRecordSrv;

	private WindowManager.LayoutParams params;
	private WindowManager wm;

	private static int isInitCount = 0;

	/**
	 * Time in milliseconds of the last SEND_SELECT_SONG sent without delay.
	 * QUERY_SELECT_SONG_COUNT uses it to limit immediate sends to one per second.
	 */
	private long oldTime = 0;

	/********** Dao **********/
	private RecordSongDao mRecordSongDao;
	private PublicSongDao mPublicSongDao;
	private SelectedDao mSelectedDao;
	private CollectSongDao mCollectSongDao;
	private CollectUserDao mCollectUserDao;
	private USBSongDao mUSBSongDao;
	private PlayRecordManager mPlayRecordManager;

	/**
	 * Built in memory only when the fixed fallback file is played, not stored in PublicSongDao.
	 * setYC and updateScrollText fall back to it when no database song is marked as playing.
	 */
	private KpublicSong mDefaultPublic;

	/********** MainActivityView **********/
	private MainActivityViewBase mMainActivityView;

	private String ongoing;
	private String nextSongTitle;
	private String pleaseSongTitle;
	private String noSongsPlayedTitle;
	private String mScrollingText;

	public WSManager wsManager;
	private String mScrollText = "";
	private View video_bg;
	private int mKeyCode = 0;

	public static MyUsbHandler mUsbHandler;

	public static Dialog_confirmation upgradeDialog;

	private CmdSend mCmdSend;
	private CerterControlState mCerterControlState;
	private CerterControlManager mControlManager;
	private SerialManager mSerialManager;

	private ResManager mResManager = null;

	private SpeechManager mSpeechManager;

	/********** Public Songs **********/
	private int publicIndex = 0;

	private ScoreSrv mScoreSrv;

	/**
	 * Completes every song start. The play methods only set the path and a few fields; this
	 * callback, run once the player is prepared, starts recording and scoring, syncs replayed
	 * recordings, starts the progress loop and queues the audio-track choice.
	 */
	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer mediaPlayer) {
			// Only the first prepared song after creation stops the boot animation; isFirstPlay
			// keeps later songs from calling stopBootAnimation again here.
			if (isFirstPlay) {
				KtvLog.d("firstPlay");
				isFirstPlay = false;
				stopBootAnimation();
			}
			// playRecordMusicAndSelectedVideo sets mRecordSong before setVideoPath. Clearing it
			// here means that, once the video is ready, updateScrollText no longer names the
			// recorded song and falls back to the public-song or idle text.
			if (mRecordSong != null) {
				mRecordSong = null;
			}
			LogUtil.d("marvin onPrepared 视频准备监听=" + isRecording + "  isPlayRecordMusic=" + isPlayRecordMusic);
			// readyRecord set isRecording before the video path was set, so the actual recording
			// starts only now that the video has been prepared.
			if (isRecording) {
				record();
			}
			// Scoring starts 200 ms later through START_SCORE. startScore itself does nothing
			// while a recording is replayed or when no selected song is marked as playing.
			HandlerUtil.sendEmptyMessageDelayed(handler, START_SCORE, 200);
			// While a recording is replayed, the record player drives the seek bar and
			// mOnRecordMusicPreparedListener sets its maximum. Otherwise the maximum is the video
			// duration and the polling loop starts after 1000 ms.
			if (isPlayRecordMusic) {
				startPlayRecordMusic(mRecordMusicPath);
			} else {
				int duration = vv.getDuration();
				mMainActivityView.setVideoSeekBarMax(duration);
				sendUpdateProgress(1000);
			}

			vv.start();
			// arg1 is 0, which the PALY_AUDIO_TRACK case treats as neither AUDIO_TYPE nor
			// VIDEO_TYPE, so it re-applies the choice held in isTrackYC. arg2 carries the track
			// number the play method stored, and the message runs 300 ms after vv.start().
			Message msg = handler.obtainMessage(PALY_AUDIO_TRACK, 0, mPenddingAudioTrack);
			HandlerUtil.sendMessageDelayed(handler,msg, 300);
			setMenuTextPause();
			isPaused = false;
		}
	};
	/**
	 * Runs when the replayed recording is ready. The seek bar takes the recording's duration. If
	 * both players are playing the recording jumps to the video position; otherwise
	 * SYNC_RECORD_MUSIC retries the alignment every 200 ms.
	 */
	MediaPlayer.OnPreparedListener mOnRecordMusicPreparedListener = new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer media) {
			LogUtil.d("marvin onPrepared 录音歌曲准备监听=" + isRecording + "  isPlayRecordMusic="
					+ isPlayRecordMusic);
			int duration = mPlayRecordManager.getDuration();
			mMainActivityView.setVideoSeekBarMax(duration);
			sendUpdateProgress(1000);
			if (vv.isPlaying() && media.isPlaying()) {
				media.seekTo(vv.getCurrentPosition());
			} else {
				HandlerUtil.sendEmptyMessageDelayed(handler, SYNC_RECORD_MUSIC, 200);
			}
		}
	};
	/**
	 * Shared by vv and the record player, so the end of either one advances to the next song
	 * through PALY_NEXT_SONG on the static handler.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaplayer) {
			handler.sendEmptyMessage(PALY_NEXT_SONG);
			mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
		}
	};

	/**
	 * Runs the seek-bar polling loop. Each PROGRESS_CHANGED reads the current position, moves the
	 * bar and queues the next PROGRESS_CHANGED 1000 ms later.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// When the video is not playing, the loop continues only while SelectedDao reports
				// a playing song. Otherwise it ends at this break, and only another
				// sendUpdateProgress call starts it again.
				if (vv == null || !vv.isInternalPlaying()) {
					if (!mSelectedDao.hasPalyingSong()) {
						break;
					}
					sendUpdateProgress(1000);
				}
				int position = 0;
				// The position is read from the record player while a recording is replayed,
				// because in that mode the seek bar maximum was set from the recording's duration
				// rather than from the video.
				if (PlayRecordManager.isPlayRecordMusic) {
					position = mPlayRecordManager.getCurrentPosition();
				} else {
					position = vv.getCurrentPosition();
				}
				mMainActivityView.setVideoSeekBarPos(position);
				sendUpdateProgress(1000);
				break;
			default:
				break;
			}
		}
	};

	private boolean isStop;
	long exitTime = 0;

	/**
	 * True from onCreate until the end of the first onStart, so the boot-time steps in onStart run
	 * only once for each creation of the activity.
	 */
	private boolean isOnCreate = false;

	/**
	 * 更新歌曲排名
	 */
	private ExecutorService mUpdateRankThread;

	private KtvProfileConstant mKtvProfileConstant;
	/**
	 * Set by onStart and onResume and cleared by onPause. onResume starts playback itself only
	 * when this is false, which is the case after onPause when no onStart came in between.
	 */
	private boolean isStart = false;
	private boolean isPlayTable = false;

	private SingerPicDLManager mSingerPicDLManager;

	private List<String> publicList;

	private SongSingerPicDLManager mSongSingerPicDLManager;

	private boolean isFirstPlay = true;
	/**
	 * Track number copied from the song by each play method and sent as arg2 of the
	 * PALY_AUDIO_TRACK message queued in onPrepared.
	 */
	private int mPenddingAudioTrack;

	/**
	 * True once isInitCount reaches 1. onCreate resets it to 0, and initData adds one.
	 */
	public static boolean isReady() {
		return isInitCount >= 1;
	}

	/**
	 * super is not called, so neither view nor fragment state goes into the bundle and a recreated
	 * activity starts from its defaults.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Builds everything in order. The DAOs and page manager come first, then the view from
	 * MainActivityFactory, then vv, which WebRecv, the record service and ScoreSrv receive. The
	 * handler is built before the first message is posted, and the receivers and the speech and
	 * score services follow. initData runs on a pool thread, so its DAOs and isInitCount are ready
	 * only some time after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KtvLog.d("onCreate1");
		// Reset so that isReady stays false until this instance's initData has run.
		isInitCount = 0;
		MyApplication.getInstance().addActivity(this);
		MyApplication.getInstance().updateScreenSize();
		mRecordSongDao = RecordSongDao.getInstance();
		mPublicSongDao = PublicSongDao.getInstance();
		mSelectedDao = SelectedDao.getInstance();
		mPlayRecordManager = new PlayRecordManager(MainActivity.this);
		mCorePageManager = CorePageManager.getInstance();
		KtvLog.d("onCreate3");
		mKtvProfileConstant = KtvProfileConstant.getInstance();
		mUpdateRankThread = Executors.newSingleThreadExecutor();

		isOnCreate = true;
		isAppReady = false;

		/******* 主界面重构 ********/
		mRoot = findViewById(R.id.activity_main);
		mUpgradeManager = new UpgradeManager(this);
		mUpgradeManager.doGetXml();
		// MainActivityFactory must be initialised before getInstance, before recordStartMethod
		// reads its mFragRecord, and before vv and video_bg are taken from its view.
		MainActivityFactory.init(this, mRoot,onPlayControlListener);
		mMainActivityView = MainActivityFactory.getInstance();
		recordStartMethod();
		// 视频
		vv = mMainActivityView.mVideoView;
		video_bg = mMainActivityView.mAwFloatingWindow.float_video_bg;
		wsManager = WSManager.getInstance();
		wsManager.setSatusCb(new WebRecv(this,vv));
		wsManager.startServer();
		// handlerMethod creates the static handler. It runs before the delayed messages below and
		// before initData, which posts to it from the pool thread.
		handlerMethod();
		initView();
		// The callback reads vv each time it is asked, so it returns null once release has set vv
		// to null.
		RecordSrv.createRecordManager(this, new RecordGetMediaCb() {

			@Override
			public MediaPlayer getMediaPlayer() {
				return vv == null ? null : vv.getMediaPlayer();
			}
		});
		mRecordSrv = RecordSrv.getInstance();
		vv.setOnPreparedListener(mOnPreparedListener);
		mPlayRecordManager.setOnPreparedListener(mOnRecordMusicPreparedListener);

		vv.setOnCompletionListener(mOnCompletionListener);
		// The record player gets the same completion listener as vv, so the end of a replayed
		// recording also advances to the next song.
		mPlayRecordManager.getMediaPlayer().setOnCompletionListener(mOnCompletionListener);
		mUsbHandler = new MyUsbHandler();
		usbReceiver = new UsbStatesReceiver(this, mUsbHandler);
		networkReceiver = new NetworkReceiver(this, mMainActivityView.mNetworkHandler);
		mVolumeReceiver = new VolumeReceiver();
		IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		intentFilter.addAction("action_music_mute_state");
		intentFilter.addAction("sc.ktv.mic_service_start");
		registerReceiver(mVolumeReceiver, intentFilter);
		mTrickKeyReceiver = new TrickKeyReceiver();
		intentFilter = new IntentFilter("com.bsl.action.F3");
		registerReceiver(mTrickKeyReceiver, intentFilter);
		intentFilter = new IntentFilter("action.remote_diaplay.dismiss");
		intentFilter.addAction("action.remote_diaplay.show");
		// When the remote display is shown again, the scroll text is set again and scoring is
		// restarted for the current selected song; the dismiss action does nothing.
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("action.remote_diaplay.dismiss".equals(action)) {
				} else if ("action.remote_diaplay.show".equals(action)) {
					setScrollText(mScrollText);
					startScore();
				}
			}
		}, intentFilter);
		// FLOATINGWINDOW_SETUP sizes the floating video window 200 ms after creation.
		HandlerUtil.sendEmptyMessageDelayed(handler, FLOATINGWINDOW_SETUP, 200);
		KtvLog.d("onCreate8");
		mSpeechManager = SpeechManager.getInstance(this);
		mSpeechManager.restartSpeech();
		mScoreSrv = ScoreSrv.getInstance();
		mScoreSrv.init(this, vv);
		mScoreSrv.setRemoteDisplay(mRoot);
		KtvLog.d("onCreate9");
		// initData runs on a pool thread. It scans storage, opens the DAOs and sets the mic
		// volume, then posts its DLManager step back to the main thread through the handler.
		ThreadFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		});
		PhoneInfo.isOnline(getApplicationContext());

		mainUpView = (MainUpView) findViewById(R.id.mainUpView);
		mEffectNoDrawBridge = new EffectNoDrawBridge();
		mEffectNoDrawBridge.setTranDurAnimTime(50);
		// The padding on each side is a dimension multiplied by the screen density: a 10 px
		// dimension at density 1.5 gives 15 px.
		float DEFAULT_ZOOM_SCALE = getResources().getDisplayMetrics().density;
		RectF rect = new RectF(getDimension(R.dimen.w_10) * DEFAULT_ZOOM_SCALE, getDimension(R.dimen.h_10)
				* DEFAULT_ZOOM_SCALE, getDimension(R.dimen.w_10) * DEFAULT_ZOOM_SCALE, getDimension(R.dimen.h_10)
				* DEFAULT_ZOOM_SCALE);
		mEffectNoDrawBridge.setDrawUpRectPadding(rect);
		mainUpView.setEffectBridge(mEffectNoDrawBridge);
		mainUpView.setUpRectResource(R.drawable.white_light_10);
		mainUpView.setDrawUpRectPadding(new Rect(10, 10, 9, 10));
		RelativeMainLayout main_root_rl = (RelativeMainLayout) findViewById(R.id.main_root_rl);
		// Keeps the focus highlight on the focused view. It brings that view to the front, clears
		// the paging flags, picks the highlight resource and scale for the current page, and then
		// hands the new and previous focus to mainUpView.
		main_root_rl.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				// Nothing is done when either side of the change is null, so mOldFocus keeps the
				// last non-null focused view.
				if (newFocus == null || oldFocus == null) {
				} else {
					if (newFocus != null) {
						newFocus.bringToFront();
					}
					FrBaseFragment fr = FragmentUtil.getFragment();
					float scaleRate = 1f;
					isMainPagingView = false;
					isMovieLeftPagingView = false;
					isMovieRigthPagingView = false;
					isAppPagingView = false;
					// Header buttons and the settings icon get a transparent highlight. Moving
					// focus onto one of them while the main page's poster gallery had focus hides
					// the poster background again.
					if (newFocus.getId() == R.id.main_skip_tv || // 头部
							newFocus.getId() == R.id.main_mv_tv || // 头部
							newFocus.getId() == R.id.main_replay_tv || // 头部
							newFocus.getId() == R.id.main_wifi_view || // 头部
							newFocus.getId() == R.id.main_volSub_tv || // 头部
							newFocus.getId() == R.id.main_volAdd_tv || // 头部
							newFocus.getId() == R.id.main_mute_tv || // 头部
							newFocus.getId() == R.id.main_pause_tv||
							newFocus.getId() == R.id.main_trick_tv ||
							newFocus.getId() == R.id.main_select_view ||
							newFocus.getId() == R.id.main_setting_iv) {
						LogUtil.d("MainActivity 选中main_ktv_view、头部、悬浮窗=================");
						mainUpView.setUpRectResource(R.color.tm);
						if (fr instanceof FragMain) {
							if (isFocusGallery == true) {
								isFocusGallery = false;
								FragMain frMain = (FragMain) fr;
								frMain.setPosterBgVisible(View.INVISIBLE);

							}
						}
					} else if (fr instanceof FragMain) {
						LogUtil.d("MainActivity 选中Main页面=================");
						FragMain frMain = (FragMain) fr;
						if(isFocusGallery==true){
							isFocusGallery=false;
							frMain.setPosterBgVisible(View.INVISIBLE);
						}
						// Items of the main page are shown at 1.04 times their size, except the
						// embedded video view, which stays at 1.
						if (frMain.isContain(newFocus)) {
							scaleRate = 1.04f;
							if (newFocus == frMain.main_video_view) {
								scaleRate = 1f;
							}
							mainUpView.setUpRectResource(R.color.tm);
							frMain.oldFocusView = newFocus;
						} else if (frMain.isContainByPosterAd(newFocus)) {
							LogUtil.d("MainActivity 选中main_poster_view====================");
							isFocusGallery = true;
							mainUpView.setUpRectResource(R.color.tm);
							frMain.setPosterBgVisible(View.GONE);
						}else{
							mainUpView.setUpRectResource(R.drawable.white_light_10);
						}
					} else if (fr instanceof FragApp) {
						LogUtil.d("MainActivity 选中APP页面=================");

						if (newFocus.getId() == R.id.main_video_view) {
							mainUpView.setUpRectResource(R.drawable.white_light_10);
						} else {
							mainUpView.setUpRectResource(R.color.tm);
						}
						FragApp frApp = (FragApp) fr;
						// isAppPagingView is true only while the app grid has focus.
						// dispatchKeyEvent then turns a left key press into openPage("i").
						if (newFocus.getId() == frApp.mGridView.getId()) {
							isAppPagingView = true;
						}
					} else if (fr instanceof FragSetup) {
						mainUpView.setUpRectResource(R.drawable.white_light_10);
					} else if (fr instanceof FragSelect) {
						mainUpView.setUpRectResource(R.color.tm);
						newFocus.requestFocus();
					} else if (fr instanceof FragKtvRecord) {
						mainUpView.setUpRectResource(R.color.tm);
					} else if (fr instanceof FragRank) {
						mainUpView.setUpRectResource(R.color.tm);
						if (newFocus.getId() != R.id.rank_total && newFocus.getId() != R.id.rank_cn
								&& newFocus.getId() != R.id.rank_gt && newFocus.getId() != R.id.rank_en
								&& newFocus.getId() != R.id.rank_rh) {
							FragRank frRank = (FragRank) fr;
							frRank.setClickFocusViewBackground();
						}
					} else if (fr instanceof FragSong) {
						mainUpView.setUpRectResource(R.color.tm);
					} else if (fr instanceof FragSinger) {
						mainUpView.setUpRectResource(R.color.tm);
					}else if (fr instanceof FragSort) {
						LogUtil.d("MainActivity 选中分类点歌页面=================");
						mainUpView.setUpRectResource(R.color.tm);
					}else if (fr instanceof FragSongOther) {
						mainUpView.setUpRectResource(R.color.tm);
					}else if (fr instanceof FragPhone) {
						mainUpView.setUpRectResource(R.color.tm);
					}else if (fr instanceof FragRecord) {
						mainUpView.setUpRectResource(R.color.tm);
					} else {
						mainUpView.setUpRectResource(R.drawable.white_light_10);
					}
					LogUtil.i("MainActivity RootL FocusChange,newFocus=" + newFocus + "  \n mOldFocus=" + mOldFocus);
					// setFocusView receives the previous focus before mOldFocus is overwritten;
					// dispatchKeyEvent later reads mOldFocus to redirect D-pad keys.
					mainUpView.setFocusView(newFocus, mOldFocus, scaleRate);
					mOldFocus = newFocus;

				}
			}
		});
		openPage("a",null, CoreAnim.none);
		// 初始化壁纸
		int wallpaperKey = SharedPreferencesUtil.getWallpaper_key(MainActivity.this);
		// A stored key of 0, or any key above CHANGE_BACKGROUND5 (608), is replaced by
		// CHANGE_BACKGROUND1 (604) and written back. For example CHANGE_DYNAMIC5 (697) becomes
		// 604, while 596 and 601 to 608 are kept.
		if (wallpaperKey!=0) {
			if(wallpaperKey>CHANGE_BACKGROUND5){
				wallpaperKey = MainActivity.CHANGE_BACKGROUND1;
			}
			SharedPreferencesUtil.setWallpaper_key(MainActivity.this, wallpaperKey);
		}else {
			wallpaperKey = MainActivity.CHANGE_BACKGROUND1;
			SharedPreferencesUtil.setWallpaper_key(MainActivity.this, wallpaperKey);
		}
		LogUtil.e("MainActivity 设置背景图wallpaperKey:"+wallpaperKey);
		// The key is applied through CHANGE_BACKGROUND on the handler, so changeBackground runs
		// after onCreate has returned, with the key as arg1.
		handler.sendMessage(handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, wallpaperKey, 0));
		// Registers this activity for onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		SharedPreferencesUtil.setSpeechAutoWakeup(this, true);
	}

	/**
	 * 注册蓝牙广播
	 */
	private void blueToothRegister() {
		// Registers a Bluetooth receiver with BltManager. A found device is bonded on a new thread
		// only when its name matches one fixed name; the other callbacks only log.
		BltManager.getInstance().registerBltReceiver(this, new BltManager.OnRegisterBltReceiver() {

			@Override
			public void onBluetoothDevice(final BluetoothDevice device) {
				LogUtil.e("device  name = " + device.getName() + ", macAddr = "
						+ device.getAddress());
				// BluetoothDevice.getName() can return null, hence the check before equals.
				if (device.getName() != null && device.getName().equals("ZLE_Remoter")) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							BltManager.getInstance().createBond(device);
						}
					}).start();

				}
			}

			@Override
			public void onBltIng(BluetoothDevice device) {

				LogUtil.e("device  连接 ：" + device.getName() + " 中。。。");
			}

			@Override
			public void onBltEnd(BluetoothDevice device) {

				LogUtil.e("device  连接" + device.getName() + "完成");
			}

			@Override
			public void onBltNone(BluetoothDevice device) {
			}
		});
	}

	public float getDimension(int id) {
		return getResources().getDimension(id);
	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		// Runs on a pool thread. It counts video files in the songs folder under VIDEO_ROOT_PATH
		// into MyApplication.dlSongCount, loads the DAOs and control singletons, and applies the
		// stored mic volume. isInitCount is raised before the two picture-download managers are
		// fetched.
		KtvLog.d("initData1");
		List<Ksong> usbSongs = new ArrayList<Ksong>();
		String abPath = MyApplication.VIDEO_ROOT_PATH + "songs/";
		MntSdcardVideo.getVideoFile(usbSongs, abPath, this);
		LogUtil.e("MainActivity 获取sdcard/songs中的歌曲size=" + usbSongs.size());
		MyApplication.dlSongCount = usbSongs.size();

		mPublicSongDao = PublicSongDao.getInstance();
		mSelectedDao = SelectedDao.getInstance();
		initMusicVolume();
		KtvLog.d("initData2");
		mCollectSongDao = CollectSongDao.getInstance(this);
		mCollectUserDao = CollectUserDao.getInstance(this);
		mCollectUserDao.isCollectUser(MyApplication.userNo, MyApplication.password);
		mUSBSongDao = USBSongDao.getInstance();
		KtvLog.d("initData3");
		mCerterControlState = CerterControlState.getInstance();

		mControlManager = CerterControlManager.getInstance();
		mControlManager.setVideoView(vv);
		mCmdSend = CmdSend.getInstance();
		int volMic = SharedPreferencesUtil.getMicrophoneValue(this);
		SoundEffect.setMicVolumeForSetting(this, volMic);
		KtvLog.d("initData4");
		// DLManager is fetched 4000 ms later on the main thread, because the runnable is posted to
		// the handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mDLManager = DLManager.getInstance();
			}
		}, 4000);
		isInitCount++;
		mSongSingerPicDLManager = SongSingerPicDLManager.getInstance();
		mSingerPicDLManager = SingerPicDLManager.getInstance();
	}

	private void handlerMethod() {
		// Every message is handled on the main thread. Many cases post further codes to this same
		// handler, and this is how the play steps chain: PALY_NEXT_SONG leads to
		// PLAY_SELECTED_SONG, which may lead to PLAY_PUBLIC_SONG.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// obj is captured as final so the recordEndMethod listeners below can still use it
				// after this call has returned.
				final Object obj = msg.obj;

				switch (msg.what) {

				/********** sendUsbSongToVideoView **********/
				case PLAY_USB_SONG:
					// The video is unmuted because replaying a recording mutes it. Any replayed
					// recording and any recording in progress are ended before the USB song
					// starts; msg.obj must be a Kselected.
					vv.setVolumeMute(false);
					endPlayRecordMusic();
					recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
						public void onConfirm() {
							playUSBSongVideo((Kselected) obj);
						}
					});
					break;

				/********** playTableVideo **********/
				case PLAY_TABLENUMBER:
					playSelectedVideo((Kselected) msg.obj);
					isPlayTable = false;
					break;

				/********** play next song **********/
				case PLAY_SELECTED_SONG: {
					// Picks what plays next. The public song that was playing is marked 3, and
					// then the next selected song plays. If there is none, and the play switch is
					// on and some songs are marked 3, updateAllSelected runs and this code is sent
					// again; otherwise public songs take over.
					mScoreSrv.hideScoreSum();
					KpublicSong publicsong = mPublicSongDao.getPublicSongPlaying();

					if (publicsong != null) {
						mPublicSongDao.updatePublicSongsPLYFLG(3, publicsong.getXH());
					}
					Kselected select = mSelectedDao.getSelectedSong();
					if (select != null) {
						playSelectedVideo(select);
					} else {
						if (SharedPreferencesUtil.getPlaySwitch(MainActivity.this)) {
							int playedCount = mSelectedDao.getSelectedCount(3);
							if (playedCount != 0) {
								mSelectedDao.updateAllSelected();
								handler.sendEmptyMessage(PLAY_SELECTED_SONG);
							} else {
								handler.sendEmptyMessage(PLAY_PUBLIC_SONG);
							}
						} else {
							handler.sendEmptyMessage(PLAY_PUBLIC_SONG);
						}
					}
				}
				break;

				/********** playPublicVideo **********/
				case PLAY_PUBLIC_SONG: {
					// Marks the playing public song 3, then plays the next public song that
					// PublicSongDao returns, sending the KTV scene mode first.
					KpublicSong playing = mPublicSongDao.getPublicSongPlaying();
					if (playing != null) {
						mPublicSongDao.updatePublicSongsPLYFLG(3, playing.getXH());
					}
					KpublicSong publicsong = mPublicSongDao.getPublicSong();
					if (publicsong != null) {
						SceneModeManager.sendKTVMode();
						playPublicVideo(publicsong);
					} else {
						// When no unplayed public song is left, all public songs are reset and
						// this code is sent again. Trace: the first empty round raises
						// numCountPublic to 1 and resends. If the second round is still empty it
						// reaches 2, and the fixed fallback file plays if it exists; if not,
						// playback stops with the idle background.
						int publicSongCount = mPublicSongDao.getPublicSongCount();
						if (publicSongCount > 0) {
							mPublicSongDao.updateAllPublicSongsNoPlay();
						}
						numCountPublic++;
						if (numCountPublic >= 2) {
							String dataPath = "/mnt/sdcard/KTV_VOD/public.mp4";
							if (ScFile.exist(dataPath)) {
								LogUtil.i("MainActivity 没有未播放的公播歌曲，结束死循环，播放一首默认歌曲");
								// mDefaultPublic is built in memory and never written to
								// PublicSongDao, so setYC and updateScrollText read it directly
								// while it plays.
								mDefaultPublic = new KpublicSong("狂浪", "花姐", "1", dataPath , 2L);
								MainControlHidePraiseImage(false);
								mMainActivityView.mAwFloatingWindow.setFloatPause();
								playPublicVideo(mDefaultPublic);
							} else {
								LogUtil.i("MainActivity 没有未播放的公播歌曲，结束死循环");
								if (mMainActivityView.mAwFloatingWindow.videoIsFullStatus()) {
									mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
								}
								showMediaBG(VIDEO_TYPE);
								SceneModeManager.sendStopMode();
								mMainActivityView.setVideoSeekBarPos(0);
								refreshSelectData();
							}
						} else {
							LogUtil.i("MainActivity 播放公播歌曲，else没有公播歌曲数据，全部改为未播放状态，继续播放公播");
							handler.sendEmptyMessage(PLAY_PUBLIC_SONG);
						}
					}
				}
				break;

				/********** pre play next song **********/
				case PALY_NEXT_SONG: {
					// While the score summary is showing, skip requests are ignored; the summary
					// path below has already queued the next song.
					if (mScoreSrv.isShowingScoreSum()) {
						KtvLog.d("is Showing score sum, can not play next songs!");
						break;
					}
					mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(false, null);
					// Advancing waits while the save dialog or the record-composing popup is
					// showing; the listeners attached to those popups carry the flow on.
					if (mRecordWindowConfirm != null && mRecordWindowConfirm.isShowing() || mRecordScan != null && mRecordScan.isShowing()) {
						break;
					}
					int delayed = 0;
					// With scoring switched on and active, the video pauses and the score summary
					// shows, and PLAY_SELECTED_SONG runs 5000 ms later. Otherwise scoring stops
					// and the next song is queued with no delay.
					if (SharedPreferencesUtil.getScoreStatus(MainActivity.this) && mScoreSrv.isScoring()) {
						vv.pause();
						mScoreSrv.stopScore();
						mScoreSrv.showScoreSum();
						delayed = 5000;
					} else {
						mScoreSrv.stopScore();
					}
					vv.setVolumeMute(false);
					endPlayRecordMusic();
					final int dely = delayed;
					// The listener runs after any recording has been closed out. It marks the
					// playing selected and public songs 3, shows the now-playing and next texts,
					// and queues PLAY_SELECTED_SONG after the delay chosen above.
					recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
						public void onConfirm() {
							isRePlay = true;
							numCountPublic = 0;
							Kselected playing = mSelectedDao.getSelectedPlayingSong();
							if (playing != null) {
								mSelectedDao.updatePLYFLG(3, playing.getXH());
								EventBusManager.notifyPlayedChange();
							}
							KpublicSong publicplaying = mPublicSongDao.getPublicSongPlaying();
							if (publicplaying != null) {
								mPublicSongDao.updatePublicSongsPLYFLG(3, publicplaying.getXH());
							}
							Kselected selected = SelectedDao.getInstance().getSelectedSong();
							if (selected != null) {
								// nextsongStr falls back to the bare title when
								// getSelectedSongByNext finds no song after the one about to play.
								String nextsongStr = nextSongTitle;
								String playingStr = ongoing + selected.getSONGNAME();
								Kselected nextPlay = SelectedDao.getInstance().getSelectedSongByNext();
								if (nextPlay != null) {
									nextsongStr = nextSongTitle + nextPlay.getSONGNAME();
								}
								MainNextView(playingStr, nextsongStr, isPaused);
							}
							HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, dely);
						}
					});
				}
				break;

				// Plays a chosen row out of order. The current playing row is marked 3 first; if
				// no row has the requested XH, no new song is started.
				case PALY_NEXT_SONG_XH: {
					mMainActivityView.mAwFloatingWindow.vidoeHandlerSendMessageDelayed();
					Kselected playing = mSelectedDao.getSelectedPlayingSong();
					if (playing != null) {
						mSelectedDao.updatePLYFLG(3, playing.getXH());
						EventBusManager.notifyPlayedChange();
					}
					// msg.obj must be a Long holding the XH of the row to play; any other type
					// throws at this cast.
					long xh = (Long) msg.obj;
					Kselected select = mSelectedDao.getByXHSelectedSong(xh);
					if (select != null) {
						playSelectedVideo(select);
					}
				}
				break;

				/********** play replay **********/
				case PALY_REPLAY:
					setReplay();
					break;

				/********** audio track accompany or video **********/
				case PALY_AUDIO_TRACK: {
					// arg1 says who asked and arg2 is the track number. Both 1 and 2 switch to the
					// other track and flip isAudioTrack, but they read isAudioTrack the opposite
					// way: with isAudioTrack true, 1 calls setAudioOriginal and 2 calls
					// setAudioAccompany. Any other arg1 re-applies isTrackYC without flipping.
					int type = msg.arg1;
					int accValue = msg.arg2;
					LogUtil.e("MainActivity 音轨数："+accValue);
					if (type == AUDIO_TYPE) {
						LogUtil.e("MainActivity 点击原伴唱时："+isAudioTrack);
						if (isAudioTrack) {
							vv.setAudioOriginal(accValue);
							setMenuTextYc();
							MainControlShowPraiseImage(R.drawable.accom_show, R.string.bc, true, isPaused,
									VolumeConfig.isMute());
							mMainActivityView.mAwFloatingWindow.setFloatYC();
							isTrackYC = false;
						} else {
							vv.setAudioAccompany(accValue);
							setMenuTextBc();
							MainControlShowPraiseImage(R.drawable.org_show, R.string.yc, true, isPaused,
									VolumeConfig.isMute());
							mMainActivityView.mAwFloatingWindow.setFloatBC();
							isTrackYC = true;
						}
						isAudioTrack = !isAudioTrack;
					} else if (type == VIDEO_TYPE) {
						LogUtil.e("MainActivity 语音控制原伴唱时："+isAudioTrack);
						if (isAudioTrack) {
							vv.setAudioAccompany(accValue);
							MainControlShowPraiseImage(R.drawable.org_show, R.string.yc, true, isPaused,
									VolumeConfig.isMute());
							mMainActivityView.mAwFloatingWindow.setFloatBC();
							setMenuTextBc();
							isTrackYC = true;
						}else{
							vv.setAudioOriginal(accValue);
							MainControlShowPraiseImage(R.drawable.accom_show, R.string.bc, true, isPaused,
									VolumeConfig.isMute());
							setMenuTextYc();
							mMainActivityView.mAwFloatingWindow.setFloatYC();
							isTrackYC = false;
						}

						isAudioTrack = !isAudioTrack;
					} else {
						LogUtil.e("MainActivity 播放下一首时，原伴唱默认："+isTrackYC);
						if (isTrackYC) {
							vv.setAudioAccompany(accValue);
							mMainActivityView.mAwFloatingWindow .setFloatBC();
							setMenuTextBc();
						}else{
							vv.setAudioOriginal(accValue);
							mMainActivityView.mAwFloatingWindow.setFloatYC();
							setMenuTextYc();
						}
					}

				}
				break;

				/********** play pause song button **********/
				case PALY_PLAY_PAUSE:
					setPlayOrPause();
					break;

				/********** vod voice **********/
				case PALY_VOD_VOLUME: {
					// msg.obj must be a Boolean: true steps the volume up, false steps it down.
					boolean isUp = (Boolean) msg.obj;
					setVolume(isUp);
				}
				break;

				/********** vod tone **********/
				case PALY_VOD_TONE:
					// arg1 1 raises the tone, 2 lowers it, and any other value resets it; while
					// muted, setVodTone only unmutes.
					setVodTone(msg.arg1);
					break;

				/********** play or mute **********/
				case PALY_PLAYMUTE_MUTE:
					setMuteOrPlayMute();
					break;

				/********** defeat song to play next song **********/
				case PALY_DEFEAT_NEXT_SONG: {
					mScoreSrv.stopScore();
					endPlayRecordMusic();
					recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
						public void onConfirm() {
							Kselected playing = mSelectedDao.getSelectedPlayingSong();
							if (playing != null) {
								mSelectedDao.deleteByIdSelected(playing.getXH());
							}
							KpublicSong publicplaying = mPublicSongDao.getPublicSongPlaying();
							if (publicplaying != null) {
								mPublicSongDao.deletePublicSongById(publicplaying.getXH());
							}
							handler.sendEmptyMessage(PLAY_SELECTED_SONG);
						}
					});

				}
				break;

				case STOP_BOOT_ANIMATION:
					stopBootAnimation();
					break;

				case UPDATE_MUTE:
					if (!VolumeConfig.isMute()) {
						MainControlHidePraiseImage(isPaused);
						setMute();
					} else {
						MainControlHidePraiseImage(isPaused);
						setNoMute();
					}
					break;

				case PALY_SET_VOD_VOLUME: {
					int index = msg.arg1;
					// Negative indexes leave the volume unchanged.
					if (index >= 0) {
						setVolume(index);
					}
				}
				break;
				case CLEAN_MEM:
					ClearMemManager.clear();
					break;
				case FAST_BACK:
					KtvLog.d("FAST_BACK");
					// Seeks back 10 s only while playing and clamps at 0: at 7000 ms the target of
					// -3000 becomes 0.
					if (vv.isPlaying()) {
						int position = vv.getCurrentPosition();
						position -= 10000;
						KtvLog.d("FAST_FORWORK position=" + position);
						if (position < 0) {
							position = 0;
						}
						vv.seekTo(position);
					}
					break;
				case FAST_FORWARD:
					KtvLog.d("FAST_FORWARD");
					// Seeks forward 10 s only while playing and clamps at the duration: at 175000
					// ms in a 180000 ms song the target of 185000 becomes 180000.
					if (vv.isPlaying()) {
						int duration = vv.getDuration();
						int position = vv.getCurrentPosition();
						position += 10000;
						KtvLog.d("FAST_FORWARD duration=" + duration + "position=" + position);
						if (position > duration) {
							position = duration;
						}
						vv.seekTo(position);
					}
					break;
				case FULL_PLAY:
					KtvLog.d("FULL_PLAY");
					// Toggles between full screen and the default window while playing; a hidden
					// video window stays hidden.
					if (vv.isPlaying()) {
						boolean isHide = mMainActivityView.mAwFloatingWindow.videoIsHideStatus();
						boolean isFull = mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
						KtvLog.d("FULL_PLAY isHide=" + isHide + "  isFull=" + isFull);
						if (isHide) {
							break;
						}
						if (isFull) {
							mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
						} else {
							mMainActivityView.mAwFloatingWindow.setVideoScaleFull();
						}
					}
					break;
				case PLAY_PAUSE:
					// Only pauses: setPlayOrPause is called only when not already paused, so
					// sending this while paused does nothing.
					if (!isPaused) {
						setPlayOrPause();
					}
					break;
				case SET_TONE:
					setWhine();
					break;
				case PLAY_YC:
					setYC();
					break;
				case PRELOAD_INTERFACE:
					preloadInterface();
					break;
				// Polls every 100 ms once recordEndMethod has stopped the recording. A finished
				// recording closes the record state and dismisses the popup 5000 ms later;
				// otherwise arg1 counts the checks. Starting from 0, the popup is dismissed at
				// check 601, about 60.6 s after the stop, counting the first 500 ms delay.
				case CHECK_RECORD_PROGRESS:
					if (mRecordScan != null) {
						if (mRecordSrv.isRecordFinish()) {
							finishRecord();
							HandlerUtil.sendEmptyMessageDelayed(handler,SAVE_RECORD_FINISH, 5000);
						} else if (msg.arg1 > 600) {
							mRecordScan.dismiss();
						} else {
							Message message = new Message();
							message.what = CHECK_RECORD_PROGRESS;
							message.arg1 = msg.arg1 + 1;
							HandlerUtil.sendMessageDelayed(handler,message, 100);
						}
					}
					break;
				case SYNC_RECORD_MUSIC: {
					// Keeps a replayed recording aligned with the video. If the video is not
					// playing yet the check repeats every 200 ms while arg1 is below 20, which
					// gives up to 20 retries, or about 4 s.
					boolean playing = mPlayRecordManager.isPlaying();
					if (playing) {
						if (vv.isPlaying()) {
							int position = vv.getCurrentPosition();
							KtvLog.d("vv.getCurrentPosition()="+position+"  recordposition="+mPlayRecordManager.getCurrentPosition());
							mPlayRecordManager.seekTo(position);
						} else {
							if (msg.arg1 < 20) {
								int count = msg.arg1 + 1;
								HandlerUtil.sendMessageDelayed(handler,handler.obtainMessage(SYNC_RECORD_MUSIC, count, 0), 200);
							}
						}
					}
				}
				break;
				case SWITCH_SCORE: {
					int status = msg.arg1;
				}
				break;
				// In full-screen the selected-songs popup is shown over the video; otherwise the
				// page opened with key "h" is shown with a parameter bundle.
				case SHOW_SELECT: {
					mMainActivityView.setTopTitleVisibility(View.GONE);
					boolean isShowFull = mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
					if(isShowFull){
						mMainActivityView.mPopupWindowSelected.show(mRoot, true);
					}else{
						Bundle bundle2 = new Bundle();
						bundle2.putString("parm", "string");
						openPage("h",bundle2,CoreAnim.none);
					}
				}
				break;
				case SET_MIC_VOLUME:
					setVolumeProgress(R.drawable.ic_tv_volume_mic, ControlState.getMicVol());
					break;
				case RECORD_PLAY_BACK: {
					// msg.obj is turned into the recording's file name. Before it plays, the
					// playing selected and public songs are set back to flag 1, the same flag
					// onStop writes for an interrupted song.
					final String recordFileName = msg.obj.toString();
					recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
						public void onConfirm() {
							Kselected playing = mSelectedDao.getSelectedPlayingSong();
							if (playing != null) {
								mSelectedDao.updatePLYFLG(1, playing.getXH());
							}
							KpublicSong publicplaying = mPublicSongDao.getPublicSongPlaying();
							if (publicplaying != null) {
								mPublicSongDao.updatePublicSongsPLYFLG(1, publicplaying.getXH());
							}
							Krecord krecord = mRecordSongDao.getRecordSongByFileName(recordFileName);
							playRecordMusicAndSelectedVideo(krecord);
						}
					});
				}
				break;

				case QUERY_SELECT_SONG_VIEW:
					refreshSelectData();
					break;

				/*********** refresh select song count **********/
				case QUERY_SELECT_SONG_COUNT: {
					int singleCount = mSelectedDao.getSelectedCount(1);
					int downloadCount = DLManager.getInstance().getCount(DLManager.ALL);

					// The displayed count is the selected songs with flag 1 plus
					// DLManager.getCount(DLManager.ALL).
					selectCount = singleCount + downloadCount;
					main_select_num.setText(selectCount + "");
					EventBusManager.notifyMainFragSelectNumChange(selectCount);
					mMainActivityView.mAwFloatingWindow.setSelectCount(selectCount);
					LogUtil.i("MainActivity selectedCount="+selectCount+"  mSign="+mSign);
					// Trace of mSign with counts of 0: the first three zero rounds refresh and
					// raise mSign to 1, 2 and 3; from the fourth, the count text is still set
					// above but the lists, scroll text and sends are skipped. Any non-zero count
					// sets mSign back to 0.
					if (selectCount == 0 && mSign > 2) {
					} else {
						if (selectCount == 0) {
							mSign++;
						} else {
							mSign = 0;
						}
						main_select_num.setText(selectCount + "");
						EventBusManager.notifyMainFragSelectNumChange(selectCount);
						if (mMainActivityView.mPopupWindowSelected.isShowing()) {
							mMainActivityView.mPopupWindowSelected.notifyChangeData();
						}
						FrBaseFragment fragment = FragmentUtil.getFragment();
						if (fragment instanceof FragSelect) {
							FragSelect fragSelect = (FragSelect) fragment;
							fragSelect.refreshData();
						}
						updateScrollText();
						// If the last immediate send was more than a second ago, SEND_SELECT_SONG
						// goes out now. Otherwise, for example 400 ms after it, one is queued for
						// 1000 ms later unless one is already waiting, so a burst of count changes
						// gives at most one delayed send.
						if ((System.currentTimeMillis() - oldTime) >= 1000) {
							HandlerUtil.sendEmptyMessageDelayed(handler,SEND_SELECT_SONG, 0);
							oldTime = System.currentTimeMillis();
						} else {
							if (!handler.hasMessages(SEND_SELECT_SONG)) {
								HandlerUtil.sendEmptyMessageDelayed(handler,SEND_SELECT_SONG, 1000);
							}
						}
					}
				}
				break;

				case UPDATE_SCROLL_TEXT:
					// arg1 1 reloads the four title strings from resources before the text is
					// rebuilt; other values reuse the cached strings.
					if (msg.arg1 == 1) {
						ongoing = getString(R.string.ongoing);
						nextSongTitle = getString(R.string.next_song_title);
						pleaseSongTitle = getString(R.string.pleaseSong);
						noSongsPlayedTitle = getString(R.string.noSongsPlayed);
					}
					updateScrollText();
					break;

				/********** change luminosity **********/
				case CHANGE_LUMINOSITY:
					LogUtil.e("全屏幻影");
					// Queued 120000 ms after each key, each touch and each onStart. When it fires,
					// the video goes full screen only if vv is playing and
					// MyApplication.dialogCount is 0.
					if (vv.isPlaying() && MyApplication.dialogCount == 0) {
						mMainActivityView.mAwFloatingWindow.setVideoScaleFull();
					}
					break;

				/********** to show download status **********/

				case SHOW_DOWNLOAD:
					mMainActivityView.showDownloadStatus((String) msg.obj);
					break;

				case HIDEN_DOWNLOAD:
					mMainActivityView.hidenDownloadStatus();
					break;

				case SAVE_RECORD_FINISH:
					if (mRecordScan != null) {
						mRecordScan.dismiss();
					}
					break;

				// With force update set, the dialog cannot be cancelled, and answering no clears
				// the login data and finishes the activity. Answering yes installs the APK found
				// at APP_DOWNLOAD plus APP_FILENAME.
				case SHOW_APKUPGRADE_DIALOG: {
					upgradeDialog = new Dialog_confirmation(MainActivity.this, R.style.Dialog);
					upgradeDialog.setMessage("发现新版本，是否升级？");
					boolean forceUpdate = SharedPreferencesUtil.getForceUpdate(MainActivity.this);
					if (forceUpdate) {
						upgradeDialog.setCancelable(false);
						upgradeDialog.setCanceledOnTouchOutside(false);
					}
					upgradeDialog.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApkPackageUtil.installApk(MainActivity.this, MyApplication.APP_DOWNLOAD + MyApplication.APP_FILENAME);
						}
					});
					upgradeDialog.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean forceUpdate = SharedPreferencesUtil.getForceUpdate(MainActivity.this);
							if (forceUpdate) {
								KtvLogout.RemoveData();
								finish();
							}
						}
					});
					upgradeDialog.show();
				}
				break;

				case BACK_HOME: {
					// From any other page this opens page "a"; on the main page it only brings a
					// full-screen video back to its default size.
					FrBaseFragment fr = FragmentUtil.getFragment();
					if (!(fr instanceof FragMain)) {
						openPage("a",null, CoreAnim.none);
					} else {
						boolean isFull = mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
						if (isFull) {
							mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
						}
					}
				}
				break;
				case DISMISS_SELECTED:
					mMainActivityView.mPopupWindowSelected.dismiss();
					break;
				case BACK: {
					// Pops the current fragment unless it is the main page, so this code never
					// leaves the main page.
					FrBaseFragment framentNew = FragmentUtil.getFragment();
					if (!(framentNew instanceof FragMain)) {
						framentNew.popToBack();
					}
				}
				break;
				case UPDATA_CLOUD_STATUS: {
					FrBaseFragment fragment = FragmentUtil.getFragment();
					if (fragment instanceof FragSongOther) {
						FragSongOther frSongOther = (FragSongOther) fragment;
						frSongOther.updateCloudStatus((String) obj);
					} else if (fragment instanceof FragSong){
						FragSong frSong = (FragSong) fragment;
						frSong.updateCloudStatus((String) obj);
					}
				}
				break;
				case CHANGE_BACKGROUND:
					changeBackground(msg.arg1);
					break;
				case RESET_OPENGL_TOUCH:
					EventBusManager.notifyGLSurfaceView(false);
					break;
				case START_SCORE:
					startScore();
					break;
				case FLOATINGWINDOW_SETUP:
					// Sets the floating video window for known screen sizes, checking width first
					// and then height. For example 1280x720 gets (90, 87, 614, 446) and 1024x600
					// gets (84, 75, 509, 338); any other size keeps the window's current values.
					if (MyApplication.mFullWidth == 800) {
						mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(22, 106, 422, 310);
					} else if (MyApplication.mFullWidth == 1280) {
						if (MyApplication.mFullHeight == 752 || MyApplication.mFullHeight == 800) {
							mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(90, 107, 614, 446);
						} else if (MyApplication.mFullHeight == 720 || MyApplication.mFullHeight == 768) {
							mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(90, 87, 614, 446);
						}
					} else if (MyApplication.mFullWidth == 1366) {
						mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(87, 95, 715, 439);
					} else if (MyApplication.mFullWidth == 1024) {
						if (MyApplication.mFullHeight == 552 || MyApplication.mFullHeight == 600) {
							mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(84, 75, 509, 338);
						} else if (MyApplication.mFullHeight == 720 || MyApplication.mFullHeight == 768) {
							mMainActivityView.mAwFloatingWindow.setFloatingWindowSize(29, 135, 541, 393);
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}

	//播放公播
	public void playPublicVideo(final KpublicSong publicSong) {
		// Starts a public song. A missing file is deleted from PublicSongDao and
		// PLAY_SELECTED_SONG runs instead. Otherwise any recording is closed first, and the
		// listener sets the path, marks the row 2 and sets accompaniment as the default track. A
		// null path or any exception marks the playing public song 3 and moves on through
		// PALY_NEXT_SONG.
		LogUtil.d("marvin playPublicVideo path="+ publicSong.getPATH()+"  name="+ publicSong.getSONGNAME());
		final String path = publicSong.getPATH();
		boolean error = false;
		if (path == null) {
			error = true;
		}
		// Only whineStatus is set back here; unlike the other play methods, this one leaves
		// oldWhineStatus as it is.
		if (oldWhineStatus != WHINE_DEFAULT) {
			whineStatus = WHINE_MAN;
		}
		if (ScFile.exist(publicSong.getPATH()) == false) {
			mPublicSongDao.deletePublicSongById(publicSong.getXH());
			handler.sendEmptyMessage(PLAY_SELECTED_SONG);
		} else {
			endPlayRecordMusic();
			final boolean finalError = error;
			recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {

				public void onConfirm() {
					boolean playError = finalError;
					if (!playError) {
						try {
							vv.setVolumeMute(false);
							SceneModeManager.setAutoMode();
							vv.setVideoPath(publicSong.getPATH(), publicSong.getDANCETYPE());
							Kselected selectSong = new Kselected();
							selectSong.setSONGNAME(publicSong.getSONGNAME());
							selectSong.setSINGER(publicSong.getSINGER());
							selectSong.setLANG(publicSong.getLANG());
							mPublicSongDao.updatePublicSongsPLYFLG(2, publicSong.getXH());
							refreshSelectData();
							updateScrollText();
							// 0 is neither AUDIO_TYPE nor VIDEO_TYPE; getVloume returns 100 for it
							// unless the follow-volume setting keeps the current volume.
							setMusicVolume(0);
							// Public songs always start with isAudioTrack and isTrackYC true, so
							// the arg1 0 message from onPrepared chooses accompaniment.
							isAudioTrack = true;
							isTrackYC = true;
							mPenddingAudioTrack = (int) publicSong.getMUSICTRACK();
							// Audio-only files hide the video surface and show the still
							// background; video files hide the background. Any other file type
							// leaves both as they were.
							if (FileUtil.isMusicFile(path)) {
								showMediaBG(AUDIO_TYPE);
							} else if (FileUtil.isMovieFile(path)) {
								hideMediaBG();
							}
						} catch (Exception e) {
							e.printStackTrace();
							playError = true;
						}
					}
					if (playError) {
						showMediaBG(VIDEO_TYPE);
						// 公播无法播放时，如果当前播放的为公播
						KpublicSong publicplaying = mPublicSongDao.getPublicSongPlaying();
						if (publicplaying != null) {
							LogUtil.e("MainActivity 抛异常-无法播放的公播歌曲：" + publicplaying.getSONGNAME());
							mPublicSongDao.updatePublicSongsPLYFLG(3, publicplaying.getXH());
						}
						handler.sendEmptyMessage(PALY_NEXT_SONG);
					}
				}
			});

		}
	}

	/**
	 * 播放U盘歌曲
	 *
	 * @param select
	 */
	public void playUSBSongVideo(final Kselected select) {
		// Plays a USB file directly. It does not check that the file exists and writes no play
		// flag, and recording is closed by the PLAY_USB_SONG case, not here. Because no flag is
		// written, MyUsbHandler sees no flag-2 row while a USB song plays.
		LogUtil.d("marvin playUSBSongVideo path="+ select.getPATH()+"  name="+ select.getSONGNAME()+"  songbm="+select.getSONGBM());
		String path = select.getPATH();
		boolean error = false;
		if (path == null) {
			error = true;
		}
		if (oldWhineStatus != WHINE_DEFAULT) {
			oldWhineStatus = MainActivity.WHINE_DEFAULT;
			whineStatus = MainActivity.WHINE_MAN;
		}
		if (!error) {
			try {
				vv.setVideoPath(path);
				setMusicVolume(1);
				SceneModeManager.setAutoMode();
				boolean status = SharedPreferencesUtil.getFollowTrackStatus(MainActivity.this);

				// With follow-track off, USB songs start on accompaniment like public songs; with
				// it on, the previous song's track choice carries over.
				if (!status) {
					isAudioTrack = true;
					isTrackYC = true;
				}
				mPenddingAudioTrack = (int) select.getMUSICTRACK();
				if (FileUtil.isMusicFile(path)) {
					showMediaBG(AUDIO_TYPE);
				} else if (FileUtil.isMovieFile(path)) {
					hideMediaBG();
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
		}
		if (error) {
			showMediaBG(VIDEO_TYPE);
			LogUtil.e("MainActivity 抛异常-无法播放的U盘歌曲：" + select.getSONGNAME());
			handler.sendEmptyMessage(PALY_NEXT_SONG);
		}
	}

	/**
	 * Starts a selected song. A missing file deletes the row and re-runs PLAY_SELECTED_SONG.
	 * Otherwise any replayed or in-progress recording is ended first, and in the listener the
	 * scene mode, path, flag 2 and row order are set before onPrepared takes over.
	 */
	public void playSelectedVideo(final Kselected select) {
		LogUtil.d("marvin playSelectedVideo path="+ select.getPATH()+"  name="+ select.getSONGNAME()+"  songbm="+select.getSONGBM());
		String path = select.getPATH();
		boolean error = false;
		if (path == null) {
			error = true;
		}

		if (oldWhineStatus != WHINE_DEFAULT) {
			oldWhineStatus = MainActivity.WHINE_DEFAULT;
			whineStatus = MainActivity.WHINE_MAN;
		}
		if (ScFile.exist(path) == false) {
			mSelectedDao.deleteByIdSelected(select.getXH());
			handler.sendEmptyMessage(PLAY_SELECTED_SONG);
		} else {
			endPlayRecordMusic();
			final boolean finalError = error;
			final String finalPath = path;
			recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {

				public void onConfirm() {
					boolean playError = finalError;
					if (!playError) {
						try {
							vv.setVolumeMute(false);
							SceneModeManager.sendModeBySongType(select);

							vv.setVideoPath(finalPath, select.getDANCETYPE());
							// 更新歌曲状态
							mSelectedDao.updatePLYFLG(2, select.getXH());
							// Moves the row to one below the smallest XH so it sorts before every
							// other row: with a smallest XH of 5 the row gets 4.
							mSelectedDao.updateXH(mSelectedDao.getMinXH() - 1,select.getXH());
							refreshSelectData();
							setMusicVolume(1);
							boolean status = SharedPreferencesUtil.getFollowTrackStatus(MainActivity.this);
							// With follow-track off, selected songs start on the original track,
							// the opposite of public and USB songs.
							if (!status) {
								isAudioTrack = false;
								isTrackYC = false;
							}
							mPenddingAudioTrack = (int) select.getMUSICTRACK();
							if (FileUtil.isMusicFile(finalPath)) {
								showMediaBG(AUDIO_TYPE);
							} else if (FileUtil.isMovieFile(finalPath)) {
								hideMediaBG();
							}

						} catch (Exception e) {
							e.printStackTrace();
							playError = true;
						}
					}
					// A null path or a failed start shows the idle background, marks the playing
					// selected song 3, tells EventBus listeners, and tries the next song.
					if (playError) {
						showMediaBG(VIDEO_TYPE);
						// 点播无法播放时，如果当前播放的为点播
						Kselected selected = mSelectedDao.getSelectedPlayingSong();
						if (selected != null) {
							LogUtil.e("MainActivity 抛异常-无法播放的点播歌曲：" + selected.getSONGNAME());
							mSelectedDao.updatePLYFLG(3, selected.getXH());
							EventBusManager.notifyPlayedChange();
						}
						handler.sendEmptyMessage(PLAY_SELECTED_SONG);
					}

				}
			});
		}

	}

	/**
	 * 播放选中的点播歌曲及录音
	 *
	 * @param select
	 */
	public void playSelectedVideoAndRecord(final Kselected select) {
		// Starts a selected song with recording. readyRecord sets isRecording before setVideoPath,
		// so onPrepared then calls record(). Unlike playSelectedVideo, it writes no play flag and
		// does not reorder rows, and recordEndMethod is called only when the start fails.
		LogUtil.d("marvin playSelectedVideoAndRecord path="+ select.getPATH()+"  name="+ select.getSONGNAME()+"  songbm="+select.getSONGBM());
		final String path = select.getPATH();
		boolean error = false;
		if (path == null) {
			error = true;
		}

		if (oldWhineStatus != WHINE_DEFAULT) {
			oldWhineStatus = MainActivity.WHINE_DEFAULT;
			whineStatus = MainActivity.WHINE_MAN;
		}
		if (ScFile.exist(path) == false) {
			mSelectedDao.deleteByIdSelected(select.getXH());
			handler.sendEmptyMessage(PLAY_SELECTED_SONG);
		} else {
			if (!error) {
				try {
					readyRecord();
					vv.setVideoPath(path, select.getDANCETYPE());
					refreshSelectData();

					setMusicVolume(1);
					SceneModeManager.sendModeBySongType(select);

					isAudioTrack = false;
					isTrackYC = false;
					mPenddingAudioTrack = (int) select.getMUSICTRACK();
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
			}
			if (error) {
				showMediaBG(VIDEO_TYPE);
				recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
					public void onConfirm() {
						handler.sendEmptyMessage(PLAY_SELECTED_SONG);
					}
				});
			}

		}

	}

	/**
	 * 播放录音音乐及对应的视频
	 *
	 * @param krecord
	 */
	public void playRecordMusicAndSelectedVideo(final Krecord krecord) {
		// Finds the song for a saved recording by its SONGBM. If the song library has none, a
		// Ksong is built from the recording's own fields when its file exists; otherwise a toast
		// is shown and nothing plays.
		mRecordSong = KsongDao.getInstance().getSongBySONGNO(krecord.getSONGBM());
		String path = "";
		if (mRecordSong == null) {
			if (ScFile.exist(krecord.getPATH())) {
				mRecordSong = new Ksong();
				mRecordSong.setSONGNAME(krecord.getSONGNAME());
				mRecordSong.setSINGER(krecord.getSINGER());
				mRecordSong.setLANG(krecord.getLANG());
				mRecordSong.setSONGTYPE(krecord.getSONGTYPE());
				mRecordSong.setDanceType(krecord.getDANCETYPE());
				path = krecord.getPATH();
			} else {
				KtvLog.d("playRecordMusicAndSelectedVideo is null ,mRecordSong=" + mRecordSong);
				LogUtil.Toast(MainActivity.this, "未找到录音文件");
				return;
			}
		} else {
			// A null result from KtvAddPlay.songPathExists becomes the error path below.
			path = KtvAddPlay.songPathExists(mRecordSong);
		}
		KtvLog.d("playRecordMusicAndSelectedVideo path="+ path+"  name="+ mRecordSong.getSONGNAME()+"  songbm="+mRecordSong.getSONGBM());
		boolean error = false;
		if (path == null) {
			error = true;
		}
		if (oldWhineStatus != WHINE_DEFAULT) {
			oldWhineStatus = MainActivity.WHINE_DEFAULT;
			whineStatus = MainActivity.WHINE_MAN;
		}
		if (!error) {
			try {
				mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(true, "回放中…");
				refreshSelectData();
				vv.setVideoPath(path, krecord.getDANCETYPE());

				Kselected selectSong = new Kselected();
				selectSong.setSONGNAME(mRecordSong.getSONGNAME());
				selectSong.setSINGER(mRecordSong.getSINGER());
				selectSong.setLANG(mRecordSong.getLANG());
				selectSong.setSONGTYPE(mRecordSong.getSONGTYPE());
				selectSong.setDANCETYPE(mRecordSong.getDanceType());

				// isPlayRecordMusic is set before the video is prepared, so onPrepared starts the
				// recorded audio from mRecordMusicPath; vv is muted so only the recording is
				// heard.
				mRecordMusicPath = RecordUtil.getLocalPath(krecord);
				isPlayRecordMusic = true;
				vv.setVolumeMute(true);
				SceneModeManager.sendModeBySongType(selectSong);
				isAudioTrack = true;
				isTrackYC = true;
				mPenddingAudioTrack = (int) mRecordSong.getMUSICTRACK();
				if (FileUtil.isMusicFile(path)) {
					showMediaBG(AUDIO_TYPE);
				} else if (FileUtil.isMovieFile(path)) {
					hideMediaBG();
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
		}
		// On failure the idle background is shown, any replayed recording is stopped, and the next
		// selected song is tried.
		if (error) {
			showMediaBG(VIDEO_TYPE);
			endPlayRecordMusic();
			handler.sendEmptyMessage(PLAY_SELECTED_SONG);
		}

	}

	/**
	 * Does not query directly: it queues QUERY_SELECT_SONG_COUNT, so the count, lists and scroll
	 * text update on a later turn of the handler.
	 */
	private void refreshSelectData() {
		handler.sendEmptyMessage(QUERY_SELECT_SONG_COUNT);
	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		ongoing = getString(R.string.ongoing);
		nextSongTitle = getString(R.string.next_song_title);
		pleaseSongTitle = getString(R.string.pleaseSong);
		noSongsPlayedTitle = getString(R.string.noSongsPlayed);

		// The scroll suffix starts with one space here, and onStart later reloads it with five.
		mScrollingText = " " + SharedPreferencesUtil.getScrollingText(MainActivity.this);
		setScrollText(mScrollingText);

		final TextView main_select_tv = (TextView) findViewById(R.id.main_select_tv);
		ImageView main_setting_iv = (ImageView) findViewById(R.id.main_setting_iv);
		main_setting_iv.setOnClickListener(this);
		main_wifi = mMainActivityView.main_wifi;
		main_wifi.setOnClickListener(this);

		main_select_num = (TextView) findViewById(R.id.main_select_num_tv);
		findViewById(R.id.main_skip_tv).setOnClickListener(this);
		findViewById(R.id.main_mv_tv).setOnClickListener(this);
		findViewById(R.id.main_replay_tv).setOnClickListener(this);
		findViewById(R.id.main_volSub_tv).setOnClickListener(this);
		findViewById(R.id.main_mute_tv).setOnClickListener(this);
		findViewById(R.id.main_volAdd_tv).setOnClickListener(this);
		findViewById(R.id.main_pause_tv).setOnClickListener(this);
		findViewById(R.id.main_trick_tv).setOnClickListener(this);
		findViewById(R.id.main_select_view).setOnClickListener(this);

		findViewById(R.id.main_select_view).setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					main_select_tv.setTextColor(getResources().getColor(R.color.purple));
				} else {
					main_select_tv.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
	}

	/**
	 * AUDIO_TYPE hides the video surface with alpha 0 and shows the audio background. VIDEO_TYPE
	 * shows the idle background and stops playback asynchronously, and the alpha change is posted
	 * back with runOnUiThread once the stop finishes.
	 */
	private void showMediaBG(int type) {
		KtvLog.d("showMediaBt type=" + type);
		if (type == AUDIO_TYPE) {
			vv.setAlpha(0);
			startVideoBgAnimation();
		} else if (type == VIDEO_TYPE) {
			stopVideoBgAnimation();
			video_bg.setVisibility(View.VISIBLE);
			video_bg.setBackgroundResource(R.drawable.bg_video);
			vv.stopPlaybackAsync(new VideoView.StopMediaCb() {

				@Override
				public void stopFinish() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							vv.setAlpha(0);
						}
					});
				}
			});
		}
	}

	private void hideMediaBG() {
		KtvLog.d("hideMediaBG");
		stopVideoBgAnimation();
		vv.setAlpha(1);
	}

	private void setVideoName(String videoName, String nextText) {
		mMainActivityView.setVideoName(videoName, nextText);
	}

	/**
	 * These wrappers do nothing once release has set mAwFloatingWindow to null.
	 */
	public void MainControlShowPraiseImage(int resId, int textId, boolean hasNextsong, boolean isPause,
			boolean isMute) {
		if (mMainActivityView.mAwFloatingWindow != null) {
			mMainActivityView.mAwFloatingWindow.MainClickPraise(resId, textId, hasNextsong, isPause, isMute);
		}
	}

	public void MainControlHidePraiseImage(boolean isPause) {
		if (mMainActivityView.mAwFloatingWindow != null) {
			mMainActivityView.mAwFloatingWindow.MainHideClickPraise(isPause);
		}
	}

	public void MainNextView(String playingStr, String nextsongStr, boolean isPause) {
		if (mMainActivityView.mAwFloatingWindow != null) {
			mMainActivityView.mAwFloatingWindow.MainNextView(playingStr, nextsongStr, isPause);
		}
	}

	public void setVolumeProgress(int resId, int index) {
		if (mMainActivityView.mAwFloatingWindow != null) {
			mMainActivityView.mAwFloatingWindow.setVolumeProgress(resId, index);
		}
	}

	private void setMenuTextBc() {
		mMainActivityView.setVideoBC();
	}
	private void setMenuTextYc() {
		mMainActivityView.setVideoYC();
	}
	private void setMenuTextPlay() {
		mMainActivityView.setVideoPlay();
	}
	private void setMenuTextPause() {
		mMainActivityView.setVideoPause();
	}

	/**
	 * Only stores the text in mScrollText; nothing in this method draws it.
	 */
	private void setScrollText(String text) {
		mScrollText = text;
	}

	private void setScrollVideoText(String videoText) {
	}

	/**
	 * Request code 0 with RESULT_OK and a CHOOSE extra other than -1 starts the next selected
	 * song. A missing extra reads as -1 and is ignored, and any other request code or result goes
	 * to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选歌回调处理
		LogUtil.i("MainActivity onActivityResult,resultCode=" + resultCode);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			int choose = data.getIntExtra("CHOOSE", -1);
			if (choose != -1) {
				handler.sendEmptyMessage(PLAY_SELECTED_SONG);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Queues one PROGRESS_CHANGED on myHandler, which then keeps re-queuing itself every 1000 ms
	 * while there is something to show.
	 */
	public void sendUpdateProgress(int delay) {
		HandlerUtil.sendEmptyMessageDelayed(myHandler, PROGRESS_CHANGED, delay);
	}

	public void changeBackground(int type) {
		// Keys 604 to 607 set a background drawable on the root and store the key. 596, 601 to 603
		// and 697 are only stored, 600 does nothing, and any other key, such as 608, is only
		// logged.
		switch (type) {
		case CHANGE_DYNAMIC4:
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_DYNAMIC_STOP:
			break;
		case CHANGE_DYNAMIC1:
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_DYNAMIC2:
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_DYNAMIC3:
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_BACKGROUND1:
			setBgBackground(R.drawable.bg);
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_BACKGROUND2:
			setBgBackground(R.drawable.bg1);
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_BACKGROUND3:
			setBgBackground(R.drawable.background_wallpaper2);
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_BACKGROUND4:
			setBgBackground(R.drawable.background_wallpaper3);
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		case CHANGE_DYNAMIC5:
			SharedPreferencesUtil.setWallpaper_key(this, type);
			break;
		default:
			LogUtil.i("MainActivity 背景图片 type找不到,type=" + type);
			break;
		}
	}

	/**
	 * super is never called, so Back never finishes the activity directly. Only debug builds with
	 * no upgrade dialog showing offer an exit dialog, whose yes clears login data and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (MyApplication.isDebug && (upgradeDialog == null || !upgradeDialog.isShowing())) {
			final Dialog_confirmation exitDialog = new Dialog_confirmation(this, R.style.CustomDialog);
			exitDialog.setTitle(null);
			exitDialog.setMessage("是否退出智能K歌系统？");
			exitDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					KtvLogout.RemoveData();
					finish();
				}
			});
			exitDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitDialog.dismiss();
				}
			});
			exitDialog.show();
		}
	}

	/**
	 * Receives USB state changes from UsbStatesReceiver; msg.arg1 carries the state and msg.obj
	 * the mount path.
	 */
	public class MyUsbHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = (String) msg.obj;
			KtvLog.d("USB状态监听path=" +path+"  usb_status="+msg.arg1);
			// KtvAddPlay.checkSata2() runs for every message, before the state and the path are
			// examined.
			KtvAddPlay.checkSata2();
			// A null path stops processing after checkSata2.
			if (msg.arg1 == UsbStatesReceiver.USB_STATE_ON) {
				LogUtil.e("Udisk insert.-----------------"+path);
				if(path==null)return;
				mUSBSongDao.clearCacheByPath(path);
				new LoadUdiskTask(path).execute(0);
			} else if (msg.arg1 == UsbStatesReceiver.USB_STATE_OFF) {
				LogUtil.e("Udisk remove.-----------------"+path);
				// Both counts below 1 means no database song has flag 2, which is the case while a
				// USB song plays. Only then is playback stopped, and only if its URI lies under
				// the removed path, after which PLAY_SELECTED_SONG follows the stop.
				if (SelectedDao.getInstance().getSelectedCount(2) < 1 && PublicSongDao.getInstance().getPublicSongCount(2) < 1) {
					if(vv!=null&&vv.isInternalPlaying()){
						Uri uri = vv.getPlayUri();
						if (uri != null && uri.getPath().startsWith(path)) {
							vv.stopPlaybackAsync(new VideoView.StopMediaCb() {

								@Override
								public void stopFinish() {
									handler.sendEmptyMessage(PLAY_SELECTED_SONG);
								}
							});
						}
					}
				}
				if(path==null)return;
				mUSBSongDao.clearCacheByPath(path);
				mUSBSongDao.initUsbAvailablePath();
				scanByUdiskChange();
			}
		}
	}

	/**
	 * Builds the USB song cache for one mount path on a worker thread in doInBackground, then asks
	 * about a library rescan on the UI thread in onPostExecute.
	 */
	private class LoadUdiskTask extends AsyncTask<Integer, Integer, String> {

		String mPath=null;
		public LoadUdiskTask(String path) {
			mPath=path;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			mUSBSongDao.initCache(new File(mPath));
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String filepath) {
			scanByUdiskChange();
		}
	}

	/**
	 * Shows a confirmation asking whether to rescan the song library after a USB change;
	 * KtvVodDbScan handles the answer.
	 */
	private void scanByUdiskChange() {
		KtvVodDbScan ktvVodDbScan = new KtvVodDbScan(MainActivity.this, true);
		ktvVodDbScan.showConfirmDialog("U盘状态发生变化，是否扫描歌库？");
	}
	/**
	 * Handles the floating control dialog. Each click first calls vidoeHandlerSendMessageDelayed
	 * on the floating window, then maps the button to the same actions as the header buttons, with
	 * no double-click guard.
	 */
	private DialogFloatControl.OnPlayControlListener onPlayControlListener = new DialogFloatControl.OnPlayControlListener() {

		@Override
		public void onclick(View v) {
			mMainActivityView.mAwFloatingWindow.vidoeHandlerSendMessageDelayed();
			switch (v.getId()) {
			case R.id.float_replay:
				setReplay();
				break;
			case R.id.float_tais:
				mMainActivityView.mAwFloatingWindow.showKtvControl(true);
				break;
			case R.id.float_track:
				setYC();
				break;
			case R.id.float_skip:
				handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
				break;
			case R.id.float_pause:
				setPlayOrPause();
				break;
			case R.id.float_select:
				mMainActivityView.mPopupWindowSelected.show(mRoot,true);
				break;
			case R.id.float_mute:
				setMuteOrPlayMute();
				break;
			case R.id.float_volSub:
				setVolume(false);
				break;
			case R.id.float_volAdd:
				setVolume(true);
				break;
			}
		}

	};

	/**
	 * Same mapping for part of the floating-window buttons, but replay, track, skip and pause are
	 * ignored when OnclickUtil reports a fast double click.
	 */
	public void onclick(View v) {
		mMainActivityView.mAwFloatingWindow.vidoeHandlerSendMessageDelayed();
		switch (v.getId()) {
		case R.id.float_replay:
			if (!OnclickUtil.isFastDoubleClick()) {
				setReplay();
			}
			break;
		case R.id.float_track:
			if (!OnclickUtil.isFastDoubleClick()) {
				setYC();
			}
			break;
		case R.id.float_skip:
			if (!OnclickUtil.isFastDoubleClick()) {
				handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
			}
			break;
		case R.id.float_pause:
			if (!OnclickUtil.isFastDoubleClick()) {
				setPlayOrPause();
			}
			break;
		case R.id.float_select:
			mMainActivityView.mPopupWindowSelected.show(mRoot,true);
			break;
		}
	}

	// 音量设置
	private void setMuteOrPlayMute() {
		// Flips the global mute state in VolumeConfig.
		VolumeConfig.setMute(!VolumeConfig.isMute());
	}

	public static boolean isRecording = false;
	public static boolean isPlayRecordMusic = false;
	private String mRecordMusicPath;
	private Ksong mRecordSong;
	public PopupWindowLoading mRecordScan;

	// 初始化音乐音量
	private void initMusicVolume() {
		// All three branches set volume 100. Only when no song is waiting or playing is
		// sendInitVol scheduled 2000 ms later, and it is skipped if mSerialManager is null at that
		// time.
		int count = mSelectedDao.getSelectedCount(1);
		if (count > 0) {
			VolumeConfig.setVolume(100);
		} else {
			Kselected selected = mSelectedDao.getSelectedPlayingSong();
			if (selected != null) {
				VolumeConfig.setVolume(100);
			} else {
				VolumeConfig.setVolume(100);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mSerialManager != null) {
							mSerialManager.sendInitVol();
						}
					}
				}, 2000);
			}
		}
	}

	/**
	 * While muted the volume is only stored with storeVolume, so playback stays silent; otherwise
	 * it is applied at once.
	 */
	private void setMusicVolume(int type) {
		int vloume = getVloume(type);
		if (VolumeConfig.isMute()) {
			VolumeConfig.storeVolume(vloume);
		} else {
			VolumeConfig.setVolume(vloume);
		}
	}

	private int getVloume(int type) {
		int vloume;
		// With the follow-volume setting on, the current volume is kept for the next song; with it
		// off, every type, including the 0 used for public songs, gets 100.
		if (SharedPreferencesUtil.getFollowVolumeStatus(this)) {
			vloume = VolumeConfig.getVolume();
		} else {
			if (type == AUDIO_TYPE) {
				vloume = 100;
			} else if (type == VIDEO_TYPE) {
				vloume = 100;
			} else {
				vloume = 100;
			}
		}
		return vloume;
	}

	/******* 播放/暂停 *****/
	private void setPlayOrPause() {
		// Ignored while recording or after release. Resuming also resumes a replayed recording and
		// restarts the progress loop after 2000 ms; pausing sends SceneModeManager.sendPause()
		// before vv.pause().
		if (vv == null || isRecording) {
			return;
		}
		isRePlay = false;
		if (isPaused) {
			if (isPlayRecordMusic) {
				mPlayRecordManager.startRecord();
			}
			vv.start();
			sendUpdateProgress(2000);
			setMenuTextPause();
			isPaused = false;
			MainControlShowPraiseImage(R.drawable.play_show, R.string.play, true, isPaused, VolumeConfig.isMute());
			setMenuTextPause();
			mMainActivityView.mAwFloatingWindow.setFloatPause();
		} else {
			if (isPlayRecordMusic) {
				mPlayRecordManager.pauseRecord();
			}
			SceneModeManager.sendPause();
			vv.pause();
			isPaused = true;
			MainControlShowPraiseImage(R.drawable.pause_show, R.string.pause, false, isPaused, VolumeConfig.isMute());
			mMainActivityView.mAwFloatingWindow.setFloatPlay();
			setMenuTextPlay();
		}
	}

	/******* 重播/重唱 *****/
	private void setReplay() {
		// Restarts the video, an active recording and a replayed recording from the start, resets
		// the seek bar to 0, restarts progress polling after 2000 ms, and leaves the paused state
		// if the player was paused.
		if (vv!=null) {
			vv.setReplay();
			reRecord();
			if (isPlayRecordMusic) {
				mPlayRecordManager.setReplay();
			}
			mMainActivityView.setVideoSeekBarPos(0);
			sendUpdateProgress(2000);
			if (isPaused) {
				isPaused = false;
				setMenuTextPause();
			}
			isRePlay = true;
			MainControlShowPraiseImage(R.drawable.loop_show, R.string.replay, true, isPaused, VolumeConfig.isMute());
		}
	}

	/**
	 * 原伴唱切换
	 */
	public void setYC() {
		// Finds the track number of the playing song: the selected song first, then the playing
		// public song, then mDefaultPublic. -1 (nothing found) and 0 both become 1, so with no
		// song playing the message still goes out with track 1; a song with track 2 sends arg1 1
		// and arg2 2.
		long accValue = -1;
		Kselected selectedPlayingSong = mSelectedDao
				.getSelectedPlayingSong();
		if (selectedPlayingSong != null) {
			accValue = selectedPlayingSong.getMUSICTRACK();
		} else {
			KpublicSong playingSong = mPublicSongDao.getPublicSongPlaying();
			if (playingSong != null) {
				accValue = playingSong.getMUSICTRACK();
			}else if (mDefaultPublic!=null) {
				accValue = mDefaultPublic.getMUSICTRACK();
			}
		}
		if (accValue == -1 || accValue == 0) {
			accValue = 1;
		}
		if (accValue >= 0) {
			Message msg = handler.obtainMessage(MainActivity.PALY_AUDIO_TRACK, 1,
					(int) accValue);
			handler.sendMessage(msg);
		}
	}

	/*******
	 * 音色选择
	 */
	private void setWhine() {
		// Presses within 2000 ms of the previous one are ignored. Otherwise the status cycles
		// DEFAULT to MAN (tone 5), MAN to WOMAN (tone 2), WOMAN to DEFAULT (tone 8); since
		// whineStatus starts at WHINE_MAN, the first press sets tone 2.
		if (OnclickUtil.isFastDoubleClickDelay(2000)) {
			return;
		}
		int tone = 0;
		oldWhineStatus = whineStatus;
		if (whineStatus == MainActivity.WHINE_DEFAULT) {
			whineStatus = MainActivity.WHINE_MAN;
			tone = 5;
		} else if (whineStatus == MainActivity.WHINE_MAN) {
			whineStatus = MainActivity.WHINE_WOMAN;
			tone = 2;
		} else if (whineStatus == MainActivity.WHINE_WOMAN) {
			whineStatus = MainActivity.WHINE_DEFAULT;
			tone = 8;
		}
		vv.setAudioTone(tone);
	}

	private void setNoMute() {
		mMainActivityView.setVideoNoMute();
	}

	private void setMute() {
		mMainActivityView.setVideoMute();
	}

	/**
	 * isAppReady goes false first, so recordEndMethod closes recordings without the popup while
	 * stopped. A running recording is discarded, the playing song is set back to flag 1 (selected
	 * first, otherwise public), and scoring is paused.
	 */
	@Override
	protected void onStop() {
		isAppReady = false;
		if (RecordSrv.getInstance() != null && RecordSrv.getInstance().isRecording()) {
			RecordSrv.discardRecord(this);
		}
		Kselected selectedPlayingSong = SelectedDao.getInstance()
				.getSelectedPlayingSong();
		if (selectedPlayingSong != null) {
			SelectedDao.getInstance().updatePLYFLG(1,
					selectedPlayingSong.getXH());
		} else {
			KpublicSong publicSongPlaying = PublicSongDao.getInstance()
					.getPublicSongPlaying();
			if (publicSongPlaying != null) {
				PublicSongDao.getInstance().updatePublicSongsPLYFLG(1,
						publicSongPlaying.getXH());
			}
		}
		isPaused = false;
		if(mScoreSrv!=null){
			mScoreSrv.pause();
		}
		super.onStop();
	}

	/**
	 * True from the end of onStart until onStop; recordEndMethod uses it to choose between a
	 * synchronous stop and the composing popup.
	 */
	private static boolean isAppReady = false;

	public static boolean isAppReady() {
		return isAppReady;
	}

	/**
	 * Runs on every start. It shows vv, sends the KTV scene mode, reloads the scroll text and
	 * restores the video window size. On the first start with the boot animation running, it
	 * queues only PRELOAD_INTERFACE, 2000 ms later. Otherwise it queues the first song after 2000
	 * ms if the animation runs and 1000 ms if not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.gc();
		KtvLog.d("MainActivity onStart---------");
		isStart = true;
		if (vv != null) {
			vv.setVisibility(View.VISIBLE);
		}
		SceneModeManager.sendKTVMode();
		KtvLog.d("onStart3");
		mScrollingText = "     " + SharedPreferencesUtil.getScrollingText(MainActivity.this);
		setScrollText(mScrollingText);
		if (mMainActivityView.mAwFloatingWindow != null) {
			if (mMainActivityView.mAwFloatingWindow.videoIsHideStatus()) {
				mMainActivityView.mAwFloatingWindow.setVideoScaleHide();
			} else {
				mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
			}
		}
		int startDelay = 2000;
		// SHOULD_PRELOAD_INTERFACE is true by default, so this branch is taken whenever the boot
		// animation is still running. After creation, preloadInterface starts the song; on later
		// starts the song is queued directly.
		if (SHOULD_PRELOAD_INTERFACE && SystemSettingsUtil.isBootAnimationRunning()) {
			if (isOnCreate) {
				getWindow().setBackgroundDrawable(null);
				PicManager.releaseAnimation();
				HandlerUtil.sendEmptyMessageDelayed(handler,PRELOAD_INTERFACE, 2000);
			} else {
				numCountPublic = 0;
				if (SelectedDao.getInstance().hasSelectedSong()) {
					HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
				} else {
					if (SharedPreferencesUtil.getPlaySwitch(MainActivity.this)) {
						int playedCount = mSelectedDao.getSelectedCount(3);
						if (playedCount != 0) {
							mSelectedDao.updateAllSelected();
							HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
						} else {
							HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
						}
					} else {
						HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
					}
				}
			}
		} else {
			numCountPublic = 0;
			if (SelectedDao.getInstance().hasSelectedSong()) {
				HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
			} else {
				if (SharedPreferencesUtil.getPlaySwitch(MainActivity.this)) {
					int playedCount = mSelectedDao.getSelectedCount(3);
					if (playedCount != 0) {
						mSelectedDao.updateAllSelected();
						HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
					} else {
						HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
					}
				} else {
					HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? startDelay : 1000);
				}
			}
			// This path calls vv.appReady at once instead of through preloadInterface, and stops
			// the boot animation 2000 ms later if it is running.
			if (isOnCreate) {
				vv.appReady();
				getWindow().setBackgroundDrawable(null);
				PicManager.releaseAnimation();
				if (SystemSettingsUtil.isBootAnimationRunning()) {
					HandlerUtil.sendEmptyMessageDelayed(handler,STOP_BOOT_ANIMATION, 2000);
				}
			}
		}
		// On every start except the first one after onCreate, DLManager.onResume runs 2000 ms
		// later on the main thread.
		if (!isOnCreate) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					DLManager.getInstance().onResume();
				}
			}, 2000);
		}
		// Cleared so that later onStart calls skip the boot-time steps above.
		isOnCreate = false;
		MyApplication.resetDialog();
		handler.sendEmptyMessage(CLEAN_MEM);
		HandlerUtil.sendEmptyMessageDelayed(handler,CHANGE_LUMINOSITY, 120000);
		isAppReady = true;
		if (mScoreSrv!=null) {
			mScoreSrv.resume();
		}
		KtvLog.d("onStart4");
	}

	/**
	 * Tears down the serial and speech services and the cache, calls release, unregisters
	 * EventBus, and then kills the whole process, so nothing keeps running after super.onDestroy.
	 * A mute is lifted before this.
	 */
	@Override
	protected void onDestroy() {
		KtvLog.d("onDestroy");
		if (mSerialManager != null) {
			mSerialManager.destory();
		}
		if (mSpeechManager != null) {
			mSpeechManager.onDestory();
		}
		CacheManager.releaseCache();
		if (VolumeConfig.isMute()) {
			VolumeConfig.setMuteOnly(false);
		}
		release();
		sendUpdateProgress(0);
		if (mSongUpgradeManager != null) {
			mSongUpgradeManager.destory();
		}
		if (mApkUpgradeManager != null) {
			mApkUpgradeManager.destory();
		}
		EventBus.getDefault().unregister(this);
		KtvLogout.RemoveData();
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * release also runs here, so with a later onDestroy it runs twice; the fields it sets to null
	 * make the second run skip those receivers, vv and the floating window.
	 */
	@Override
	public void finish() {
		CacheManager.releaseCache();
		LogUtil.d("marvin5 finish1");
		LogUtil.d("marvin5 finish2");
		release();
		LogUtil.d("marvin5 finish3");
		super.finish();
	}

	/**
	 * Pauses downloads, disables speech recognition, unregisters the receivers, stops the web
	 * server, stops progress polling, destroys vv and the floating window, and sets the volume to
	 * its maximum.
	 */
	private void release() {
		KtvLog.d("release");
		DLManager.getInstance().onPause();
		if (mSpeechManager != null) {
			mSpeechManager.enableRecognizer(false);
		}
		if (usbReceiver != null) {
			usbReceiver.unregisterReceiver();
			usbReceiver = null;
		}
		if (networkReceiver != null) {
			networkReceiver.unregisterReceiver();
			networkReceiver = null;
		}
		wsManager.stopServer();
		if (userLogoutAlarmReceiver != null) {
			userLogoutAlarmReceiver.unregisterReceiver();
			userLogoutAlarmReceiver = null;
		}
		if (mVolumeReceiver != null) {
			unregisterReceiver(mVolumeReceiver);
			mVolumeReceiver = null;
		}
		if (mTrickKeyReceiver != null) {
			unregisterReceiver(mTrickKeyReceiver);
			mTrickKeyReceiver = null;
		}
		if (myHandler.hasMessages(PROGRESS_CHANGED)) {
			myHandler.removeMessages(PROGRESS_CHANGED);
		}
		if (vv != null) {
			vv.destory();
			vv=null;
		}
		VolumeConfig.setVolumeMax();
		if (mMainActivityView.mAwFloatingWindow!=null) {
			mMainActivityView.mAwFloatingWindow.destory();
			mMainActivityView.mAwFloatingWindow = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KtvLog.d("MainActivity onResume---------");
		checkRemoteService();
		mMainActivityView.onResume();
		// Playback is started here only when onStart did not run since the last onPause. The same
		// choice as in onStart is used, with a delay of 500 ms while the boot animation runs and
		// 200 ms otherwise.
		if (!isStart) {
			if (mSelectedDao.hasSelectedSong()) {
				HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? 500 : 200);
			} else {
				if (SharedPreferencesUtil.getPlaySwitch(MainActivity.this)) {
					int playedCount = mSelectedDao.getSelectedCount(3);
					if (playedCount != 0) {
						mSelectedDao.updateAllSelected();
						HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_SELECTED_SONG, SystemSettingsUtil.isBootAnimationRunning() ? 500 : 200);
					} else {
						HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? 500 : 200);
					}
				} else {
					HandlerUtil.sendEmptyMessageDelayed(handler,PLAY_PUBLIC_SONG, SystemSettingsUtil.isBootAnimationRunning() ? 500 : 200);
				}
			}
		}
		isStart = true;
		mMainActivityView.onResume();
		if(mSpeechManager!=null && !SystemSettingsUtil.isBootAnimationRunning()){
			mSpeechManager.restartSpeech();
		}
	}

	private void checkRemoteService() {
		// The remote-control package counts as installed only with versionCode equal to MyApplication.REMOTE_APP_VERSION.
		// Otherwise the user must install the bundled APK or the activity finishes.
		boolean installed = checkAppInstalled(this, "cn.bsl.systemcontrol");
		Log.d(TAG, "onStart: checkApp=" + installed);
		if (!installed) {
			// The dialog is posted to the decor view, so it shows after the current onResume has
			// returned. On confirm, the APK copy runs on a new thread; whatever the result after
			// one retry, the installer is then opened on the UI thread and the dialog is
			// dismissed.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					final UDialogConfirmation udc=	new UDialogConfirmation(MainActivity.this, R.style.Dialog);
					udc.setRemoteBack(true);
					udc.setMessage("是否更新APP?否则将退出点歌机。");
					udc.setPositiveButton(R.string.confirmDownload, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							new Thread() {
								@Override
								public void run() {
									super.run();
									boolean copyApkFromAssets = copyApkFromAssets(MainActivity.this);
									if (!copyApkFromAssets) {
										copyApkFromAssets(MainActivity.this);
									}
									getWindow().getDecorView().post(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/remote_app/RemoteService.apk")),
													"application/vnd.android.package-archive");
											startActivity(intent);
											udc.dismiss();
										}
									});
								}
							}.start();
						}
					});
					udc.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							udc.dismiss();
							finish();
						}
					});
					udc.show();
				}
			});
		} else {
			// With the right version installed, SystemControlService is started on every onResume.
			Intent intent = new Intent(this, SystemControlService.class);
			startService(intent);
		}
	}

	@Override
	protected void onPause() {
		// mSpeechManager is set in onCreate, so it is present here. vv stops playback and its
		// background media, and onStart or onResume queue the song again later.
		mSpeechManager.enableRecognizer(false);
		super.onPause();
		isStart = false;
		mMainActivityView.onPause();
		if(vv!=null){
			vv.stopPlayback();
			vv.stopBgMedia();
		}
	}

	/**
	 * Returns true so touches that no view handled are consumed by the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public static boolean SHOULD_PRELOAD_INTERFACE = true;
	private boolean runPreloadInterface = false;

	/**
	 * Runs once for each activity instance. A pool thread waits 3000 ms, calls vv.appReady on the
	 * UI thread, and waits 3000 ms more. It then queues the first song and STOP_BOOT_ANIMATION, so
	 * the animation ends about 6 s after PRELOAD_INTERFACE, which itself arrives 2000 ms into
	 * onStart.
	 */
	public void preloadInterface() {
		if (!runPreloadInterface) {
			runPreloadInterface = true;
			ThreadFactory.getNormalPool().execute(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2500);
						Thread.sleep(500);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								vv.appReady();
							}
						});

						Thread.sleep(2500);
						Thread.sleep(500);

						numCountPublic = 0;
						if (mSelectedDao.hasSelectedSong()) {
							handler.sendEmptyMessage(PLAY_SELECTED_SONG);
						} else {
							if (SharedPreferencesUtil.getPlaySwitch(MainActivity.this)) {
								int playedCount = mSelectedDao.getSelectedCount(3);
								if (playedCount != 0) {
									mSelectedDao.updateAllSelected();
									handler.sendEmptyMessage(PLAY_SELECTED_SONG);
								} else {
									handler.sendEmptyMessage(PLAY_PUBLIC_SONG);
								}
							} else {
								handler.sendEmptyMessage(PLAY_PUBLIC_SONG);
							}
						}
						handler.sendEmptyMessage(STOP_BOOT_ANIMATION);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Header buttons. A fast double click is dropped before the clicked view takes focus, and each
	 * button maps to the same action as its floating-window counterpart.
	 */
	@Override
	public void onClick(View v) {

		if (OnclickUtil.isFastDoubleClick()) {
			return;
		}
		v.requestFocus();
		switch (v.getId()) {
		case R.id.main_setting_iv:
			DialogSetting dialogSetting = new DialogSetting(this);
			dialogSetting.show();
			break;
		case R.id.main_wifi_view:
			Intent intent_wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent_wifi);
			break;
		case R.id.main_mv_tv:

			mMainActivityView.mAwFloatingWindow.setVideoScaleFull();
			break;
		case R.id.main_replay_tv:
			setReplay();
			break;
		case R.id.main_pause_tv:
			setPlayOrPause();
			break;
		case R.id.main_volSub_tv:
			setVolume(false);
			break;
		case R.id.main_mute_tv:
			setMuteOrPlayMute();
			break;
		case R.id.main_volAdd_tv:
			setVolume(true);
			break;
		case R.id.main_skip_tv: // 切歌
			handler.sendEmptyMessage(PALY_NEXT_SONG);
			break;
		case R.id.main_trick_tv: // 原伴
			setYC();

			break;
		case R.id.main_select_view:
			Bundle bundle3 = new Bundle();
			bundle3.putString("parm", "string");
			openPage("h",bundle3,CoreAnim.none);
			break;
		case R.id.main_video_view:
			mMainActivityView.mAwFloatingWindow.setVideoScaleFull();
			break;
		default:
			break;
		}
	}

	private boolean isScan = false;
	private int startPosition = 370;// 初始值
	private int endPosition = 1020;
	private int mTextWidth = 0;
	boolean isReady = false;
	/**
	 * Plain main-thread handler used for posted runnables and the tooltip delay, separate from the
	 * static handler.
	 */
	private final Handler mHandler = new Handler();
	private static final int ADD_TEXT = 4;
	/**
	 * release() clearing PROGRESS_CHANGED on myHandler stops the seek-bar polling loop.
	 */
	private static final int PROGRESS_CHANGED = 0;
	public View mOldFocus;
	private CorePageManager mCorePageManager;
	private UpgradeManager mUpgradeManager;
	private DLManager mDLManager;
	private static final int PaddingSideSize = 370;

	/**
	 * Callbacks from the record page, attached in recordStartMethod. startRecord plays with
	 * recording, endRecord closes the recording with no follow-up, reRecord restarts the song, and
	 * playRecord replays a saved recording after ending the current one.
	 */
	FragRecord.RecordListener recordListener = new FragRecord.RecordListener() {

		@Override
		public void startRecord(Kselected frontSelect) {
			if (mScoreSrv.isShowingScoreSum()) {
				// This drops a pending PLAY_SELECTED_SONG, such as the one queued 5000 ms after the
				// score summary. The recording action then takes over playback.
				if(handler.hasMessages(PLAY_SELECTED_SONG)){
					handler.removeMessages(PLAY_SELECTED_SONG);
				}
				mScoreSrv.hideScoreSum();
			}
			playSelectedVideoAndRecord(frontSelect);
		}

		@Override
		public void endRecord() {
			recordEndMethod(false, null);
		}

		@Override
		public void reRecord(Kselected frontSelect) {
			if (mScoreSrv.isShowingScoreSum()) {
				if(handler.hasMessages(PLAY_SELECTED_SONG)){
					handler.removeMessages(PLAY_SELECTED_SONG);
				}
				mScoreSrv.hideScoreSum();
			}
			setReplay();
		}

		@Override
		public void playRecord(final Krecord krecord) {
			// Scoring is stopped before a saved recording replays; startScore also refuses to
			// score while isPlayRecordMusic is set.
			if (mScoreSrv.isScoring()) {
				mScoreSrv.stopScore();
			}
			if (mScoreSrv.isShowingScoreSum()) {
				if(handler.hasMessages(PLAY_SELECTED_SONG)){
					handler.removeMessages(PLAY_SELECTED_SONG);
				}
				mScoreSrv.hideScoreSum();
			}
			recordEndMethod(false, new Dialog_confirmation.ConfirmListener() {
				public void onConfirm() {
					Kselected playing = mSelectedDao.getSelectedPlayingSong();
					if (playing != null) {
						mSelectedDao.updatePLYFLG(1, playing.getXH());
					}

					KpublicSong publicplaying = mPublicSongDao.getPublicSongPlaying();
					if (publicplaying != null) {
						mPublicSongDao.updatePublicSongsPLYFLG(1, publicplaying.getXH());
					}
					playRecordMusicAndSelectedVideo(krecord);
				}
			});
		}

	};

	/**
	 * Back in full-screen returns the video to its default size. Any other key goes to
	 * RemoteControlManager.handlerKey first, and only keys it does not take reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i("MainActivity onKeyDown code="+keyCode);
		boolean isFull = mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
		if (isFull && (keyCode == KeyEvent.KEYCODE_BACK)) {
			mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
			return true;
		}
		boolean isKey = RemoteControlManager.handlerKey(keyCode, event);
		if (isKey) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.i("MainActivity onKeyUp code="+keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sees every key before focus handling. It stores the key code and queues CHANGE_LUMINOSITY.
	 * On key down it redirects D-pad moves from certain views, using mOldFocus from the focus
	 * listener; on key up it maps center, left and menu to video-window actions. Returning true
	 * stops the event, and everything else goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		mKeyCode = code;
		LogUtil.i("MainActivity dispatchKeyEvent code="+code);
		HandlerUtil.sendEmptyMessageDelayed(handler,CHANGE_LUMINOSITY, 120000);
		boolean videoIsFullStatus = mMainActivityView.mAwFloatingWindow.videoIsFullStatus();
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			LogUtil.i("MainActivity dispatchKeyEvent ACTION_DOWN");
			// Right from the main or movie paging view opens the next page instead of moving
			// focus; otherwise some pages move focus from specific views to their on-screen
			// keyboard.
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (isMainPagingView) {
					openPage("i",null,CoreAnim.none);
					mainUpView.setUpRectResource(R.color.tm);
					return true;
				} else if (isMovieRigthPagingView) {
					openPage("g",null,CoreAnim.none);
					mainUpView.setUpRectResource(R.color.tm);
					return true;
				}
				FrBaseFragment fragment = FragmentUtil.getFragment();
				if (fragment instanceof FragSong) {
					FragSong frSong = (FragSong) fragment;
					if (mOldFocus != null && (mOldFocus.getId() == R.id.song_collect0
							|| mOldFocus.getId() == R.id.song_collect1 || mOldFocus.getId() == R.id.song_collect2
							|| mOldFocus.getId() == R.id.song_collect3 || mOldFocus.getId() == R.id.song_collect4
							|| mOldFocus.getId() == R.id.song_collect5 || mOldFocus.getId() == R.id.song_lan7)) {
						frSong.immInputLayout.immA.requestFocus();
						return true;
					}
				} else if (fragment instanceof FragSinger) {
					FragSinger frSinger = (FragSinger) fragment;
					if (mOldFocus != null && (mOldFocus.getId() == R.id.singer_bg4
							|| mOldFocus.getId() == R.id.singer_bg9 || mOldFocus.getId() == R.id.singer_type7)) {
						frSinger.immInputLayout.immA.requestFocus();
						return true;
					}
				} else if (fragment instanceof FragSelect) {
					FragSelect frSelect = (FragSelect) fragment;
				} else if (fragment instanceof FragRecord) {
					FragRecord frRecord = (FragRecord) fragment;
					if (mOldFocus != null && mOldFocus.getId() == R.id.record_stop) {
						frRecord.setFocusView();
						return true;
					}
				}
				// On the rank and other song pages, right from the collect items is consumed, so
				// focus stays where it is.
				if (fragment instanceof FragRank || fragment instanceof FragSongOther) {
					if (mOldFocus != null && (mOldFocus.getId() == R.id.song_collect0
							|| mOldFocus.getId() == R.id.song_collect1 || mOldFocus.getId() == R.id.song_collect2
							|| mOldFocus.getId() == R.id.song_collect3 || mOldFocus.getId() == R.id.song_collect4
							|| mOldFocus.getId() == R.id.song_collect5)) {
						return true;
					}
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left from the movie or app paging view opens another page; on the sort page,
				// left from the first or sixth item of a row jumps to that row's heading.
				if (isMovieLeftPagingView) {
					openPage("a",null,CoreAnim.none);
					return true;
				} else if (isAppPagingView) {
					openPage("i",null,CoreAnim.none);
					return true;
				}
				FrBaseFragment fragment = FragmentUtil.getFragment();

				if (fragment instanceof FragSort) {
					FragSort frSort = (FragSort) fragment;
					if (mOldFocus != null) {
						if (mOldFocus.getId() == R.id.sort_variety1 || mOldFocus.getId() == R.id.sort_variety6) {
							frSort.sort1.requestFocus();
							return true;
						} else if (mOldFocus.getId() == R.id.sort_type1 || mOldFocus.getId() == R.id.sort_type6) {
							frSort.sort2.requestFocus();
							return true;
						} else if (mOldFocus.getId() == R.id.sort_drama1 || mOldFocus.getId() == R.id.sort_drama6) {
							frSort.sort3.requestFocus();
							return true;
						}
					}
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down from the delete or clear buttons of the song and singer keyboards jumps to
				// a fixed key of that keyboard.
				FrBaseFragment fragment = FragmentUtil.getFragment();
				if (fragment instanceof FragSong) {
					FragSong frSong = (FragSong) fragment;
					if (mOldFocus != null) {
						if (mOldFocus.getId() == R.id.input_del_btn) {
							frSong.immInputLayout.immA.requestFocus();
							return true;
						} else if (mOldFocus.getId() == R.id.input_clear_btn) {
							frSong.immInputLayout.immD.requestFocus();
							return true;
						}
					}
				} else if (fragment instanceof FragSinger) {
					FragSinger frSinger = (FragSinger) fragment;
					if (mOldFocus != null) {
						if (mOldFocus.getId() == R.id.input_del_btn) {
							frSinger.immInputLayout.immA.requestFocus();
							return true;
						} else if (mOldFocus.getId() == R.id.input_clear_btn) {
							frSinger.immInputLayout.immD.requestFocus();
							return true;
						}
					}
				}
			} else if (code == KeyEvent.KEYCODE_BACK) {
				// Back in full screen returns to the default window on the main page, restarting
				// the poster timer; on other pages it hides the video window instead.
				FrBaseFragment fragment = FragmentUtil.getFragment();
				if (videoIsFullStatus) {
					if (fragment instanceof FragMain) {
						mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
						FragMain frMain = (FragMain) fragment;
						frMain.main_poster_ad.startTimer();
					} else {
						mMainActivityView.mAwFloatingWindow.setVideoScaleHide();
					}
					return true;
				}
			}
			break;
		case KeyEvent.ACTION_UP:
			LogUtil.i("MainActivity dispatchKeyEvent ACTION_UP");
			// Center in full screen toggles the floating tool bar instead of clicking the focused
			// view.
			if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (videoIsFullStatus) {
					if (mMainActivityView.mAwFloatingWindow.menuIsShown()) {
						mMainActivityView.mAwFloatingWindow.hideTools();
					} else {
						mMainActivityView.mAwFloatingWindow.showTools();
					}
					return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {

			} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				LogUtil.i("MainActivity dispatchKeyEvent 左键===============");
				// Left in full screen opens the selected-songs popup over the video.
				if (videoIsFullStatus) {
					mMainActivityView.mPopupWindowSelected.show(mRoot,true);
					return true;
				}
			}else if (code == KeyEvent.KEYCODE_MENU) {
				// Menu toggles full screen. Entering it stops the main page's poster timer;
				// leaving it restarts the timer on the main page or hides the video window on
				// other pages.
				FrBaseFragment fragment = FragmentUtil.getFragment();
				if (!videoIsFullStatus) {
					mMainActivityView.mAwFloatingWindow.setVideoScaleFull();
					if (fragment instanceof FragMain) {
						FragMain frMain = (FragMain) fragment;
						frMain.main_poster_ad.stopTimer();
					}
				} else {
					if (fragment instanceof FragMain) {
						mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
						FragMain frMain = (FragMain) fragment;
						frMain.main_poster_ad.startTimer();
					} else {
						mMainActivityView.mAwFloatingWindow.setVideoScaleHide();
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Attaches recordListener to the record page, if the factory's view created one.
	 */
	private void recordStartMethod() {
		if (mMainActivityView.mFragRecord != null) {
			mMainActivityView.mFragRecord.SetOnRecordListener(recordListener);
		}
	}

	/**
	 * 开始录音
	 */
	private void record() {
		// Records only when a selected song is playing. The target is a temp path in the record
		// folder of the cache, or else RECORD_DIR plus the song's SONGBM, an underscore and the
		// current time, ending in .mp3.
		Kselected select = mSelectedDao.getSelectedPlayingSong();
		if (select != null) {
			String recordTempPath = FileUtil.getTempPath(MyApplication.CACHE_DIR + "record/");
			if (recordTempPath == null) {
				recordTempPath = MyApplication.RECORD_DIR + select.getSONGBM() + "_" + DateUtil.getCurrentTime() + ".mp3";
			}
			LogUtil.e("recordTempPath = " + recordTempPath);
			RecordSrv.startRecord(this, recordTempPath);
		}
	}

	/**
	 * A recording already running is stopped first. Setting isRecording before the video path is
	 * set is what makes onPrepared start the new recording.
	 */
	private void readyRecord() {
		if (isRecording) {
			RecordSrv.stopRecord(this);
		}
		mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(true, "录音中…");
		isRecording = true;
		mMainActivityView.setVideoProgressEnabled(true);
	}

	/**
	 * 结束录音，完成后回调listener
	 */
	private void recordEndMethod(boolean showConfirm, final Dialog_confirmation.ConfirmListener listener) {
		// 保存确认对话框目前未启用
		boolean confirmSave = false;
		// Three outcomes. When not recording, the listener runs at once. When recording while the
		// activity is stopped, the recording is stopped synchronously and the listener runs at
		// once. Otherwise the composing popup shows and the listener runs only when it is
		// dismissed. Trace: stop at 0 ms, first check at 500 ms, finish seen at 1500 ms, dismissal
		// and listener at 6500 ms.
		if (isRecording) {
			if (mMainActivityView.mAwFloatingWindow.videoIsFullStatus()) {
				mMainActivityView.mAwFloatingWindow.setVideoScaleDefault();
			}
			// isAppReady is false between onStop and onStart, so there is no popup to wait for and
			// the record state is closed directly.
			if (!isAppReady) {
				RecordSrv.stopRecord(this);
				isRecording = false;
				mMainActivityView.setVideoProgressEnabled(false);
				mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(false, null);
				mMainActivityView.mFragRecord.setRecordEnd(true);
				if (listener != null) {
					listener.onConfirm();
				}
			} else if (confirmSave) {
				mRecordWindowConfirm = new Dialog_confirmation(this, R.style.CustomDialog);
				mRecordWindowConfirm.setMessage(getString(R.string.saveRecordHint));
				mRecordWindowConfirm.setCanceledOnTouchOutside(true);
				mRecordWindowConfirm.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRecordWindowConfirm.dismiss();
						RecordSrv.stopRecord(MainActivity.this);
						HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_RECORD_PROGRESS, 500);
						mRecordScan = new PopupWindowLoading(MainActivity.this);
						mRecordScan.setTitleName(getString(R.string.recordComposing));
						mRecordScan.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								if (listener != null) {
									listener.onConfirm();
								}
								mRecordScan = null;
							}
						});
						mRecordScan.show(mRoot);
						mRecordWindowConfirm = null;
					}
				});
				mRecordWindowConfirm.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						KtvLog.d("onCancel");
						discardRecord();
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				mRecordWindowConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mRecordWindowConfirm.dismiss();
						mRecordWindowConfirm = null;
					}
				});
				mRecordWindowConfirm.show();
			} else {
				// CHECK_RECORD_PROGRESS starts 500 ms after stopRecord and dismisses the popup
				// either 5000 ms after the recording finishes or at its timeout.
				RecordSrv.stopRecord(this);
				HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_RECORD_PROGRESS, 500);
				mRecordScan = new PopupWindowLoading(this);
				mRecordScan.setTitleName(getString(R.string.recordComposing));
				mRecordScan.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						KtvLog.d("onDismiss");
						if (listener != null) {
							listener.onConfirm();
						}
						mRecordScan = null;
					}
				});
				mRecordScan.show(mRoot);
			}
		} else if (listener != null) {
			listener.onConfirm();
		}
	}

	/**
	 * Closes the record state after a successful save; the record page gets true, where
	 * discardRecord passes false.
	 */
	private void finishRecord() {
		isRecording = false;
		mMainActivityView.setVideoProgressEnabled(false);
		mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(false, null);
		mMainActivityView.mFragRecord.setRecordEnd(true);
	}

	/**
	 * Restarts the recording only while one is running; setReplay calls it on every replay.
	 */
	private void reRecord() {
		if (isRecording) {
			mRecordSrv.reRecord();
		}
	}

	/**
	 * Starts playing the saved recording and enables the progress control; onPrepared calls this
	 * when isPlayRecordMusic is set.
	 */
	private void startPlayRecordMusic(String path) {
		mPlayRecordManager.playRecord(path);
		mMainActivityView.setVideoProgressEnabled(true);
		isPlayRecordMusic = true;
	}

	/**
	 * Does nothing unless a recording is being replayed; otherwise it stops that player and turns
	 * the progress control off.
	 */
	private void endPlayRecordMusic() {
		if (isPlayRecordMusic) {
			mPlayRecordManager.stopRecord();
			mMainActivityView.setVideoProgressEnabled(false);
			isPlayRecordMusic = false;
		}
	}

	private void startScore() {
		// Scoring runs only for a playing selected song, never while a recording is replayed, and
		// only with the score switch on.
		Kselected playing = mSelectedDao.getSelectedPlayingSong();
		if (!isPlayRecordMusic && playing != null && SharedPreferencesUtil.getScoreStatus(getApplicationContext())
				&& mScoreSrv != null) {
			mScoreSrv.startScore(getScoreFilePath(playing.getSONGBM()));
		}
	}

	/**
	 * For SONGBM "123" this gives 123.mzi in the scorefile folder under the KTV_VOD directory.
	 */
	private String getScoreFilePath(String songbm) {
		return "/mnt/sdcard/KTV_VOD/scorefile/" + songbm + ".mzi";
	}

	private void setBgBackground(int id) {
		mRoot.setBackgroundResource(id);
	}

	/**
	 * Shows the audio background only when it is not already visible, so repeated calls do not
	 * reset its resource.
	 */
	private void startVideoBgAnimation() {
		if (video_bg.getVisibility() != View.VISIBLE) {
			video_bg.setBackgroundResource(R.drawable.audio_default_bg);
			video_bg.setVisibility(View.VISIBLE);
		}
	}

	private void stopVideoBgAnimation() {
		if (video_bg.getVisibility() != View.GONE) {
			video_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * While the record-composing popup is showing, touches are swallowed and false is returned
	 * without dispatching them. Otherwise CHANGE_LUMINOSITY is queued again and the touch goes to
	 * super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.e("activity触摸监听");

		boolean handled = false;
		if(mRecordScan != null && mRecordScan.isShowing()) {
			handled = false;
		}else{
			HandlerUtil.sendEmptyMessageDelayed(handler,CHANGE_LUMINOSITY, 120000);
			handled = super.dispatchTouchEvent(ev);
		}

		return handled;
	}

	/**
	 * showUpgradeCountDialog runs on every call. The rest runs once: it starts the upgrade
	 * managers, stops the system boot animation, copies the boot video on a pool thread, and
	 * stores whether an upgrade is needed before mUpgradeManager is destroyed.
	 */
	private void stopBootAnimation() {
		showUpgradeCountDialog();
		if (!isStopAnimation) {
			isStopAnimation = true;
			LogUtil.i("MainActivity stopBootAnimation----------------");
			mSongUpgradeManager = new SongUpgradeManager(getApplicationContext());
			mApkUpgradeManager = ApkUpgradeManager.getInstence(getApplicationContext());
			SystemSettingsUtil.stopAnimation(getApplicationContext());
			ThreadFactory.getNormalPool().execute(new Runnable() {

				@Override
				public void run() {
					copyBootVideo();
				}
			});

			MyApplication.shouldUpdate = mUpgradeManager.shouldUpgrade();
			mUpgradeManager.destory();
			mUpgradeManager = null;
		}
	}

	boolean isStopAnimation = false;

	/**
	 * 拷贝boot.mp4到系统目录/data/local/boot.mp4
	 */
	private void copyBootVideo() {
		// Copies only when the source exists and the destination is missing or has a different
		// length, so files of equal size are not compared further. After a copy the destination is
		// made readable and writable for all users.
		boolean shouldCopy = false;
		File destFile = new File("/data/local/boot.mp4");
		File srcFile = new File("/mnt/sdcard/KTV_VOD/boot.mp4");
		if (srcFile.exists()) {
			if (destFile.exists()) {
				long destLength = destFile.length();
				long srcLength = srcFile.length();

				KtvLog.d("destLength=" + destLength + "  srcLength=" + srcLength);
				if (destLength != srcLength) {
					shouldCopy = true;
				}
			} else {
				shouldCopy = true;
			}
		}
		KtvLog.d("shouldCopy=" + shouldCopy);
		if (shouldCopy) {
			FileUtil.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath(), null);
			destFile.setReadable(true, false);
			destFile.setWritable(true, false);
			KtvLog.d("copy finish");
		}
	}

	private ApkUpgradeManager mApkUpgradeManager;
	private SongUpgradeManager mSongUpgradeManager;

	/**
	 * 显示下载对话框
	 * @param totalSize 更新包的大小.
	 */
	private void showDownloadConfirmDialog(final float totalSize, String decription) {
		// The first line shows totalSize in the upgrade_tip string, and the second lists the
		// description under a fixed heading.
		UDialogConfirmation tooltipDialog = new UDialogConfirmation(this, R.style.Dialog);
		tooltipDialog.setMessage(this.getString(R.string.upgrade_tip, "" + totalSize));
		String decription2 = this.getString(R.string.upgradeTheFollowingQuestions) + "\n" + decription;
		tooltipDialog.setMessage2(decription2);
		tooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				long availableUSBMemorySizeM = StorageUtil.getAvailableUSBMemorySizeM("/mnt/sdcard/");
				// Ten units are added to the free space before comparing with totalSize: with 480
				// free and a 500 package, 490 is below 500, so the not-enough-memory dialog shows
				// instead of UpgradeActivity.
				if (availableUSBMemorySizeM + 10 < totalSize) {
					showNoMemConfirmDialog();
				} else {
					Intent intent = new Intent(MainActivity.this,UpgradeActivity.class);
					startActivity(intent);
				}
			}
		});
		tooltipDialog.setNegativeButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		tooltipDialog.show();
	}

	/**
	 * 显示内存不足对话框
	 */
	private void showNoMemConfirmDialog() {
		// One-button dialog; dismissCancelBtn removes the negative button, so the only answer is
		// to close it.
		Dialog_confirmation confirmDialog = new Dialog_confirmation(this, R.style.Dialog);
		confirmDialog.setMessage(this.getString(R.string.upgradeNotEnoughMemory));
		confirmDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		confirmDialog.dismissCancelBtn();
		confirmDialog.show();
	}

	/**
	 * 删除录音
	 */
	private void discardRecord() {
		// Throws away the current recording and closes the record state; the record page gets
		// false from setRecordEnd here.
		if(mRecordWindowConfirm!=null)
			mRecordWindowConfirm.dismiss();
		RecordSrv.discardRecord(this);
		isRecording = false;
		mMainActivityView.setVideoProgressEnabled(false);
		mMainActivityView.mAwFloatingWindow.setRecordBackVisibility(false, null);
		mMainActivityView.mFragRecord.setRecordEnd(false);
		mRecordWindowConfirm = null;
	}

	/**
	 * While muted, this only unmutes and returns without changing the tone. Otherwise index 1
	 * raises the tone, 2 lowers it, and anything else resets it.
	 */
	private void setVodTone(int index) {
		if (VolumeConfig.isMute()) {
			VolumeConfig.setMute(VolumeConfig.isMute() ? false : true);
			return;
		}
		if (index == 1) {
			mControlManager.setVodToneUp(true);
		} else if (index == 2) {
			mControlManager.setVodToneDown(true);
		} else {
			mControlManager.setVodToneReset(true);
		}
	}

	private void setVolume(boolean isUp) {
		// VolumeUtil.setVolume(isUp) changes the level first. When not muted, the new level is
		// shown and sent to the web clients as up or down.
		VolumeUtil.setVolume(isUp);
		if (!VolumeConfig.isMute()) {
			setVolumeProgress(R.drawable.volume_show, VolumeUtil.getVolume());
			if (isUp) {
				WebSend.getInstance().sendVolUp(VolumeUtil.getVolume());
			} else {
				WebSend.getInstance().sendVolDn(VolumeUtil.getVolume());
			}
		} else {// 静音状态
			// While muted, clients are told the volume is 0, whichever direction was pressed.
			WebSend.getInstance().sendVolUp(0);
		}
	}

	private void setVolume(int index) {
		// Sets an absolute level; the volume bar is shown only when not muted.
		VolumeUtil.setVolume(index);
		if (!VolumeConfig.isMute()) {
			setVolumeProgress(R.drawable.volume_show, index);
		}
	}

	/**
	 * 更新提示滚动文字
	 */
	private void updateScrollText() {
		// Chooses the texts in order: a playing selected song, then a replayed recording's song,
		// then the playing public song, then mDefaultPublic, then nothing. Each case has two
		// forms, one naming the next selected song and one using pleaseSongTitle when none is
		// waiting.
		Kselected selectedPlaying = mSelectedDao.getSelectedPlayingSong();
		if (selectedPlaying != null) {
			Kselected selectedSong = mSelectedDao.getSelectedSong();
			if (selectedSong != null) {
				setScrollText(ongoing + selectedPlaying.getSONGNAME() + "，" + nextSongTitle + selectedSong.getSONGNAME() + mScrollingText);
				setScrollVideoText(ongoing + selectedPlaying.getSONGNAME() + "，" + nextSongTitle + selectedSong.getSONGNAME());
				setVideoName("正在播放：" + selectedPlaying.getSONGNAME(), "下一首：" + selectedSong.getSONGNAME());
			} else {
				setScrollText(ongoing + selectedPlaying.getSONGNAME() + "，" + nextSongTitle + pleaseSongTitle + mScrollingText);
				setScrollVideoText(ongoing + selectedPlaying.getSONGNAME() + "，" + nextSongTitle + pleaseSongTitle);
				setVideoName("正在播放：" + selectedPlaying.getSONGNAME(), "这是最后一首");
			}
		} else if (mRecordSong != null) {
			Kselected selectedSong = mSelectedDao.getSelectedSong();
			if (selectedSong != null) {
				setScrollText(ongoing + mRecordSong.getSONGNAME() + "，" + nextSongTitle + selectedSong.getSONGNAME() + mScrollingText);
				setScrollVideoText(ongoing + mRecordSong.getSONGNAME() + "，" + nextSongTitle + selectedSong.getSONGNAME());
				setVideoName("播放录音歌曲：" + mRecordSong.getSONGNAME(), "下一首：" + selectedSong.getSONGNAME());
			} else {
				setScrollText(ongoing + mRecordSong.getSONGNAME() + "，" + nextSongTitle + pleaseSongTitle + mScrollingText);
				setScrollVideoText(ongoing + mRecordSong.getSONGNAME() + "，" + nextSongTitle + pleaseSongTitle);
				setVideoName("播放录音歌曲：" + mRecordSong.getSONGNAME(), "这是最后一首");
			}
		} else {
			KpublicSong publicsong = mPublicSongDao.getPublicSongPlaying();
			if (publicsong != null) {
				setScrollText(pleaseSongTitle + mScrollingText);
				setScrollVideoText(pleaseSongTitle);
				setVideoName("公播歌曲：" + publicsong.getSONGNAME(), "欢迎您继续点歌！");
			} else {
				setScrollText(noSongsPlayedTitle + mScrollingText);
				setScrollVideoText(noSongsPlayedTitle);
				if (mDefaultPublic != null) {
					setVideoName("公播歌曲：" + mDefaultPublic.getSONGNAME(), "欢迎您继续点歌！");
				} else {
					setVideoName("无歌曲播放", "欢迎您继续点歌！");
				}
			}
		}
	}

	private void showUpgradeCountDialog() {
		// Compares the song and singer counts from the database service with the stored ones and
		// stores each new count when it differs. A tip shows only for increases over a stored
		// count above 0: from 1000 to 1050 songs it reports 50. A RemoteException returns without
		// storing anything.
		IDatabaseService db = DbSrv.getInstance().getDbService();
		if(db != null) {
			int newSongCount = -1;
			int newSingerCount = -1;
			int oldSongCount = MySharedPreUtil.getUpgradeSongCount(this.getApplicationContext());
			int oldSingerCount = MySharedPreUtil.getUpgradeSingerCount(this.getApplicationContext());
			try {
				newSongCount = db.getWxSongCount();
				newSingerCount = db.getWxSingerCount();
			} catch (RemoteException e) {
				e.printStackTrace();
				return;
			}

			KtvLog.d("oldSongCount=" + oldSongCount + " newSongCount=" + newSongCount);
			KtvLog.d("oldSingerCount=" + oldSingerCount + " newSingerCount=" + newSingerCount);
			String content = "";
			if (newSongCount != oldSongCount) {
				MySharedPreUtil.setUpgradeSongCount(this.getApplicationContext(), newSongCount);
				if (oldSongCount > 0 && newSongCount > oldSongCount) {
					content = this.getString(R.string.update_song_tip, (newSongCount - oldSongCount));
				}
			}
			if (newSingerCount != oldSingerCount) {
				MySharedPreUtil.setUpgradeSingerCount(this.getApplicationContext(), newSingerCount);
				if (oldSingerCount > 0 && newSingerCount > oldSingerCount) {
					content += "\n" + this.getString(R.string.update_singer_tip, (newSingerCount - oldSingerCount));
				}
			}
			if (content.length() > 0) {
				Dialog_confirmation tooltipDialog = new Dialog_confirmation(this, R.style.Dialog);
				tooltipDialog.setMessage(content);
				tooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				tooltipDialog.dismissCancelBtn();
				tooltipDialog.show();
				int songNumber = newSongCount - oldSongCount;
				// The increase is also stored for other screens to read, but only when it is
				// positive.
				if (songNumber > 0) {
					MySharedPreUtil.setUpgradeSongNumber(this.getApplicationContext(), songNumber);
				}
				int singerNumber = newSingerCount - oldSingerCount;
				if (singerNumber > 0) {
					MySharedPreUtil.setUpgradeSingerNumber(this.getApplicationContext(), singerNumber);
				}
			}
		}

	}

	private void showTooltipDialog(String tip){
		// One-button tip dialog, after which an empty message 1 is sent to mHandler 5000 ms later.
		Dialog_confirmation mTooltipDialog = new Dialog_confirmation(this, R.style.Dialog);
		mTooltipDialog.setMessage(tip);
		mTooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mTooltipDialog.dismissCancelBtn();

		mTooltipDialog.show();
		HandlerUtil.sendEmptyMessageDelayed(mHandler, 1, 5000);
	}

	public void onEventMainThread(NotifyMainActivityChange event) {
		// The EventBus library delivers onEventMainThread on the main thread, so page changes here
		// are safe to make directly.
		LogUtil.i("NotifyMainActivityChange event.type="+event.type);
		switch (event.type) {
		// SHOW_HOME_VIEW clears the fragment stack before reopening page "a".
		case EventBusManager.SHOW_HOME_VIEW:
			MyApplication.exitAllStack();
			Bundle bundle = new Bundle();
			bundle.putString("parm", "string");
			openPage("a",bundle, CoreAnim.none);
			break;
		default:
			break;
		}
	}

	public boolean copyApkFromAssets(Context context) {
		// Copies the bundled RemoteService.apk from assets into the remote_app folder on external
		// storage and returns true only when the whole file was written.
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open("RemoteService.apk");
			File file = new File("/mnt/sdcard/remote_app/");
			if(file.exists()){
				file.delete();
			}
			if (!file.exists()) {
				file.mkdirs();
			}

			file = new File("/mnt/sdcard/remote_app/RemoteService.apk");
			// An APK already present at the target path is replaced with the bundled copy.
			if (file.exists() && !file.delete()) {
				return false;
			} else {
				file.createNewFile();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1024-byte chunks until read returns 0 or less. copyIsFinish is set
				// only after the loop ends, so an IOException part way through leaves it false;
				// both streams are closed in finally.
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				copyIsFinish = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return copyIsFinish;
	}

	private boolean checkAppInstalled(Context context, String pkgName) {
		// A null or empty package name counts as not installed.
		if (pkgName == null || pkgName.isEmpty()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> info = pm.getInstalledPackages(0);
		if (info == null || info.isEmpty()) {
			return false;
		}
		// Scans every installed package and stops at the first one whose name matches. That
		// package counts as installed only if its versionCode equals REMOTE_APP_VERSION exactly,
		// so an older or newer build returns false.
		for (int i = 0; i < info.size(); i++) {
			Log.d("test", "info.get(i).packageName=" + info.get(i).packageName);
			if (pkgName.equals(info.get(i).packageName)) {
				if(info.get(i).versionCode == MyApplication.REMOTE_APP_VERSION){
					return true;
				}

				return false;
			}
		}

		return false;
	}


}
