/*
 * Plain data holder for a skin's name, icon and package name.
 */
package com.zalrolio.vod.skin;

import android.graphics.drawable.Drawable;

public class SkinInfo {

	public String name;
	public Drawable icon;
	public String packageName;

}
