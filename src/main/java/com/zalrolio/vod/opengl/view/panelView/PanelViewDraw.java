/*
 * Draws a GLView tree with the inherited drawItem. Each view draws its background first, then its
 * images, then its strings, and then its children recursively, so later items are painted over
 * earlier ones. One drawGLView overload draws only the objects whose scrollable flag matches, so
 * callers can draw the scrolling and the fixed content in separate passes. drawOneOject draws a
 * single object and, if it is an image, redraws the shown items lying inside its area on top of
 * it.
 */
package com.zalrolio.vod.opengl.view.panelView;

import android.opengl.GLSurfaceView;

import com.zalrolio.vod.opengl.Base_3D;
import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.uiobject.Area;
import com.zalrolio.vod.opengl.uiobject.BaseObject;
import com.zalrolio.vod.opengl.uiobject.GLView;
import com.zalrolio.vod.opengl.uiobject.ImageObject;

public class PanelViewDraw extends Base_3D {

    public PanelViewDraw(GLSurfaceView glSurfaceView, MatrixState matrixState) {
        super(glSurfaceView, matrixState);

    }

    /**
     * Only objects are filtered. Child views are always visited, so a fixed child inside a
     * scrolling parent is still found in the fixed pass.
     */
    void drawGLView(GLView glView, boolean isScrollable) {

        BaseObject object = glView.getBgObject();
        // The background is skipped when it is missing or its normal bitmap is empty.
        if (object != null && !glView.getBgObject().getNormalBitmap().isEmpty()) {
            if (object.isScrollable() == isScrollable)
                drawItem(object);
        }

        int count = glView.getImageCount();
        for (int i = 0; i < count; i++) {
            object = glView.getImage(i);
            if (object.isScrollable() == isScrollable)
                drawItem(object);
        }

        count = glView.getStringCount();
        for (int i = 0; i < count; i++) {
            object = glView.getString(i);
            if (object.isScrollable() == isScrollable)
                drawItem(object);
        }

        count = glView.getChildCount();
        for (int i = 0; i < count; i++) {
            GLView childView = glView.getChildByIndex(i);
            drawGLView(childView, isScrollable);
        }
    }

    /**
     * Draws every object in the tree, whatever its scrollable flag, in the same order as the
     * filtered overload.
     */
    void drawGLView(GLView glView) {

        BaseObject object = glView.getBgObject();
        if (object != null && !glView.getBgObject().getNormalBitmap().isEmpty()) {
            drawItem(object);
        }

        int count = glView.getImageCount();
        for (int i = 0; i < count; i++) {
            object = glView.getImage(i);
            drawItem(object);
        }

        count = glView.getStringCount();
        for (int i = 0; i < count; i++) {
            object = glView.getString(i);
            drawItem(object);
        }

        count = glView.getChildCount();
        for (int i = 0; i < count; i++) {
            GLView childView = glView.getChildByIndex(i);
            drawGLView(childView);
        }
    }

    /**
     * For an image, the pass below repaints the views' shown images and strings whose display
     * areas Area.isContain accepts against this image's area, so content inside the image stays
     * visible over it.
     */
    void drawOneOject(GLView glView, BaseObject object) {

        drawItem(object);

        if (object instanceof ImageObject) {
            drawSubObject(glView, object.getDisplayArea());
        }
    }

    /**
     * Backgrounds are not included, and objects that are not shown are skipped even when they fall
     * inside the area.
     */
    private void drawSubObject(GLView glView, Area area) {

        int count = glView.getImageCount();
        for (int i = 0; i < count; i++) {
            BaseObject object = glView.getImage(i);
            if (object.isShow()) {
                if (Area.isContain(area, object.getDisplayArea())) {
                    drawItem(object);
                }
            }
        }

        count = glView.getStringCount();
        for (int i = 0; i < count; i++) {
            BaseObject object = glView.getString(i);
            if (object.isShow()) {
                if (Area.isContain(area, object.getDisplayArea())) {
                    drawItem(object);
                }
            }
        }

        count = glView.getChildCount();
        for (int i = 0; i < count; i++) {
            GLView childView = glView.getChildByIndex(i);
            drawSubObject(childView, area);
        }
    }
}
