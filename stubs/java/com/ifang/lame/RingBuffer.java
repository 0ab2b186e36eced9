// Stand-in for the vendor's com.ifang.lame.RingBuffer (no published artifact): a plain byte ring buffer.
// write() takes all the bytes or none (0 when they do not fit); read() gives what is there, up to len.
package com.ifang.lame;

public class RingBuffer {
    private final byte[] mBuffer;
    private int mReadPos;
    private int mWritePos;
    private int mSize;

    public RingBuffer(int capacity) {
        mBuffer = new byte[capacity];
    }

    public synchronized int write(byte[] data, int len) {
        if (len <= 0 || len > mBuffer.length - mSize) {
            return 0;
        }
        int first = Math.min(len, mBuffer.length - mWritePos);
        System.arraycopy(data, 0, mBuffer, mWritePos, first);
        System.arraycopy(data, first, mBuffer, 0, len - first);
        mWritePos = (mWritePos + len) % mBuffer.length;
        mSize += len;
        return len;
    }

    public synchronized int read(byte[] data, int len) {
        int n = Math.min(len, mSize);
        if (n <= 0) {
            return 0;
        }
        int first = Math.min(n, mBuffer.length - mReadPos);
        System.arraycopy(mBuffer, mReadPos, data, 0, first);
        System.arraycopy(mBuffer, 0, data, first, n - first);
        mReadPos = (mReadPos + n) % mBuffer.length;
        mSize -= n;
        return n;
    }

    public synchronized int getReadSize() {
        return mSize;
    }

    public int getCapacity() {
        return mBuffer.length;
    }

    public synchronized void reset() {
        mReadPos = 0;
        mWritePos = 0;
        mSize = 0;
    }
}
