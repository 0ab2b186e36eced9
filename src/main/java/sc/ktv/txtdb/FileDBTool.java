/*
 * Maps each bean class to a text table file under one directory and routes insert, delete, update,
 * query and count calls to a FileDBBean cached by simple class name. The first call for a class
 * builds that FileDBBean: it derives the columns from the bean's field names, deletes an existing
 * file whose header columns differ, writes a fresh header when no file exists, and loads the rows.
 * Later calls reuse the cached instance, so they work on the in-memory rows.
 */
package sc.ktv.txtdb;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FileDBTool
{
	static final String COL_SEQ = "ColumnSeq";
	static final String LINE_SEP = "\n";
	/**
	 * Column separator in files; SEP_SPLIT is the same text as a regex, and SEP_REPLACE is what an
	 * embedded separator inside a value is turned into.
	 */
	static final String SEP = "||";
	static final String SEP_SPLIT = "\\|\\|"; // split with regular expression
	static final String SEP_REPLACE = "|";
	static final String VERSION = "1";;
	private static final String DB_File_Suffix = ".tdb";
	private static final String DB_Bean_Suffix = "Bean";
	
	private final String DB_DIR;
	/**
	 * Keyed by simple class name, so two classes with the same simple name in different packages
	 * share one table.
	 */
	private final HashMap<String, FileDBBean> mBeanMap = new HashMap<String, FileDBBean>();

	/**
	 * dbDir is joined to file names without adding a separator, so it must end with one; mkdir
	 * creates only the last directory level.
	 */
	protected FileDBTool(String dbDir)
	{
		File f = new File(dbDir);
		if(!f.exists())
			f.mkdir();

		DB_DIR = dbDir;
	}

	/**
	 * Builds the table for this class ahead of use; exceptions are printed and not rethrown.
	 */
	protected <T> void init(T oT)
	{
		try
		{
			getDbBean(oT);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected <T> void insert(T oT) throws Exception
	{
		List<T> list = new ArrayList<T>();
		list.add(oT);
		insert(list);
	}

	protected <T> void insert(List<T> oTList) throws Exception
	{
		// The first element's class picks the table, so an empty list throws
		// IndexOutOfBoundsException.
		T oT = oTList.get(0);

		FileDBBean<T> dbBean = getDbBean(oT);

		dbBean.add(oTList);
	}

	protected <T> void deleteAll(T oT) throws Exception
	{
		FileDBBean<T> dbBean = getDbBean(oT);

		dbBean.clear();
	}

	protected <T> void delete(T oT) throws Exception
	{
		List<T> list = new ArrayList<T>();
		list.add(oT);
		delete(list);
	}

	protected <T> void delete(List<T> oTArr) throws Exception
	{
		T oT = oTArr.get(0);
		FileDBBean<T> dbBean = getDbBean(oT);

		dbBean.delete(oTArr);
	}

	protected <T> void update(T whereT, T setT) throws Exception
	{
		FileDBBean<T> dbBean = getDbBean(whereT);
		
		dbBean.update(whereT, setT);
	}
	
	protected <T> List<T> queryAll(T oT) throws Exception
	{
		FileDBBean<T> dbBean = getDbBean(oT);

		return dbBean.queryAll(oT);
	}
	
	protected <T> List<T> query(T oT) throws Exception
	{
		FileDBBean<T> dbBean = getDbBean(oT);
		
		return dbBean.query(oT);
	}
	
	protected <T> int getCount(T oT) throws Exception
	{
		FileDBBean<T> dbBean = getDbBean(oT);
		return dbBean.getCount(oT);
	}
	
	//返回JavaBare的对应的set方法组成的HashMap, 其中column为key, set method为values
	private <T> HashMap<String, String> getSetMethods(String[] sColumns, T oT)
	{
		HashMap<String, String> oHM = new HashMap<String, String> ();
        for(int i = 0; i < sColumns.length; i ++)
        {
            String sMethodName = "set";

			String sFieldName = sColumns[i];
			if( sFieldName.length() > 1 ) {
				sMethodName += sFieldName.substring( 0, 1 ).toUpperCase() +
				sFieldName.substring( 1 );
			} else {
				sMethodName += sFieldName.toUpperCase();
			}
			
		    logd("getSetMethods sMethodName["+i+"]=" + sMethodName);
		    oHM.put(sColumns[i], sMethodName);
        }
        
        return oHM;
	}

	//返回一个String列表,代表table的colums
	private <T> String[] getColumes(T oT)
	{
		// Uses every declared field, static ones included. Each name must end in two digits giving
		// its column index: "title00" fills column 0 and "singer01" column 1. A name without them
		// throws NumberFormatException.
		Field[] fields = oT.getClass().getDeclaredFields();
		String[] columes = new String[fields.length];
		
		//取字段名的最后两个字符作为标识colume是第几列,如25表示第26列
		for(Field field : fields)
		{
			String name = field.getName();
			String num = name.substring(name.length() - 2); // 2位数字
			int index = Integer.parseInt(num);
			columes[index] = name;
		}
		return columes;
	}
	
	//返回一个String列表,代表table的columes
	private <T> String[] getColumes(String sFullFileName) throws Exception
	{
		// Returns null when the file has no ColumnSeq line; otherwise the text after the first
		// colon is split on the separator.
		String[] sColumns = null;
		
		BufferedReader oBRead = null;
		try
		{
			oBRead = FileProcess.getBufferedFileReader( sFullFileName );
			
	        String sReadLine = null;
	        
	        //遍历定位到columns的位置, 形如: ColumnSeq:key||when_touch||isbn13
	        while( ( sReadLine = oBRead.readLine() ) != null ) 
	        {
	        	if( "".equals(sReadLine) || sReadLine.startsWith("#"))
	        	{
					continue;
	        	}
	        	
	        	if(sReadLine.startsWith(FileDBTool.COL_SEQ))
	        	{	     
					sColumns = sReadLine.split(":")[1].split(FileDBTool.SEP_SPLIT);
					break;
	        	}
	        }
		}
		finally
		{
			if( oBRead != null )
				oBRead.close();
		}
		
		return sColumns;
	}
	
	//返回完整的表文件名
	private <T> String getFullTableFileName(T oT)
	{
		String className = oT.getClass().getSimpleName();
		// For a class named SongBean this gives DB_DIR + "Song.tdb"; a class name without "Bean"
		// makes indexOf return -1, and substring throws.
		return (DB_DIR + className.substring( 0, className.indexOf( DB_Bean_Suffix) ) + DB_File_Suffix);
	}
	
	// 返回表文件对应的JavaBean
	@SuppressWarnings("unchecked")
	private synchronized <T> FileDBBean<T> getDbBean(T oT) throws Exception
	{
		FileDBBean<T> dbBean; // JavaBean至少是new一次, 其他时候则为引用
		synchronized(mBeanMap)
		{
			dbBean = mBeanMap.get(oT.getClass().getSimpleName());
		}
		if(dbBean == null)
		{
			dbBean = new FileDBBean<T>();
			dbBean.sFullFileName = getFullTableFileName(oT);
			dbBean.sFullFileNameBak = dbBean.sFullFileName + ".bak";
			dbBean.sColumns = getColumes(oT);
			dbBean.mGetSetMethods = getSetMethods(dbBean.sColumns, oT);
			
			// A table file whose header columns differ from the bean's in count, order or name is
			// deleted, and its rows are lost.
			File dbFile = new File(dbBean.sFullFileName);
			if(dbFile.exists())
			{
				String[] dbColums;
				dbColums = getColumes(dbBean.sFullFileName);
				boolean shouldDelete = false;

				// 文件中的列与JavaBean的列不一致时删除表文件
				if(dbColums != null && dbColums.length == dbBean.sColumns.length)
				{
					if(dbColums.length == dbBean.sColumns.length)
					{
						for(int i = 0; i < dbColums.length; i++)
						{
							logd("dbColums=" + dbColums[i] + " dbCol=" + dbBean.sColumns[i]);
							if(!dbColums[i].equals(dbBean.sColumns[i]))
							{
								shouldDelete = true;
								break;
							}
						}
					}
				}
				else
				{
					shouldDelete = true;
				}

				logd("shouldDelete=" + shouldDelete);
				if(shouldDelete)
					dbFile.delete();

			}
			
			// The bean goes into the map before initTable because initTable calls getDbBean again
			// and must get this same instance back; the synchronized method is re-entered by the
			// same thread.
			synchronized(mBeanMap)
			{
				mBeanMap.put(oT.getClass().getSimpleName(), dbBean);
			}
			
			if(!dbFile.exists())
			{
				initTable(oT);
			}
			
			// Runs on both branches, loading rows from the existing file or from the header just
			// written.
			dbBean.init(oT); // 初始化缓存
		}
		
		return dbBean;
	}
	
	private <T> boolean initTable(T oT) throws Exception
	{
		// Returns the instance that getDbBean already put in the map.
		FileDBBean<T> dbBean = getDbBean(oT);
		String str = getColString(dbBean.sColumns);
		logd(str);
		FileProcess.MyWriter<T> writer = null;
		try
		{
			// Uses the .bak file and rename like any save, so the header is renamed into place
			// only when the write succeeded.
			writer = FileProcess.getBufferedFilePrintWriter(dbBean);
			// write table version info
			writer.write("#version=" + FileDBTool.VERSION + FileDBTool.LINE_SEP);
			// write column info
			writer.write(str);
		}
		finally
		{
			if(writer != null)
				writer.close();
		}
		
		return true;
	}
	
	private String getColString(String[] colName)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(FileDBTool.COL_SEQ).append(":");
		for(String s : colName)
		{
			buf.append(s + FileDBTool.SEP);
		}
		return buf.substring(0, buf.length()-FileDBTool.SEP.length());
	}
	
	private void logd(String str)
	{
		Log.d(FileDBTool.class.getSimpleName(), str);
	}
	
}
