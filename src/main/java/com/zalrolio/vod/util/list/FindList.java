/*
 * Keeps a set of strings in ascending compareTo order with no duplicates, in an array that grows
 * in steps of 50. Every public method routes through the synchronized op, so adds, lookups and
 * removals on one instance run one at a time under the same lock. Adding and finding by value use
 * binary search over the first mDataCount slots, which works because addInternal puts each string
 * at its sorted position.
 */
package com.zalrolio.vod.util.list;

import com.zalrolio.vod.util.LogUtil;

public class FindList {
	private static final boolean DBG = false;
	private static final String TAG = FindList.class.getSimpleName();

	private static final int ADD = 1;
	private static final int REMOVE = 2;
	private static final int GET = 3;
	private static final int EXIST = 4;

	private int mDataCount = 0;
	/**
	 * Slots 0 to mDataCount-1 hold the sorted strings; every slot past them is null.
	 */
	private String[] mData = new String[50];

	/**
	 * 添加
	 * 
	 * @param data
	 *            要添加的数据
	 */
	public void add(String data) {
		op(ADD, data, -1);
	}

	/**
	 * 是否存在
	 * 
	 * @param data
	 *            要查找的数据
	 */
	public boolean exist(String data) {
		return op(EXIST, data, -1) != null;
	}

	/**
	 * 得到指向位置的对象
	 * 
	 * @param idx
	 *            指定的位置
	 */
	public String get(int idx) {
		return op(GET, null, idx);
	}

	/**
	 * 得到有效对象数量
	 */
	public int size() {
		return mDataCount;
	}

	/**
	 * 删除
	 * 
	 * @param idx
	 *            要删除对象的索引
	 */
	public void remove(int idx) {
		op(REMOVE, null, idx);
	}

	/**
	 * 删除
	 * 
	 * @param data
	 *            要删除的对象
	 */
	public void remove(String data) {
		op(REMOVE, data, -1);
	}

	/**
	 * 根据操作码进行相应操作
	 */
	private synchronized String op(int action, String data, int idx) {
		String ret = null;
		switch (action) {
		case ADD:
			addInternal(data);
			break;
		case EXIST:
		case REMOVE: {
			// a non-negative index is used directly, otherwise the data is looked up
			int i = idx >= 0 ? idx : getIndex(data);
			// Covers both a value getIndex could not find (-1) and an index past the live entries.
			if (i < 0 || i >= mDataCount) {
				break;
			}
			if (action == EXIST) {
				ret = mData[i];
			} else {
				// Shifts later entries down one slot to close the gap and keep the order, then
				// clears the freed last slot so the array keeps no stale reference.
				for (int j = i; j < mDataCount - 1; j++) {
					mData[j] = mData[j + 1];
				}
				mData[mDataCount - 1] = null;
				mDataCount--;
			}
		}
			break;
		case GET:
			ret = mData[idx];
			break;
		}
		return ret;
	}

	/**
	 * 添加
	 * 
	 * @param data
	 *            要添加的对象
	 */
	private void addInternal(String data) {
		if (mDataCount == 0) {
			mData[mDataCount++] = data;
		} else {
			// Binary search; when it ends without a match, mid is the last probed slot and r tells
			// on which side of it data belongs. Example: adding c to [a, b, d] probes b (r<0,
			// start=2), then d (r>0, end=1), so c goes in at mid=2 and d moves to slot 3.
			int start = 0, end = mDataCount - 1, mid = 0;
			int r = 0;
			while (start <= end) {
				mid = (start + end) / 2;
				r = mData[mid].compareTo(data);
				if (r < 0) {
					start = mid + 1;
				} else if (r > 0) {
					end = mid - 1;
				} else if (r == 0) {
					LogUtil.d(TAG + " " + "addInternal data=" + data
							+ " is exist list");
					break;
				}
			}
			if (r == 0) {
				return;
			}
			// Grows first, because the shifts below write into slot mDataCount.
			ensureSize();
			if (r > 0) {
				for (int i = mDataCount; i > mid; i--) {
					mData[i] = mData[i - 1];
				}
				mData[mid] = data;
				mDataCount++;
			} else if (r < 0) {
				// r<0 means the last probed entry is smaller, so data goes right after it; adding
				// e to [a, b, d] ends at mid=2 and writes slot 3.
				for (int i = mDataCount; i > mid + 1; i--) {
					mData[i] = mData[i - 1];
				}
				mData[mid + 1] = data;
				mDataCount++;
			}
		}
	}

	/**
	 * 得到指定对象的索引
	 * 
	 * @param data
	 *            查找的对象数据
	 * @return -1 没有找到对象
	 */
	private int getIndex(String data) {
		int start = 0, end = mDataCount - 1, mid;
		while (start <= end) {
			mid = (start + end) / 2;
			int r = mData[mid].compareTo(data);
			if (r < 0) {
				start = mid + 1;
			} else if (r > 0) {
				end = mid - 1;
			} else if (r == 0) {
				return mid;
			}
		}
		return -1;
	}

	/**
	 * 重新分配内存大小
	 */
	private void ensureSize() {
		if (mData.length == mDataCount) {
			String[] temp = new String[mDataCount + 50];
			for (int i = 0; i < mDataCount; i++) {
				temp[i] = mData[i];
			}
			mData = temp;
		}
	}
}
