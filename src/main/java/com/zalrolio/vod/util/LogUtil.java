/*
 * Writes each message to logcat and, until the upload flag is set, appends it with a timestamp to
 * a file on external storage. The first saveLog opens that file, deleting one old file first, and
 * closeOutputStream flushes, syncs and closes it so the next message opens a new one. File writes
 * run on a pool thread under the class lock. The class also shows a custom toast on the main
 * thread and keeps a simple start/end timer.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {
	public static final boolean mode =true;
	private static FileOutputStream outStream;
	public static final boolean modeTime=true;
	/**
	 * When true, saveLog skips the file, but logcat still gets every message.
	 */
	private static boolean isUpload=false;

	/**
	 * 判断是否已经上传日志
	 * @return 为true时不再写入日志文件
	 */
	public static boolean isUpload(){
		return isUpload;
	}

	/**
	 * 设置是否已经上传日志
	 */
	public static void setIsUpload(boolean isUpload){
		LogUtil.isUpload = isUpload;
	}

	/**
	 * With 3 or more files, exactly one file is deleted, the one with the smallest lastModified.
	 * For example, 3 files become 2, and the new file brings the count back to 3.
	 */
	private static void initLogFile() {
		// 清除多余文件
		File dir = new File(Environment.getExternalStorageDirectory() + "/KTV_VOD/Logger/");
		File[] files = dir.listFiles();

		if (files != null && files.length != 0) {
			int filecount = files.length;
			File oldest = null;
			long oldestTime = 0l;
			if (filecount >= 3) {// 3个及以上文件时删除最旧的一个
				for (int i = 0; i < filecount; i++) {
					long tempTime = files[i].lastModified();
					if (i == 0) {
						oldestTime = tempTime;
						oldest = files[0];
					} else {
						if (tempTime < oldestTime) {
							oldestTime = tempTime;
							oldest = files[i];
						}
					}
				}
				if (oldest != null) {
					oldest.delete();
				}
			}
		}

		File file = new File(Environment.getExternalStorageDirectory() + "/KTV_VOD");
		if (!file.exists()) {
			// Each directory level is created on its own call, because mkdir does not create
			// missing parents.
			file.mkdir();
		}
		File file2 = new File(Environment.getExternalStorageDirectory() + "/KTV_VOD/Logger/");
		if (!file2.exists()) {
			file2.mkdir();
		}

		// 日志命名，时间戳
		File logFile = new File(Environment.getExternalStorageDirectory()
				+ "/KTV_VOD/Logger/" + "Log_" + MyApplication.getSn() + "_" + System.currentTimeMillis() + ".txt");
		try {
			// The file is opened in append mode; if opening fails, outStream stays null, writes
			// are skipped and the next saveLog tries again.
			outStream = new FileOutputStream(logFile,true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void closeOutputStream() {
		synchronized (LogUtil.class) {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.getFD().sync();
					outStream.close();
					outStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void saveLog(final String msg) {
		if (isUpload()==false){
		synchronized (LogUtil.class) {
			if (outStream == null) {
				initLogFile();
			}
			ThreadFactory.getNormalPool().execute(new Runnable() {

				@Override
				public void run() {
					// The timestamp is taken when the pool task runs, not when the message was
					// logged.
					String string = DateUtil.getTimeByFomat("yyyy-MM-dd HH:mm:ss:SSS") + "-->" + msg + "\r\n";
					synchronized (LogUtil.class) {
						try {
							if (outStream != null) {
								outStream.write(string.getBytes());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		}
	}

	public static void i(String msg) {
		// The tag comes from the message's own class, so every tag is "String"; a null msg throws
		// NullPointerException.
		Log.i(msg.getClass().getSimpleName(), msg);
		saveLog(msg);
	}

	public static void d(String msg) {
		Log.d(msg.getClass().getSimpleName(), msg);
		saveLog(msg);
	}

	public static void e(String msg) {
		Log.e(msg.getClass().getSimpleName(), msg);
		saveLog(msg);
	}

	public static void Toast(final Context context, final String message) {
		// On the main thread the toast is shown at once; on any other thread it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showToastNow(context, message);
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToastNow(context, message);
				}
			});
		}
	}

	private static Toast toast;
	private static LayoutInflater inflater;
	
	private static void showToastNow(final Context context, String message) {
		if (context != null) {
			// The previous toast is cancelled so that only the newest message stays visible.
			if (toast != null) {
				toast.cancel();
			}
			// The inflater comes from the first context passed in and is reused for later calls.
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			final View layout = inflater.inflate(R.layout.toast_custom, null);
			final TextView text = (TextView) layout
					.findViewById(R.id.tvTextToast);
			text.setText(message);
			toast = new Toast(context.getApplicationContext());
			// Sits 130 dp above the bottom, converted to pixels through PixelFormat.formatDipToPx.
			toast.setGravity(Gravity.BOTTOM, 0,
					PixelFormat.formatDipToPx(context, 130));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}


	
	/**
	 * Static timer values shared by all callers; getTestTime prints endTime - startTime to stdout,
	 * which is 0 if neither was set.
	 */
	private static long startTime;  
	private static long endTime; 
	  public static void startTime() {  
		  if(modeTime){
		        startTime = System.currentTimeMillis();  
		  }
	    }  
	  public static void endTime() {  
		  if(modeTime){
		        endTime = System.currentTimeMillis();  
		  }
	    }  
	  public static void getTestTime(){ 
		  if(modeTime){
			  System.out.println("程序运行时间："+(endTime-startTime)+"ms");
		  }
	  }
}
