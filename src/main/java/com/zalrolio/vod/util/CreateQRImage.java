/*
 * Renders a string as a QR code bitmap with ZXing, optionally draws a logo in the middle, and
 * shows the result in the given ImageView. Size and margin are fixed per instance. Each successful
 * call replaces mBitmap and recycles the previous bitmap only after the view has been given the
 * new one. dismiss clears the view and recycles the current bitmap.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片并显示到 ImageView 上 (zxing)
 */
public class CreateQRImage {
	private static final String TAG = "CreateQRImage";

	private ImageView mImageView;
	private final int mWidth;
	private final int mHeight;
	/** 二维码四周空白的宽度 (模块数) */
	private final int mMargin;
	/**
	 * The bitmap last handed to the ImageView. This class owns it and recycles it when it is
	 * replaced or when dismiss is called.
	 */
	private Bitmap mBitmap;

	public CreateQRImage(ImageView imageView, int width, int height) {
		this(imageView, width, height, 1);
	}

	/**
	 * @param margin 四周空白的宽度: 0 无空白, 1 一个模块宽
	 */
	public CreateQRImage(ImageView imageView, int width, int height, int margin) {
		mImageView = imageView;
		mWidth = width;
		mHeight = height;
		mMargin = margin;
	}

	/**
	 * 生成 url 的二维码并显示
	 */
	public void createQRImage(String url) {
		createQRImage(url, null, 0);
	}

	/**
	 * 生成 url 的二维码, logoRes 不为 0 时在中间画上该图标, 然后显示
	 */
	public void createQRImage(String url, Context context, int logoRes) {
		// Empty input or a non-positive size returns without touching the image currently shown.
		if (url == null || url.length() == 0 || mWidth <= 0 || mHeight <= 0) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, mMargin);
			// 中间有图标时用高纠错级别, 被遮住的部分仍能识别
			hints.put(EncodeHintType.ERROR_CORRECTION, logoRes != 0 ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
			// Pixels are stored row by row: cell (x, y) goes to index y * mWidth + x. For example,
			// with width 200, cell (3, 2) lands at index 403.
			int[] pixels = new int[mWidth * mHeight];
			for (int y = 0; y < mHeight; y++) {
				for (int x = 0; x < mWidth; x++) {
					pixels[y * mWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
			// A logo is drawn only when both a resource id and a context are given. A non-zero
			// logoRes with a null context still selects level H but draws no logo.
			if (logoRes != 0 && context != null) {
				addLogo(bitmap, BitmapFactory.decodeResource(context.getResources(), logoRes));
			}
			Bitmap old = mBitmap;
			mBitmap = bitmap;
			if (mImageView != null) {
				mImageView.setImageBitmap(bitmap);
			}
			// The old bitmap is recycled only after setImageBitmap, so the view never holds a
			// recycled bitmap while it can still draw it.
			if (old != null && old != bitmap) {
				old.recycle();
			}
		} catch (Exception e) {
			// Encoding errors are logged here, such as a WriterException for too much data; the
			// previous image stays shown.
			Log.e(TAG, "createQRImage " + e);
		}
	}

	/** 图标画在中间, 占二维码宽高的 1/5 */
	private void addLogo(Bitmap qr, Bitmap logo) {
		if (logo == null) {
			return;
		}
		// Worked example for a 300x300 code: the logo is 60x60 with left and top at 120, so it
		// covers 120..180 on both axes.
		int w = mWidth / 5;
		int h = mHeight / 5;
		int left = (mWidth - w) / 2;
		int top = (mHeight - h) / 2;
		Canvas canvas = new Canvas(qr);
		canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
		// The logo was decoded just for this call, so it is recycled right after being drawn.
		logo.recycle();
	}

	/**
	 * 不再显示: 清掉 ImageView 上的二维码并回收图片
	 */
	public void dismiss() {
		// The view is cleared before recycling so it never draws a recycled bitmap.
		if (mImageView != null) {
			mImageView.setImageBitmap(null);
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
