package com.zalrolio.speech.webapi;

import com.ifang.lame.RingBuffer;

/**
 * The recogniser's audio buffer: the recording's RingBuffer, written in a loop. It is written all
 * the time and read only while a session streams, so when the data does not fit, the oldest bytes
 * give way and the buffer holds the latest audio, the start of the speech included. Callers also
 * lock on it to read its size and the data together.
 */
public class LoopBuffer extends RingBuffer {
    private final byte[] mDropped;

    public LoopBuffer(int capacity) {
        super(capacity);
        mDropped = new byte[capacity];
    }

    @Override
    public synchronized int write(byte[] data, int len) {
        int free = getCapacity() - getReadSize();
        if (len > free && len <= getCapacity()) {
            read(mDropped, len - free);
        }
        return super.write(data, len);
    }
}
