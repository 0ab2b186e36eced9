// Stand-in for the vendor's JNI wrapper com.ifang.lame.SimpleLame: MP3 encoding handed on to
// de.sciss:jump3r (a pure-Java LAME port). One encoder at a time, as with the native library.
package com.ifang.lame;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class SimpleLame {
    private static LameEncoder sEncoder;
    private static int sChannels = 1;

    public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        close();
        sChannels = outChannel;
        AudioFormat source = new AudioFormat(inSampleRate, 16, outChannel, true, false);
        sEncoder = new LameEncoder(source, outBitrate,
                outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    /** Encodes samples frames of 16-bit PCM (left and right; only left when mono); negative on error. */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (sEncoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * 2 * sChannels];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = putSample(pcm, p, bufferLeft[i]);
            if (sChannels > 1) {
                p = putSample(pcm, p, bufferRight[i]);
            }
        }
        try {
            return sEncoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static synchronized int flush(byte[] mp3buf) {
        if (sEncoder == null) {
            return -1;
        }
        return sEncoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (sEncoder != null) {
            sEncoder.close();
            sEncoder = null;
        }
    }

    private static int putSample(byte[] pcm, int p, short s) {
        pcm[p++] = (byte) s;
        pcm[p++] = (byte) (s >> 8);
        return p;
    }
}
