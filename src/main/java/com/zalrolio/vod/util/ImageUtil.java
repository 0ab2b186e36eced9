/*
 * Loads bitmaps from resources or from files, optionally passing file bytes through
 * PicEncrypt.isEnc first, and crops bitmaps to a circle. Decoding failures, including
 * OutOfMemoryError, are logged and returned as null, so callers only need a null check.
 */
package com.zalrolio.vod.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import com.zalrolio.vod.util.PicEncrypt.PicEncrypt;

/**
 * 读取图片: 资源图片, 文件图片 (皮肤图片可能是加密的), 圆形裁剪
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * 读资源图片
	 *
	 * @param scaled 是否按屏幕密度缩放
	 */
	public static Bitmap getBitmap(Resources res, int id, boolean scaled) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inScaled false, the image is decoded at its stored pixel size instead of being
			// scaled from the resource density to the screen density.
			opts.inScaled = scaled;
			return BitmapFactory.decodeResource(res, id, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getBitmap res " + id + " " + e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "getBitmap res " + id + " " + e);
			return null;
		}
	}

	/**
	 * 读文件图片; 文件不存在或读失败时为 null
	 *
	 * @param decrypt 是否先按 PicEncrypt 解密 (加密的皮肤图片)
	 */
	public static Bitmap getBitmap(String path, boolean decrypt) {
		byte[] buffer = FileUtil.readFileToByte(path);
		if (buffer == null || buffer.length == 0) {
			return null;
		}
		try {
			if (decrypt) {
				// The return value of isEnc is ignored. The bytes decoded next are the same array
				// that was passed to it.
				PicEncrypt.isEnc(path, buffer);
			}
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getBitmap " + path + " " + e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "getBitmap " + path + " " + e);
			return null;
		}
	}

	/**
	 * 缩放到 w x h 后裁成内切的圆形 (四角透明); bitmap 为 null 时为 null
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0) {
			return null;
		}
		// createScaledBitmap can return the original bitmap when the size already matches, which
		// is why the recycle below checks for that.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius comes from the smaller side. A 200x100 output gives r = 50 centred at (100,
		// 50), so the left and right strips stay transparent.
		float r = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, r, paint);
		// Only the scaled copy is recycled; the caller's bitmap is left alone.
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return output;
	}
}
