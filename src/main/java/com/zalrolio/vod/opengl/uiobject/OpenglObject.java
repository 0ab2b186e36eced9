/*
 * Holds the vertex buffer, the texture-coordinate buffer, the texture id and a bound flag for one
 * textured rectangle. Coordinates are written into reusable scratch arrays, then copied into
 * FloatBuffers through BufferUtil. Every geometry change clears the bound flag, so the next
 * bindImageToTexId uploads the bitmap again. While the object is pressed and zoom is enabled,
 * getPointBuf returns a shrunken copy of the rectangle built by PressedBuf and pulled toward the
 * parent area's centre. Separate locks guard the vertex buffer, the texture buffer and the bound
 * flag.
 */
package com.zalrolio.vod.opengl.uiobject;

import com.zalrolio.vod.opengl.util.BufferUtil;
import com.zalrolio.vod.opengl.util.DrawPointUtil;
import com.zalrolio.vod.opengl.util.OpenglDrawUtil;
import com.zalrolio.vod.util.ui.MyBitmap;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class OpenglObject {

    /**
     * Fraction by which a pressed rectangle shrinks: 8% of its width and height in total, half
     * taken from each side.
     */
    private static final float zoomScale = 0.08f;
    private FloatBuffer pointBuf; // 位置信息
    private final Object pointBufLock = new Object();

    private final PressedBuf mPressedBuf = new PressedBuf();

    private FloatBuffer texBuf; // 位图信息
    private final Object texBufLock = new Object();

    private int texId;

    private boolean isPressed = false; // 是否被按压
    private boolean supportZoom = true;// 是否支持缩放(按钮按下时缩放)

    /**
     * Scratch arrays reused for every generation: 12 floats hold six texture-coordinate pairs and
     * 18 hold six xyz vertices. mBuf18 is only written under pointBufLock, including by
     * PressedBuf.
     */
    private final float mBuf12[] = new float[12]; // 纹理坐标数组大小
    private final float mBuf18[] = new float[18]; // xyz数组大小

    /**
     * Set only by bindImageToTexId and cleared by any vertex regeneration, clear, resetPointBuf or
     * unbindTexId; isBindIbLock guards it.
     */
    private boolean isBindId = false;// 位图是否已绑定到纹理
    private final Object isBindIbLock = new Object();

    private boolean isShow = true;


    public OpenglObject() {
    }

    protected synchronized void setShow(boolean show) {
        isShow = show;
    }

    protected synchronized boolean isShow() {
        return isShow;
    }

    public FloatBuffer getPointBuf() {
        // While pressed with zoom enabled the shrunken buffer is returned; when none can be built,
        // e.g. the rectangle is not inside the parent area or the buffer is not 18 floats, the
        // normal vertices are used.
        if (supportZoom && isPressed) {
            synchronized (pointBufLock) {
                FloatBuffer pressedBuf = mPressedBuf.getBuf(pointBuf, mBuf18);
                if (pressedBuf != null) {
                    return pressedBuf;
                }
            }
        }
        return pointBuf;
    }

    public void setPointBuf(FloatBuffer pointBuf) {
        synchronized (pointBufLock) {
            // The previous buffer is cleared before it is replaced; unlike resetPointBuf and
            // genRectPointBuf, this keeps the bound flag.
            if (this.pointBuf != null) {
                ((Buffer) this.pointBuf).clear();
            }
            this.pointBuf = pointBuf;

        }
    }

    public void resetPointBuf() {
        synchronized (pointBufLock) {
            if (this.pointBuf != null) {
                ((Buffer) this.pointBuf).clear();
                this.pointBuf = null;
            }
        }
        synchronized (isBindIbLock) {
            this.isBindId = false;
        }
    }

    public FloatBuffer getTexBuf() {
        return texBuf;
    }

    public void setTexBuf(FloatBuffer texBuf) {
        synchronized (texBufLock) {
            this.texBuf = texBuf;
        }
    }

    public synchronized int getTexId() {
        return texId;
    }

    public synchronized void setTexId(int texId) {
        this.texId = texId;
    }

    protected void genRectPointBuf(Area displayArea, float zDepth) {
        synchronized (pointBufLock) {

            DrawPointUtil.getRectPointArray(displayArea.x, displayArea.y,
                    displayArea.width, displayArea.height, zDepth, mBuf18);
            pointBuf = BufferUtil.resetFloatBuffer(pointBuf, mBuf18);
        }

        // Any new geometry forces the texture to be bound again on the next bindImageToTexId.
        synchronized (isBindIbLock) {
            this.isBindId = false;
        }
    }

    /**
     * 设置顶点坐标
     *
     * @param x
     * @param y
     * @param w      宽度
     * @param h      高度
     * @param zDepth
     */
    public void genRectPointBuf(int x, int y, int w, int h, float zDepth) {
        synchronized (pointBufLock) {
            DrawPointUtil.getRectPointArray(x, y, w, h, zDepth, mBuf18);
            pointBuf = BufferUtil.resetFloatBuffer(pointBuf, mBuf18);
        }

        synchronized (isBindIbLock) {

            this.isBindId = false;
        }
    }

    protected void genRecTexBuf() {
        synchronized (texBufLock) {

            // Full texture rectangle from (0,0) with size 1x1.
            DrawPointUtil.getRectTexPointArray(0, 0, 1, 1, mBuf12);
            texBuf = BufferUtil.resetFloatBuffer(texBuf, mBuf12);
        }
    }

    /**
     * 根据图片行，列自动生成坐标
     *
     * @param column
     * @param row
     */
    public void genRecTexBuf(float column, float row) {
        synchronized (texBufLock) {

            // The texture rectangle spans column by row units from the origin, matching the cell
            // counts that ImageObject uses for its display size.
            DrawPointUtil.getRectTexPointArray(0, 0, column, row, mBuf12);
            texBuf = BufferUtil.resetFloatBuffer(texBuf, mBuf12);
        }
    }

    /**
     * 根据图片行，列自动生成坐标
     *
     * @param column
     * @param row
     */
    protected void genRecTexBuf(int column, int row) {
        synchronized (texBufLock) {

            DrawPointUtil.getRectTexPointArray(0, 0, column, row, mBuf12);
            texBuf = BufferUtil.resetFloatBuffer(texBuf, mBuf12);
        }
    }

    protected void genRecTexBuf(float startX, float startY, float w, float h) {
        synchronized (texBufLock) {

            DrawPointUtil.getRectTexPointArray(startX, startY, w, h, mBuf12);
            texBuf = BufferUtil.resetFloatBuffer(texBuf, mBuf12);
        }
    }

    public void clear() {
        synchronized (texBufLock) {
            if (this.texBuf != null) {
                ((Buffer) this.texBuf).clear();
                this.texBuf = null;
            }
        }

        synchronized (pointBufLock) {
            if (this.pointBuf != null) {
                ((Buffer) this.pointBuf).clear();
                this.pointBuf = null;

            }
            // The cached pressed buffer is dropped under the same lock that guards pointBuf.
            mPressedBuf.clear();
        }
        synchronized (isBindIbLock) {
            this.isBindId = false;
        }
    }

    /**
     * 标记纹理需要重新绑定
     */
    protected void unbindTexId() {
        synchronized (isBindIbLock) {
            this.isBindId = false;
        }
    }

    protected void setPressed(boolean isPressed, Area parentArea) {
        // Releasing the press keeps the last parent area; it is replaced only on the next press.
        this.isPressed = isPressed;
        if (isPressed) {
            synchronized (pointBufLock) {
                mPressedBuf.setParentArea(parentArea);
            }
        }
    }

    protected void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    protected boolean isSupportZoom() {
        return supportZoom;
    }

    /**
     * 绑定Bitmap到OpenglES的纹理空间
     *
     * @param normalBitmap 常规位图
     * @param texId        该位图对应的OpenglES 纹理空间
     */
    protected void bindImageToTexId(MyBitmap normalBitmap,
                                    int texId) {
        synchronized (isBindIbLock) {
            // The upload happens once until something clears the flag. The flag takes the helper's
            // result, so a false result means the next call tries again, and a null bitmap leaves
            // the flag unchanged.
            if (!isBindId && normalBitmap != null) {
                this.isBindId = OpenglDrawUtil.bindBitmapToId(normalBitmap, normalBitmap.getBitmap(), texId);
            }
        }
    }

    /**
     * Builds a smaller copy of the vertex rectangle for the pressed look and remembers the last
     * inputs it was built from.
     */
    private static class PressedBuf {
        Area newParentArea;
        Area parentArea;
        Area area;
        float depth;
        FloatBuffer buf;

        public FloatBuffer getBuf(FloatBuffer pointBuf, float[] buf) {
            // Only an 18-float buffer is accepted. The origin is the first vertex's x, y, z; the
            // width is element 6 minus element 0 and the height element 4 minus element 1, each
            // truncated to int.
            if (pointBuf != null && pointBuf.capacity() == 18) {
                Area area = new Area();
                int x = (int) pointBuf.get(0);
                int y = (int) pointBuf.get(1);
                float z = pointBuf.get(2);
                int width = (int) (pointBuf.get(6) - pointBuf.get(0));
                int height = (int) (pointBuf.get(4) - pointBuf.get(1));
                area.setDispalyArea(x, y, width, height);
                return genBuf(newParentArea, area, z, buf);
            }
            return null;
        }

        public void clear() {
            if (buf != null) {
                ((Buffer) buf).clear();
                buf = null;
            }
        }

        public void setParentArea(Area parentArea) {
            this.newParentArea = parentArea;
        }

        public FloatBuffer genBuf(Area parentArea, Area area, float depth,
                                  float[] mBuf18) {
            // Areas are compared by reference and depth by value; a match returns the buffer built
            // earlier.
            if (this.parentArea == parentArea && this.area == area
                    && this.depth == depth) {
                return this.buf;
            } else {
                if (this.buf != null) {
                    ((Buffer) this.buf).clear();
                }
                // With a parent area the rectangle also moves toward the parent's centre; without
                // one it shrinks about its own centre.
                if (parentArea != null) {
                    this.buf = genPointPressedBuf(parentArea, area, depth,
                            mBuf18);
                } else {
                    this.buf = genPointPressedBuf(area, depth, mBuf18);
                }
                this.parentArea = parentArea;
                this.area = area;
                this.depth = depth;
                return this.buf;
            }
        }

        private FloatBuffer genPointPressedBuf(Area parentArea, Area area,
                                               float depth, float[] mBuf18) {

            // Worked example: parent (0,0,200,100) and area (100,20,50,40) have centres (100,50)
            // and (125,40). Moving 8% toward the parent gives (123,40.8). Start x is 123 - 25*0.92
            // = 100 and start y is 40.8 - 20*0.92 = 22.4, with a size of 46 x 36.8. area.width / 2
            // is integer division, so odd widths lose half a unit.
            if (Area.isContain(parentArea, area)) {
                float pX = parentArea.x + parentArea.getWidth() / 2.0f;
                float pY = parentArea.y + parentArea.getHeight() / 2.0f;
                float cX = area.x + area.getWidth() / 2.0f;
                float cY = area.y + area.getHeight() / 2.0f;
                cX -= (cX - pX) * zoomScale;
                cY -= (cY - pY) * zoomScale;
                float startX = cX - (area.width / 2) * (1.0f - zoomScale);
                float startY = cY - (area.height / 2) * (1.0f - zoomScale);
                float paddingW = area.width * zoomScale / 2.0f;
                float paddingH = area.height * zoomScale / 2.0f;

                float w = area.width - 2 * paddingW;
                float h = area.height - 2 * paddingH;
                DrawPointUtil.getRectPointArray(startX, startY, w, h, depth,
                        mBuf18);
                return BufferUtil.resetFloatBuffer(null, mBuf18);
            }
            // A rectangle not contained in the parent yields null, so getPointBuf falls back to
            // the unpressed vertices.
            return null;
        }

        private FloatBuffer genPointPressedBuf(Area area, float depth,
                                               float[] mBuf18) {
            // Example: area (10,20,100,40) gives paddings of 4 and 1.6, so the rectangle becomes
            // (14,21.6) with a size of 92 x 36.8.
            float paddingW = area.width * zoomScale / 2.0f;
            float paddingH = area.height * zoomScale / 2.0f;
            DrawPointUtil.getRectPointArray(area.x + paddingW, area.y
                            + paddingH, area.width - (2 * paddingW), area.height
                            - (2 * paddingH), depth,
                    mBuf18);

            return BufferUtil.resetFloatBuffer(null, mBuf18);
        }
    }
}
