/*
 * Copies the log files from LOG_ROOT_DIR to a Logger folder on an attached USB volume, then
 * deletes most of the originals. startServer runs one copy at a time on a background thread,
 * guarded by isRunning, which the worker clears in a finally block. Each outcome goes through
 * showDlMsg, which posts to the handler so that the dialog is built on the handler's thread rather
 * than on the worker.
 */
package com.zalrolio.vod.util.catchLog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.WindowManager;

import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CatchLogManager {

	public static final String LOG_ROOT_DIR = "/mnt/sdcard/Logger/";
	
	private static final int SHOW_MSG = 1;
	
	public static boolean isRunning = false;

	public static void startServer(Context context) {
		if (!isRunning) {
			isRunning = true;
			CatchLogManager manager = new CatchLogManager(context);
			manager.start();
		}
	}
	
	private final Context context;

	public CatchLogManager(Context context) {
		this.context = context;
	}
	
	public void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try{
					startCopy();
				} finally {
					isRunning = false;
				}
				
			}
		}).start();
	}
	
	/**
	 * Shows a message and returns false at the first failed step: no writable USB volume, no logs,
	 * too little space, or a folder or copy error. The volume used is the first child of
	 * /mnt/usbhost that is writable with nonzero total space, and listFiles gives no fixed order.
	 */
	private boolean startCopy() {
		String usbPath = null;
		
		File usbHost = new File("/mnt/usbhost");
		if(usbHost.exists()) {
			File[] files = usbHost.listFiles();
			if(files != null && files.length > 0) {
				for(File file : files) {
					if(file.canWrite() && file.getTotalSpace() > 0) {
						usbPath = file.getAbsolutePath();
						break;
					}
				}
			}
		}
		
		if(usbPath == null) {
			showDlMsg(context.getString(R.string.notFoundUdisk));
			return false;
		}
		
		File logDir = new File(LOG_ROOT_DIR);
		if(!logDir.exists()) {
			showDlMsg(context.getString(R.string.notFoundLog));
			return false;
		}
		
		File files[] = logDir.listFiles();

		if (files == null || files.length == 0) {
			showDlMsg(context.getString(R.string.notFoundLog));
			return false;
		}
		
		long mTotalSize = 0;
		for (File file : files) {
			if (file.isFile()) {
				mTotalSize = mTotalSize + file.length();
			}
		}
		
		if(mTotalSize <= 0) {
			showDlMsg(context.getString(R.string.notFoundLog));
			return false;
		}
		
		float usbRemainSize = getAvailableUSBMemorySizeM(usbPath);
		usbRemainSize = (int)(usbRemainSize*100)*1.0f/100;
		float logSize = (mTotalSize*1.0f/1024/1024);
		// Keeps two decimals by truncation: a 5,000,000-byte log is 4.768 MB and becomes 4.76. The
		// volume then needs at least 5.76 MB free, so 5 MB is refused.
		logSize = (int)(logSize*100)*1.0f/100;
		
		logd("usbRemainSize=" + usbRemainSize + "  logSize=" + logSize);
		// 1M偏差值
		if(usbRemainSize < (logSize+1)) {
			showDlMsg(context.getString(R.string.notEnoughMem));
			return false;
		}
		
		File usbCopyFile = new File(usbPath + "/Logger");
		if (!usbCopyFile.exists()) {
			if(!usbCopyFile.mkdir()){
				showDlMsg(context.getString(R.string.udiskError));
				return false;
			}
		}
		
		showDlMsg(context.getString(R.string.copyingLog));
		
		// 开始复制文件
		for (File file : files) {
			if (file.isFile()) {
				// A failed copy returns before the delete loop, so no source log is deleted unless
				// every file was copied.
				if(!copyFile(file.getAbsolutePath(), usbCopyFile.getAbsolutePath()+"/"+file.getName())) {
					logd("copy fail " + file.getAbsolutePath());
					showDlMsg(context.getString(R.string.udiskError));
					return false;
				}
			}
		}
		
		// 删除日志，保留aw_0_格式的日志
		for (File file : files) {
			// Deletes only files from the list taken before copying, so logs written during the
			// copy stay.
			if (file.isFile() && !file.getName().startsWith("aw_0_")) {
				file.delete();
			}
		}
		
		showDlMsg(context.getString(R.string.copyFinish));
		
		return true;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so startServer must
	 * be called from a thread with a looper, such as the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_MSG:
					showDialogMsg((String)msg.obj);
					break;

				default:
					break;
			}
		};
	};
	
	private void showDlMsg(String msg) {
		handler.obtainMessage(SHOW_MSG, msg).sendToTarget();
	}

	private AlertDialog dialog;
	
	/**
	 * Dismisses the previous dialog so that only the latest message is shown. The system alert
	 * window type lets it appear from a non-activity context.
	 */
	private void showDialogMsg(String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip)
				.setMessage(msg)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	/**
	 * @param path
	 * @return USB内存卡的可用内存(MB)
	 */
	private long getAvailableUSBMemorySizeM(String path) {
		// Multiplies block size by available blocks and truncates to whole megabytes: 2000 free
		// 4096-byte blocks are 8,192,000 bytes, which gives 7. A missing path gives 0.
		long blockSize = 0;
		long availableBlocks = 0;
		
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		
		StatFs statfs = new StatFs(file.getPath());
		blockSize = statfs.getBlockSize();
		availableBlocks = statfs.getAvailableBlocks();
		return ((blockSize * availableBlocks) / 1024 / 1024);
	}

	private void logd(String msg) {
		LogUtil.d(CatchLogManager.class.getSimpleName() + " " + msg);
	}
	
	/**
	 * Deletes an existing target first, or else creates its parent directories, then streams in 16
	 * KB chunks. Any exception returns false. On success the streams are nulled after closing, so
	 * the finally block closes only what a failure left open.
	 */
	private boolean copyFile(String oldPath, String newPath) {
		int byteread = 0; // 读取的字节数
		InputStream inputStream = null;
		FileOutputStream fs = null;
		try {

			File file = new File(newPath);
			if (file.exists()) {
				file.delete();
			} else {

				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}

			inputStream = new FileInputStream(oldPath);
			fs = new FileOutputStream(newPath);

			byte[] buffer = new byte[1024 * 16];
			while ((byteread = inputStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inputStream.close();
			inputStream = null;
			fs.flush();
			fs.close();
			fs = null;
		} catch (Exception e) {
			logd("复制单个文件操作出错");
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}
}
