/*
 * Loads skin images from /system/etc/skin/tvSDM plus the class's simple name and the file name,
 * mostly through ImageCache, and applies them to views as plain drawables or as state selectors
 * built by ViewUtil. A missing image is replaced by one shared empty_photo resource bitmap, so
 * most helpers get a bitmap even when the file is absent. It also builds a looping welcome
 * animation whose frame drawables are kept in drawableList, so releaseAnimation can stop it and
 * recycle their bitmaps; the next getWelcomeAnimation builds it again.
 */
package com.zalrolio.vod.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.opengl.cache.ImageCache;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.ImageUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;

public class PicManager {
	/**
	 * Placeholder bitmap for absent skin files, loaded once and shared by every caller that
	 * misses.
	 */
	private static Bitmap mEmptyPhoto;
	private static AnimationDrawable mAnimation;
	/**
	 * Holds the welcome animation's frames only; releaseAnimation recycles their bitmaps and sets
	 * this list to null.
	 */
	private static ArrayList<Drawable> drawableList = new ArrayList<Drawable>(
			6);

	public static Drawable getDrawableNoCache(Class<?> clz, String name) {
		// Decodes the file directly, bypassing ImageCache and the placeholder, so a missing file
		// yields null.
		Bitmap bitmap = ImageUtil.getBitmap("/system/etc/skin/tvSDM/"
				+ clz.getSimpleName() + "/" + name, true);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	protected static Drawable getDrawable(Class<?> clz, String name) {
		// Each call wraps the bitmap in a new BitmapDrawable, but the bitmap itself may be the
		// cached one or the placeholder.
		Bitmap bitmap = getImgae(clz, name);
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}

	protected static Drawable getDrawableChecked(Class<?> clz, String normal,
			String checked) {
		Context context = MyApplication.getInstance().getApplicationContext();
		return ViewUtil.newSelectorChecked(context,
				getDrawable(clz, normal), getDrawable(clz, checked));
	}

	protected static Drawable getDrawablePressed(Class<?> clz, String normal,
			String pressed) {
		return ViewUtil.newSelector(MyApplication.getInstance()
				.getApplicationContext(), getDrawable(clz, normal),
				getDrawable(clz, pressed));
	}

	protected static Bitmap getImgae(Class<?> clz, String name) {
		// E.g. a class with simple name MainView and name bg.png give
		// /system/etc/skin/tvSDM/MainView/bg.png, the same string getPath builds.
		String path = "/system/etc/skin/tvSDM/" + clz.getSimpleName() + "/"
				+ name;
		Bitmap bitmap = ImageCache.getResBitmap(path);
		if (bitmap == null) {
			if (mEmptyPhoto == null) {
				MyApplication.getInstance().getResources();
			    Context context = MyApplication.getInstance().getApplicationContext();
			    // The placeholder id is looked up by name, so it resolves only if a drawable named
			    // empty_photo exists in this package.
			    int id = context.getResources().getIdentifier("empty_photo", "drawable", context.getPackageName());
				mEmptyPhoto = ImageCache.getResBitmap(context,id);
			}
			bitmap = mEmptyPhoto;
		}
		return bitmap;
	}

	public static void setImageView(View contentView, int id, Class<?> clz,
			String picName) {
		// The view found must be an ImageView, or the cast throws.
		ImageView iv = (ImageView) contentView.findViewById(id);
		iv.setImageBitmap(getImgae(clz, picName));
	}

	public static void setImageView(ImageView view, Class<?> clz, String picName) {
		view.setImageBitmap(getImgae(clz, picName));
	}

	public static void setImageView(View contentView, int id, Class<?> clz,
			String normal, String pressed) {
		ImageView iv = (ImageView) contentView.findViewById(id);
		StateListDrawable selector = ViewUtil.newSelector(
				contentView.getContext(), getDrawable(clz, normal),
				getDrawable(clz, pressed));
		iv.setImageDrawable(selector);
	}

	public static void setImageView(ImageView view, Class<?> clz,
			String normal, String pressed) {
		StateListDrawable selector = ViewUtil.newSelector(view.getContext(),
				getDrawable(clz, normal), getDrawable(clz, pressed));
		view.setImageDrawable(selector);
	}

	public static void setImageView(View contentView, int id, Class<?> clz,
			String normal, String pressed, String forced, String unable) {
		ImageView iv = (ImageView) contentView.findViewById(id);
		// The forced and unable images are optional: a null name passes a null drawable instead of
		// loading one.
		StateListDrawable selector = ViewUtil.newSelector(
				contentView.getContext(), getDrawable(clz, normal),
				getDrawable(clz, pressed), forced != null ? getDrawable(clz,
						forced) : null, unable != null ? getDrawable(clz,
						unable) : null);
		iv.setImageDrawable(selector);
	}

	public static void setBackground(View contentView, int id, Class<?> clz,
			String picName) {
		View iv = contentView.findViewById(id);
		// View.setBackground needs API level 16.
		iv.setBackground(getDrawable(clz, picName));
	}

	public static void setBackground(View view, Class<?> clz, String picName) {
		view.setBackground(getDrawable(clz, picName));
	}

	public static void setBackground(View contentView, int id, Class<?> clz,
			String normal, String pressed) {
		View iv = contentView.findViewById(id);
		StateListDrawable selector = ViewUtil.newSelector(
				contentView.getContext(), getDrawable(clz, normal),
				getDrawable(clz, pressed));
		iv.setBackground(selector);
	}

	public static void setBackground(View view, Class<?> clz, String normal,
			String pressed) {
		StateListDrawable selector = ViewUtil.newSelector(view.getContext(),
				getDrawable(clz, normal), getDrawable(clz, pressed));
		view.setBackground(selector);
	}

	public static void setBackgroundChecked(View contentView, int id,
			Class<?> clz, String normal, String checked) {
		View iv = contentView.findViewById(id);
		StateListDrawable selector = ViewUtil.newSelectorChecked(
				contentView.getContext(), getDrawable(clz, normal),
				getDrawable(clz, checked));
		iv.setBackground(selector);
	}

	public static void setBackgroundChecked(View view, Class<?> clz,
			String normal, String checked) {
		StateListDrawable selector = ViewUtil.newSelectorChecked(view.getContext(),
				getDrawable(clz, normal), getDrawable(clz, checked));
		view.setBackground(selector);
	}

	public static void setRadioButtonDrawable(RadioButton view, Class<?> clz,
			String normal, String checked) {
		StateListDrawable selector = ViewUtil.newSelectorChecked(view.getContext(),
				getDrawable(clz, normal), getDrawable(clz, checked));
		view.setButtonDrawable(selector);
	}

	public static void setBackgroundFocused(View view, Class<?> clz,
			String normal, String checked) {
		LogUtil.i("test setBackgroundFocused normal=" + normal);
		StateListDrawable selector = ViewUtil.newSelectorFocused(view.getContext(),
				getDrawable(clz, normal), getDrawable(clz, checked));
		view.setBackground(selector);
	}

	public static AnimationDrawable getWelcomeAnimation() {
		// The animation is built only once until releaseAnimation clears it; drawableList is
		// recreated here because release sets it to null and addOnePic adds to it.
		if (mAnimation == null) {
			mAnimation = new AnimationDrawable();
			if (drawableList == null) {
				drawableList = new ArrayList<Drawable>(6);
			}
			addOnePic("welcome_1");
			// With one-shot false the frames loop until the animation is stopped.
			mAnimation.setOneShot(false);
		}
		return mAnimation;
	}

	public static AnimationDrawable getAnimation(Drawable[] draws, int duration) {
		// Null frames are skipped and every frame gets the same duration; these animations are not
		// tracked in drawableList, so releaseAnimation does not recycle them.
		AnimationDrawable anim = new AnimationDrawable();
		for (Drawable d : draws) {
			if (d != null) {
				anim.addFrame(d, duration);
			}
		}
		anim.setOneShot(false);
		return anim;
	}

	/**
	 * Does nothing unless the welcome animation exists; it is stopped and its callback removed,
	 * detaching it from its view, before the frame bitmaps are recycled.
	 */
	public static synchronized void releaseAnimation() {
		if (mAnimation != null) {
			if (mAnimation.isRunning()) {
				KtvLog.d("mAnimation is Runing");
				mAnimation.stop();
			}
			mAnimation.setCallback(null);
			mAnimation = null;
			for (int i = 0; i < drawableList.size(); i++) {
				// Each frame is cast to BitmapDrawable, which is what every add helper here
				// creates.
				if (((BitmapDrawable) drawableList.get(i)).getBitmap() != null) {
					((BitmapDrawable) drawableList.get(i)).getBitmap()
							.recycle();
				}
			}
			drawableList.clear();
			drawableList = null;
			System.gc();
		}
	}

	/**
	 * Uses the same path scheme as getImgae, for callers such as MyBitmap that load through
	 * ImageCache themselves.
	 */
	public static String getPath(Class<?> clz, String name) {
		return "/system/etc/skin/tvSDM/" + clz.getSimpleName() + "/" + name;
	}

	/**
	 * 增加一张图片到动画队列中。
	 * 
	 * @param picName
	 *            图片名。
	 */
	private static void addOnePic(String picName) {
		// Frames are also kept in drawableList so releaseAnimation can recycle them, so each is
		// decoded on its own, not shared through the resource cache. Each frame shows for 500 ms.
		Resources res = MyApplication.getInstance().getResources();
		// A frame that fails to decode is skipped, leaving the animation with fewer frames, or
		// none.
		Bitmap bm = ImageUtil.getBitmap(res, ResManager.getDrawableId(picName), true);
		if (bm != null) {
			Drawable b = new BitmapDrawable(res, bm);
			drawableList.add(b);
			mAnimation.addFrame(b, 500);
		}
	}
	
	private static void addOnePicByPath(String path){
		// Like addOnePic, this must run after mAnimation and drawableList are both set, as inside
		// getWelcomeAnimation, or a successful decode hits a null reference.
		Bitmap b = ImageUtil.getBitmap(path, true);
		if (b != null) {
			Drawable drawale = new BitmapDrawable(b);
			drawableList.add(drawale);
			mAnimation.addFrame(drawale, 500);
		}
	}
	
	private static void addOnePicById(Resources res, int id) {
		// Follows the same frame pattern as addOnePic, with the resource id given directly instead
		// of looked up by name.
		Bitmap bm = ImageUtil.getBitmap(res, id, true);
		if (bm != null) {
			Drawable b = new BitmapDrawable(res, bm);
			drawableList.add(b);
			mAnimation.addFrame(b, 500);
		}
	}
}
