/*
 * Caches entities under consecutive integer indexes in one gap-free window from mFirstKey to
 * mLastKey, holding at most MaxSize entries. A caller asks shouldLoadDataSize and
 * sholdLoadStartIndex what to fetch around a visible index, passes the fetched map to addData,
 * then reads pages with hasData and getData. setQuery clears everything and keeps a copy of the
 * query for isSameQuery. The window grows only at its ends, and each insert past capacity evicts
 * from the opposite end, calling release on IEntity items.
 */
package com.zalrolio.vod.entity;

import com.zalrolio.vod.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import sc.ktv.external.db.BaseQuery;

/**
 * 歌曲缓存类
 */
public class EntityCache<T> {
	private static final String TAG = "SongsCache";
	private static final boolean DBG = false;
	
	private int PAGESIZE = 6;
	private final int PAGECOUNT = 7;
	private int PreLoadPageCount = 2; // 往前或往后加载的翻页数
	private int MaxSize;//缓存容量
	/**
	 * 缓存索引对应数据
	 */
	private HashMap<Integer, T> mSongsMap;
	/**
	 * Both keys at -1 mark an empty window, in which single-entry addData accepts only index 0.
	 */
	private int mFirstKey = -1;
	private int mLastKey = -1;
	/**
	 * 当前缓存对应的查询
	 */
	private BaseQuery mQuery = null;
	
	public EntityCache(int show_limit) {
		this.PAGESIZE = show_limit;
		// With show_limit 6 this gives a capacity of 6 * 7 = 42.
		this.MaxSize = PAGESIZE * PAGECOUNT;
		
		mSongsMap = new HashMap<Integer, T>(MaxSize);
	}
	
	public EntityCache(int maxCacheSize, String sizeId) {
		this.MaxSize = maxCacheSize;
		
		mSongsMap = new HashMap<Integer, T>(MaxSize);
	}
	
	/**
	 * 获得最大缓存容量
	 * @return
	 */
	public int getMaxSize() {
		return MaxSize;
	}
	
	/**
	 * 设置新的缓存数据
	 * @param query
	 */
	public void setQuery(BaseQuery query) {
		// reset runs first because it nulls mQuery; the clone taken after it is what isSameQuery
		// compares against.
		reset();
		this.mQuery = query.clone();
	}
	
	/**
	 * 是否有需要limit（size）个数据从offset开始的数据
	 * @param limit
	 * @param offset
	 * @return
	 */
	public boolean hasData(int limit,int offset) {
		// Only the first requested index is checked, so getData may return fewer than limit items.
		return limit > 0 && mSongsMap.containsKey(offset);
	}
	
	/**
	 * 获得limit个从offset开始的数据
	 * @param limit
	 * @param offset
	 * @return
	 */
	public ArrayList<T> getData(int limit, int offset){
		ArrayList<T> listData = new ArrayList<T>(limit);
		if (hasData(limit, offset)) {
			// Clamps to the window end: with mLastKey 41 and limit 6, offset 40 reads 40 and 41
			// only, while offset 30 reads 30 to 35.
			int endIndex = offset + limit > mLastKey ? mLastKey : offset + limit - 1;
			for (int i=offset; i<=endIndex; i++) {
				listData.add(mSongsMap.get(i));
			}
		}
		return listData;
	}
	
	/**
	 * 缓存限定个数的数据
	 * @param startIndex
	 * @param songsMap
	 */
	public void addData(int startIndex, HashMap<Integer, T> songsMap) {
		// A batch before the window that does not end at mFirstKey - 1 replaces the whole cache;
		// songsMap must hold keys startIndex to startIndex + size - 1.
		if ((startIndex < mFirstKey) && ((mFirstKey - songsMap.size()) != startIndex)) {
			//缓存的范围超过缓存容量大小，需要清除重新设置
			LogUtil.e(TAG + " addData mSongsMap.clear() mFirstKey="+mFirstKey +"  mLastKey="+mLastKey
					+" startIndex="+startIndex+"  cacheSize="+mSongsMap.size());
			mFirstKey = startIndex;
			mLastKey = mFirstKey + songsMap.size() -1;
			mSongsMap.clear();
			for (int i=mFirstKey; i<=mLastKey; i++) {
				mSongsMap.put(i, songsMap.get(i));
			}
		}else if ((startIndex > mLastKey) && ((mLastKey + 1) != startIndex)) {
			//缓存的范围超过缓存容量大小，需要清除重新设置
			LogUtil.e(TAG + " addData mSongsMap.clear() mFirstKey="+mFirstKey +"  mLastKey="+mLastKey
					+" startIndex="+startIndex+"  cacheSize="+mSongsMap.size());
			// Same replacement for a batch after the window that does not start at mLastKey + 1;
			// on an empty cache any startIndex above 0 lands here.
			mFirstKey = startIndex;
			mLastKey = mFirstKey + songsMap.size() -1;
			mSongsMap.clear();
			for (int i=mFirstKey; i<=mLastKey; i++) {
				mSongsMap.put(i, songsMap.get(i));
			}
		}
		else if(songsMap != null && songsMap.size() != 0) {
			// Adjacent or overlapping batches, and a batch at 0 on an empty cache, go entry by
			// entry so the single-entry rules apply.
			int endIndex = startIndex + songsMap.size() - 1;
			log("addData mFirstKey="+mFirstKey+"  mLastKey="+mLastKey+"  endIndex="+endIndex +"  startIndex="+startIndex);
			// Leftward batches go from the high end down so each index sits next to mFirstKey when
			// added; ascending order would drop every entry but the one at mFirstKey - 1.
			if (startIndex <= mFirstKey) {
				for (int i=endIndex; i>=startIndex; i--) {
					addData(i, songsMap.get(i));
				}
			}else {
				for (int i=startIndex; i<=endIndex; i++) {
					addData(i, songsMap.get(i));
				}
			}
		}
	}
	
	/**
	 * 传入索引，缓存数据
	 * @param index 
	 */
	public void addData(int index, T object) {
		log("addData index="+index+"  mFirstKey="+mFirstKey+"  mLastKey="+mLastKey);
		if (index < 0) {
			LogUtil.e(TAG + " addData index="+index+"   error!! return!!");
		}else {
			//初始化缓存数据
			if (mFirstKey == -1 && mLastKey == -1) {
				// An empty cache accepts only index 0 here; other starting points come through the
				// batch replacement branches.
				if (index != 0) {
					LogUtil.e(TAG + " addData initData index mustbe 0, but index="+index);
					return;
				}else {
					mLastKey = index;
					mFirstKey = index;
				}
			}else if(mSongsMap.containsKey(index)) {
				//已添加的数据不再添加
				LogUtil.e(TAG + " addData index="+index+".  Is already add the key.");
				return;
			}
			//往前添加只能向左挨着添加
			if (index < mFirstKey) {
				// An entry more than one step outside the window is dropped, keeping the window
				// gap-free.
				if ((mFirstKey - 1) == index) {
					mFirstKey--;
				}else {
					return;
				}
			}
			//往后添加只能向右挨着添加
			if (index > mLastKey) {
				if ((mLastKey + 1) == index) {
					mLastKey++;
				}else {
					return;
				}
			}
			//保证容量限制同时不能有空数据
			mSongsMap.put(index, object);
			
			// One entry over capacity evicts one from the far end: adding at mFirstKey drops
			// mLastKey, adding at mLastKey drops mFirstKey.
			if (mSongsMap.size() > MaxSize) {
				//超过容量需要清除一部的缓存
				if (index == mFirstKey) {
					remove(mLastKey);
					log("addData remove index="+mLastKey+"  success");
					mLastKey--;
				}else if(index == mLastKey){
					remove(mFirstKey);
					log("addData remove index="+mFirstKey+"  success");
					mFirstKey++;
				}
			}
		}
	}
	
	private void remove(int index) {
		T object = mSongsMap.get(index);
		if (object != null 
				&& object instanceof IEntity) {
			((IEntity)object).release();
		}
		mSongsMap.remove(index);
	}
	
	/**
	 * 清除所有缓存
	 */
	public void reset() {
		mQuery = null;
		mLastKey = -1;
		mFirstKey = -1;
		mSongsMap.clear();
	}
	
	/**
	 * 是否是相同的查询
	 * @param query
	 * @return
	 */
	public boolean isSameQuery(BaseQuery query) {
		return query!= null && (mQuery != null) && mQuery.equals(query);
	}
	
	/**
	 * 缓存第一个索引
	 * @return
	 */
	public int getFirstKey() {
		return mFirstKey;
	}
	
	/**
	 * 缓存最后一个索引
	 * @return
	 */
	public int getLastKey() {
		return mLastKey;
	}
	
	/**
	 * 根据索引判断应该加载的数据数量
	 * return >0 需要加载>0的数据， =0 不需要加载数据。
	 * @param index
	 * @return
	 */
	public int shouldLoadDataSize(int index) {
		log("shouldLoadDataSize index="+index+"  mSongsMap.size()="+mSongsMap.size() +" MaxSize="+MaxSize
				+" mFirstKey="+mFirstKey +" mLastKey="+mLastKey+"  PAGESIZE="+PAGESIZE);
		int shouldSize = 0;
		// With PAGESIZE 6, MaxSize 42 and two preload pages, an empty cache or an index outside
		// the window asks for a full 42, and a partial window asks for what fills it.
		if (mSongsMap.size() == 0) {
			shouldSize = MaxSize;
		}else if (mSongsMap.size() < MaxSize) {
			int leftSize = (index -  mFirstKey);
			int rightSize = (mLastKey - index);
			if ((rightSize < 0) || (leftSize < 0)) {
				shouldSize = MaxSize;
			}else {
				shouldSize = MaxSize - mSongsMap.size();
			}
		}else if(mSongsMap.size() >= MaxSize) {
			int leftSize = (index -  mFirstKey);
			int rightSize = (mLastKey - index);
			if ((rightSize < 0) || (leftSize < 0)) {
				shouldSize = MaxSize;
			}else if(rightSize <= (PAGESIZE * PreLoadPageCount)) {
				shouldSize = (PreLoadPageCount * PAGESIZE);
			}else if(leftSize <= (PAGESIZE * (PreLoadPageCount - 1))) {
				shouldSize = mFirstKey < (PAGESIZE * PreLoadPageCount) ? mFirstKey : (PAGESIZE * PreLoadPageCount);
			}else {
				shouldSize = 0;// do nothing
			}
		}else {
			shouldSize = 0;
		}
		return shouldSize;
	}
	
	/**
	 * 根据索引判断需要加载数据的起始索引
	 * @param index
	 * @return
	 */
	public int sholdLoadStartIndex(int index) {
		log("sholdLoadStartIndex index="+index+"  mSongsMap.size()="+mSongsMap.size() +" MaxSize="+MaxSize
				+" mFirstKey="+mFirstKey +" mLastKey="+mLastKey+"  PAGESIZE="+PAGESIZE);
		int startIndex = 0;
		if (mSongsMap.size() == 0) {
			startIndex = index;
		}else if (mSongsMap.size() < MaxSize) {
			int leftSize = (index -  mFirstKey);
			int rightSize = (mLastKey - index);
			if ((rightSize < 0) || (leftSize < 0)) {
				// An index outside the window restarts the fetch 18 (PAGESIZE * 3) before it,
				// clamped at 0; index 100 starts at 82.
				startIndex = (index - PAGESIZE * (PAGECOUNT/2)) >= 0 ? (index - PAGESIZE * (PAGECOUNT/2)) : 0;
			}else {
				startIndex = mLastKey + 1;
			}
		}else if(mSongsMap.size() >= MaxSize) {
			int leftSize = (index -  mFirstKey);
			int rightSize = (mLastKey - index);
			if ((rightSize < 0) || (leftSize < 0)) {
				startIndex = (index - PAGESIZE * (PAGECOUNT/2)) >= 0 ? (index - PAGESIZE * (PAGECOUNT/2)) : 0;
			}else if(rightSize <= (PAGESIZE * PreLoadPageCount)) {
				startIndex = mLastKey + 1;
			}else if(leftSize <= (PAGESIZE * (PreLoadPageCount -1)) && mFirstKey >= (PAGESIZE * PreLoadPageCount)) {
				startIndex = mFirstKey - (PAGESIZE * PreLoadPageCount);
			}else {
				startIndex = 0;//  do nothing
			}
		}else {
			startIndex = 0;
		}
		return startIndex;
	}
	
	/**
	 * Empty body, so these debug messages are dropped; the direct LogUtil calls are unaffected.
	 */
	private void log(String msg) {
	}
	
}
