/*
 * A single-method callback that receives the source GLView and an int direction argument.
 */
package com.zalrolio.vod.opengl.pageview;

import com.zalrolio.vod.opengl.uiobject.GLView;

public interface OnPageChangeListener {
    //滚动完成后回调
    void onScrollComplete(GLView src, int nDir);
}
