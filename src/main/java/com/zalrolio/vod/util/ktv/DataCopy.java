/*
 * Copies bundled raw resources to storage: four sound files go into the aura directory and, when
 * the web flag is set, a jetty zip that is then unpacked into a jetty directory. Each copy is
 * written to a .tmp file and then renamed, and it is skipped when the target file already exists.
 * Repeated calls therefore redo nothing that has already finished.
 */
package com.zalrolio.vod.util.ktv;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ZipUtils;
import com.sc.tv.vod.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import sc.common.lib.ScFile;

public class DataCopy {
	private static final String TAG = DataCopy.class.getSimpleName();
	private Context context;
	private int numSize;
	/**
	 * Static and shared by all instances. It is null until the first DataCopy is constructed, and
	 * every later constructor call overwrites it.
	 */
	private static String mAuraPath;

	public static String getAuraPath(){
		return mAuraPath;
	}

	public DataCopy(Context context){

		this.context = context;
		mAuraPath = MyApplication.AURA_PATH;
	}

	public void copyAuraFile(){
		// copyData joins path and name without adding a separator, so AURA_PATH is expected to end
		// with one.
		copyData(R.raw.daocai, mAuraPath, "daocai.wav");
		copyData(R.raw.huanhu, mAuraPath, "huanhu.wav");
		copyData(R.raw.koushao, mAuraPath, "koushao.wav");
		copyData(R.raw.zhangsheng, mAuraPath, "zhangsheng.wav");
	
		// The zip's presence marks jetty as installed. Once the zip exists, extraction is not
		// attempted again, even if the unpacked directory is later removed.
		if(MyApplication.isWeb) {
			String jettyZipPath = "/mnt/sdcard/KTV_VOD/jetty.zip";
			if(ScFile.exist(jettyZipPath)==false) {
				copyWebJetty();
			}
		}
	}
	
	private void copyWebJetty() {
		boolean copied = false;
		String rootPath = "/mnt/sdcard/KTV_VOD/";
		String destDir = rootPath + "jetty";
		String zipFile = rootPath + "jetty.zip";
		// copyData returns false both when the zip already exists and when copying fails; in
		// either case nothing is extracted.
		copied = copyData(R.raw.jetty, rootPath, "jetty.zip");
		
		if(copied) {
			// Unzipping into a cache directory first leaves the existing jetty directory untouched
			// until a complete copy is ready to move in. If the cache directory is null,
			// extraction is skipped.
			String tempDir = FileUtil.getTempDir(rootPath+"cache");
			if(null != tempDir) {
				LogUtil.i(TAG + " " + "tempDir=" + tempDir);
				try {
					// Makes at most two unzip attempts. After one succeeds the loop ends, whether
					// or not the rename worked.
					for(int i=0; i<2; i++) {
						if(true == ZipUtils.UnZipFolder(zipFile, tempDir)) {
							//解压成功后 删除原有的jetty, 并将cache/jetty重命名为 jetty
							if(ScFile.exist(tempDir)) {
								if(ScFile.exist(destDir)) {
									FileUtil.deleteDir(true, destDir);
									LogUtil.d(TAG + " " + "解压成功, 先删除原有的=" + destDir);
								}
								LogUtil.d(TAG + " " + "原有的是否还存在=" + ScFile.exist(destDir) + ",源路径 = " + tempDir + "/jetty  ,目标路径 = " + destDir);
								// The archive is expected to unpack into a top-level jetty folder,
								// so tempDir/jetty is what gets moved to destDir.
								boolean state = renameTo(tempDir+"/jetty", destDir);
								LogUtil.d(TAG + " " + "解压成功, 重命名state=" + state);
								if(state) {
									// The cache directory is removed only after a successful
									// rename; if the rename fails it stays in place.
									ScFile.remove(tempDir);
									break;
								}
							}
							break;
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.d(TAG + " " + "getTempDir error!");
			}
		}
	}
	
    /**
     * Returns File.renameTo's boolean result; a failed rename gives false rather than throwing an
     * exception.
     */
    private boolean renameTo(String oldFullName,String newFullName){
		return new File(oldFullName).renameTo(new File(newFullName));
    }

	/**
	 * Returns true only when a new copy was written and renamed into place. An existing target
	 * returns false without being touched, and an I/O error is printed and also returns false.
	 */
	private boolean copyData(int rawResId,String outPutPath,String dataName){
		boolean flag = false;
		LogUtil.i(TAG + " " + "copyData");

		if(isExist(outPutPath,dataName)){
			LogUtil.i(TAG + " " + "file exist path="+outPutPath + dataName);
			return flag;
		}

		String outputFileName = outPutPath + dataName;

		File outDir = new File(outPutPath);
		if(!outDir.exists()){
			outDir.mkdir();
		}

		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {

			inputStream =  context.getResources().openRawResource(rawResId);
			numSize = inputStream.available();
			// Writing under a .tmp name means an interrupted copy leaves no file under the final
			// name. isExist then stays false, so the next call copies again.
			fos = new FileOutputStream(outputFileName + ".tmp");
			// The buffer holds 512000 bytes. read returns -1 at end of stream, which ends the
			// loop.
			byte[] buffer = new byte[1024*500];
			int len = 0;
			while(true){
				len = inputStream.read(buffer);
				if(len != -1){
					fos.write(buffer, 0, len);
					fos.flush();
				}else{
					LogUtil.i("读写完成"+len);
					break;
				}
			}
			inputStream.close();
			fos.flush();
			fos.close();
			return new File(outputFileName + ".tmp").renameTo(new File(outputFileName));
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// These repeat closes matter only when an exception skipped the explicit closes above;
			// any error they throw is ignored.
			try { if(inputStream != null) inputStream.close(); } catch (Exception e) { }
			try { if(fos != null) fos.close(); } catch (Exception e) { }
		}
		return flag;
	}

	public boolean isExist(String outPutPath,String dataName){
		// Plain concatenation, so outPutPath must end with a separator. For example,
		// "/mnt/sdcard/KTV_VOD/" + "jetty.zip" gives the same zip path that copyAuraFile checks.
		File file = new File(outPutPath + dataName);
		return file.exists();
	}
}
