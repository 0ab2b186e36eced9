/*
 * Wraps a libVLC MediaPlayer behind the AbstractMediaPlayer contract, forwarding playback, track,
 * audio and display calls to it. Each data-source setter builds a libVLC Media from the shared
 * LibVLCInstance, applies VLCOptions with this player, hands it to the internal player and drops
 * its own reference. Display setters detach the VLC video output, install the new surface or views
 * and reattach with this object as layout listener, so onNewVideoLayout reports size changes.
 * libVLC playback events arrive through the listener installed in the constructor and are relayed
 * as buffering, time, error, completion and start notifications. A wake lock, which exists only
 * after setScreenOnWhilePlaying, and the holder's keep-screen-on flag follow start, pause, stop,
 * end, error, reset and release.
 */
package com.player.sc;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaDataSource;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.player.sc.interfaces.IMediaDataSource;
import com.player.sc.interfaces.IMediaPlayer;
import com.player.sc.interfaces.IMediaTrackInfo;
import com.player.sc.interfaces.ITrackInfo;
import com.player.sc.misc.LogCallBack;
import com.player.sc.misc.ScException;
import com.player.sc.misc.Utils;
import com.player.sc.misc.VLCMediaTrackInfo;
import com.player.sc.misc.VLCTrackInfo;
import com.player.sc.mulitwindow.MulitDisplay;
import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.vlc.Equalizer;
import com.player.sc.vlc.LibVLCInstance;
import com.player.sc.vlc.VLCOptions;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * Implements OnNewVideoLayoutListener so that passing this to attachViews routes libVLC layout
 * changes into onNewVideoLayout.
 */
public class VLCMediaPlayer extends AbstractMediaPlayer implements IVLCVout.OnNewVideoLayoutListener {

    /**
     * Created once in the constructor and never replaced; release marks it released but the field
     * keeps pointing at it.
     */
    private final MediaPlayer mInternalMediaPlayer;
    /**
     * Set only by setDataSource(String) and returned by getDataSource; the Uri and FileDescriptor
     * setters leave it unchanged.
     */
    private String mDataSource;
    private MediaDataSource mMediaDataSource;
    /**
     * Held while the internal player is built and by the display setters while they check
     * mIsReleased and rebind the video output.
     */
    private final Object mInitLock = new Object();
    private LogCallBack mLogCallBack;
    /**
     * Both logging flags start false and are replaced together by setLog; every Utils.log call
     * reads their current values.
     */
    private boolean mIsSaveMsg = false;
    private boolean mIsPrintMsg = false;
    private static String TAG = "VLCMediaPlayer";
    /**
     * Holder whose keep-screen-on flag updateSurfaceScreenOn drives; set by setDisplay,
     * setDisplayWithSubtile and setMulitDisplay, left alone by setSurface, and cleared by release
     * and reset.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by setScreenOnWhilePlaying and cleared by reset; keep-screen-on needs both this and
     * mStayAwake.
     */
    private boolean mScreenOnWhilePlaying = false;
    /**
     * Set at the start of release; the synchronized display setters then skip all output changes.
     */
    private boolean mIsReleased;
    /**
     * Last value passed to stayAwake, i.e. whether playback is currently meant to be running.
     */
    private boolean mStayAwake;
    /**
     * Stays null until setScreenOnWhilePlaying creates it; until then stayAwake only updates the
     * screen flag.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private Application mApplication;
    /**
     * These two flags are only stored here; setNoAudio and setNoVideo warn when a Media already
     * exists, and reset clears both.
     */
    private boolean noAudio = false;
    private boolean noVideo = false;
    /**
     * Last Media built by a setDataSource call; its reference is released right after setMedia,
     * but the field stays non-null, which is what setNoAudio and setNoVideo test.
     */
    private Media mCurrentMedia;
    /**
     * Surface wrapping the master view's texture, created by setMulitDisplay; this class releases
     * it when it is replaced and on release.
     */
    private Surface surface;

    /**
     * All players share the libVLC instance from LibVLCInstance.getSingleton, and the event
     * listener is installed once here, so events flow from construction on.
     */
    public VLCMediaPlayer(Application application) {
        Utils.log(mLogCallBack, true, mIsSaveMsg);
        synchronized (mInitLock) {
            mInternalMediaPlayer = new MediaPlayer(LibVLCInstance.getSingleton(application));
        }
        mApplication = application;
        attachInternalListeners();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    /**
     * Only registers the subtitle surface and its holder; unlike setDisplay it neither detaches
     * nor reattaches the views.
     */
    @Override
    public void setSubtitleDisplay(SurfaceHolder sh) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().setSubtitlesSurface(sh.getSurface(), sh);
            }
        }
    }

    /**
     * The old views are detached first because the output must be detached before new surfaces are
     * set. The holder is stored before updateSurfaceScreenOn so the current keep-screen-on state
     * reaches the new holder.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().detachViews();
                mSurfaceHolder = sh;
                updateSurfaceScreenOn();
                mInternalMediaPlayer.getVLCVout().setVideoSurface(sh.getSurface(), sh);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }

    /**
     * Same rebind sequence as setDisplay, but hands libVLC whole SurfaceViews for video and
     * subtitles; keep-screen-on follows the video view's holder.
     */
    @Override
    public void setDisplayWithSubtile(SurfaceView video, SurfaceView subtitle) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().detachViews();
                mSurfaceHolder = video.getHolder();
                updateSurfaceScreenOn();
                mInternalMediaPlayer.getVLCVout().setVideoView(video);
                mInternalMediaPlayer.getVLCVout().setSubtitlesView(subtitle);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }

    /**
     * Passes a null holder, so mSurfaceHolder keeps whatever an earlier display call stored and
     * keep-screen-on stays tied to that holder.
     */
    @Override
    @TargetApi(14)
    public void setSurface(Surface surface) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().detachViews();
                mInternalMediaPlayer.getVLCVout().setVideoSurface(surface, null);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }

    /**
     * Renders into the master GL view's SurfaceTexture; returns silently when there is no master
     * view, and logs and returns when its texture is not created yet.
     */
    @Override
    public void setMulitDisplay(MulitDisplay mulitDisplay) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        MasterGlSurfaceView masterGlSurfaceView = mulitDisplay.getMasterDisplay();
        if (masterGlSurfaceView == null) {
            return;
        }

        SurfaceTexture texture = masterGlSurfaceView.getSurfaceTexture();
        if (texture == null) {
            Log.e(TAG, "setMulitDisplay: MasterGlsurface Not init Display");
            return;
        }
        mSurfaceHolder = masterGlSurfaceView.getHolder();
        updateSurfaceScreenOn();
        // The previous Surface is released before a new one is wrapped, so repeated calls do not
        // pile up Surfaces on the same texture.
        if (surface != null && surface.isValid()) {
            surface.release();
        }
        surface = new Surface(texture);
        setSurface(surface);
    }

    /**
     * Delegates with null headers; the three-argument version does not use the headers.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        setDataSource(context, uri, null);
    }

    /**
     * Options are applied before setMedia so the player opens the media with them; setMedia keeps
     * its own reference, so releasing here leaves the internal player as owner.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), uri);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia, mApplication, this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
        mCurrentMedia.release();
    }

    /**
     * Same build, configure, hand over and release sequence as the Uri setter; mDataSource is not
     * updated for descriptors.
     */
    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        Utils.log(mLogCallBack, "FileDescriptor:" + fd.toString(), mIsPrintMsg, mIsSaveMsg);
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), fd);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia, mApplication, this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
        mCurrentMedia.release();
    }

    /**
     * The only source setter that records mDataSource, so getDataSource returns a path only after
     * this overload.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Utils.log(mLogCallBack, "Path:" + path, mIsPrintMsg, mIsSaveMsg);
        mDataSource = path;
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), path);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia, mApplication, this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
        mCurrentMedia.release();
    }

    /**
     * Logs the source and then always throws ScException; custom data sources are not supported by
     * this player.
     */
    @Override
    @TargetApi(23)
    public void setDataSource(IMediaDataSource mediaDataSource) {
        Utils.log(mLogCallBack, "IMediaDataSource:" + mediaDataSource.toString(), mIsPrintMsg, mIsSaveMsg);
        throw new ScException("Vlc player method not Provide");
    }

    /**
     * Hands the wrapped libVLC equalizer to the player and returns its success flag.
     */
    @Override
    public boolean setEqualizer(Equalizer equalizer) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.setEqualizer(equalizer.getInnerEq());
    }

    /**
     * Returns null while no Media is attached; otherwise track info is built from the current
     * Media.
     */
    @Override
    public IMediaTrackInfo[] getMediaInfo() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        if (mInternalMediaPlayer.getMedia() != null && mInternalMediaPlayer.getMedia() != null) {
            return VLCMediaTrackInfo.getVLCMediaTrackInfo(mInternalMediaPlayer.getMedia());
        }
        return null;
    }

    /**
     * Returns the libVLC track id, where -1 means disabled, as getCurrentAudioTrack relies on.
     */
    @Override
    public int getAudioTrack() {
        return mInternalMediaPlayer.getAudioTrack();
    }

    @Override
    public int getSpuTrack() {
        return mInternalMediaPlayer.getSpuTrack();
    }

    /**
     * The entry is logged with the old settings before the new callback and flags take effect; a
     * null Boolean argument would throw on unboxing.
     */
    @Override
    public void setLog(LogCallBack callBack, Boolean isPrintLog, Boolean isSaveLog) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mLogCallBack = callBack;
        mIsPrintMsg = isPrintLog;
        mIsSaveMsg = isSaveLog;
    }

    /**
     * Adds an extra input to the current playback, passing type, path and select through unchanged
     * and returning the player's result.
     */
    @Override
    public boolean AddSlave(int type, String path, boolean select) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.addSlave(type, path, select);
    }

    @Override
    public IMedia.VideoTrack getCurrentVideoTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getCurrentVideoTrack();
    }

    @Override
    public IMedia.SubtitleTrack getCurrentSpuTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Maps the selected subtitle id to a position in the description list, then returns the
        // text track at that same position among the media's tracks. For example, with description
        // ids [-1, 2, 3] and id 3 selected, the disabled entry -1 is not counted, so the position
        // is 1 and the second text track is returned.
        int currentTrack = mInternalMediaPlayer.getSpuTrack();
        // A selected id of -1 means subtitles are off, so the method returns null without looking
        // at the tracks.
        if (currentTrack != -1) {
            int index = 0;
            for (MediaPlayer.TrackDescription info : mInternalMediaPlayer.getSpuTracks()) {
                if (currentTrack == info.id) {
                    break;
                }
                if (info.id != -1) {
                    index++;
                }
            }

            // Without a Media there are no tracks to match, so the position is discarded.
            if (mInternalMediaPlayer.getMedia() == null) {
                return null;
            }
            // Keeps the starting position, because index is counted down while text tracks are
            // skipped and the fallback compares the two.
            final int finalindex = index;
            int trackCount = mInternalMediaPlayer.getMedia().getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                IMedia.Track track = mInternalMediaPlayer.getMedia().getTrack(i);
                if (track.type == IMedia.Track.Type.Text) {
                    if (index == 0) {
                        return (IMedia.SubtitleTrack) track;
                    } else {
                        index--;
                    }

                }
            }
            // Reached only when the position runs past the last text track. With ids [-1, 2, 3],
            // id 3 selected and only one text track, the first text track is returned. If the
            // media has no text tracks at all, the position never drops and the result is null.
            if (finalindex > index) {
                for (int i = 0; i < trackCount; i++) {
                    IMedia.Track track = mInternalMediaPlayer.getMedia().getTrack(i);
                    if (track.type == IMedia.Track.Type.Text) {
                        return (IMedia.SubtitleTrack) track;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same mapping as getCurrentSpuTrack, for audio. With description ids [-1, 1, 5] and id 5
     * selected, -1 is not counted, so the position is 1 and the second audio track of the Media is
     * returned; -1 selected returns null.
     */
    @Override
    public IMedia.AudioTrack getCurrentAudioTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        int currentTrack = mInternalMediaPlayer.getAudioTrack();
        if (currentTrack != -1) {
            int index = 0;
            for (MediaPlayer.TrackDescription info : mInternalMediaPlayer.getAudioTracks()) {
                if (currentTrack == info.id) {
                    break;
                }
                if (info.id != -1) {
                    index++;
                }
            }
            if (mInternalMediaPlayer.getMedia() == null) {
                return null;
            }
            int trackCount = mInternalMediaPlayer.getMedia().getTrackCount();
            final int finalindex = index;
            for (int i = 0; i < trackCount; i++) {
                IMedia.Track track = mInternalMediaPlayer.getMedia().getTrack(i);
                if (track.type == IMedia.Track.Type.Audio) {
                    if (index == 0) {
                        return (IMedia.AudioTrack) track;
                    } else {
                        index--;
                    }

                }
            }
            // Runs only when the position passes the last audio track; it then returns the first
            // audio track, or null if the Media has none.
            if (finalindex > index) {
                for (int i = 0; i < trackCount; i++) {
                    IMedia.Track track = mInternalMediaPlayer.getMedia().getTrack(i);
                    if (track.type == IMedia.Track.Type.Audio) {
                        return (IMedia.AudioTrack) track;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets the VLC output window size, which changeMediaPlayerLayout reads back through
     * getWindowWidth and getWindowHeight.
     */
    @Override
    public void setVideoSize(int width, int height) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.getVLCVout().setWindowSize(width, height);
    }

    /**
     * The scale type is passed to libVLC and then turned into an explicit scale and aspect ratio
     * by changeMediaPlayerLayout.
     */
    @Override
    public void setVideoScale(MediaPlayer.ScaleType type) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setVideoScale(type);
        changeMediaPlayerLayout(type);
    }

    @Override
    public void setAudioDelay(long delay) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setAudioDelay(delay);
    }

    @Override
    public long getAudioDelay() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getAudioDelay();
    }

    /**
     * When isForece is set, a fixed output device string is chosen directly; otherwise libVLC's
     * own digital-output switch decides.
     */
    @Override
    public void setAudioDigitalOutputEnabled(boolean enable, boolean isForece) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        if (isForece) {
            if (enable)
                mInternalMediaPlayer.setAudioOutputDevice("encoded:16864");
            else
                mInternalMediaPlayer.setAudioOutputDevice("pcm");
        } else
            mInternalMediaPlayer.setAudioDigitalOutputEnabled(enable);
    }

    /**
     * Passes the key bytes unchanged to the native player.
     */
    @Override
    public void setDecryptKey(byte[] key) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.nativeSetPassWord(key);
    }

    /**
     * Converts a scale type into a libVLC scale factor and aspect-ratio override; does nothing
     * once the internal player is released. A scale of 0 lets libVLC fit the video to the window
     * itself.
     */
    public void changeMediaPlayerLayout(MediaPlayer.ScaleType type) {
        if (!mInternalMediaPlayer.isReleased()) {
            switch (type) {
                case SURFACE_BEST_FIT:
                    mInternalMediaPlayer.setAspectRatio(null);
                    mInternalMediaPlayer.setScale(0);
                    break;
                case SURFACE_FIT_SCREEN:
                case SURFACE_FILL: {
                    IMedia.VideoTrack vtrack = getCurrentVideoTrack();
                    // Needs the current video track's size and orientation; without one the
                    // previous scale and aspect ratio stay in effect.
                    if (vtrack == null)
                        return;
                    final int displayW = mInternalMediaPlayer.getVLCVout().getWindowWidth();
                    final int displayH = mInternalMediaPlayer.getVLCVout().getWindowHeight();
                    // A window size of -1 means it is not known yet, so no layout can be computed.
                    if (displayW == -1 || displayH == -1)
                        return;
                    // These two orientations are rotated a quarter turn, so the video's width and
                    // height trade places on screen.
                    final boolean videoSwapped = vtrack.orientation == IMedia.VideoTrack.Orientation.LeftBottom
                            || vtrack.orientation == IMedia.VideoTrack.Orientation.RightTop;
                    if (type == MediaPlayer.ScaleType.SURFACE_FIT_SCREEN) {
                        int videoW = vtrack.width;
                        int videoH = vtrack.height;
                        if (videoSwapped) {
                            int swap = videoW;
                            videoW = videoH;
                            videoH = swap;
                        }
                        // Applies the sample aspect ratio to the width with integer math; 720 wide
                        // at 16:15 becomes 720 * 16 / 15 = 768.
                        if (vtrack.sarNum != vtrack.sarDen)
                            videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                        float ar = videoW / (float) videoH;
                        float dar = displayW / (float) displayH;

                        float scale;
                        // Scales the video to cover the whole window. Video 1280x720 (ar 1.78) on
                        // 1920x1080 (dar 1.78) gives dar >= ar, so scale = 1920 / 1280 = 1.5. On
                        // 1280x1024 (dar 1.25) the vertical branch gives 1024 / 720 ≈ 1.42,
                        // filling the height and overflowing the width.
                        if (dar >= ar)
                            scale = displayW / (float) videoW; /* horizontal */
                        else
                            scale = displayH / (float) videoH; /* vertical */
                        mInternalMediaPlayer.setScale(scale);
                        mInternalMediaPlayer.setAspectRatio(null);
                    } else {
                        // Fill stretches the video to the window by forcing the window's own
                        // ratio, e.g. "1920:1080", written height first for rotated video so it
                        // matches after rotation.
                        mInternalMediaPlayer.setScale(0);
                        mInternalMediaPlayer.setAspectRatio(!videoSwapped ? "" + displayW + ":" + displayH
                                : "" + displayH + ":" + displayW);
                    }
                }
                break;
                // Fixed ratios override the video's aspect ratio and leave fitting to libVLC
                // through scale 0.
                case SURFACE_16_9:
                    mInternalMediaPlayer.setAspectRatio("16:9");
                    mInternalMediaPlayer.setScale(0);
                    break;
                case SURFACE_4_3:
                    mInternalMediaPlayer.setAspectRatio("4:3");
                    mInternalMediaPlayer.setScale(0);
                    break;
                // Scale 1 renders one video pixel per screen pixel with the video's own aspect
                // ratio.
                case SURFACE_ORIGINAL:
                    mInternalMediaPlayer.setAspectRatio(null);
                    mInternalMediaPlayer.setScale(1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Listeners get the visible size plus the sample aspect ratio; the full buffer width and
     * height are only logged.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, final int width, final int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        Log.e(TAG, "onNewVideoLayout: " + width + "----" + height + "----" + visibleWidth + "--" + visibleHeight);
        notifyOnVideoSizeChanged(visibleWidth, visibleHeight, sarNum, sarDen);
    }


    @Override
    public String getDataSource() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mDataSource;
    }

    /**
     * A close failure is only printed; the field is cleared either way, so a second call does
     * nothing.
     */
    private void releaseMediaDataSource() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        if (mMediaDataSource != null) {
            try {
                mMediaDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaDataSource = null;
        }
    }

    /**
     * No preparation work is done here; the media was handed over in setDataSource, so listeners
     * hear onPrepared at once, on the calling thread.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        notifyOnPrepared();
    }

    /**
     * Same as prepareAsync: nothing blocks, prepared is notified synchronously.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        notifyOnPrepared();
    }

    /**
     * The wake lock, if one exists, and keep-screen-on are set before play is requested.
     */
    @Override
    public void start() throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        stayAwake(true);
        mInternalMediaPlayer.play();
    }

    /**
     * Releases the wake lock and clears keep-screen-on before stopping libVLC.
     */
    @Override
    public void stop() throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        stayAwake(false);
        mInternalMediaPlayer.stop();
    }

    /**
     * Same wake-lock handling as stop; only the libVLC call differs.
     */
    @Override
    public void pause() throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        stayAwake(false);
        mInternalMediaPlayer.pause();

    }

    /**
     * Creates a fresh full wake lock each call, carrying over whether the previous one was held.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mScreenOnWhilePlaying = screenOn;
        setWakeMode(mApplication, PowerManager.FULL_WAKE_LOCK);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return VLCTrackInfo.fromVLCPlayer(mInternalMediaPlayer);
    }

    /**
     * Rejects anything but VLCTrackInfo with IllegalArgumentException; track types other than the
     * three handled are ignored.
     */
    @Override
    public void selectTrack(ITrackInfo index) throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        if (!(index instanceof VLCTrackInfo)) {
            Log.e(TAG, "type err");
            throw new IllegalArgumentException();
        }
        // track types: 1 video, 2 audio, 4 subtitle
        if (index.getTrackType() == 2) {
            mInternalMediaPlayer.setAudioTrack(index.getTrackIndex());
        } else if (index.getTrackType() == 1) {
            mInternalMediaPlayer.setVideoTrack(index.getTrackIndex());
        } else if (index.getTrackType() == 4) {
            // The video track is enabled before the subtitle track is set.
            mInternalMediaPlayer.setVideoTrackEnabled(true);
            mInternalMediaPlayer.setSpuTrack(index.getTrackIndex());
        }
    }

    /**
     * Always throws; the video size is reported through onNewVideoLayout instead.
     */
    @Override
    public int getVideoWidth() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        throw new ScException("Vlc player method not Provide");
    }

    @Override
    public int getVideoHeight() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        throw new ScException("Vlc player method not Provide");
    }

    /**
     * An IllegalStateException from libVLC is printed and reported as not playing.
     */
    @Override
    public boolean isPlaying() {
        boolean playIng = false;
        try {
            playIng = mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return playIng;
    }

    /**
     * msec goes straight to libVLC's setTime.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setTime(msec);
    }

    /**
     * Reports 0 when libVLC throws IllegalStateException.
     */
    @Override
    public long getCurrentPosition() {
        long ret = 0;
        try {
            ret = mInternalMediaPlayer.getTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reports 0 when libVLC throws IllegalStateException.
     */
    @Override
    public long getDuration() {
        long length = 0;
        try {
            length = mInternalMediaPlayer.getLength();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * mIsReleased is set first so the synchronized display setters stop touching the output.
     */
    @Override
    public void release() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mIsReleased = true;
        mInternalMediaPlayer.release();
        // Views are detached only if still attached.
        if (mInternalMediaPlayer.getVLCVout().areViewsAttached()) {
            mInternalMediaPlayer.getVLCVout().detachViews();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Releasing the wake lock also clears keep-screen-on on the holder, which is why the
        // holder is dropped only afterwards.
        stayAwake(false);
        updateSurfaceScreenOn();
        mSurfaceHolder = null;
        releaseMediaDataSource();
        resetListeners();
    }

    /**
     * mScreenOnWhilePlaying is cleared before stayAwake so updateSurfaceScreenOn turns
     * keep-screen-on off on the holder before it is dropped. The current Media stays attached.
     */
    @Override
    public void reset() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mScreenOnWhilePlaying = false;
        stayAwake(false);
        updateSurfaceScreenOn();
        mSurfaceHolder = null;
        if (mInternalMediaPlayer != null) {
            // Pause and stop run only while playing; a paused or stopped player is left as it is.
            if (mInternalMediaPlayer.isPlaying()) {
                mInternalMediaPlayer.pause();
                mInternalMediaPlayer.stop();
            }
        }
        noVideo = false;
        noAudio = false;
    }

    /**
     * Looping is not supported: the request is only logged and isLooping always reports false.
     */
    @Override
    public void setLooping(boolean looping) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
    }

    @Override
    public boolean isLooping() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return false;
    }

    /**
     * Averages the two channel gains into libVLC's 0 to 100 volume; 1.0 and 0.5 give (int)(100 *
     * 1.5 / 2) = 75, with fractions truncated.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setVolume((int) (100 * (leftVolume + rightVolume) / 2));
    }

    /**
     * Always 0; no audio session id is exposed.
     */
    @Override
    public int getAudioSessionId() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return 0;
    }

    @Override
    public int getCurrentAudioChannel() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getChannel();
    }

    /**
     * libVLC's setChannel returns 0 on success, which is mapped to true.
     */
    @Override
    public boolean setAudioChannel(IMediaPlayer.AudioOutputChannelType index) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.setChannel(index.value) == 0;
    }

    @Override
    public int setPitchShift(float pitch) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.setPitchShift(pitch);
    }

    /**
     * The stream type is only logged and otherwise ignored.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
    }

    /**
     * Only stores the flag; if a Media already exists this logs a warning and the current Media is
     * unaffected.
     */
    @SuppressWarnings("Range")
    @Override
    public void setNoAudio(boolean noAudio) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        this.noAudio = noAudio;
        if (mCurrentMedia != null)
            Log.e("SC Player", "you must invok it before setDataSource");
    }

    /**
     * Same as setNoAudio for video: stored, with a warning when a Media already exists.
     */
    @SuppressWarnings("Range")
    @Override
    public void setNoVideo(boolean noVideo) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        this.noVideo = noVideo;
        if (mCurrentMedia != null) {
            Log.e("SC Player", "you must invok it before setDataSource");
        }
    }

    public Boolean getNoAudio() {
        return noAudio;
    }

    public Boolean getNoVideo() {
        return noVideo;
    }

    /**
     * Translates libVLC events into the AbstractMediaPlayer notifications; error and end also drop
     * the wake lock so the screen may turn off.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Buffering:
                        // The buffering value is truncated to an int.
                        notifyOnBufferingUpdate((int) event.getBuffering());
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        // The time in milliseconds is narrowed to int, so values past
                        // Integer.MAX_VALUE wrap.
                        notifyTimeChange((int) event.getTimeChanged());
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        stayAwake(false);
                        // libVLC gives no error detail here, so -1 is reported for both codes.
                        notifyOnError(-1, -1);
                        break;
                    case MediaPlayer.Event.EndReached:
                        stayAwake(false);
                        notifyOnCompletion();
                        break;
                    // Start is notified first, then the media's track info is read now that
                    // playback runs.
                    case MediaPlayer.Event.Playing:
                        notifyOnStartPlay();
                        IMediaTrackInfo[] trackInfos = getMediaInfo();
                        if (trackInfos != null) {
                            for (IMediaTrackInfo info : trackInfos) {
                                // type 0: audio
                                if (info.type == 0) {
                                    if (info.codec.equals("DTS Audio")) {

                                    }
                                }
                            }
                        }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Swaps in a new wake lock of the given mode. If the old lock was held it is released and the
     * new one acquired, so changing mode mid-playback keeps the device awake. With reference
     * counting off, one release undoes any number of acquires.
     */
    private void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, android.media.MediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Control the power-manager in accordance with whether we're playing or not.
     *
     * @param awake when true, the screen will remain on while playing
     */
    private void stayAwake(boolean awake) {
        // Acquire and release are called only on a state change; with no lock only the screen flag
        // is updated.
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * The screen stays on only when screen-on-while-playing was requested and playback is active;
     * with no holder nothing happens.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }


}
