package com.player.sc.interfaces;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.player.sc.misc.LogCallBack;
import com.player.sc.misc.ScTimedText;
import com.player.sc.mulitwindow.MulitDisplay;
import com.player.sc.vlc.Equalizer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/**
 * MediaPlayerFactory returns this type for both ANDROID_MEDIAPLYER and VLC_PLAYER, so callers can
 * hold either player behind it without knowing which one was built.
 */
public interface IMediaPlayer {

    /**
     * This listener has a single method, so a lambda or method reference can be passed to
     * setOnPreparedListener.
     */
    public interface OnPreparedListener {
        /**
         * a method of informing the playback engine that the file is buffered and is ready to be played.
         *
         * @param mp mp instance of the media player.
         */
        void onPrepared(IMediaPlayer mp);
    }

    /**
     * This is separate from OnPreparedListener: that one reports readiness after prepare, and this
     * one reports that playback has begun. Like the others, it has a single method, so it can be a
     * lambda.
     */
    public interface OnStartPlayListener {
        /**
         * a method of informing the playback engine that start playback run
         *
         * @param mp mp instance of the media player.
         */
        void onStartPlay(IMediaPlayer mp);
    }

    /**
     * This listener has a single method. It reports reaching the end of the media and carries no
     * position or result.
     */
    public interface OnCompletionListener {
        /**
         * method to inform the playback engine that playback has reached the end of the media file
         *
         * @param mp instance of the media player.
         */
        void onCompletion(IMediaPlayer mp);
    }

    /**
     * sarNum and sarDen arrive on every size change alongside width and height. A listener that
     * needs only the size can ignore them.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * method to inform the playback engine that video size has changed
         *
         * @param mp     instance of the media player.
         * @param width  from the video
         * @param height from the video
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * newTime is an int, while getCurrentPosition returns a long. Values taken from the two
     * sources are not interchangeable without a widening step. The boolean result decides whether
     * later time events are wanted.
     */
    public interface OnTimeChangeListener {
        /**
         * @param mp      instance of the media player.
         * @param newTime from playback engine
         * @return return true if want to get info from next time event
         */

        boolean onTimeChange(IMediaPlayer mp, int newTime);
    }

    /**
     * percent is an int percentage, so a listener receives whole steps only.
     */
    public interface OnBufferingUpdateListener {
        /**
         * method called to update the playback engine with a buffering update,
         * expressed as an integer percentage
         *
         * @param mp      instance of the media player.
         * @param percent percentage from the buffering update
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }


    /**
     * This listener has a single method. It gets only the player, not the position that was
     * reached, so the position must be read from getCurrentPosition if needed.
     */
    public interface OnSeekCompleteListener {

        /**
         * method called to indicate that the seek operation has reached the
         * desired position
         *
         * @param mp instance of the media player.
         */
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * Returning false tells the player the error was not handled. How the player reacts to that is
     * up to the implementation.
     */
    public interface OnErrorListener {
        /**
         * method called to inform the application of a playback error
         *
         * @param mp    instance of the media player.
         * @param what  type of error that has occurred
         * @param extra an extra code specific to the error.
         *              Typically
         *              implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The what and extra codes are plain ints with no constants defined in this interface.
     */
    public interface OnInfoListener {
        /**
         * method called to indicate info or warning.
         *
         * @param mp    instance of the media player.
         * @param what  info of warning
         * @param extra an extra code, specific to the info. Typically
         *              implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The text arrives as an ScTimedText rather than a String, so the listener reads its content
     * through that class.
     */
    public interface OnTimedTextListener {
        /**
         * method called when a timed text is delivered from the playback engine
         *
         * @param mp    instance of the media player.
         * @param text The text from the playback item passed
         */
        void onTimedText(IMediaPlayer mp, ScTimedText text);
    }

    /**
     * These are plain int constants rather than an enum, so AddSlave's type parameter accepts any
     * int. Only 0 and 1 are named here.
     */
    public static class SlaveType {
        /**
         * This is passed as AddSlave's type argument for a subtitle file.
         */
        public final static int Subtitle = 0;
        /**
         * This is passed as AddSlave's type argument for an audio file.
         */
        public final static int Audio = 1;
    }

    /**
     * value starts at 1 and is independent of ordinal(), which starts at 0. For example,
     * AUDIO_CHANNEL_LEFT has value 3 but ordinal 2. Code that maps a constant to a number must
     * read value; reordering the constants changes ordinal() but not value.
     */
    public enum AudioOutputChannelType {
        AUDIO_CHANNEL_STEREO(1),
        AUDIO_CHANNEL_RSTEREO(2),
        AUDIO_CHANNEL_LEFT(3),
        AUDIO_CHANNEL_RIGHT(4),
        AUDIO_CHANNEL_DOLBYS(5);

        /**
         * This is fixed per constant at construction and never changes.
         */
        public final int value;

        AudioOutputChannelType(int value) {
            this.value = value;
        }
    }

    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media.
     *
     * @param surface instance of the surface to be used.
     */
    public void setSurface(Surface surface);

    /**
     * Display the video in the given {@link SurfaceHolder}
     */
    void setDisplay(SurfaceHolder sh);

    /**
     * 设置要外挂的字幕
     */
    void setSubtitleDisplay(SurfaceHolder sh);

    /**
     * 设置要显示的画面,包含字幕
     */
    void setDisplayWithSubtile(SurfaceView videoDisplay, SurfaceView suntitleDisplay);

    /**
     * type is expected to be SlaveType.Subtitle or SlaveType.Audio, and path names the file to
     * attach.
     */
    boolean AddSlave(int type, String path, boolean select);

    /**
     * This returns an int, while getCurrentSpuTrack returns an IMedia.SubtitleTrack for the same
     * kind of track.
     */
    int getSpuTrack();

    /**
     * This flag is independent of setNoAudio; setting one does not touch the other.
     */
    void setNoVideo(boolean noVideo);

    /**
     * This flag is independent of setNoVideo; setting one does not touch the other.
     */
    void setNoAudio(boolean noAudio);

    /**
     * 设置当前字幕(仅VLC)
     *
     * @param track
     */
    public void selectTrack(ITrackInfo track) throws IllegalStateException;

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the Content URI of the data you want to play
     * @throws IllegalStateException    if it is called in an invalid state
     * @throws IllegalArgumentException if the data source is invalid
     * @throws SecurityException        if access to the Uri is not allowed
     */
    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Sets the data source (file-path or http URL) to use.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the Content URI of the data you want to play
     * @param headers the headers associated with the http request for the stream you want to play
     * @throws IllegalStateException    if it is called in an invalid state
     * @throws IllegalArgumentException if the data source is invalid
     * @throws SecurityException        if access to the Uri is not allowed
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * This returns a String even though setDataSource also accepts a Uri, a FileDescriptor or an
     * IMediaDataSource. What it yields for those sources is left to the implementation.
     */
    String getDataSource();

    /**
     * Sets the data source (file-path or http URL) to use.
     *
     * @param path the path(or URL) of the file to play.
     * @throws IOException              if it was not possible to open the file
     * @throws IllegalArgumentException if the path is null
     * @throws SecurityException        if write access is denied for the specified path
     * @throws IllegalStateException    if it is called in an invalid state
     */
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Prepares the player for playback, synchronously. After setting the datasource and the display
     * surface, you need to call prepare().
     *
     * @throws IOException           if reading data failed
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepare() throws IOException, IllegalStateException;

    /**
     * Prepares the player for playback, asynchronously. After setting the datasource and the display
     * surface, you need to call prepare().
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had been
     * stopped, or never started before, playback will start at the beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void start() throws IllegalStateException;

    /**
     * Stops playback after playback has been stopped or paused.
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    void stop() throws IllegalStateException;

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    void pause() throws IllegalStateException;

    /**
     * Set a log callback ,play message will be callback out
     */
    void setLog(LogCallBack logCallBack, Boolean printlog, Boolean saveLog);

    /**
     * set start scale
     */
    void setVideoScale(MediaPlayer.ScaleType scaleType);

    /**
     * Sets the size of the video output.
     */
    void setVideoSize(int width, int height);

    /**
     * Get audio stream count
     */
    int getAudioTrack();

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds, if no duration is available (for
     * example, if streaming live content), -1 is returned.
     */
    long getDuration();

    /**
     * Gets the width of the video.
     * <p>
     * If the source is not yet prepared then return value may not be correct. The width will never
     * change during or after playback.
     *
     * @return the width of the video, or 0 if there is no video,
     * no display surface was set, or the width has not been determined
     * yet.
     */
    int getVideoWidth();

    /**
     * Gets the height of the video.
     * <p>
     * If the source is not yet prepared then return value may not be correct. The height will never
     * change during or after playback.
     *
     * @return the height of the video, or 0 if there is no video,
     * no display surface was set, or the height has not been determined
     * yet.
     */
    int getVideoHeight();

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return True if currently playing, false otherwise
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized or has been released.
     */
    boolean isPlaying();

    /**
     * Seeks to specified time position.
     *
     * @param msec msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    void seekTo(long msec) throws IllegalStateException;

    /**
     * Releases resources associated with this MediaPlayer object. It is
     * considered good practice to call this method when you're done using the
     * MediaPlayer. In particular, whenever an Activity of an application is
     * paused (its onPause() method is called), or stopped (its onStop() method
     * is called), this method should be invoked to release the MediaPlayer
     * object, unless the application has a special need to keep the object
     * around. In addition to unnecessary resources (such as memory and
     * instances of codecs) being held, failure to call this method immediately
     * if a MediaPlayer object is no longer needed may also lead to continuous
     * battery consumption for mobile devices, and playback failure for other
     * applications if no multiple instances of the same codec are supported on
     * a device. Even if multiple instances of the same codec are supported,
     * some performance degradation may be expected when unnecessary
     * multiple instances are used at the same time.
     */
    void release();

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     * and calling prepare().
     */
    void reset();

    /**
     * Sets the player to be looping or non-looping.
     *
     * @param looping Whether to loop or not.
     */
    void setLooping(boolean looping);

    /**
     * Checks whether the MediaPlayer is looping or not
     *
     * @return True if the MediaPlayer is looping, false otherwise
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized or has been released.
     */
    boolean isLooping();

    /*
    * 设置输出声音 左 右 立体声 反相 杜比
    */
    boolean setAudioChannel(AudioOutputChannelType output);

    /**
     * Sets the volume on this player.
     * Note that the passed volume values are raw scalars in range 0.0 to 1.0.
     * UI controls should be scaled logarithmically.
     *
     * @param leftVolume  left volume scalar
     * @param rightVolume right volume scalar
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * Sets the audio stream type for this MediaPlayer.
     *
     * @param streamtype the audio stream type
     * @see android.media.AudioManager
     */
    void setAudioStreamType(int streamtype);

    /**
     * Sets the player to keep the screen on while playing.
     *
     * @param screenOn Supply true to keep the screen on, false to allow it to turn off.
     */
    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Gets the current playing media track info.
     *
     * @return array of current media info, empty if an error occurred.
     * @see IMediaTrackInfo
     */
    IMediaTrackInfo[] getMediaInfo();

    /**
     * Gets the current playing media track info.
     *
     * @return array of current media info, empty if an error occurred.
     * @see ITrackInfo
     */
    public ITrackInfo[] getTrackInfo();

    /**
     * @param listener
     * @see IMediaPlayer.OnPreparedListener
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * @param listener
     * @see IMediaPlayer.OnStartPlayListener
     */
    public void setOnStartPlayListener(OnStartPlayListener listener);

    /**
     * @param listener
     * @see IMediaPlayer.OnCompletionListener
     */
    void setOnCompletionListener(OnCompletionListener listener);

    /**
     * @param listener
     * @see IMediaPlayer.OnVideoSizeChangedListener
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * @param listener
     * @see IMediaPlayer.OnTimeChangeListener
     */
    void setOnTimeChangeListener(OnTimeChangeListener listener);

    /**
     * @param listener
     * @see IMediaPlayer.OnBufferingUpdateListener
     */
    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    /**
     * Sets the callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     * @see IMediaPlayer.OnSeekCompleteListener
     */
    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    /**
     * Sets the callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param listener the callback that will be run
     * @see IMediaPlayer.OnErrorListener
     */
    public void setOnErrorListener(OnErrorListener listener);

    /**
     * Set decrypt key
     *
     * @param key
     */
    void setDecryptKey(byte[] key);

    /**
     * Set a IMediaDataSource instance as the data source for this media player.
     * The data source is invoked to provide media data for playback.
     *
     * @param mediaDataSource instance of the data source implement callback method for IMediaPlayer to use.
     */
    void setDataSource(IMediaDataSource mediaDataSource);

    /**
     * Sets the data source as a FileDescriptor.
     *
     * @param fd FileDescriptor for the file you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * MulitDisplay passes each frame from one MasterGlSurfaceView to every registered
     * SlaveGlSurfaceView by calling requestRender on each.
     */
    void setMulitDisplay(MulitDisplay mulitDisplay);

    int getAudioSessionId();

    /**
     * Both flags are set in one call, so changing one means passing the current value of the
     * other.
     */
    void setAudioDigitalOutputEnabled(boolean charSet, boolean deviceDecode);

    /**
     * @param listener
     * @see OnTimedTextListener
     */
    public void setOnTimedTextListener(OnTimedTextListener listener);

    /**
     * Sets custom EQ settings for the media stream. If null is provided,
     * adjusting equalizer will be disabled, using flat EQ settings instead.
     *
     * @param eq the EQ settings
     * @return true if the update succeeded.
     */
    boolean setEqualizer(Equalizer eq);

    /**
     * This returns an int, unlike setEqualizer, which returns a boolean.
     */
    int setPitchShift(float shift);

    /**
     * VLC需要接口
     */
    IMedia.AudioTrack getCurrentAudioTrack();

    /**
     * This returns a libvlc type, so this interface depends on libvlc even when the Android player
     * is chosen.
     */
    IMedia.VideoTrack getCurrentVideoTrack();

    /**
     * This is the object form of the subtitle track; getSpuTrack gives an int instead.
     */
    IMedia.SubtitleTrack getCurrentSpuTrack();

    /**
     * This returns an int, while setAudioChannel takes an AudioOutputChannelType. No conversion
     * between the two is defined here.
     */
    int getCurrentAudioChannel();

    long getAudioDelay();

    /**
     * This uses the same long quantity that getAudioDelay returns.
     */
    void setAudioDelay(long delay);
}
