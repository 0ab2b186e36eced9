/*
 * Fills an OpenGL float buffer from an array, reusing the given buffer when its capacity equals
 * the array length.
 */
package com.zalrolio.vod.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtil {

    /**
     * 把数组写入缓冲区；缓冲区为null或大小不同时新建一个直接缓冲区
     */
    public static FloatBuffer resetFloatBuffer(FloatBuffer buf, float[] array) {
        if (buf == null || buf.capacity() != array.length) {
            // Allocates direct, native-order memory at 4 bytes per float, so 18 floats take 72
            // bytes; OpenGL reads client buffers in this form.
            buf = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buf.clear();
        buf.put(array);
        // Rewound after put so readers start at the first value.
        buf.position(0);
        return buf;
    }
}
