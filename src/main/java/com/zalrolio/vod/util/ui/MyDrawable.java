/*
 * Holds a skin drawable built from a class and a file name: a plain bitmap by default, or a
 * pressed selector for type 1 or a checked selector for type 2, each made of two images.
 * getDrawable rebuilds it whenever it is null.
 */
package com.zalrolio.vod.util.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class MyDrawable {
	private Drawable drawable;
	private String name;
	private String name2;
	private Class<?> clz;
	private int type;

	public MyDrawable(Class<?> clz, String name) {
		this.clz = clz;
		this.name = name;
		this.drawable = PicManager.getDrawable(clz, name);
	}

	public MyDrawable(Class<?> clz, String name, String name2, int type) {
		this.clz = clz;
		this.name = name;
		this.name2 = name2;
		this.type = type;
		if (type == 1) {
			this.drawable = PicManager.getDrawablePressed(clz, name, name2);
		} else if (type == 2) {
			this.drawable = PicManager.getDrawableChecked(clz, name, name2);
		}
	}

	public MyDrawable(BitmapDrawable d) {
		this.drawable = d;
	}

	public Drawable getDrawable() {
		if (drawable != null) {
			return drawable;
		}
		if (type == 1) {
			drawable = PicManager.getDrawablePressed(clz, name, name2);
		} else if (type == 2) {
			drawable = PicManager.getDrawableChecked(clz, name, name2);
		} else {
			drawable = (BitmapDrawable) PicManager.getDrawable(clz, name);
		}
		return drawable;
	}

	public boolean isRecycled() {
		// Only a null drawable counts as recycled; a drawable whose bitmap was recycled still
		// reports false.
		return drawable == null;
	}
}
