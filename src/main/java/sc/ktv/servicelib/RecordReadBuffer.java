/*
 * Reads video and microphone cache segments in lockstep and converts each pair of blocks into
 * little-endian 16-bit samples. Segments are files named by path plus index. openNextStream
 * advances only while both buffers report a higher index, and once both are closed it also reads
 * the final segment. closeStream deletes the files of the segment it closes. read returns the
 * number of video bytes read, or 0 when nothing is available yet or the data is exhausted;
 * isFinish tells these two cases apart.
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
 * @ClassName: RecordReadBuffer
 * @Description: 同步读取视频和麦克风的分段缓存文件，读完的分段文件即删除
 */
public class RecordReadBuffer {
	private RecordFileBuffer mVideoFileBuf;
	private RecordFileBuffer mMicFileBuf;

	private FileInputStream mVideoStream;
	private FileInputStream mMicStream;

	/**
	 * Index of the open segment pair, -1 before the first.
	 */
	private int mCurIndex = -1;
	/**
	 * Used only to log the byte total read from each segment.
	 */
	private int oldIndex = -1;

	private int readSize;
	private boolean isFinish = false;
	private int LEN = 0;
	byte[] micBuf;
	byte[] videoBuf;

	public RecordReadBuffer(RecordFileBuffer videoBuff,
			RecordFileBuffer micBuff, int minMixBufSize) {
		this.mVideoFileBuf = videoBuff;
		this.mMicFileBuf = micBuff;
		LEN = minMixBufSize;
	}

	public void ready() {
		mCurIndex = -1;
		oldIndex = -1;
		isFinish = false;
		// The mic block is half the video block: LEN 8960 gives 4480 mic bytes (2240 samples) per
		// 8960 video bytes (4480 samples). The caller's arrays must not be longer than these, or
		// the short conversion throws and read returns 0.
		micBuf = new byte[LEN / 2];
		videoBuf = new byte[LEN];
		readSize = 0;
	}

	public int read(short[] videoBuf, short[] audioBuf) {
		int videoSize = 0;
		int audioSize = 0;
		
		// Opens the first segment lazily.
		if(mVideoStream == null || mMicStream == null){
			if (!openNextStream()) {
				return videoSize;
			}
		}

		if (isFinish) {
			UtilLog.d("stream is finish");
			closeStream();
			return videoSize;
		}

		try {
			videoSize = mVideoStream.read(this.videoBuf);
			// At the end of a video segment it moves to the next pair and retries. The recursion
			// goes only as deep as the number of ready segments.
			if (videoSize <= 0) {
				if (openNextStream()) {
					return read(videoBuf, audioBuf);
				}
				videoSize = 0;
			} else {
				// The mic block is read only after a video block is available, so both streams
				// advance together.
				audioSize = mMicStream.read(micBuf);
				if (audioSize <= 0) {
					if (openNextStream()) {
						return read(videoBuf, audioBuf);
					}
					videoSize = 0;
				} else {
					if (oldIndex != mCurIndex) {
						UtilLog.d("readSize=" + readSize);
						readSize = videoSize;
						oldIndex = mCurIndex;
						UtilLog.d("mCurIndex="+mCurIndex+"  videoIndex="+mVideoFileBuf.getCurIndex()+"  micIndex="+mMicFileBuf.getCurIndex());
					} else {
						readSize += videoSize;
					}

					if (videoSize != this.videoBuf.length || audioSize != micBuf.length) {
						UtilLog.e("------mCurIndex="+mCurIndex+"  videoIndex="+mVideoFileBuf.getCurIndex()+"  micIndex="+mMicFileBuf.getCurIndex());
					}

					// A short read leaves zeros, not the previous block, in the rest of the arrays.
					Arrays.fill(this.videoBuf, videoSize, this.videoBuf.length, (byte) 0);
					Arrays.fill(micBuf, audioSize, micBuf.length, (byte) 0);
					// Always decoded as little-endian, whatever the platform order.
					ByteBuffer.wrap(this.videoBuf)
							.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
							.get(videoBuf);
					ByteBuffer.wrap(micBuf).order(ByteOrder.LITTLE_ENDIAN)
							.asShortBuffer().get(audioBuf);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			videoSize = 0;
		}

		return videoSize;
	}

	public void close() {
		// Also deletes the files of the segment that was open.
		closeStream();
		mCurIndex = -1;
		isFinish = true;
		micBuf = null;
		videoBuf = null;
	}

	private boolean openNextStream() {
		boolean ret = true;

		closeStream();
		// The strict comparison treats the segment equal to getCurIndex as still being written.
		// With getCurIndex 3 and mCurIndex 1, segment 2 opens; segment 3 is read only after both
		// buffers are closed.
		if ((mCurIndex + 1) < mVideoFileBuf.getCurIndex()
				&& (mCurIndex + 1) < mMicFileBuf.getCurIndex()) {
			mCurIndex += 1;
			try {
				mVideoStream = new FileInputStream(mVideoFileBuf.getPath()
						+ mCurIndex);
				mMicStream = new FileInputStream(mMicFileBuf.getPath()
						+ mCurIndex);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeStream();
				return false;
			}
		} else {
			ret = false;
			if (mVideoFileBuf.isClose() && mMicFileBuf.isClose()) {
				if ((mCurIndex + 1) <= mVideoFileBuf.getCurIndex()
						&& (mCurIndex + 1) <= mMicFileBuf.getCurIndex()) {
					// 两个缓存都已关闭时，还可以读取最后一个分段文件
					mCurIndex += 1;
					try {
						mVideoStream = new FileInputStream(
								mVideoFileBuf.getPath() + mCurIndex);
						mMicStream = new FileInputStream(mMicFileBuf.getPath()
								+ mCurIndex);
						ret = true;
					} catch (FileNotFoundException e) {// if happen this, it
														// maybe is error
						e.printStackTrace();
						closeStream();
						ret = false;
					}
					return ret;
				}
				// Finished only when both buffers are closed and no segment remains.
				isFinish = true;
			}
		}

		return ret;
	}

	public boolean isFinish() {
		return isFinish;
	}

	private void closeStream() {
		// With nothing open there is nothing to delete; this includes the first call, when
		// mCurIndex is -1.
		if (mVideoStream != null || mMicStream != null) {

			closeStream(mVideoStream);
			closeStream(mMicStream);

			mVideoStream = null;
			mMicStream = null;

			File tFile = null;
			tFile = new File(mVideoFileBuf.getPath() + mCurIndex);
			if (tFile.exists()) {
				tFile.delete();
			}
			tFile = new File(mMicFileBuf.getPath() + mCurIndex);
			if (tFile.exists()) {
				tFile.delete();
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
