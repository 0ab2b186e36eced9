/*
 * Spreads a byte stream across a numbered series of files of a fixed maximum size. ready sets the
 * base path and size, and it must be called before write. When the current FileWriteBuffer fills,
 * it is closed and the next one is opened at the base path plus the next index.
 */
package sc.ktv.servicelib;

public class RecordFileBuffer {
	
	private String mPath;
	private int mSize;
	private FileWriteBuffer mBuffer;
	private int mWriteIndex;
	private boolean isFinish = false;

	public RecordFileBuffer() {
		mBuffer = new FileWriteBuffer();
	}
	
	public void ready(String path, int size) {
		UtilLog.d("RecordFileBuffer ready path=" + path + "  size=" + size);
		mWriteIndex = 0;
		mPath = path;
		mSize = size;
		isFinish = false;
		// The first file is the base path with the index 0 appended.
		mBuffer.setPath(mPath + mWriteIndex, mSize);
	}
			
	public void write(byte[] buff, int size) {
		if (mBuffer.isFull()) {
			nextBuff();
		}
		
		// addBuff returns the number of bytes that did not fit, which are then written to the next
		// file.
		int remainSize = mBuffer.addBuff(buff, 0, size);
		if (remainSize > 0) {
			nextBuff();
			UtilLog.d("write remain buf remainSize=" + remainSize + "  size=" +size);
			mBuffer.addBuff(buff, size - remainSize, remainSize);
		}
	}
	
	public void close() {
		mBuffer.close();
		isFinish = true;
	}
	
	public int getSize() {
		return mSize;
	}
	
	public boolean isClose() {
		return isFinish;
	}
	
	public int getCurIndex() {
		return mWriteIndex;
	}
	
	public String getPath() {
		return mPath;
	}
	
	private void nextBuff() {
		mBuffer.close();
	
		mBuffer.setPath(mPath + (mWriteIndex + 1), mSize);
		mWriteIndex += 1;
		UtilLog.d("nextBuff mWriteIndex=" + mWriteIndex);
	}

}
