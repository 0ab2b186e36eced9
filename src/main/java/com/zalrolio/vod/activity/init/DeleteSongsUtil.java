/*
 * Lists video and temp files under two storage roots into a text file, deletes those nested in
 * three two-character directories, then deletes the list file.
 */
package com.zalrolio.vod.activity.init;

import com.zalrolio.vod.util.FileUtil;

import java.util.List;

import sc.common.lib.ScFile;

public class DeleteSongsUtil {
	
	public static void deleteSongs(){
		String savePath = "/mnt/sdcard/" + "/songPath.txt";
		String[] suffixArr = new String[]{".avi",".wmv",".mkv",".iso",".mpg",".mpeg",".mp4",".m2v",".m2ts",".temp"};
		String[] dirArr = new String[]{"/mnt/sdcard/","/mnt/external_sd/"};
		ScFile.listFile(dirArr, savePath, suffixArr, 1);
		List<String> list = FileUtil.readFileLine(savePath);
		if(list.size()>0){
			for(int i=0; i<list.size();i++){
				String path = list.get(i);
				String[] parts = path.split("/");
				// More than three parts guarantees index length-4 exists;
				// /mnt/sdcard/ab/cd/ef/x.mp4 yields ef, cd and ab, all two characters, so that
				// file is removed.
				if(parts.length>3){
					String v2 = parts[parts.length - 2];
					String v3 = parts[parts.length - 3];
					String v4 = parts[parts.length - 4];
					// 只删除位于三级两字符目录下的文件
					if(v2.length()==2 && v3.length()==2 && v4.length()==2){
						ScFile.remove(path);
					}
				}
			}
		}
		ScFile.remove(savePath);
	}

}
