/*
 * Holds a new GLView along with position, duration and start values, all of which start at zero.
 */
package com.calnevel;

import com.zalrolio.vod.opengl.uiobject.GLView;

public class ScoreViewEntity {
	public GLView mView;
	public int position;
	public int duration;
	public int start;

	public ScoreViewEntity() {
		mView = new GLView();
		position = 0;
		duration = 0;
		start = 0;

	}
}
