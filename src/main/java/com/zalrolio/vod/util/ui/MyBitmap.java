/*
 * Wraps a bitmap together with the source it can be reloaded from: a skin path, a font string
 * item, a resource id, or only a given bitmap. getBitmap picks the first source present, and
 * getWidth and getHeight fall back to that bitmap unless setSize gave a non-zero size. release and
 * recycle free the bitmap, and isEmpty reports when nothing remains to draw or reload.
 */
package com.zalrolio.vod.util.ui;

import android.graphics.Bitmap;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.opengl.cache.FontCache;
import com.zalrolio.vod.opengl.cache.ImageCache;
import com.zalrolio.vod.opengl.cache.StringItem;
import com.zalrolio.vod.util.ImageUtil;

public class MyBitmap {
	private String name;
	private Class<?> clz;
	private Bitmap bitmap;
	private int height;
	private int width;
	private String path;
	private StringItem mStringItem;
	private int mResId;

	public MyBitmap(Class<?> clz, String name) {
		// Only the skin path is kept; clz and name stay null.
		this.path = PicManager.getPath(clz, name);
	}

	public MyBitmap(int resid) {
		this.mResId = resid;
	}

	public MyBitmap(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
		
	}
	
	public MyBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
	public MyBitmap(StringItem s){
		this.mStringItem = s;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		if (path != null) {
			// Path-backed bitmaps are fetched from ImageCache on every call, while a resource id
			// is decoded again only when the held bitmap is missing or recycled; with no source,
			// the bitmap given to the constructor is returned as is.
			bitmap = ImageCache.getResBitmap(path);
		} else if (name != null) {
			bitmap = PicManager.getImgae(clz, name);
		} else if (mStringItem != null){
			bitmap = FontCache.getFontBitmap(mStringItem);
		}else if(mResId > 0 && isRecycled()){
			bitmap = ImageUtil.getBitmap(MyApplication.getRes(), mResId, false);
		}
		return bitmap;
	}

	public int getHeight() {
		int height;
		// Zero means no size was set, so the bitmap is read instead, which may load it.
		if (this.height != 0) {
			height = this.height;
		} else {
			Bitmap b = getBitmap();
			height = b != null ? b.getHeight() : 0;
		}
		return height;
	}

	public int getWidth() {
		int width;
		if (this.width != 0) {
			width = this.width;
		} else {
			Bitmap b = getBitmap();
			width = b != null ? b.getWidth() : 0;
		}
		return width;
	}

	public boolean isRecycled() {
		if (bitmap != null) {
			return bitmap.isRecycled();
		}
		// Having no bitmap counts as recycled, which makes getBitmap decode a resource id on first
		// use.
		return true;
	}

	public synchronized void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (clz != null) {
			clz = null;
		}
		if (name != null) {
			name = null;
		}
		if (path != null) {
			path = null;
		}
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void setSize(int w, int h) {
		height = h;
		width = w;
	}

	public boolean isEmpty() {
		if (path == null && name == null && mStringItem == null && mResId <= 0
				&& (bitmap == null || bitmap.isRecycled())) {
			return true;
		}
		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public String toString() {
		if(mStringItem == null){
			return "MyBitmap path=" + path + " name=" + name + " clz=" + clz
					+ " height=" + height + " width=" + width + " mStringItem=null";
		}
		return "MyBitmap path=" + path + " name=" + name + " clz=" + clz
				+ " height=" + height + " width=" + width + mStringItem.toString();
	}
}
