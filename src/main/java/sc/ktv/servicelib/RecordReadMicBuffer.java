/*
 * Plays back numbered chunk files written by a RecordFileBuffer as 16-bit samples, and deletes
 * each chunk once it has been read. Call ready() before read() so that the block buffer exists.
 * read() fills one block from the current chunk and moves on to the next chunk when the current
 * one runs dry. openNextStream decides which chunk may be opened and marks the reader finished.
 */
package sc.ktv.servicelib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 
 * @desc 读取麦克风文件录到内存中
 *
 */
public class RecordReadMicBuffer{
	private FileInputStream mMicStream;
	private int mCurIndex = -1;
	private int oldIndex=-1;
	private boolean isFinish=false;
	/**
	 * Block size in bytes; micShortBuf must not hold more than LEN/2 shorts, otherwise get
	 * underflows and read returns 0.
	 */
	private int LEN=0;
	
	private RecordFileBuffer mMicFileBuf;
	
	byte[] micBuf;
	private int readSize;
	
	public RecordReadMicBuffer(RecordFileBuffer mMicFileBuf,int len){
		this.mMicFileBuf=mMicFileBuf;
		this.LEN=len;
	}
	
	public void ready() {
		mCurIndex = -1;
		oldIndex=-1;
		isFinish=false;
		micBuf=new byte[LEN];
		readSize=0;
	}

	public int read(short[] micShortBuf) {
		int micSize = 0;
		if (mMicStream == null) {
			if (!openNextStream()) {
				return 0;
			}
		}

		if(isFinish){
			 UtilLog.d("stream is finish");
			 closeStream();
			 return 0;
		}

		try {
			micSize = mMicStream.read(micBuf);
			if (micSize > 0) {
				// readSize counts the bytes taken from the current chunk: for example, with LEN
				// 4096, the first read of chunk 3 sets it to 4096 and the next read raises it to
				// 8192.
				if (oldIndex != mCurIndex) {
					UtilLog.d("readSize=" + readSize);
					readSize = micSize;
					oldIndex = mCurIndex;
					UtilLog.d("mCurIndex=" + mCurIndex + "  micIndex="+ this.mMicFileBuf.getCurIndex());
				} else {
					readSize = readSize + micSize;
				}
				if (micSize != micBuf.length) {
					UtilLog.e("------mCurIndex=" + mCurIndex + "  micIndex="+ this.mMicFileBuf.getCurIndex());
				}
				// Decodes little-endian 16-bit samples. The return value counts bytes, not shorts.
				// A short read leaves zeros, not the previous block, in the rest of the buffer.
				Arrays.fill(micBuf, micSize, micBuf.length, (byte) 0);
				ByteBuffer.wrap(micBuf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(micShortBuf);
			} else {
				// An empty read means this chunk is used up, so the method opens the next chunk
				// and retries; it returns 0 while the writer has not moved past that chunk.
				if (openNextStream()) {
					return read(micShortBuf);
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return micSize;
	}

	public void close() {
		closeStream();
		mCurIndex = -1;
		isFinish=true;
		micBuf=null;
	}
	
	private boolean openNextStream() {
		closeStream();
		// With the writer at index 3, chunks 0 to 2 can be opened; chunk 3 waits until the writer
		// is closed.
		if ((mCurIndex + 1) < mMicFileBuf.getCurIndex()) {
			mCurIndex++;
			try {
				mMicStream = new FileInputStream(mMicFileBuf.getPath() + mCurIndex);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeStream();
				return false;
			}
			return true;
		} else {
			if (mMicFileBuf.isClose()) {
				if((mCurIndex + 1) <= mMicFileBuf.getCurIndex()){
					mCurIndex++;
					try {
						mMicStream = new FileInputStream(mMicFileBuf.getPath() + mCurIndex);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						closeStream();
						return false;
					}
					return true;
				}else{
					isFinish=true;
				}
			}
		}
		return false;
	}

	public boolean isFinish() {
		return isFinish;
	}
	
	private void closeStream() {
		if (mMicStream != null) {
			closeStream(mMicStream);
			mMicStream = null;
			// The chunk file is removed once its stream closes, so each chunk is read only once.
			File file = new File(mMicFileBuf.getPath() + mCurIndex);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void closeStream(FileInputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
