/*
 * Creates texture names and uploads bitmaps into them. Both calls need a current OpenGL ES context
 * on the calling thread.
 */
package com.zalrolio.vod.opengl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ui.MyBitmap;

public class OpenglDrawUtil {

    /**
     * 新建一个纹理
     */
    public static int getTextureId() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Returns the single generated name. glGenTextures does not hand out 0, which
        // bindBitmapToId relies on to reject a texture that was never created.
        return textures[0];
    }

    /**
     * 把位图上传到纹理texId
     * @return 是否上传成功
     */
    public static boolean bindBitmapToId(MyBitmap myBitmap, Bitmap bitmap, int texId) {
        if (bitmap == null || bitmap.isRecycled() || texId == 0) {
            LogUtil.d("OpenglDrawUtil bindBitmapToId failed texId=" + texId + " bitmap=" + myBitmap);
            return false;
        }
        // The texture stays bound after return. Linear filtering without mipmaps plus edge
        // clamping lets a bitmap of any size be sampled under OpenGL ES 2.0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0, the only level, in the bitmap's own format.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return true;
    }
}
