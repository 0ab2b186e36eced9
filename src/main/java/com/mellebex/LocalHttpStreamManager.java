/*
 * Wraps one LocalHttpStreamingServer whose socket opens in the constructor: setPath picks the file
 * served, getPlayUrl builds its URL, so setPath must come first, and start and stop control the
 * accept thread.
 */
package com.mellebex;

import android.content.Context;

import java.io.File;

public class LocalHttpStreamManager {
	private static final String TAG = "LocalFileStreamManager";
	
	private LocalHttpStreamingServer mServer;
	public LocalHttpStreamManager(Context context) {
		mServer = new LocalHttpStreamingServer();
		mServer.init();
	}
	
	public String getPlayUrl() {
		return mServer.getFileUrl();
	}
	
	public void setPath(String path) {
		mServer.setMovieFile(new File(path));
	}
	
	public void stopStreaming() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	public void startStreaming() {
		if (mServer != null && !mServer.isRunning()) {
			mServer.start();
		}
	}
	
	protected void onDestroy() {
		if (mServer != null && mServer.isRunning()) {
			mServer.stop();
			mServer = null;
		}
	}
}
