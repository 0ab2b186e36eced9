/*
 * Static helpers that send SQL strings to a database service obtained from DbSrv, picking the
 * songs, user or movie database by the path constant sent with each call. excelSongsSql and
 * excelUserSql queue the statement on ThreadDbQueue and return at once; the Sync variants,
 * excelMovieSql and the count helpers call the service on the caller's thread. With a null service
 * each helper only logs, and count helpers then return 0, as they also do on RemoteException. It
 * also doubles quotes for literals built into SQL and checks that the database file or a table
 * exists.
 */
package com.zalrolio.vod.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadDbQueue;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;

public class DaoUtil {
	private static final boolean log = false;
	
	public static void excelSongsSql(final String sql){
		 // The null check happens when queuing; the task fetches the service again from DbSrv when
		 // it runs and catches any Exception.
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 ThreadDbQueue.addTaskAndStart(new Runnable() {
				 @Override
				 public void run() {
					 try {
						 DbSrv.getInstance().getDbService().excelSql(MyApplication.DATABASE_PATH, sql);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
			 });
				
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
	}
	
	public static void excelSongsSqlSync(final String sql){
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 try {
				 DbSrv.getInstance().getDbService().excelSql(MyApplication.DATABASE_PATH, sql);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
	}
	
	
	/**
	 * A 0 result can mean zero rows, a missing service or a failed remote call.
	 */
	public static int getSongsCountSql(final String sql){
		int result = 0;
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 try {
				 result = service.getCountSql(MyApplication.DATABASE_PATH, sql);
			 } catch (RemoteException e) {
				 e.printStackTrace();
			 }
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
		 return result ;
	}
	
	public static void excelUserSql(final String sql){
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 ThreadDbQueue.addTaskAndStart(new Runnable() {
				 @Override
				 public void run() {
					 try {
						 // Unlike excelSongsSql, this uses the service captured at queue time and
						 // catches only RemoteException.
						 service.excelSql(MyApplication.DATABASE_USER_PATH, sql);
					 } catch (RemoteException e) {
						 e.printStackTrace();
					 }
				 }
			 });
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
	}
	public static void excelUserSqlSync(final String sql){
		final IDatabaseService service = DbSrv.getInstance().getDbService();
		if(service!=null){
			try {
				service.excelSql(MyApplication.DATABASE_USER_PATH, sql);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			KtvLog.e("dataBaseService is null!!!");
		}
	}
	
	public static int getUserCountSql(final String sql){
		int result = 0; 
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 try {
				 result = service.getCountSql(MyApplication.DATABASE_USER_PATH, sql);
			 } catch (RemoteException e) {
				 e.printStackTrace();
			 }
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
		 return result ;
	}
	
	public static void excelMovieSql(final String sql){
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 try {
				 service.excelSql(MyApplication.DATABASE_MOVIE_PATH, sql);
			 } catch (RemoteException e) {
				 e.printStackTrace();
			 }
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
	}
	
	public static int getMovieCountSql(final String sql){
		int result = 0 ; 
		 final IDatabaseService service = DbSrv.getInstance().getDbService();
		 if(service!=null){
			 try {
				 result = service.getCountSql(MyApplication.DATABASE_MOVIE_PATH, sql);
			 } catch (RemoteException e) {
				 e.printStackTrace();
			 }
		 }else{
			 KtvLog.e("dataBaseService is null!!!");
		 }
		 return result ;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号,null按"null"处理
	 */
	static String escapeSqlValue(Object value) {
		// Example: it's becomes it''s. A null ends up as the quoted text 'null', not SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 判断数据库是否存在
	 * @return true-存在；false-不存在
	 */
	public static synchronized boolean dbExists(String dbName) {
		// dbName is appended to DATABASE_FOLDER_PATH directly, with no separator added.
		return ScFile.exist(MyApplication.DATABASE_FOLDER_PATH + dbName);
	}

	/**
	 * 判断表是否存在
	 * @return true-存在；false-不存在
	 */
	public static synchronized boolean tableExists(String tableName ,SQLiteDatabase rd) {
		// sqlite_master lists tables, indexes, views and triggers, so any object with that name
		// counts; the name is bound, not concatenated. The cursor is closed on both returns.
		String sql = "select * from sqlite_master where name=?";
		Cursor c = rd.rawQuery(sql, new String[] { tableName });
		try {
			if (c.getCount() != 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if(c != null){
				c.close();
			}
		}
	}
}
