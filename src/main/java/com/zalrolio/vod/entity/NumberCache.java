/*
 * Caches a song number, where -1 means unset, alongside a cloned query that isSameQuery compares
 * with equals; the result is false when either query is null.
 */
package com.zalrolio.vod.entity;

import sc.ktv.external.db.BaseQuery;

public class NumberCache {
	private int mNumber = -1;
	private BaseQuery mQuery;

	public void setSongNumber(int number) {
		mNumber = number;
	}
	
	public int getSongNumber() {
		return mNumber;
	}
	
	public void reset() {
		mNumber = -1;
	}
	
	public void setQuery(BaseQuery query) {
		mQuery = query.clone();
	}

	public boolean isSameQuery (BaseQuery query) {
		return query != null && mQuery != null && query.equals(mQuery);
	}
}
