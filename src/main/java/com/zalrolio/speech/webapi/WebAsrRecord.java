package com.zalrolio.speech.webapi;

import java.util.Arrays;

/**
 * The recording format of the web recogniser (16 kHz mono 16-bit PCM, as the recognition service
 * takes it) and the form in which each recorded block is handed on.
 */
public class WebAsrRecord {
    public static final int SAMPLE_RATE = 16000;

    /**
     * A block is judged in this many equal parts; its vad is the number of parts with voice, so
     * it runs from 0 to VAD_MAX.
     */
    public static final int VAD_MAX = 8;

    /** 40 ms of audio: 640 samples, 1280 bytes. */
    public static int getBufferSize() {
        return SAMPLE_RATE / 25 * 2;
    }

    /**
     * Gets each block with its level in dB (pitch) and its vad. The recorder calls the four-argument
     * form, where only the first size bytes of data are valid; a receiver overrides the form it
     * takes, and the other hands on to it.
     */
    public interface OnRecordDataCb {
        default void dataCb(float pitch, int vad, byte[] data) {
            dataCb(pitch, vad, data, data.length);
        }

        default void dataCb(float pitch, int vad, byte[] data, int size) {
            dataCb(pitch, vad, size == data.length ? data : Arrays.copyOf(data, size));
        }
    }
}
