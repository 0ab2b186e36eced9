/*
 * Plays one local media file at a time in a SurfaceView through a MediaPlayer, looping and
 * retrying on errors. openVideo marks the view as opening and runs play on a pool thread; while it
 * is opening, further requests are parked in mPenddingPath. The outcomes of play and of the player
 * callbacks schedule the single HANDLER_PENDDING_URI message. Its handler clears the opening flag
 * and then opens any parked path, so the message serves as both timeout and queue. Surface
 * creation and destruction start and stop playback, and playback requires a live surface holder.
 */
package com.zalrolio.vod.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.dialog.secure.Secure;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import sc.common.lib.ScFile;

public class MyVideoView extends SurfaceView {

	private final static int HANDLER_PENDDING_URI=1;
	/**
	 * 文件路径
	 */
	private String mPath;
	private SurfaceHolder mSurfaceHolder = null;
	private String mPenddingPath = null;
	private MediaPlayer mMediaPlayer;
	/**
	 * True from openVideo until the pending message runs, and mirrored in
	 * MyApplication.isPreviewVideoOpening; pause, resume and getCurrentPosition do nothing while
	 * it is set.
	 */
	private boolean mVideoOpening = false;
	private boolean isLoop = true;//是否循环播放
	/**
	 * Error retries used on the current path, at most 3.
	 */
	private int mErrRetryCount = 0;

	private int mSeekPosition = 0;

	private Context mContext;
	private MediaPlayer.OnErrorListener mExternalErrorListener;
	/**
	 * Set when play starts, so the loop check in onCompletion counts prepare time plus playback
	 * time.
	 */
	private long startPlayTime = 0;

	public void setSeekPosition(int position) {
		mSeekPosition = position;
	}

	public void setVideoErrorListener(MediaPlayer.OnErrorListener listener) {
		mExternalErrorListener = listener;
	}

	/**
	 * Created without a looper argument, so messages run on the thread that built the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_PENDDING_URI:
					handlerPendingUri();
				break;
			}
		}
	};






	private void initVideoView() {
		mMediaPlayer = new MediaPlayer();
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public MyVideoView(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public boolean isOpening() {
		return mVideoOpening;
	}

	/**
	 * Synchronized so the opening check and readyOpenVideo happen together; a call made while
	 * opening only replaces the parked path, so the last call wins.
	 */
	public synchronized void openVideo(final String path) {
		if (mVideoOpening) {
			// 已经打开视频了, 等上次打开的video关闭后, 再打开
			mPenddingPath = path;
			return;
		}
		
		readyOpenVideo();
		
		if (mMediaPlayer == null)
			this.initVideoView();

		ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				play(path);
			}
		});
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	void play(String path) {
		startPlayTime = System.currentTimeMillis();
		// Fallback: if nothing reschedules the message, the opening flag clears after four
		// seconds.
		this.sendPendingMessage(4000);
		try {	
			// A different path gets three fresh error retries; reopening the same path keeps the count.
			if (path != null && !path.equals(mPath))
				mErrRetryCount = 0;
			mPath=path;
			MediaPlayer mMediaPlayer = this.mMediaPlayer;
			// Without an existing file or a surface, the message is sent at once, so the flag
			// clears without playing.
			if (mMediaPlayer != null && path != null && ScFile.exist(path)
					&& this.mSurfaceHolder != null) {
				// 使用MediaPlayer方式播放
				mMediaPlayer.reset();

				mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
				mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
				mMediaPlayer.setOnErrorListener(mOnErrorListener);
				final String uriPath = path;
				if (uriPath == null || !ScFile.exist(uriPath)
						|| mSurfaceHolder == null) {
					sendPendingMessage(0);
					return;
				}

				// 判断是否是加密文件
				String uri = uriPath;
				if (Secure.isEncryptFile(uriPath)) {
					uri = "aes://file://" + uriPath;
				}

				uri = "da://" + uri;
				mMediaPlayer.setDataSource(uri);
				if (mSurfaceHolder == null) {
					stop();
					sendPendingMessage(0);
					return;
				}
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);

				// Preparation is asynchronous, and playback starts in mOnPreparedListener.
				mMediaPlayer.prepareAsync();
			} else {
				sendPendingMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				stop();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// After a failure the player is released and the opening flag clears in 500 ms; the
			// external listener receives a null player and zero codes.
			sendPendingMessage(500);
			if (mExternalErrorListener != null)
				mExternalErrorListener.onError(null, 0, 0);
		}
	}

	public void pause() {
		final MediaPlayer mMediaPlayer = this.mMediaPlayer;
		if (mMediaPlayer != null && !mVideoOpening && mPath != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}
	}

	public void resume() {
		MediaPlayer mMediaPlayer=this.mMediaPlayer;
		if (mMediaPlayer != null && !mVideoOpening && mPath != null) {
			if (!mMediaPlayer.isPlaying()) {
				// Flags the view as opening while start runs on the pool thread; the finally block
				// clears the flag through the message.
				readyOpenVideo();
				ThreadFactory.getNormalPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							MediaPlayer mMediaPlayer = MyVideoView.this.mMediaPlayer;
							if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
								mMediaPlayer.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							sendPendingMessage(0);
						}
					}
				});
			}
		}
	}

	public void stop() {
		MediaPlayer media = mMediaPlayer;
		if (media != null) {

			// The field is nulled after release, so openVideo or surfaceCreated creates a new
			// player before the next play.
			media.reset();
			media.release();
			mMediaPlayer = null;
		}
	}

	public void stopAsync() {
		stopAsync(null);
	};

	
	public void stopAsync(final VideoView.StopMediaCb cb) {
		ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				stop();
				if(cb!=null){
					cb.stopFinish();
				}
			}
		});
	}

	public int getCurrentPosition() {
		final MediaPlayer mMediaPlayer = this.mMediaPlayer;
		// Returns 0 while opening or when not playing, which includes while paused.
		if (mMediaPlayer != null && !mVideoOpening) {
			if (mMediaPlayer.isPlaying()) {
				return mMediaPlayer.getCurrentPosition();
			}
		}

		return 0;
	}

	public boolean isPlaying() {
		final MediaPlayer mMediaPlayer = this.mMediaPlayer;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return true;
		} else {
			return false;
		}
	}


	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		}

		public void surfaceCreated(SurfaceHolder holder) {
			MediaPlayer mp = MyVideoView.this.mMediaPlayer;
			if (mp == null)
				MyVideoView.this.initVideoView();

			MyVideoView.this.mSurfaceHolder = holder;

			// Reopens the last path whenever a surface becomes available again.
			if (mPath != null)
				openVideo(mPath);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the holder first makes any later play skip setup and end through the
			// pending message.
			MyVideoView.this.mSurfaceHolder = null;

			stop();

			Surface surface = holder.getSurface();
			if (surface != null) {
				surface.release();
			}
		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// A seek set through setSeekPosition is used once and then cleared.
				if(mSeekPosition>0) {
					mp.seekTo(mSeekPosition);
					mSeekPosition=0;
				}

				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clears the opening flag one second after start, whether or not start succeeded.
				MyVideoView.this.sendPendingMessage(1000);
			}
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.reset();
			long playTime = System.currentTimeMillis() - startPlayTime;
			// Reopening reuses this same player, which play resets again before setting the
			// source.
			if (isLoop && playTime > 3000) {// 若播放尝试小于3s则不再播放
				openVideo(mPath);
			}
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			try {
				mp.reset();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The released player is replaced so a retry has one to configure. With looping on, up
			// to three retries reopen mPath, each two seconds after its error; after that, pending
			// messages are cancelled and the view stops opening.
			mMediaPlayer=new MediaPlayer();
			if (mExternalErrorListener != null) {
				mExternalErrorListener.onError(mp, what, extra);
			}
			if (isLoop && mErrRetryCount < 3) {
				mErrRetryCount++;
				mPenddingPath = mPath;
				sendPendingMessage(2000);
			} else {
				// 取消挂起的消息
				if (mHandler.hasMessages(HANDLER_PENDDING_URI))
					mHandler.removeMessages(HANDLER_PENDDING_URI);
				openVideoFinish();
			}
			return false;
		}
	};

	public void setLoop(boolean loop) {
		isLoop = loop;
	}

	/**
	 * 发送一条异步消息
	 */
	private void sendPendingMessage(int delayMs) {
		// Only one message is ever queued, because a new one replaces any earlier one, so the
		// latest delay wins.
		if (mHandler.hasMessages(HANDLER_PENDDING_URI))
			mHandler.removeMessages(HANDLER_PENDDING_URI);

		mHandler.sendEmptyMessageDelayed(HANDLER_PENDDING_URI, delayMs);
	}

	/**
	 * 执行异步消息，开始播放视频
	 */
	private void handlerPendingUri() {
		// The flag is cleared before reopening so openVideo accepts the parked path instead of
		// parking it again.
		openVideoFinish();
		String path = mPenddingPath;
		if (path != null) {
			openVideo(path);
			mPenddingPath = null;
		}
	}

	/**
	 * 准备打开视频
	 */
	private void readyOpenVideo() {
		mVideoOpening = true;
		MyApplication.isPreviewVideoOpening = true;
	}

	/***
	 * 视频打开结束
	 */
	private void openVideoFinish() {
		mVideoOpening = false;
		MyApplication.isPreviewVideoOpening = false;
	}
}
