/*
 * Callback a BasePolicy keeps in mCallback to report a click with a string.
 */
package com.zalrolio.vod.opengl.view;

public interface OnClickCallback {
	public void onClick(String text);
}
