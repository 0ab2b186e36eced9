/*
 * Helpers for view visibility and for building StateListDrawable selectors in code. The selector
 * builders add state sets in a fixed order, because a StateListDrawable shows the first entry
 * whose states match, and the empty catch-all set must come last. releaseBackground undoes a
 * background so its drawable no longer points back to the view.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * View 显示状态和状态选择器 (StateListDrawable) 工具
 */
public class ViewUtil {

	/**
	 * 设置显示状态: 0 或 View.VISIBLE 显示, 1 或 View.GONE 隐藏, 2 或 View.INVISIBLE 不可见但占位
	 */
	public static void isGONE(View view, int state) {
		if (view == null) {
			return;
		}
		int visibility;
		// View.GONE is 8 and View.INVISIBLE is 4, so both the short codes and the framework
		// constants are accepted. Any other value, for example 0 or 5, means visible.
		if (state == 1 || state == View.GONE) {
			visibility = View.GONE;
		} else if (state == 2 || state == View.INVISIBLE) {
			visibility = View.INVISIBLE;
		} else {
			visibility = View.VISIBLE;
		}
		// Calls setVisibility only when the value changes, which avoids redundant visibility
		// updates.
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 按下/获得焦点时显示 pressed, 否则 normal
	 */
	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed) {
		// Passes null for the focused and disabled drawables. Focus therefore reuses pressed, and
		// a disabled view falls through to normal.
		return newSelector(context, normal, pressed, null, null);
	}

	/**
	 * 按下用 pressed, 获得焦点用 focused (null 时用 pressed), 不可用用 unable (null 时用 normal)
	 */
	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed,
			Drawable focused, Drawable unable) {
		StateListDrawable bg = new StateListDrawable();
		if (focused == null) {
			focused = pressed;
		}
		if (pressed != null) {
			// The pressed entry also requires the enabled state, so a disabled view that is being
			// pressed does not show it.
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		}
		if (focused != null) {
			bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
			// The selected entry does not check enabled. Because it comes before the disabled
			// entry, a selected disabled view shows the focused drawable.
			bg.addState(new int[] { android.R.attr.state_selected }, focused);
		}
		if (unable != null) {
			bg.addState(new int[] { -android.R.attr.state_enabled }, unable);
		}
		if (normal != null) {
			// The empty state set matches every state, so it must be added last or it would hide
			// all the entries before it.
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}

	/**
	 * 选中 (checked) 时显示 checked, 否则 normal
	 */
	public static StateListDrawable newSelectorChecked(Context context, Drawable normal, Drawable checked) {
		StateListDrawable bg = new StateListDrawable();
		if (checked != null) {
			bg.addState(new int[] { android.R.attr.state_checked }, checked);
		}
		if (normal != null) {
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}

	/**
	 * 获得焦点时显示 focused, 否则 normal
	 */
	public static StateListDrawable newSelectorFocused(Context context, Drawable normal, Drawable focused) {
		StateListDrawable bg = new StateListDrawable();
		if (focused != null) {
			bg.addState(new int[] { android.R.attr.state_focused }, focused);
		}
		if (normal != null) {
			bg.addState(new int[] {}, normal);
		}
		return bg;
	}

	/**
	 * 去掉背景并解除 Drawable 与 View 的关联, 便于回收图片
	 */
	public static void releaseBackground(View view) {
		if (view == null) {
			return;
		}
		Drawable bg = view.getBackground();
		view.setBackground(null);
		if (bg != null) {
			// Clearing the callback unhooks the drawable from the view, so it no longer asks the
			// view to redraw or keeps a reference to it.
			bg.setCallback(null);
		}
	}
}
