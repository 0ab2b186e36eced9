/*
 * Plays one media URI at a time on this surface, using a main MediaPlayer, plus a muted background
 * MediaPlayer that shows a looping clip behind music files. Setting a URI marks the view as
 * opening and queues openVideo on a worker pool; that method resets the player, wires the internal
 * listeners, picks a data source and calls prepareAsync. A main-thread Handler ends the opening
 * phase with HANDLER_PENDDING_URI, sent from onPrepared, from failures, or as a 4000 ms fallback,
 * and then replays any URI that arrived meanwhile. Seeks and pitch changes that arrive while busy
 * are parked and replayed the same way. Surface callbacks record the holder, start and stop the
 * local stream manager and release the player, so opening needs both a URI and a live surface.
 */
package com.zalrolio.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.mellebex.LocalHttpStreamManager;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.remotedisplay.floatwindow.AwFloatingWindow;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.Invoke;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.RandomUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import sc.common.lib.ScFile;

/**
 * Fields are read and written from the caller's thread, pool threads and the Handler thread, so
 * code copies player references into locals before using them.
 */
public class VideoView extends SurfaceView{

    private String TAG = "VideoView";

    /**
     * Gates every message sent through log().
     */
    private boolean VIDEO_DBG = true;

    // room types accepted by setRoomType
    public static final int KTV = 0;
    public static final int ODEUM = 1;
    public static final int CONCERT = 2;
    public static final int SUBTLE = 3;
    public static final int STADIUM = 4;
    public static final int CUPBOARD = 5;
    public static final int DARK = 6;
    public static final int HALVES = 7;
    /**
     * setRoomType accepts exactly 0 to 8, the range these constants cover.
     */
    public static final int TEMPTEST = 8;

    /**
     * Message codes handled by mHandler: FIX_SIZE rescales the floating window and OPEN_VIDEO
     * reopens the current URI.
     */
    private static final int FIX_SIZE = 7;
    private static final int OPEN_VIDEO = 11;

    /**
     * Records the background path last handed to the background player.
     */
    private String mBgPlayPath = null;
    /**
     * When set and the file exists, playBgMedia uses this path before any dance or default clip.
     */
    private String mBgResumePlayPath = null;
    /**
     * Null means nothing is selected; stopPlaybackInternal clears it first, so pool tasks and
     * mHandler see the stop.
     */
    private volatile Uri mUri;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Guards mSurfaceHolder whenever it is set, cleared or attached to a player as its display.
     */
    private final Object mSurfaceHolderLock = new Object();
    private final Object mBgMediaPlayerLock = new Object();
    private MediaPlayer mBgMediaPlayer = null;
    private final Object mMediaPlayerLock = new Object();
    private MediaPlayer mMediaPlayer = null;
    /**
     * Last-known play state, written only through setPlaying and refreshed each time isPlaying()
     * polls the player.
     */
    private boolean isInternalPlaying = false;
    // recording the seek position while preparing
    private int mSeekWhenPrepared;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Set false in openVideo before prepareAsync and true in onPrepared. getDuration,
     * getCurrentPosition and seekTo wait on it.
     */
    private boolean mIsPrepared;
    /**
     * Set by start() when the player is busy opening or absent; onPrepared starts playback and
     * clears it.
     */
    private boolean mStartWhenPrepared;
    private int tempPlayPosition = 0;
    /**
     * Until appReady() runs, surfaceCreated stores the holder but opens nothing.
     */
    private boolean mAppReady = false;
    /**
     * -1 after completion; 1 or 2 for the single-track channel modes; otherwise the index passed
     * to selectTrack.
     */
    private int mCurrentAudioTrack = -1;
    /**
     * The background clip restarts on completion only while this is true and the main player is
     * playing.
     */
    private boolean isLoop = true;

    /**
     * Channel codes passed to setAudioChannel by the single-audio-track branches of
     * setAudioOriginal and setAudioAccompany.
     */
    private static final int CHANNEL_LEFT = 0;
    private static final int CHANNEL_RIGHT = 1;
    private static final int CHANNEL_CENTER = 2;

    public interface MySizeChangeLinstener {
        public void doMyThings();
    };

    /**
     * stopFinish runs on the pool thread after stopPlaybackInternal returns, not on the caller's
     * thread.
     */
    public interface StopMediaCb {
        public void stopFinish();
    };
    /**
     * Cached duration in ms; -1 means unknown and is restored by openVideo and by getDuration
     * while unprepared.
     */
    private int mDuration;

    private Context mContext;
    /**
     * 根据舞种播放音乐
     */
    private int mDanceType;

    /**
     * Must be set before a non-music file is prepared, because onPrepared and the FIX_SIZE handler
     * call the window without a null check.
     */
    public void setFloatWindow(AwFloatingWindow mAwFloatingWindow) {
        this.mAwFloatingWindow = mAwFloatingWindow;
    }

    private AwFloatingWindow mAwFloatingWindow = null;

    //设置宽高
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        lp.width = width;
        this.setLayoutParams(lp);
    }

    public VideoView(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    /**
     * initVideoView runs through the three-argument constructor this delegates to.
     */
    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;

    }

    private DisplayManager mDisplayManager;
    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    /**
     * Called by the constructors, and again by openVideo or surfaceCreated once the main player
     * has been released. The background player is created only when missing, but the main player
     * is always replaced.
     */
    private void initVideoView() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        synchronized (mBgMediaPlayerLock) {
            if (mBgMediaPlayer == null) {
                mBgMediaPlayer = new MediaPlayer();
            }
        }
        synchronized (mMediaPlayerLock) {
            mMediaPlayer = new MediaPlayer();
        }
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * The dance type stays stored until playBgMedia consumes it when choosing a background clip.
     */
    public void setVideoPath(String videoPath, int danceType) {
        this.mDanceType = danceType;
        setVideoURI(Uri.parse(videoPath), true);
    }


    public void setVideoPath(String videoPath) {
        setVideoURI(Uri.parse(videoPath), true);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Called when the WeChat connection changes. The video shows no QR code in this version
     * (AwFloatingWindow's showQRcode/hideQRcode are empty too), so there is nothing to redraw.
     */
    public void updateWebQRcode() {
    }


    public void setVideoPath(String videoPath, boolean isShowMinor) {
        setVideoURI(Uri.parse(videoPath), isShowMinor);
    }

    /**
     * Latest URI requested while opening; a newer request overwrites an older one, so
     * handlerPendingUri replays only the last.
     */
    private Uri mPenddingUri;
    /**
     * Synchronized on the view so two callers cannot both pass the opening check. While opening,
     * the URI is only parked; otherwise the opening flag is set (except for MIDI files), deferred
     * start and seek are cleared, and openVideo runs on a pool thread.
     */
    private synchronized void setVideoURI(Uri uri, boolean isShowMinor) {
        KtvLog.d("mVideoOpening=" + isVideoOpening);
        if (isVideoOpening) {
            mPenddingUri = uri;
        } else {
            mPenddingUri = null;
            mUri = uri;
            if (uri != null && !FileUtil.isMidiFile(uri.getPath())) {
                readyOpenVideo();
            }
            // Clears start and seek requests left from the previous media so they are not applied
            // to the new one.
            mStartWhenPrepared = false;
            mSeekWhenPrepared = 0;
            if (uri != null) {
                KtvLog.d("mUri=" + uri.getPath());
            }
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    openVideo(isShowMinor);
                }
            });
        }
    }

    public Uri getPlayUri() {
        return mUri;
    }

    /**
     * Runs on the caller's thread, including player reset and release.
     */
    public void stopPlayback() {
        stopPlaybackInternal();
    }

    public void stopPlaybackAsync() {
        stopPlaybackAsync(null);
    }

    public void stopPlaybackAsync(final StopMediaCb cb) {

        ThreadFactory.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                stopPlaybackInternal();
                if (cb != null) {
                    cb.stopFinish();
                }

            }
        });

    }

    /**
     * mUri is cleared before the players are released. Both references end up null even if reset
     * or release throws, so the next openVideo rebuilds a player through initVideoView.
     */
    private void stopPlaybackInternal() {
        mUri = null;
        this.setPlaying(false);
        stopBgMedia();
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    mMediaPlayer = null;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses a background path in priority order: the resume path if it exists; for dance types
     * other than 100, 199 and 0 a random numbered .m2v from the dance folder, falling back to the
     * default background; otherwise the default background, falling back to dance clip 1. It then
     * prepares the background player synchronously.
     */
    public void playBgMedia() {
        KtvLog.d("playBgMedia() , mDanceType：" + mDanceType + ( mDanceType != 100 && mDanceType != 199 && mDanceType != 0));
        String bgPath = null;
        if (mBgResumePlayPath != null && ScFile.exist(mBgResumePlayPath)) {
            bgPath = mBgResumePlayPath;
        }

        if (bgPath == null) {
            if(mDanceType != 100 && mDanceType != 199 && mDanceType != 0) {
                // Consumed here, so only the first call after setVideoPath(path, 5) picks a random
                // clip such as 7.m2v; loop replays after completion take the default branch and
                // use MP3_VIDEO_BACK_PATH if it exists.
                mDanceType = 0;
                // pick a random dance background clip
                int number = RandomUtil.getNumsByDance(13);
                String dancePath = MyApplication.DANCE_MP3_VIDEO_BACK_PATH + number + ".m2v";
                if (ScFile.exist(dancePath)) {
                    bgPath = dancePath;
                } else {
                    if (ScFile.exist(MyApplication.MP3_VIDEO_BACK_PATH)) {
                        bgPath = MyApplication.MP3_VIDEO_BACK_PATH;
                    }
                }
            } else {
                if (ScFile.exist(MyApplication.MP3_VIDEO_BACK_PATH)) {
                    bgPath = MyApplication.MP3_VIDEO_BACK_PATH;
                } else {
                    if (ScFile.exist(MyApplication.DANCE_MP3_VIDEO_BACK_PATH + "1.m2v")) {
                        bgPath = MyApplication.DANCE_MP3_VIDEO_BACK_PATH + "1.m2v";
                    }
                }
            }
        }

        if (bgPath != null) {
            mBgPlayPath = bgPath;
            synchronized (mBgMediaPlayerLock) {
                try {
                    if(mBgMediaPlayer == null) {
                        mBgMediaPlayer = new MediaPlayer();
                    }else {
                        // A reused player is stopped if running and reset before it takes a new
                        // data source.
                        if(mBgMediaPlayer.isPlaying()) {
                            mBgMediaPlayer.stop();
                        }
                        mBgMediaPlayer.reset();
                    }

                    mBgMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Playback starts as soon as the synchronous prepare() below
                            // completes.
                            mediaPlayer.start();
                        }
                    });
                    mBgMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // The player is reset here, and playBgMedia is queued on the pool so
                            // its blocking prepare() does not run inside this callback.
                            // isPlaying() reflects the main player, so looping ends once main
                            // playback stops.
                            mediaPlayer.reset();
                            if(isLoop && isPlaying()) {
                                ThreadFactory.getNormalPool().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        playBgMedia();
                                    }
                                });
                            }
                        }
                    });

                    mBgMediaPlayer.setDataSource("dec://file://" + bgPath);
                    // The clip gets the surface only while a URI is selected and the background
                    // file itself is not audio-only.
                    if(mUri != null && !FileUtil.isMusicFile(bgPath)) {
                        synchronized (mSurfaceHolderLock) {
                            if(mSurfaceHolder != null) {
                                mBgMediaPlayer.setDisplay(mSurfaceHolder);
                            }
                        }
                    }
                    // Muted so that all sound comes from the main player.
                    mBgMediaPlayer.setVolume(0, 0);
                    mBgMediaPlayer.setScreenOnWhilePlaying(true);
                    mBgMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mBgMediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Releases and nulls the background player; playBgMedia creates a fresh one when needed.
     */
    public void stopBgMedia() {
        synchronized (mBgMediaPlayerLock) {
            if(mBgMediaPlayer != null) {
                try {
                    mBgMediaPlayer.reset();
                    mBgMediaPlayer.release();
                    mBgMediaPlayer = null;
                } catch (Exception e) {
                    mBgMediaPlayer = null;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No-argument form, used by appReady, setReplay, surfaceCreated and mHandler. While opening it
     * parks the current URI for handlerPendingUri; otherwise it sets the opening flag and runs
     * openVideo(true) on the pool.
     */
    private void openVideo() {
        if (isVideoOpening) {
            mPenddingUri = mUri;
        } else {
            readyOpenVideo();
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    openVideo(true);
                }
            });
        }
    }

    /**
     * Runs on a pool thread. Without a URI or surface it ends the opening phase at once. Otherwise
     * it brings the player to an idle state, attaches listeners, sets the data source and calls
     * prepareAsync; onPrepared then ends the opening phase.
     */
    private void openVideo(boolean isShowMinor) {
        Uri uri = this.mUri;
        if (uri == null || mSurfaceHolder == null) {
            sendPendingUriMessage(0);
            return;
        }

        // Fallback that ends the opening phase after 4000 ms if onPrepared never arrives;
        // onPrepared sends its own message after 50 ms.
        sendPendingUriMessage(4000);

        try {
            // Three ways to reach an idle player: rebuild a released one, stop and reset a playing
            // one, or reset() an idle one, which also resets the background player.
            if (mMediaPlayer == null) {
                initVideoView();
            } else if (mMediaPlayer.isPlaying()) {
                myReset(mMediaPlayer);
            } else {
                reset();
            }
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mIsPrepared = false;
            log("reset duration to -1 in openVideo");
            mDuration = -1;
            // Music files get the background clip as their picture, while any other file releases
            // the background player.
            if(uri != null && FileUtil.isMusicFile(uri.getPath())) {
                playBgMedia();
            } else {
                stopBgMedia();
            }
            String path;
            if (uri != null && mSurfaceHolder != null) {
                path = uri.getPath();
                if (mLocalHttpStreamManager != null) {
                    mLocalHttpStreamManager.setPath(path);
                    path = mLocalHttpStreamManager.getPlayUrl();
                } else {
                    if(Platform.isT3()) {
                        path = "dec://file://" + path;
                    } else {
                        path = "file://" + path;
                    }
                }
                mMediaPlayer.setDataSource(path);
                log("path=" + path);
            } else {
                sendPendingUriMessage(0);
                return;
            }


            // Music files get no display, leaving the surface to the background clip.
            if(uri != null && !FileUtil.isMusicFile(uri.getPath())) {
                synchronized (mSurfaceHolderLock) {
                    if(mSurfaceHolder != null) {
                        mMediaPlayer.setDisplay(mSurfaceHolder);
                    }
                }
            }
            if(uri != null && mSurfaceHolder != null) {
                // The mute flag is read only here, so setVolumeMute takes effect at the next open.
                if(isMediaVolumeMute) {
                    mMediaPlayer.setVolume(0, 0);
                } else {
                    mMediaPlayer.setVolume(1, 1);
                }
                KtvLog.d("mMediaPlayer.prepare()  mVideoOpening" + isVideoOpening);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);

                mMediaPlayer.prepareAsync();
            } else {
                if (mMediaPlayer != null) {
                    myReset(mMediaPlayer);
                }
                sendPendingUriMessage(0);
            }
        } catch (Exception ex) {
            log("Unable to open content: " + uri + " " + ex);
            stopPlayback();
            sendPendingUriMessage(0);
            MainActivity.handler.sendEmptyMessageDelayed(MainActivity.PALY_DEFEAT_NEXT_SONG, 500);
        }
    }

    /**
     * Out-of-range requests become 1. With one audio track, 1 or 3 selects the left channel and 2
     * or 4 the right. With two or more, 3 becomes 1 and 4 becomes 2, and the result is used as a
     * TrackInfo index by setAudioTrack. Returns false while opening, without a player, or with no
     * audio tracks.
     */
    public boolean setAudioOriginal(int original) {

        // Local copy, because surfaceDestroyed or a stop on another thread may null the field.
        MediaPlayer mediaPlayer = mMediaPlayer;

        if (isVideoOpening) {
            return false;
        }

        if (mediaPlayer == null) {
            return false;
        }
        try {
            int audioTrackCount = 0;
            TrackInfo[] trackInfosLocal = mediaPlayer.getTrackInfo();
            for (TrackInfo trackInfo : trackInfosLocal) {
                if (TrackInfo.MEDIA_TRACK_TYPE_AUDIO == trackInfo.getTrackType()) {
                    audioTrackCount++;
                }
            }

            if (original <= 0 || original > 4) {
                log("setAudioOriginal track :" + original + "  !!");
                original = 1;
            }

            log("setAudioOriginal audioTrackCount="+audioTrackCount + "  track=" + original);
            if(audioTrackCount == 0) {
                return false;
            } else if(audioTrackCount == 1) {
                if(original == 1 || original == 3) {
                    mCurrentAudioTrack = 1;
                    setAudioChannel(CHANNEL_LEFT);
                    return true;
                } else if(original == 2 || original == 4) {
                    mCurrentAudioTrack = 2;
                    setAudioChannel(CHANNEL_RIGHT);
                    return true;
                }
            } else if(audioTrackCount >= 2) {
                if (original == 3) {
                    original = 1;
                } else if (original == 4) {
                    original = 2;
                }

                return setAudioTrack(
                        trackInfosLocal, original);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        log("setAudioTrack Fail");
        return false;
    }

    /**
     * Mirror of setAudioOriginal. With one audio track, 1 or 3 selects the right channel and 2 or
     * 4 the left. With several, 1 or 3 becomes 2 and 2 or 4 becomes 1. For example, accompany 3
     * with tracks [video, audio, audio] selects index 2.
     */
    public boolean setAudioAccompany(int accompany) {

        MediaPlayer mediaPlayer = mMediaPlayer;

        if (isVideoOpening) {
            return false;
        }

        if (mediaPlayer == null) {
            return false;
        }
        try {
            int audioTrackCount = 0;
            TrackInfo[] trackInfosLocal = mediaPlayer.getTrackInfo();
            for (TrackInfo trackInfo : trackInfosLocal) {
                if (TrackInfo.MEDIA_TRACK_TYPE_AUDIO == trackInfo.getTrackType()) {
                    audioTrackCount++;
                }
            }

            if (accompany <= 0 || accompany > 4) {
                log("setAudioOriginal track :" + accompany + "  !!");
                accompany = 1;
            }

            log("setAudioAccompany audioTrackCount="+audioTrackCount + "  track=" + accompany);
            if(audioTrackCount == 0) {
                return false;
            } else if(audioTrackCount == 1) {
                if(accompany == 1 || accompany == 3) {
                    mCurrentAudioTrack = 2;
                    setAudioChannel(CHANNEL_RIGHT);
                    return true;
                } else if(accompany == 2 || accompany == 4) {
                    mCurrentAudioTrack = 1;
                    setAudioChannel(CHANNEL_LEFT);
                    return true;
                }
            } else if(audioTrackCount >= 2) {
                if (accompany == 3 || accompany == 1) {
                    accompany = 2;
                } else if (accompany == 4 || accompany == 2) {
                    accompany = 1;
                }

                return setAudioTrack(trackInfosLocal, accompany);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("setAudioTrack Fail");
        return false;
    }

    /**
     * Skipped for music files, when there is no player, or while an earlier request is still
     * running. The queued task logs start and end and clears isSettingAudioChannel in finally.
     */
    private void setAudioChannel(final int channel) {

        Uri uri = mUri;
        if(uri != null && FileUtil.isMusicFile(uri.getPath())) {
            return;
        }

        MediaPlayer mediaPlayer = mMediaPlayer;
        if(mediaPlayer == null) {
            return;
        }
        if(isSettingAudioChannel) {
            return;
        }
        isSettingAudioChannel = true;
        ThreadFactory.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    log("setAudioChannel start");
                    log("setAudioChannel end");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isSettingAudioChannel = false;
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private boolean setAudioTrack(TrackInfo[] trackInfosLocal, int track) {
        if(isPlaying()) {
            try {
                for (int i = 0; i < trackInfosLocal.length; i++) {
                    if (TrackInfo.MEDIA_TRACK_TYPE_AUDIO == trackInfosLocal[i].getTrackType()) {
                        if (track == i) {
                            final int trackIndex = i;
                            if(isSettingAudioTrack) {
                                log("isSettingAudioTrack");
                                return false;
                            }
                            // Set before queuing and cleared in the task's finally, so overlapping
                            // requests are refused rather than run together.
                            isSettingAudioTrack = true;
                            ThreadFactory.getNormalPool().execute(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        synchronized (mMediaPlayerLock) {
                                            MediaPlayer mp = mMediaPlayer;
                                            if(mp != null) {
                                                mCurrentAudioTrack = trackIndex;
                                                mp.selectTrack(trackIndex);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        isSettingAudioTrack = false;
                                    }
                                }
                            });

                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else  {
            log("setAudioTrack track="+ track + "  mediaPlayer is not playing. set fail.");
        }

        return false;
    }

    /**
     * Busy flags, each set before its pool task is queued and cleared when that task is done, so
     * overlapping requests are dropped or parked.
     */
    private boolean isSettingTone;
    private boolean isSettingAudioTrack;
    private boolean isSettingAudioChannel;

    /**
     * tone must be 0 to 11 and maps to pitch tone - 5: 0 gives -5, 5 gives 0, 11 gives 6.
     * isSettingTone stays set until HANDLER_PENDDING_TONE arrives 1000 ms after the worker
     * finishes. The last tone asked for in that window is applied then. While not playing, the
     * flag is cleared at once and nothing is applied.
     */
    public void setAudioTone(int tone) {
        log("setAudioTone tone=" + tone);
        if(tone >= 0 && tone <= 11) {
            final float pitch = tone - 5;
            LogUtil.d("perter f=" + pitch);
            if (!isSettingTone) {
                isSettingTone = true;
                if(isPlaying()) {
                    ThreadFactory.getNormalPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                log("setAudioTone start");
                                MediaPlayer mp = mMediaPlayer;
                                if(mp != null && !MyApplication.isMonkeying) {
                                    // Called by name through Invoke with a boxed float, and
                                    // skipped while MyApplication.isMonkeying is set.
                                    Invoke.invokeMethod(mp, "setPitch", new Object[] { pitch });
                                }
                                log("setAudioTone end");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Sent in finally so the busy flag is cleared even when the call
                                // throws.
                                mPenddingHandler.sendEmptyMessageDelayed(HANDLER_PENDDING_TONE, 1000);
                            }
                        }
                    });
                } else {
                    isSettingTone = false;
                }
            } else {
                // Parked until the current change is done (handlerPenddingTone).
                mPendingTone = tone;
            }

        } else {
            log("setAudioTone tone=" + tone + "   error!!");
        }
    }

    private boolean isMediaVolumeMute;
    /**
     * Stored only; openVideo reads it when setting the volume of the next player.
     */
    public void setVolumeMute(boolean isMute) {
        isMediaVolumeMute = isMute;
    }

    /**
     * Client listeners, forwarded by the internal listeners after their own bookkeeping.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * Acts only on the first call. It opens at once when a surface already exists and nothing is
     * playing; otherwise surfaceCreated opens later.
     */
    public void appReady() {
        if (!mAppReady) {
            mAppReady = true;

            if (mSurfaceHolder != null && !isPlaying()) {
                openVideo();
            }
        }
    }

    /**
     * Returns false so touch and trackball events pass to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Stops both players, then reopens the current URI from the start; openVideo resets the
     * stopped player.
     */
    public void setReplay() {
        if (mUri != null) {
            stop();
            openVideo();
        }
    }

    /**
     * When a player exists and no open is in progress, it sets the opening flag, starts the main
     * player and, for music files, the background player on a pool thread, and then sends a 0 ms
     * message that clears the flag. Otherwise the start is deferred to onPrepared.
     */
    public void start() {
        if (mMediaPlayer != null && !isVideoOpening) {
            readyOpenVideo();
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        synchronized (mMediaPlayerLock) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                        }
                        synchronized (mBgMediaPlayerLock) {
                            Uri uri = mUri;
                            if (mBgMediaPlayer != null
                                    && uri != null
                                    && FileUtil.isMusicFile(uri.getPath())) {
                                mBgMediaPlayer.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sendPendingUriMessage(0);
                    }
                }
            });
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
        }
    }

    /**
     * The main player is paused only when isPlaying() reports true, the background player whenever
     * it is running. Any deferred start is also cancelled.
     */
    public void pause() {
        if (isPlaying()) {
            setPlaying(false);
            try {
                MediaPlayer mp = mMediaPlayer;
                if (mp != null) {
                    mp.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MediaPlayer mp = mBgMediaPlayer;
        if (mp != null && mp.isPlaying()) {
            try {
                mp.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mStartWhenPrepared = false;
    }

    /**
     * The first positive duration is cached. For example, -1 cached and a player reporting 215000
     * caches 215000 for later calls. Unprepared or missing players give -1.
     */
    public int getDuration() {
        int duration;
        MediaPlayer mp = mMediaPlayer;
        if (mp != null && mIsPrepared) {
            if(mDuration > 0) {
                duration = mDuration;
            } else {
                mDuration = mp.getDuration();
                duration = mDuration;
            }
        } else {
            mDuration = -1;
            duration = mDuration;
        }
        return duration;
    }

    /**
     * Returns 0 while opening or before preparation, instead of querying the player.
     */
    public int getCurrentPosition() {
        MediaPlayer mp = mMediaPlayer;
        if (mp != null && mIsPrepared && !isVideoOpening) {
            return mp.getCurrentPosition();
        } else {
            return 0;
        }

    }

    /**
     * -1 means no parked seek; isSeeking stays true while a pool task is running seeks.
     */
    private int mPenddingSeek = -1;
    private boolean isSeeking;
    /**
     * Negative targets are ignored. A missing player stores the target for onPrepared. While a
     * seek is running, the newest target replaces the parked one. Before preparation or while
     * opening, the target is parked and retried after 1000 ms. Otherwise a pool task seeks.
     */
    public void seekTo(final int msec) {
        if(msec < 0) {
            return;
        }

        final MediaPlayer mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            if (isSeeking) {
                mPenddingSeek = msec;
            } else if (!mIsPrepared  || isVideoOpening) {
                mPenddingSeek = msec;
                sendPendingSeekMessage(1000);
            } else {
                isSeeking = true;
                ThreadFactory.getNormalPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            int seekTo = msec;
                            if(mPenddingSeek >=0 && mPenddingSeek != seekTo ) {
                                seekTo = mPenddingSeek;
                            }
                            mediaPlayer.seekTo(seekTo);
                            // Targets that arrive during a seek are applied before the task ends.
                            // For example, seekTo(10000) followed by seekTo(30000) during the
                            // first call ends with a seek to 30000.
                            while (mPenddingSeek >=0 && mPenddingSeek != seekTo) {
                                seekTo = mPenddingSeek;
                                mediaPlayer.seekTo(seekTo);
                            }
                            mPenddingSeek = -1;
                            isSeeking = false;
                            // The parked target has been consumed, so a pending 1000 ms retry is
                            // dropped.
                            if (mPenddingHandler != null && mPenddingHandler.hasMessages(HANDLER_PENDDING_SEEK)) {
                                mPenddingHandler.removeMessages(HANDLER_PENDDING_SEEK);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isSeeking = false;
                        }
                    }
                });
            }
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Also refreshes isInternalPlaying. Reports false while opening, even if the player is
     * running, and false if the query throws.
     */
    public boolean isPlaying() {
        try {
            MediaPlayer mp = mMediaPlayer;
            if (mp != null && !isVideoOpening) {
                boolean isPlaing = mp.isPlaying();
                setPlaying(isPlaing);
                return isPlaing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setPlaying(false);
        return false;
    }

    private static final int HANDLER_PENDDING_URI = 1;
    private static final int HANDLER_PENDDING_SEEK = 2;
    private static final int HANDLER_PENDDING_TONE = 3;


    /**
     * The delayed HANDLER_PENDDING_URI message is what ends every opening phase.
     */
    private void sendPendingUriMessage(int delayMillis) {
        HandlerUtil.sendEmptyMessageDelayed(mPenddingHandler, HANDLER_PENDDING_URI, delayMillis);
    }

    /**
     * openVideoFinish must come before setVideoURI; otherwise the parked URI would be parked again
     * instead of opened. The play-state refresh runs on the pool.
     */
    private void handlerPendingUri() {
        openVideoFinish();
        if (mMediaPlayer != null) {
            ThreadFactory.getNormalPool().execute(new Runnable() {

                @Override
                public void run() {
                    isPlaying();
                }
            });
        }
        if (mPenddingUri != null) {

            setVideoURI(mPenddingUri, true);
            mPenddingUri = null;
        }
    }

    private int mPendingTone = -1;

    /**
     * The busy flag is cleared before the parked tone is reapplied, so setAudioTone takes its
     * normal path instead of parking it again.
     */
    private void handlerPenddingTone() {
        isSettingTone = false;
        if (mPendingTone >= 0) {
            setAudioTone(mPendingTone);
            mPendingTone = -1;
        }
    }

    private void sendPendingSeekMessage(int delayMillis) {
        HandlerUtil.sendEmptyMessageDelayed(mPenddingHandler, HANDLER_PENDDING_SEEK, delayMillis);
    }

    /**
     * Reached from onSeekComplete (0 ms) and from the 1000 ms retry. If the player is still not
     * ready, seekTo parks the target again and schedules another retry, so retries repeat until
     * preparation.
     */
    private void handlerPenddingSeek() {
        isSeeking = false;
        if (mPenddingSeek >= 0) {
            int seek = mPenddingSeek;
            mPenddingSeek = -1;
            seekTo(seek);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the view; all three pending handlers run there one after another.
     */
    private Handler mPenddingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PENDDING_URI:
                    handlerPendingUri();
                    break;
                case HANDLER_PENDDING_SEEK:

                    handlerPenddingSeek();
                    break;
                // Falls through into default, which only breaks.
                case HANDLER_PENDDING_TONE:
                    handlerPenddingTone();
                default:
                    break;
            }
        }
    };

    /**
     * Stops both players, then releases the current Surface if one is held.
     */
    public void destory() {
        stopPlayback();
        synchronized (mSurfaceHolderLock) {
            if (mSurfaceHolder != null) {
                mSurfaceHolder.getSurface().release();
            }
        }
    }

    private void log(String message) {
        if (VIDEO_DBG) {
            LogUtil.d(TAG + " " + message);
        }
    }

    /**
     * Maps 0 to 10 onto 0.0 to 1.0 (for example 7 gives 0.7f) and applies it by name only while
     * playing. The value is not stored for later media.
     */
    public void setVerbSize(final int size) {
        log("setVerbSize size="+ size);
        if(size >= 0 && size <= 10) {
            float level =(float) size / 10f;
            LogUtil.d("perter f=" + level);
            final MediaPlayer mp = mMediaPlayer;
            if(mp != null && isPlaying()) {
                Invoke.invokeMethod(mp, "setVerbSize", new Object[] { level });
            }
        } else {
            log("setVerbSize size=" + size + "   error!!");
        }
    }

    /**
     * Passes 0 to 8 as an int by name while playing; the value is not stored for later media.
     */
    public void setRoomType(final int type) {
        log("setRoomType type="+ type);
        if(type >= 0 && type <= 8) {
            final MediaPlayer mp = mMediaPlayer;
            if(mp != null && isPlaying()) {
                Invoke.invokeMethod(mp, "setRoomType", new Object[] { type });
            }
        } else {
            log("setRoomType type=" + type + "   error!!");
        }
    }

    // 是否在设置视频
    private boolean isVideoOpening;
    private LocalHttpStreamManager mLocalHttpStreamManager;
    /**
     * Mirrors the flag into MyApplication.isVideoOpening so the application object sees it too.
     */
    private void readyOpenVideo() {
        isVideoOpening = true;
        MyApplication.isVideoOpening = true;
    }

    private void openVideoFinish() {
        isVideoOpening = false;
        MyApplication.isVideoOpening = false;
    }

    /**
     * Stops, then resets, and clears the cached play state even when mp is null.
     */
    private void myReset(MediaPlayer mp) {
        if(mp != null) {
            mp.stop();
            mp.reset();
        }
        this.setPlaying(false);

    }

    /**
     * Stops the main player unconditionally (errors are logged) and the background player only if
     * it is running. Neither is reset, so openVideo has to reset them later.
     */
    private void stop() {
        this.setPlaying(false);
        MediaPlayer mp = mMediaPlayer;
        if(mp != null){
            try {
                mp.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mp = mBgMediaPlayer;
        if (mp != null && mp.isPlaying()) {
            try {
                mp.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets both players; openVideo uses this when the main player is idle, so the background
     * clip is cleared as well.
     */
    private void reset() {
        this.setPlaying(false);
        MediaPlayer mp = mMediaPlayer;
        if (mp != null) {
            mp.reset();
        }
        MediaPlayer bgMp = mBgMediaPlayer;
        if (bgMp != null) {
            bgMp.reset();
        }
    }

    /**
     * Writes only the cached flag; the players are untouched.
     */
    private void setPlaying(final boolean isPlaying) {
        isInternalPlaying = isPlaying;
    }

    public boolean isInternalPlaying() {
        return isInternalPlaying;
    }

    /**
     * Triggers handlerPenddingSeek at once, which clears isSeeking and applies any parked target.
     */
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            KtvLog.d("onSeekComplete");
            sendPendingSeekMessage(0);
        }
    };

    /**
     * The size is read from the player, and the surface is resized only when both dimensions are
     * nonzero, as audio-only media reports 0.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            KtvLog.d("onVideoSizeChanged  mVideoOpening"+ isVideoOpening);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    };

    /**
     * Marks the player prepared and forwards to the client first. For video of known size, the
     * holder is sized to match the window state: native size when full, 8x4 when hidden, default
     * size otherwise. FIX_SIZE is then posted, followed by any stored seek and deferred start.
     * Music or unknown sizes skip sizing but still seek and start.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                KtvLog.d("onPrepared mStartWhenPrepared=" + mStartWhenPrepared);
                mIsPrepared = true;

                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }

                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                Uri uri = mUri;
                if (mVideoWidth != 0 && mVideoHeight != 0 && uri != null && !FileUtil.isMusicFile(uri.getPath())) {
                    if (mAwFloatingWindow.videoIsFullStatus()) {
                        getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                    } else if(mAwFloatingWindow.videoIsHideStatus()) {
                        setVideoScale(8, 4);
                        getHolder().setFixedSize(8, 4);
                    } else {
                        setVideoScale(AwFloatingWindow.DEFAULT_VIDEO_WIDTH, AwFloatingWindow.DEFAULT_VIDEO_HEIGHT);
                        getHolder().setFixedSize(AwFloatingWindow.DEFAULT_VIDEO_WIDTH, AwFloatingWindow.DEFAULT_VIDEO_HEIGHT);
                    }
                    // Asks mHandler to rescale the floating window on the Handler thread after the
                    // holder size is set.
                    mHandler.sendEmptyMessage(FIX_SIZE);
                    if (mSeekWhenPrepared != 0) {
                        mp.seekTo(mSeekWhenPrepared);
                        mSeekWhenPrepared = 0;
                    }
                    if (mStartWhenPrepared) {
                        mp.start();

                        mStartWhenPrepared = false;
                    } else if (!isPlaying() && mSeekWhenPrepared == 0) {
                        getCurrentPosition();
                    }
                } else {
                    // We don't know the video size yet, but should start anyway.
                    // The video size might be reported to us later.
                    if (mSeekWhenPrepared != 0) {
                        mp.seekTo(mSeekWhenPrepared);
                        mSeekWhenPrepared = 0;
                    }
                    if (mStartWhenPrepared) {
                        mp.start();
                        mStartWhenPrepared = false;
                    }
                }
            } finally {
                // In finally, so the opening phase ends 50 ms later even if the window calls
                // throw.
                sendPendingUriMessage(50);
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // The audio-track record is cleared before the client's completion listener
                    // runs.
                    mCurrentAudioTrack = -1;
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                }
            };

    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                // Marks playback stopped, forwards the error, then resets the player (errors
                // logged) and returns false.
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    LogUtil.d(TAG + " " + "Error: " + framework_err + "," + impl_err);
                    setPlaying(false);
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mp, framework_err, impl_err);
                    }

                    try {
                        mp.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtil.e("VideoView::surfaceChanged");
        }

        // Rebuilds a player released by surfaceDestroyed, stores the holder under its lock, starts
        // the stream manager, and opens the current URI once appReady has run.
        public void surfaceCreated(SurfaceHolder holder) {
            if (mMediaPlayer == null) {
                initVideoView();
            }
            synchronized (mSurfaceHolderLock) {
                mSurfaceHolder = holder;
            }
            if (mLocalHttpStreamManager == null) {
                mLocalHttpStreamManager = new LocalHttpStreamManager(mContext);
            }

            mLocalHttpStreamManager.startStreaming();

            KtvLog.d("surfaceCreated");
            if(mAppReady) {
                openVideo();
            }
        }

        // The holder is cleared before the player is released, so a concurrent openVideo finds no
        // surface and stops early. The next surfaceCreated creates a new player.
        public void surfaceDestroyed(SurfaceHolder holder) {
            synchronized (mSurfaceHolderLock) {
                mSurfaceHolder = null;
            }
            synchronized (mMediaPlayerLock) {
                if(mMediaPlayer != null) {
                    myReset(mMediaPlayer);
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }

            if (mLocalHttpStreamManager != null) {
                mLocalHttpStreamManager.stopStreaming();
            }
        }
    };

    /**
     * Messages are ignored while no URI is selected, so a stop that lands before FIX_SIZE or
     * OPEN_VIDEO cancels them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Uri uri = mUri;
            if(uri != null) {
                switch (msg.what) {
                    case FIX_SIZE:
                        if (mAwFloatingWindow.videoIsFullStatus()) {
                            mAwFloatingWindow.setVideoScaleFull();
                        } else if(mAwFloatingWindow.videoIsHideStatus()) {
                            mAwFloatingWindow.setVideoScaleHide();
                        } else {
                            mAwFloatingWindow.setVideoScaleDefault();
                        }
                        break ;
                    case OPEN_VIDEO:

                        openVideo();
                        break;

                    default:
                        break;
                }
            }
        }
    };

}
