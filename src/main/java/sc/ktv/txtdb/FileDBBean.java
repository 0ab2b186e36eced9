/*
 * Keeps one text table in memory as a list of beans and rewrites the whole file after every add,
 * delete, update or clear. Each row becomes a string array by calling one getter per column
 * through reflection. Queries, counts, updates and deletes compare those arrays, and a null in the
 * probe bean acts as a wildcard. FileDBTool sets the file names, column order and setter map
 * before calling init, which loads the rows once. After that the cache serves every read, and the
 * file is only written.
 */
package sc.ktv.txtdb;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sc.common.lib.ScFile;

// 会保留缓存中的所有记录, 对于记录较多且经常会被更新的表, 由于每次操作都会写文件, 所以频繁的访问磁盘, 嵌入式IO性能弱, 速度会很慢
public class FileDBBean<T>
{
	private static final boolean DBG = true;

	/**
	 * Column names in file order; index i here is index i in every value array, so getters,
	 * setters and the header line all follow this order.
	 */
	public String[] sColumns; // database table columns
	/**
	 * Maps each column name to its setter name, which is invoked with one String argument when
	 * beans are rebuilt.
	 */
	public HashMap<String, String> mGetSetMethods;
	public String sFullFileName; // database file
	/**
	 * Every save writes here first, and renameTo moves it over sFullFileName.
	 */
	public String sFullFileNameBak; // database bak file

	/**
	 * Holds every row loaded by init plus all later changes; each mutating method edits it first
	 * and then commitToDisk rewrites the file from it.
	 */
	public final List<T> mCache = new ArrayList<T>();

	public FileDBBean()
	{
	}
	
	/**
	 * Called from the writer's close, and only when no write error was seen.
	 */
	public void renameTo()
	{
		ScFile.rename(sFullFileNameBak, sFullFileName);
	}
	
	// 添加一条记录
	public void add(T oT) throws Exception
	{
		mCache.add(oT);
		commitToDisk();
	}

	// 添加多条记录
	public void add(final List<T> list) throws Exception
	{
		mCache.addAll(list);
		commitToDisk();
	}

	/**
	 * Leaves a file holding just the version line and the column header.
	 */
	public void clear() throws Exception
	{
		mCache.clear();
		commitToDisk();
	}

	// 删除多条记录
	public void delete(final List<T> list) throws Exception
	{
		// 提取出欲删除条目的值数组
		ArrayList<String[]> dataList = new ArrayList<String[]>();
		// Each bean in list works as a pattern: its null fields match anything, so one pattern can
		// remove many rows.
		for(int i = 0; i < list.size(); i++)
		{
			dataList.add(convertBeantoStrArr(list.get(i)));
		}

		// 从缓存中获取所有记录的值数组
		ArrayList<String[]> cacheList = new ArrayList<String[]>();
		for(int i = 0; i < mCache.size(); i++)
		{
			cacheList.add(convertBeantoStrArr(mCache.get(i)));
		}

		// 查找数据库中能与dataList的各项相匹配的条目, 将它的对象加到removeList
		ArrayList<T> removeList = new ArrayList<T>();
		// Positions in cacheList line up with mCache because both were built in the same order,
		// and mCache is not changed until the removal loop below.
		for(String[] s : dataList)
		{
			for(int i = 0; i < cacheList.size(); i++)
			{
				if(compare(s, cacheList.get(i)))
					removeList.add(mCache.get(i));
			}
		}

		// 删除removeList中对应的对象
		for(T s : removeList)
		{
			mCache.remove(s);
		}

		commitToDisk();
	}

	// 更新一条或多条记录: update table to set t where t
	public void update(T whereT, T setT) throws Exception
	{
		// where条件的值数组
		String[] whereS = convertBeantoStrArr(whereT);
		// Non-null fields of setT are the new values; null fields leave that column unchanged.
		String[] setS = convertBeantoStrArr(setT);

		// 从缓存中获取所有记录的值数组
		ArrayList<String[]> cacheList = new ArrayList<String[]>();
		for(int i = 0; i < mCache.size(); i++)
		{
			cacheList.add(convertBeantoStrArr(mCache.get(i)));
		}
		// 对满足where条件的记录更新到缓存
		HashMap<Integer, T> updateList = new HashMap<Integer, T>(); // key为要更新的在缓存中的位置; value为更新后的对象
		for(int i = 0; i < cacheList.size(); i++)
		{
			String[] tempS = cacheList.get(i);

			if(compare(whereS, tempS))
			{
				// For columns (id, name, age), whereS {"7", null, null} and setS {null, "Ann",
				// null} turn the row {"7", "Bob", "30"} into {"7", "Ann", "30"}.
				for(int j = 0; j < setS.length; j++)
				{
					if(setS[j] != null)
						tempS[j] = setS[j];
				}

				// The row is rebuilt as a new instance of whereT's class; changes are collected
				// first and applied afterwards, so cache positions stay fixed during the scan.
				updateList.put(i, strArrToT(whereT, tempS));
			}
		}

		// 更新缓存
		for(Map.Entry<Integer, T> entry : updateList.entrySet())
		{
			mCache.set(entry.getKey(), entry.getValue());
		}
		commitToDisk();
	}

	/**
	 * Returns new instances rebuilt from the values, so editing a result does not touch the cache;
	 * a probe with every field null matches every row.
	 */
	public ArrayList<T> query(T queryT) throws Exception
	{
		// where条件的值数组
		String[] queryS = convertBeantoStrArr(queryT);

		// 从缓存中获取所有记录的值数组
		ArrayList<String[]> cacheList = new ArrayList<String[]>();
		for(int i = 0; i < mCache.size(); i++)
		{
			cacheList.add(convertBeantoStrArr(mCache.get(i)));
		}
		// 查找缓存满足where条件的记录
		ArrayList<T> queryList = new ArrayList<T>();
		for(int i = 0; i < cacheList.size(); i++)
		{
			String[] tempS = cacheList.get(i);

			if(compare(queryS, tempS))
				queryList.add(strArrToT(queryT, cacheList.get(i)));
		}
		return queryList;
	}

	/**
	 * queryT only supplies the class to instantiate; the copies are detached from the cache as in
	 * query.
	 */
	public ArrayList<T> queryAll(T queryT) throws Exception
	{
		// 复制缓存中的所有记录
		ArrayList<T> queryList = new ArrayList<T>();
		for(int i = 0; i < mCache.size(); i++)
		{
			queryList.add(strArrToT(queryT, convertBeantoStrArr(mCache.get(i))));
		}
		return queryList;
	}

	/**
	 * Uses the same matching as query but builds no beans.
	 */
	public int getCount(T queryT) throws Exception
	{
		// where条件的值数组
		String[] queryS = convertBeantoStrArr(queryT);

		// 从缓存中获取所有记录的值数组
		ArrayList<String[]> cacheList = new ArrayList<String[]>();
		for(int i = 0; i < mCache.size(); i++)
		{
			cacheList.add(convertBeantoStrArr(mCache.get(i)));
		}
		// 查找缓存满足where条件的记录的数量
		int count = 0;
		for(int i = 0; i < cacheList.size(); i++)
		{
			String[] tempS = cacheList.get(i);

			if(compare(queryS, tempS))
			{
				count++;
			}
		}
		return count;
	}

	private void commitToDisk() throws Exception
	{
		// 转换配置文件内容
		String[] sRowDataArr = new String[mCache.size()];
		for(int i = 0; i < sRowDataArr.length; i++)
		{
			sRowDataArr[i] = convertBeantoStr(mCache.get(i));
		}

		// write to file.
		FileProcess.MyWriter<T> oPWriter = null;
		try
		{
			// Writes go to the .bak path first; close on the writer renames it over the table
			// file when every write succeeded. PrintWriter reports write errors through checkError
			// rather than throwing, so the catch below sees only failures opening the file.
			oPWriter = FileProcess.getBufferedFilePrintWriter(this); // 自动懒刷新,没有flush也会写到文件
			// write table version info
			oPWriter.write("#version=" + FileDBTool.VERSION + FileDBTool.LINE_SEP);
			// write column info
			oPWriter.write(getColString(sColumns));
			// write rows info
			for(String s : sRowDataArr)
			{
				// Each row is preceded by a newline rather than followed by one, so the file has
				// no trailing newline.
				oPWriter.write(FileDBTool.LINE_SEP + s);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if(oPWriter != null)
			{
				oPWriter.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void init(T oT) throws Exception
	{
		// Needs sColumns and mGetSetMethods to be set first; every line that is not empty, a "#"
		// line or the ColumnSeq header becomes one bean.
		BufferedReader oBRead = null;
		try
		{
			oBRead = FileProcess.getBufferedFileReader(sFullFileName);
			String sReadLine = null;

			// 读取数据行,建立缓存
			while((sReadLine = oBRead.readLine()) != null)
			{
				if(sReadLine.startsWith("#") || "".equals(sReadLine))
				{
					continue;
				}

				if(sReadLine.startsWith(FileDBTool.COL_SEQ))
				{
					continue;
				}

				String[] sColumnValues = getColumsValues(sReadLine, sColumns.length);

				for(int i = 0; i < sColumns.length; i++)
				{
					Method oMethod = oT.getClass().getMethod(mGetSetMethods.get(sColumns[i]), String.class); //反射设置
					oMethod.invoke(oT, sColumnValues[i]);
				}

				// The caller's own object is filled and cached as the first row; each later row
				// gets a fresh instance from newInstance, which needs a public no-argument
				// constructor.
				mCache.add(oT);

				oT = (T) oT.getClass().newInstance();
			}

		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if(oBRead != null)
			{
				oBRead.close();
			}
		}

	}

	// 转换成文件存储的字符串格式
	private String convertBeantoStr(T oT) throws IOException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// Example: values "a", null, "b" build "a||||b||", trimmed to "a||||b", which splits back
		// to "a", "", "b"; a null therefore reads back as an empty string.
		String sRowdata = "";
		for(int i = 0; i < sColumns.length; i++)
		{
			String sMethodName = "get";

			String sFieldName = sColumns[i];
			if(sFieldName.length() > 1)
				sMethodName += sFieldName.substring(0, 1).toUpperCase() + sFieldName.substring(1);
			else
				sMethodName += sFieldName.toUpperCase();

			Method oMethod = oT.getClass().getMethod(sMethodName);
			Object obj = oMethod.invoke(oT);
			if(obj == null)
				sRowdata = sRowdata + FileDBTool.SEP;
			else
			{
				// Getters must return String, or the cast throws ClassCastException.
				String temp = (String) obj;
				// An embedded "||" becomes "|" so the value cannot split into extra columns; the
				// change is kept when the row is read back.
				temp = temp.replace(FileDBTool.SEP, FileDBTool.SEP_REPLACE);
				sRowdata = sRowdata + temp + FileDBTool.SEP;
			}
		}
		if(!"".equals(sRowdata))
		{
			sRowdata = sRowdata.substring(0, sRowdata.lastIndexOf(FileDBTool.SEP));
		}
		return sRowdata;
	}

	/**
	 * Builds the header line; columns key and name give "ColumnSeq:key||name".
	 */
	private String getColString(String[] colName)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(FileDBTool.COL_SEQ).append(":");
		for(String s : colName)
		{
			buf.append(s + FileDBTool.SEP);
		}
		return buf.substring(0, buf.length() - FileDBTool.SEP.length());
	}

	/**
	 * 将JavaBean转换成String[]数组格式
	 */
	private String[] convertBeantoStrArr(T oT) throws Exception
	{
		String[] sValues = new String[sColumns.length];
		for(int i = 0; i < sColumns.length; i++)
		{
			String sMethodName = "get";

			String sFieldName = sColumns[i];
			if(sFieldName.length() > 1)
				sMethodName += sFieldName.substring(0, 1).toUpperCase() + sFieldName.substring(1);
			else
				sMethodName += sFieldName.toUpperCase();

			Method oMethod = oT.getClass().getMethod(sMethodName);
			Object obj = oMethod.invoke(oT);
			if(obj == null)
				sValues[i] = null;
			else
			{
				sValues[i] = (String) obj;
				sValues[i] = sValues[i].replace(FileDBTool.SEP, FileDBTool.SEP_REPLACE);
			}
		}
		return sValues;
	}

	/**
	 * Only non-null query entries are checked, so a query with every entry null matches every row;
	 * dbValue must be at least as long as queryValue.
	 */
	private boolean compare(String[] queryValue, String[] dbValue)
	{
		boolean bEqual = true;
		for(int i = 0; i < queryValue.length; i++)
		{
			if(queryValue[i] != null)
			{
				if(!queryValue[i].equals(dbValue[i]))
				{
					bEqual = false;
					break;
				}
			}
		}
		return bEqual;
	}

	@SuppressWarnings("unchecked")
	private T strArrToT(T oT, String[] arr) throws Exception
	{
		T ret = (T) oT.getClass().newInstance();
		for(int i = 0; i < sColumns.length; i++)
		{
			// Setters are looked up on oT's class, each taking a single String.
			Method oMethod = oT.getClass().getMethod(mGetSetMethods.get(sColumns[i]), String.class);
			oMethod.invoke(ret, arr[i]);
		}
		return ret;
	}

	private String[] getColumsValues(String line, int len)
	{
		String[] sColumnValues = line.split(FileDBTool.SEP_SPLIT);

		// split会丢弃末尾的空列, 不足的列补为""
		if(len != sColumnValues.length)
		{
			// A line missing only one trailing column passes silently; two or more missing are
			// logged. A line with more values than len is cut to the first len.
			if(sColumnValues.length < len - 1)
			{
				logd("getColumsValues error, line=" + line + "  len=" + len);
			}
			String[] temp = new String[len];
			for(int i = 0; i < len; i++)
			{
				if(i < sColumnValues.length)
				{
					temp[i] = sColumnValues[i];
				}
				else
				{
					temp[i] = "";
				}
			}
			sColumnValues = temp;
		}

		return sColumnValues;
	}

	private void logd(String str)
	{
		Log.d(FileDBBean.class.getSimpleName(), str);
	}

}
