/*
 * Holds elements of any type in insertion order, in an Object array that grows by 50 slots
 * whenever it is full. All public methods go through the synchronized op, so every read and change
 * on one instance takes the same lock. Lookups compare with equals and scan from the front, and
 * add does not check for an equal element, so the same value may be stored more than once.
 */
package com.zalrolio.vod.util.list;

public class MyList<E> {
	private static final boolean DBG = false;
	private static final String TAG = MyList.class.getSimpleName();

	private static final int ADD = 1;
	private static final int REMOVE = 2;
	private static final int GET = 3;
	private static final int EXIST = 4;
	private static final int ADD_FIRST = 5;

	private int mDataCount = 0;
	private Object[] mData = new Object[50];

	/**
	 * 添加
	 * 
	 * @param data
	 *            要添加的数据
	 */
	public void add(E data) {
		op(ADD, data, -1);
	}

	/**
	 * 添加到第一个位置
	 * 
	 * @param data
	 *            要添加的数据
	 */
	public void addToFirst(E data) {
		op(ADD_FIRST, data, -1);
	}

	/**
	 * 是否存在
	 * 
	 * @param data
	 *            要查找的数据
	 */
	public boolean exist(E data) {
		return op(EXIST, data, -1) != null;
	}

	/**
	 * 得到指向位置的对象
	 * 
	 * @param idx
	 *            指定的位置
	 */
	public E get(int idx) {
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
	public E remove(int idx) {
		// Returns the removed element, or null when idx is outside 0 to size()-1.
		return op(REMOVE, null, idx);
	}

	/**
	 * 删除
	 * 
	 * @param data
	 *            要删除的对象
	 */
	public void remove(E data) {
		op(REMOVE, data, -1);
	}

	/**
	 * 根据操作码进行相应操作
	 */
	private synchronized E op(int action, E data, int idx) {
		E ret = null;
		switch (action) {
		case ADD:
			addInternal(data);
			break;
		case ADD_FIRST:
			addToFirstInternal(data);
			break;
		case EXIST:
			for (int i = 0; i < mDataCount; i++) {
				if (data.equals(mData[i])) {
					ret = (E) mData[i];
					break;
				}
			}
			break;
		case REMOVE: {
			// find_out the need operation middle index.
			// if index < 0, will find_out by data.
			if (idx < 0 && data != null) {
				// Takes the first equal element, so with duplicates only the earliest one is
				// removed.
				for (int i = 0; i < mDataCount; i++) {
					if (data.equals(mData[i])) {
						idx = i;
						break;
					}
				}
			}

			if (idx < 0 || idx >= mDataCount) {
				break;
			}

			ret = (E) mData[idx];
			for (int j = idx; j < mDataCount - 1; j++) {
				mData[j] = mData[j + 1];
			}
			mData[mDataCount - 1] = null;
			mDataCount--;
		}
			break;
		case GET:
			ret = (E) mData[idx];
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
	private void addInternal(E data) {
		ensureSize();
		mData[mDataCount++] = data;
	}

	/**
	 * 添加到起始位置
	 * 
	 * @param data
	 *            要添加的对象
	 */
	private void addToFirstInternal(E data) {
		ensureSize();
		// Shifts every entry one slot right, starting from the end so nothing is overwritten,
		// after ensureSize has made room at slot mDataCount.
		for (int i = mDataCount; i > 0; i--) {
			mData[i] = mData[i - 1];
		}
		mData[0] = data;
		mDataCount++;
	}

	/**
	 * 重新分配内存大小
	 */
	private void ensureSize() {
		if (mData.length == mDataCount) {
			// Example: with 50 slots all used, the next add copies them into a 100-slot array.
			Object[] temp = new Object[mDataCount + 50];
			for (int i = 0; i < mDataCount; i++) {
				temp[i] = mData[i];
			}
			mData = temp;
		}
	}
}
