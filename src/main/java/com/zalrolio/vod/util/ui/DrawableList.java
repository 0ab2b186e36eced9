/*
 * Keeps an indexed list of skin drawables together with the class and file name that produced
 * them, so get can reload any drawable whose bitmap is missing or recycled.
 */
package com.zalrolio.vod.util.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class DrawableList {
	private ArrayList<BitmapEntity> mList = new ArrayList<BitmapEntity>();

	public void add(int index, Class<?> clz, String name) {
		mList.add(index, new BitmapEntity(PicManager.getDrawable(clz, name), clz, name));
	}

	public Drawable get(int index) {
		Drawable drawable;
		BitmapEntity entity = mList.get(index);
		if (entity != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) entity.drawable;
			drawable = bitmapDrawable;
			// Short-circuit order lets a null drawable skip the bitmap checks; a fresh load from
			// PicManager then replaces the stored entry.
			if (drawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
				entity.drawable = PicManager.getDrawable(entity.clz, entity.name);
				drawable = entity.drawable;
			}
		} else {
			drawable = null;
		}
		return drawable;
	}

	public class BitmapEntity {
		public Drawable drawable;
		public Class<?> clz;
		public String name;

		public BitmapEntity(Drawable drawable, Class<?> clz, String name) {
			super();
			this.drawable = drawable;
			this.clz = clz;
			this.name = name;
		}
	}
}
