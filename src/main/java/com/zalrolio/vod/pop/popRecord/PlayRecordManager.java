/*
 * Plays back a recorded audio file through a single MediaPlayer on the music stream. The static
 * isPlayRecordMusic flag marks that a recording has been loaded. playRecord resets the player,
 * loads the file synchronously and starts it, but only while external storage is mounted.
 * startRecord, pauseRecord, stopRecord and setReplay act only while the flag is set. seekTo mutes
 * the player, seeks on a background thread, then restores the volume.
 */
package com.zalrolio.vod.pop.popRecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.zalrolio.vod.util.LogUtil;

public class PlayRecordManager {
	private Context mContext;
	private String mUri;
	private MediaPlayer mMediaPlayer;
	/**
	 * Static, so it is shared by every instance. playRecord sets it on entry and clears it on
	 * failure; stopRecord also clears it.
	 */
	public static boolean isPlayRecordMusic = false;

	public PlayRecordManager(Context c) {
		mContext = c;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public void playRecord(String musicPath) {
		isPlayRecordMusic = true;
		mUri = musicPath;
		LogUtil.i("播放录音playRecord-musicPath:" + musicPath);
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		unregisterListenerHdmiState();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		// reset returns the player to the idle state so a new data source can be set after an
		// earlier track.
		mMediaPlayer.reset();
		if (mOnPreparedListener != null)
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Uri uri = Uri.parse("file://" + musicPath);
				mMediaPlayer.setDataSource(mContext, uri);
				// prepare() is synchronous; any failure is printed and clears isPlayRecordMusic,
				// leaving the player not started.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				registerListenerHdmiState();
			} catch (Exception e) {
				e.printStackTrace();
				isPlayRecordMusic = false;
			}
		}
	}

	public void startRecord() {
		if (isPlayRecordMusic && mMediaPlayer != null
				&& !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			registerListenerHdmiState();
		}
	}

	public void pauseRecord() {
		if (isPlayRecordMusic && mMediaPlayer != null
				&& mMediaPlayer.isPlaying()) {
			unregisterListenerHdmiState();
			mMediaPlayer.pause();
		}
	}

	public void stopRecord() {
		// The flag is cleared even when the player is paused. Stop and reset run only when it is
		// playing, so a paused player keeps its data source.
		if (isPlayRecordMusic) {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				unregisterListenerHdmiState();
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			isPlayRecordMusic = false;
		}
	}

	public void setReplay() {
		if (isPlayRecordMusic && mUri != null) {
			// When paused or completed, the player stops and reloads the stored path through
			// playRecord. When it is playing, it only seeks back to the start.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				playRecord(mUri);
			} else {
				seekTo(0);
			}
		}
	}

	public boolean isPlaying() {
		// Returns false until playRecord has stored a path, even though the constructor already
		// created the player.
		return mUri == null || mMediaPlayer == null ? false : mMediaPlayer
				.isPlaying();
	}

	public void seekTo(final int msec) {
		if (msec >= 0 && mMediaPlayer != null) {
			// mute while seeking to avoid an audible jump
			new Thread(new Runnable() {
				@Override
				public void run() {
					mMediaPlayer.setVolume(0, 0);
					int toTime = 100;
					try {
						Thread.sleep(toTime);
						// The target is shifted by the first sleep, so seekTo(0) lands at 100 ms.
						// Volume stays at zero for about 200 ms in total.
						mMediaPlayer.seekTo(msec + toTime);
						Thread.sleep(toTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMediaPlayer.setVolume(1, 1);
				}
			}).start();

		}
	}

	private void registerListenerHdmiState() {
	}

	private void unregisterListenerHdmiState() {
	}
}
