package com.zalrolio.speech.webapi;

import com.ifang.lame.RingBuffer;

/**
 * The recogniser's audio buffer: the same byte ring buffer as the recording's RingBuffer. Callers
 * also lock on it to read its size and the data together.
 */
public class LoopBuffer extends RingBuffer {

    public LoopBuffer(int capacity) {
        super(capacity);
    }
}
