/*
 * Keeps per-song and per-singer order counts in two SQLite tables and folds them into the rank
 * text files. Each update call queues a runnable on ThreadDbQueue that reads the current row and
 * then either updates it or inserts a new one. initData merges table rows into RankSongs.txt and
 * RankSingers.txt: ids found in the file by binary search get their counts added, and ids not
 * found are appended and the array is re-sorted by descending id. The file is then rewritten and
 * the table is emptied. findRank assumes each file is already sorted by descending id.
 */
package com.zalrolio.vod.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolio.vod.db.Hot_DBUtil;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import sc.common.lib.ScFile;

/**
 * 点歌次数
 */
public class OrdertimeDao {
	/**
	 * Set once in the constructor, where checkTablet is also called before any query runs.
	 */
	private Hot_DBUtil dbUtil;
	private static OrdertimeDao mInstance;
	
	/**
	 * Synchronized, so threads that call this at the same time still share a single instance.
	 */
	public static synchronized OrdertimeDao getInstance(){
		if(mInstance == null){
			mInstance = new OrdertimeDao();
		}
		return mInstance;
	}
	
	private OrdertimeDao(){
		dbUtil = Hot_DBUtil.getHotDbUtil();
		dbUtil.checkTablet();
	}
	
	/**
	 * 修改歌曲排行
	 */
	public void updateSongOrderTime(final String songBm){
		try{
			// Parsed on the caller's thread, so a non-numeric code throws here, is caught below,
			// and nothing is queued.
			final int songbm = Integer.parseInt(songBm);
			ThreadDbQueue.addTaskAndStart(new Runnable(){
				@Override
				public void run() {
					incrementSongOrderTime(songbm);
				}});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateSongOrderTime(final String songBm, final int orderTime){
		try{
			ThreadDbQueue.addTaskAndStart(new Runnable(){
				@Override
				public void run() {
					// ORDERTIMES is treated as the song's total, which is the file count plus the
					// table count.
					Ksong song = KsongDao.getInstance().getSongBySONGNO(songBm);
					if(song == null){
						logd("return, 修改的歌曲 is null");
						return;
					}
					
					int sumOrdertimes = (int) song.getORDERTIMES();
					// 新排行小于总排行
					if(orderTime <= sumOrdertimes){
						logd("return, 新计算的排行小于该歌曲总的排行 songBm=" + songBm
								+ " new orderTime=" + orderTime + ",  sum orderTime=" + sumOrdertimes);
						return;
					}
					
					logd("updateSongOrderTime songBm=" + songBm + " 新计算的排行orderTime=" + orderTime);
					SQLiteDatabase wd = dbUtil.getWritableDatabase();
					Cursor cursor = null;
					try{
						// 编号转为数字后再拼接 SQL
						int songNo = Integer.parseInt(songBm);
						String sql = "select ordertime from song_ordertime where songbm=" + songNo + " limit 1;";
						cursor = wd.rawQuery(sql, null);
						if(cursor.getCount() > 0){
							cursor.moveToFirst();
							int dbtxtOrdertime = cursor.getInt(0);
							// 算txt中的排行 = 总排行 - db中排行
							int txtOrdertime = sumOrdertimes - dbtxtOrdertime;
							// 新排行是db中的排行+1
							int newOrder = (orderTime - txtOrdertime) + 1;
							logd("修改排行 dbtxtOrdertime=" + dbtxtOrdertime + " txtOrdertime="
									+ txtOrdertime + " newOrder=" + newOrder);
							
							// Guards against writing a zero or negative count.
							if(newOrder > 0){
								sql = "update song_ordertime set ordertime=" + newOrder + " where songbm=" + songNo + ";";
								wd.execSQL(sql);
							}
						}else{
							// 新算排行还要减去总排行
							//  如： 修改的RankSongs总排行为3， 新算的排行为5，
							//  则db中的排行应该填 5 - 3 + 1 = 3
							int newOrder = (orderTime - sumOrdertimes) + 1;
							// RankSongs中排行就是3
							int txtOrdertime = sumOrdertimes + 0; // 0是db中默认的排行
							logd("修改排行 orderTime=" + orderTime + " txtOrdertime=" + txtOrdertime + " newOrder=" + newOrder);
							
							if(newOrder > 0){
								sql = "insert into song_ordertime values (" + songNo + "," + newOrder + ",'');";
								wd.execSQL(sql);
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(cursor != null){
							cursor.close();
						}
					}
					logd("updateSongOrderTime end");
				}});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新歌手排行
	 */
	public void updateSingerOrderTime(final int singerid){
		// No try block is needed because the id is already an int and no parsing happens.
		ThreadDbQueue.addTaskAndStart(new Runnable(){

			@Override
			public void run() {
				incrementSingerOrderTime(singerid);
			}});
	}

	/**
	 * Runs on the queue thread as a read-then-write. Example: a stored 4 becomes 5, and a song
	 * with no row is inserted with 1 and an empty third column.
	 */
	private void incrementSongOrderTime(int songBm){
		logd("incrementSongOrderTime songBm=" + songBm);
		SQLiteDatabase wd = dbUtil.getWritableDatabase();
		Cursor cursor = null;
		try{
			String sql = "select ordertime from song_ordertime where songbm=" + songBm + " limit 1;";
			cursor = wd.rawQuery(sql, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				int ordertime = cursor.getInt(0);
				ordertime++;
				
				sql = "update song_ordertime set ordertime=" + ordertime + " where songbm=" + songBm + ";";
				wd.execSQL(sql);
			}else{
				sql = "insert into song_ordertime values (" + songBm + ",1,'');";
				wd.execSQL(sql);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		logd("incrementSongOrderTime end");
	}
	
	/**
	 * Same select, then update or insert, as the song version, applied to singer_ordertime keyed
	 * by singerid.
	 */
	private void incrementSingerOrderTime(int singerId){
		logd("incrementSingerOrderTime singerId=" + singerId);
		SQLiteDatabase wd = dbUtil.getWritableDatabase();
		Cursor cursor = null;
		try{
			String sql = "select ordertime from singer_ordertime where singerid=" + singerId + " limit 1;";
			cursor = wd.rawQuery(sql, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				int ordertime = cursor.getInt(0);
				ordertime++;
				
				sql = "update singer_ordertime set ordertime=" + ordertime + " where singerid=" + singerId + ";";
				wd.execSQL(sql);
			}else{
				sql = "insert into singer_ordertime values (" + singerId + ",1,'');";
				wd.execSQL(sql);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		logd("incrementSingerOrderTime end");
	}
	
	/**
	 * 初始化
	 */
	public void initData(){
		// 转换 歌曲
		String path;
		logd("start gen song ordertime");
		// Fixed paths on external storage. Songs and singers are merged independently, one after
		// the other.
		path = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSongs.txt";
		genOrdertimeData(path, "song_ordertime");
		
		// 转换 歌手
		logd("start gen singer ordertime");
		path = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSingers.txt";
		genOrdertimeData(path, "singer_ordertime");
		
		logd("finish gen ordertime");
	}
	
	private void genOrdertimeData(String path, String tableName){
		ArrayList<RankData> dbList = getOrdertimeDbData(tableName);
		ArrayList<RankData> addList = new ArrayList<RankData>();
		logd("dbList.size=" + dbList.size());
		// Nothing happens unless the table has rows. The file is then rewritten with file and db
		// counts merged, and the table is cleared once the write succeeds.
		if(dbList.size() > 0){
			// A missing or empty file gives an empty list, which sends control to the else branch
			// that writes the table rows alone.
			ArrayList<RankData> txtList = getOrdertimeTxtData(path);
			logd("txtList.size=" + txtList.size());
			RankData[] txtData;
			if(txtList.size() > 0){
				txtData = new RankData[txtList.size()];
				txtList.toArray(txtData);
				// 写入.txt中没有的
				for(RankData data : dbList){
					// Example: file ids [900, 500, 120] with table id 500, count 3, match index 1
					// and add 3 there. Table id 300 returns -1 and is appended.
					int index = findRank(txtData, data.id);
					if(index < 0){
						addList.add(data);
					}else{
						// 合并
						txtData[index].ordertime += data.ordertime;
					}
				}
				logd("addList.size=" + addList.size());
				if(addList.size() > 0){
					txtList.addAll(addList);
					txtData = new RankData[txtList.size()];
					txtList.toArray(txtData);
					// Appended entries sit at the end, so the sort restores descending id order
					// for the next findRank.
					sortRank(txtData);
				}
			}else{
				txtList.addAll(dbList);
				txtData = new RankData[txtList.size()];
				txtList.toArray(txtData);
				sortRank(txtData);
			}

			// 写
			String tempPath;
			boolean ret;
			// The new content is written to a temp file in the same folder, which then replaces
			// the original. If no temp path is available, the original is overwritten directly.
			tempPath = FileUtil.getTempPath(new File(path).getParent());
			if(tempPath != null){
				ret = writeData(tempPath, txtData);
				if(ret){
					ScFile.remove(path);
					ScFile.rename(tempPath, path);
				}
			}else{
				ret = writeData(path, txtData);
			}
			
			logd("txtArr.size=" + txtData.length + " write finish");
			// The table is cleared only after a reported successful write, so after a failure its
			// rows remain and are merged on the next run.
			if(!ret){
				return;
			}
			// 清空
			SQLiteDatabase wd = dbUtil.getWritableDatabase();
			String sql = "delete from " + tableName + ";";
			wd.execSQL(sql);
			logd("delete db finish");
		}
	}
	
	/**
	 * Writes one "id||ordertime" line per entry using the default charset. A return in the finally
	 * block overrides the try's true, so a failed flush, sync or close yields false.
	 */
	private boolean writeData(String path, RankData[] dataArr){
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(path);
			int count = 0;
			StringBuilder sb;
			for(RankData data : dataArr){
				sb = new StringBuilder();
				sb.append(data.id);
				sb.append("||");
				sb.append(data.ordertime);
				sb.append("\n");
				fos.write(sb.toString().getBytes());
				count++;
			}
			logd("finish count=" + count);
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.flush();
					// Forces the bytes to storage before the caller renames the temp file over the
					// original.
					fos.getFD().sync();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// 同步或关闭失败视为写入失败
					return false;
				}
			}
		}
		return false;
	}
	
	private ArrayList<RankData> getOrdertimeDbData(String tableName){
		ArrayList<RankData> list = new ArrayList<RankData>();
		SQLiteDatabase rd = dbUtil.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Column 0 is read as the id and column 1 as the count. The third column is ignored.
			String sql = "select * from " + tableName + ";";
			cursor = rd.rawQuery(sql, null);
			int count = 0;
			RankData data;
			logd("start write");
			while(cursor.moveToNext()){
				data = new RankData(cursor.getInt(0), cursor.getInt(1));
				list.add(data);
				count++;
			}
			logd("finish count=" + count);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	private ArrayList<RankData> getOrdertimeTxtData(String path){
		ArrayList<RankData> list = new ArrayList<RankData>();
		File f = new File(path);
		if(!f.exists() || f.length() == 0) return list;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String line;
			String[] parts;
			int id;
			int ordertime;
			RankData data;
			while((line = reader.readLine()) != null){
				// Splits on the literal "||". A line that does not give exactly two parts, or that
				// has a non-numeric part, is skipped on its own without stopping the read.
				parts = line.split("\\|\\|");
				if(parts.length != 2){
					logd("error data:" + line);
					continue;
				}
				try{
					id = Integer.parseInt(parts[0]);
					ordertime = Integer.parseInt(parts[1]);
					data = new RankData(id, ordertime);
					list.add(data);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Nulling the reader after closing it keeps the finally block from closing it a second
			// time.
			reader.close();
			reader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * ordertime is mutable because merging adds table counts into file entries in place.
	 */
	private static class RankData{
		public int id;
		public int ordertime;
		
		public RankData(int id, int ordertime){
			this.id = id;
			this.ordertime = ordertime;
		}
	}
	
	/**
	 * 归并排序
	 */
	private void MergeRank(RankData[] data, RankData[] temp, int left, int right, int rightEnd){  
	    // Merges the adjacent runs [left, right-1] and [right, rightEnd], each already sorted by
	    // descending id. On equal ids the right element is taken first.
	    int leftEnd = right - 1;  
	    int p = left;//临时数组下标  
	    int num = rightEnd - left + 1;  

	    while(left <= leftEnd && right <= rightEnd){
	        if(data[left].id > data[right].id)//左边数组中的元素较大，则放入数据中  
	        {  
	            temp[p++] = data[left++];  
	        }  
	        else                        //右边数组元素较大，则放入数组中  
	        {  
	            temp[p++] = data[right++];  
	        }  
	    }  

	    while(left <= leftEnd)//左边数组中还有剩余元素  
	    {  
	        temp[p++] = data[left++];  
	    }  

	    while(right <= rightEnd)//右边数组中还有剩余元素  
	    {  
	        temp[p++] = data[right++];  
	    }  

	    // left has been advanced during the merge, so the copy-back walks rightEnd down num times
	    // to cover the original range.
	    for(int i = 0; i < num; i++, rightEnd--)//从临时数组中复制到原数组  
	    {  
	        data[rightEnd] = temp[rightEnd];  
	    }  
	}
	
	/**
	 * Splits at center and sorts each half recursively. A range of one element, or an empty one,
	 * is left as it is.
	 */
	private void MSortRank(RankData[] data, RankData[] temp, int left, int rightEnd){  
	    if(left < rightEnd){  
	        int center = (left + rightEnd) / 2;  
	        MSortRank(data, temp, left, center);  
	        MSortRank(data, temp, center + 1, rightEnd);  
	        MergeRank(data, temp, left, center + 1, rightEnd);  
	    }
	}
	
	private void sortRank(RankData[] data){
		// One temp array is shared by every merge. For an empty array rightEnd is -1, so nothing
		// runs.
		RankData[] temp = new RankData[data.length];
		MSortRank(data, temp, 0, data.length - 1);
	}
	
	/**
	 * 二分查找
	 * @param data
	 *            数组
	 * @param key
	 *            查找的值
	 * @return int
	 */
    int findRank(RankData[] data, int key)
    {
        // Binary search over ids in descending order. A positive diff means the middle id is
        // larger than the key, so the search moves right. Example: [900, 500, 120] with key 120
        // checks 500, sets low to 2, and returns 2. An absent key or an empty array returns -1.
        int diff;
        int low, high, mid;
        low = 0;
        high = data.length - 1;
        while (low <= high)
        {
            mid = (low + high) / 2;
            diff = data[mid].id - key;
            if (diff > 0)
            {
                low = mid + 1;
            }
            else if (diff < 0)
            {
                high = mid - 1;
            }
            else if (diff == 0)
            {
                return mid;
            }
        }
        return -1;
    }

	private void logd(String str){
		// The prefix marks which class each log line came from.
		LogUtil.d("OrdertimeDao " + str);
	}
}
