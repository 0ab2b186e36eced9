/*
 * Draws one bitmap as a textured rectangle inside a parent Area, with an optional pressed-state
 * bitmap and optional circular cropping. The constructor sizes the display area from the bitmap
 * and the cell counts, then gives the vertex and texture coordinates to an OpenglObject. Changes
 * to the bitmap, the size or the press state mark that object unbound, so the next
 * bindImageToTexId call uploads whichever bitmap matches the current press state. Objects
 * registered through addSubPressed are told of press changes on this object while the lock on that
 * list is held.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.view.MotionEvent;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.opengl.cache.ImageCache;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ui.MyBitmap;

import java.util.ArrayList;

public class ImageObject extends BaseObject {
    /**
     * Objects that get onPressed with this object's display area whenever a zoom-capable press
     * state changes; its own monitor guards it and it holds no duplicates.
     */
    private final ArrayList<BaseObject> mSubPressedList = new ArrayList<BaseObject>();
    private int normalResId;// 正常状态图片资源id
    private String normalPath;// 正常状态图片路径
    private MyBitmap disableBitmap;// 不可点击状态图片
    private MyBitmap normalBitmap; // 正常状态图片

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private int pressResId;// 点击状态图片资源id
    private MyBitmap pressBitmap;// 点击状态图片
    private String pressPath;// 点击状态图片路径

    private boolean isDrawCircle = false;// 是否绘制圆形
    /**
     * 是否被按下
     */
    private boolean isPressed = false;

    /**
     * Same as the full constructor with circular drawing turned off.
     */
    public ImageObject(Area parent, MyBitmap normalBitmap, int x, int y,
                       final float zDepth, float cellWidth, float cellHeight) {
        this(parent, normalBitmap, x, y, zDepth, cellWidth, cellHeight, false);
    }

    /**
     * 图片绘制的对象
     *
     * @param parent
     * @param normalBitmap 绘制图片单元
     * @param x            图片需要绘制的起始位置x坐标
     * @param y            图片需要绘制的起始位置y坐标
     * @param zDepth       z轴，距离镜头的距离
     * @param cellWidth    图片所占据绘制单元的列数
     * @param cellHeight   图片所占据绘制单元的行数
     * @param isDrawCircle 是否绘制成圆形
     */
    public ImageObject(Area parent, MyBitmap normalBitmap, int x, int y,
                       final float zDepth, float cellWidth, float cellHeight,
                       boolean isDrawCircle) {
        super(parent, zDepth);
        this.isDrawCircle = isDrawCircle;
        this.normalBitmap = normalBitmap;
        // The display size is the bitmap size times the cell counts, and the same counts span the
        // texture rectangle; e.g. a 100x50 bitmap with cellWidth 2 and cellHeight 1 gives a 200x50
        // area, with fractions dropped by the int cast.
        setDisplayArea(x, y, (int) (this.normalBitmap.getWidth() * cellWidth),
                (int) (this.normalBitmap.getHeight() * cellHeight));
        OpenglObject openglObject = new OpenglObject();
        openglObject.genRecTexBuf(cellWidth, cellHeight);
        openglObject.genRectPointBuf(displayArea, zDepth);
        this.setDrawObject(openglObject);
    }

    public void setPadding(int l, int r, int t, int b) {
        paddingLeft = l;
        paddingRight = r;
        paddingTop = t;
        paddingBottom = b;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * 尺寸变化时重新生成顶点坐标
     */
    public void resize(int w, int h) {
        // Only the size changes; x, y and the texture coordinates stay as they are, and an
        // unchanged size skips vertex regeneration.
        if (displayArea.width != w || displayArea.height != h) {
            displayArea.width = w;
            displayArea.height = h;
            drawObject.genRectPointBuf(displayArea, zDepth);
        }
    }

    public synchronized boolean isPressed() {
        return isPressed;
    }

    public synchronized void enablePress(boolean isPressed) {
        KtvLog.d("supportZoom=" + isSupportZoom() + " isPressed=" + this.isPressed + " enable=" + isPressed);
        // Repeating the current state does nothing, so sub-objects are never notified twice for
        // the same state.
        if (this.isPressed == isPressed) {
            return;
        }
        // Clearing the bound flag makes the next bindImageToTexId upload the bitmap for the new
        // state.
        drawObject.unbindTexId();
        this.isPressed = isPressed;
        if (isSupportZoom()) {
            // This object itself is notified with a null area, while each registered sub-object
            // gets this object's display area.
            onPressed(null, isPressed);
            synchronized (mSubPressedList) {
                KtvLog.d("mSubPressedList.size=" + mSubPressedList.size());
                for (BaseObject sub : mSubPressedList) {
                    sub.onPressed(getDisplayArea(), isPressed);
                }
            }
        }
    }

    public MyBitmap getPressBitmap() {
        return pressBitmap;
    }

    public void setPressBitmap(MyBitmap pressBitmap) {
        this.pressBitmap = pressBitmap;
    }

    public int getPressResId() {
        return pressResId;
    }

    public void setPressResId(int pressResId) {
        this.pressResId = pressResId;
    }

    public String getPressPath() {
        return pressPath;
    }

    public void setPressPath(String pressPath) {
        this.pressPath = pressPath;
    }

    /**
     * 获取正常状态下图片
     */
    public MyBitmap getNormalBitmap() {
        return normalBitmap;
    }

    /**
     * 设置默认背景
     */
    public void setNormalBitmap(MyBitmap normalBitmap) {
        // 当尺寸不一致时，清除重新加载
        if (this.normalBitmap.getHeight() != normalBitmap.getHeight()
                || this.normalBitmap.getWidth() != normalBitmap.getWidth()) {
            // Both the current and the new bitmap must be non-null because their sizes are read
            // first. On a size change the display area takes the new bitmap's plain size, without
            // the constructor's cell multipliers, and the vertices are rebuilt; e.g. replacing a
            // 100x50 bitmap with an 80x80 one leaves an 80x80 area at the same x, y.
            this.normalBitmap = normalBitmap;
            drawObject.unbindTexId();
            displayArea.width = this.normalBitmap.getWidth();
            displayArea.height = this.normalBitmap.getHeight();
            drawObject.genRectPointBuf(displayArea, zDepth);
        } else {
            // With the same size, a different instance only needs rebinding, while the same
            // instance leaves everything untouched.
            if (this.normalBitmap != normalBitmap) {
                this.normalBitmap = normalBitmap;
                drawObject.unbindTexId();
            }
        }
    }

    public void setNormalBitmap(String normalPath) {

        MyBitmap oldBitmap = normalBitmap;
        // A path equal to the current bitmap's path skips reloading; otherwise the image is loaded
        // through getImage, and the display area is not changed.
        if (normalPath != null && oldBitmap != null
                && normalPath.equals(oldBitmap.getPath())) {
            return;
        }

        this.normalPath = normalPath;
        this.normalBitmap = getImage(normalPath);
        drawObject.unbindTexId();
    }

    public int getNormalResId() {
        return normalResId;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    public String getNormalPath() {
        return normalPath;
    }

    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
    }

    @Override
    public void bindImageToTexId(int texId) {
        // The press bitmap is used only while pressed and only when present; otherwise the normal
        // bitmap is bound.
        if (isPressed && pressBitmap != null) {
            drawObject.bindImageToTexId(pressBitmap, texId);
        } else {
            drawObject
                    .bindImageToTexId(normalBitmap, texId);
        }
    }

    /**
     * 重新设置绘图点
     */
    @Override
    public void resetPointTex() {
        reGenRectPointBuf();
        reGenRectTxtBuf();
    }

    protected boolean isHandlerPressedOnClick(MotionEvent event) {
        // Because && binds tighter than ||, this needs a listener, a touch inside the area, and
        // either a touchable object with a press bitmap or zoom support.
        return mOnClickListener != null
                && (enableTouchable && pressBitmap != null || isSupportZoom())
                && isTouchArea((int) event.getX(), (int) event.getY());
    }

    public MyBitmap getImage(String uri) {
        // Circular images are requested at the current display size, and this MyBitmap is built
        // without the uri, unlike the plain branch.
        if (isDrawCircle) {
            return new MyBitmap(ImageCache.getResCircleBitmap(uri,
                    displayArea.getWidth(), displayArea.getHeight()));
        } else {
            return new MyBitmap(uri, ImageCache.getResBitmap(uri));
        }

    }

    public void releaseBitmap() {
        // Bitmaps are recycled only under low memory; the texture is always marked unbound and its
        // id reset to 0.
        if (MyApplication.isLowMemory) {
            if (normalBitmap != null) {
                normalBitmap.recycle();
            }
            if (disableBitmap != null) {
                disableBitmap.recycle();
            }
            if (pressBitmap != null) {
                pressBitmap.recycle();
            }
        }
        drawObject.unbindTexId();
        drawObject.setTexId(0);
    }

    public void releaseBitmap2() {
        // Unlike releaseBitmap, this also calls the base release and recycles every bitmap
        // whatever the memory state.
        super.release();
        if (normalBitmap != null) {
            normalBitmap.recycle();
        }
        if (disableBitmap != null) {
            disableBitmap.recycle();
        }
        if (pressBitmap != null) {
            pressBitmap.recycle();
        }

        drawObject.unbindTexId();
        drawObject.setTexId(0);
    }

    @Override
    public String toString() {

        return "ImageObject " + "normalResId=" + normalResId + "  normalPath="
                + normalPath + "  pressRedId=" + pressResId + "  pressPath="
                + pressPath + "  " + displayArea.toString();
    }

    public void addSubPressed(BaseObject object) {
        synchronized (mSubPressedList) {
            // contains uses equals, so an object already registered is not added twice.
            if (!mSubPressedList.contains(object)) {
                mSubPressedList.add(object);
            }
        }
    }
}
