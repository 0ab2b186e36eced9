/*
 * Draws quads and lines with OpenGL ES 2.0 through one shader program and the matrix from
 * MatrixState. setProgram must be called before any draw method, because each one reads handles
 * from that program. drawItem gives a BaseObject a texture id from the TexIdCache when it has
 * none, has the item bind its image to that id, then draws the item's vertex and
 * texture-coordinate buffers as triangles. drawGeoSelf and drawLines draw per-vertex colours
 * instead. The fillPointBuffer helpers expand a quad's four corners into the six vertices that the
 * triangle draws use.
 */
package com.zalrolio.vod.opengl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zalrolio.vod.opengl.cache.TexIdCache;
import com.zalrolio.vod.opengl.uiobject.BaseObject;
import com.zalrolio.vod.util.LogUtil;

import java.nio.FloatBuffer;

/**
 * 
 * 这里的所有绘画函数都最好单线程调用.
 * 
 */
public class Base_3D {

    //---------------------------------------------------------------------------------------

    protected MatrixState mMatrixState;

    protected GLSurfaceView mView;

    protected TexIdCache mTexIdCache;

    /**
     * Holds a quad's four corners as x,y,z triples, read with the X1..Z4 offsets.
     */
    protected float mBuf12[] = new float[12];

    // 四边形的四个点 P1..P4 拆成两个三角形：
    // {P1},{P2},{P3},{P2},{P4},{P3}，绘制时用 GL_TRIANGLES。
    protected float mBuf18[] = new float[18];

    /**
     * Offsets into a 12-float corner array: corner n starts at 3 × (n − 1), so X3 is 6 and Z4 is
     * 11.
     */
    protected static final int X1 = 0;

    protected static final int Y1 = 1;

    protected static final int Z1 = 2;

    protected static final int X2 = 3;

    protected static final int Y2 = 4;

    protected static final int Z2 = 5;

    protected static final int X3 = 6;

    protected static final int Y3 = 7;

    protected static final int Z3 = 8;

    protected static final int X4 = 9;

    protected static final int Y4 = 10;

    protected static final int Z4 = 11;

    //---------------------------------------------------------------------------------------

    public Base_3D(GLSurfaceView view, MatrixState mMatrixState) {
        this.mView = view;
        this.mMatrixState = mMatrixState;
        for (int i = 0; i < mBuf12.length; i++)
            mBuf12[i] = 0;
        for (int i = 0; i < mBuf18.length; i++)
            mBuf18[i] = 0;
        mTexIdCache = new TexIdCache();
    }

    /**
     * Must run before any draw call; until then mProgram is null and drawing throws a
     * NullPointerException.
     */
    public void setProgram(OpenglProgram program) {
        mProgram = program;
    }

    public void ensureTex(int texOffset) {
        mTexIdCache.ensure(texOffset);
    }
    
    public void drawItem(BaseObject item) {

        // Null or hidden items, and items without a draw object or point buffer, draw nothing.
        if (item != null && item.isShow()) {
            if (item.getDrawObject() != null && item.getDrawObject().getPointBuf() != null) {
                int texId = item.getDrawObject().getTexId();
                // A texture id of 0 or below counts as unassigned. The new id is stored on the
                // draw object, so later frames reuse it instead of taking another from the cache.
                if (texId <= 0) {
                    texId = mTexIdCache.getTexId();
                    item.getDrawObject().setTexId(texId);
                }
                // The item binds its image to the id on every drawItem call, before the triangles
                // are issued.
                item.bindImageToTexId(texId);
                drawTriangles(texId, item.getDrawObject().getPointBuf(), item.getDrawObject()
                        .getTexBuf());
            }
        }

    }

    public void resetTexId() {
        mTexIdCache.reset();
    }

    public void unbindId(int texId) {
        mTexIdCache.delTexId(texId);
    }

    public void release() {
        mTexIdCache.release();
    }

    public void ubindId() {
        boolean mFreeStates[] = mTexIdCache.states;

    }

    //------------------- draw -------------------------------------------------------------------

    // ----------------- program ----------------------------------------

    private OpenglProgram mProgram;

    // ------- 这里的所有绘画函数都最好单线程调用 --------------------------------------------------------

    protected void drawTriangles(int texId, FloatBuffer v, FloatBuffer mTexBuf) {
        // A zero texture id or a missing buffer is logged and skipped rather than passed to GL.
        if (texId == 0 || v == null || mTexBuf == null) {
            LogUtil.d("Base_3D drawTriangles texId=" + texId + "  vertexBuf=" + v + "  texBuf="
                    + mTexBuf);
            return;
        }
        GLES20.glUseProgram(mProgram.mProgram);

        // uIsTex is 1.0 for textured draws and 0.0 in drawGeoSelf and drawLines, which use the
        // same program.
        GLES20.glUniform1f(mProgram.maIsTexHandler, 1.0f);

        GLES20.glUniformMatrix4fv(mProgram.muMVPMatrixHandler, 1, false, mMatrixState.getFinalMatrix(),
                0);

        // Positions are packed x,y,z floats and texture coordinates are packed u,v floats; stride
        // 0 means there is no gap between vertices.
        GLES20.glVertexAttribPointer(mProgram.maPositionHandler, 3, GLES20.GL_FLOAT, false, 0, v);

        GLES20.glVertexAttribPointer(mProgram.maTexCoorHandler, 2, GLES20.GL_FLOAT, false, 0, mTexBuf);

        GLES20.glEnableVertexAttribArray(mProgram.maPositionHandler);
        GLES20.glEnableVertexAttribArray(mProgram.maTexCoorHandler);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        // The vertex count is capacity / 3, so an 18-float quad buffer gives 6 vertices, or two
        // triangles. Capacity, not position or limit, sets how much is drawn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, v.capacity() / 3);

    }

    /**
     * Colours take four floats per vertex, so a 6-vertex buffer needs 24 colour floats. Neither
     * buffer may be null, since the log line already reads both capacities.
     */
    public void drawGeoSelf(FloatBuffer v, FloatBuffer mColorBuf) {
        LogUtil.d("peter3 drawGeoSelf v.size="+v.capacity()+"  mColorBuf.size="+mColorBuf.capacity());
        GLES20.glUseProgram(mProgram.mProgram);

        GLES20.glUniform1f(mProgram.maIsTexHandler, 0.0f);
        GLES20.glUniformMatrix4fv(mProgram.muMVPMatrixHandler, 1, false, mMatrixState.getFinalMatrix(),
                0);
        GLES20.glVertexAttribPointer(mProgram.maPositionHandler, 3, GLES20.GL_FLOAT, false, 0, v);
        GLES20.glVertexAttribPointer(mProgram.maColorHandler, 4, GLES20.GL_FLOAT, false, 0,
                mColorBuf);
        GLES20.glEnableVertexAttribArray(mProgram.maPositionHandler);
        GLES20.glEnableVertexAttribArray(mProgram.maColorHandler);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, v.capacity() / 3);
    }
    
    /**
     * Same setup as drawGeoSelf, but GL_LINE_STRIP joins each vertex to the next, so n vertices
     * give n − 1 segments.
     */
    public void drawLines(FloatBuffer v, FloatBuffer mColorBuf) {
        LogUtil.d("peter3 drawGeoSelf v.size="+v.capacity()+"  mColorBuf.size="+mColorBuf.capacity());
        GLES20.glUseProgram(mProgram.mProgram);

        GLES20.glUniform1f(mProgram.maIsTexHandler, 0.0f);
        GLES20.glUniformMatrix4fv(mProgram.muMVPMatrixHandler, 1, false, mMatrixState.getFinalMatrix(),
                0);
        GLES20.glVertexAttribPointer(mProgram.maPositionHandler, 3, GLES20.GL_FLOAT, false, 0, v);
        GLES20.glVertexAttribPointer(mProgram.maColorHandler, 4, GLES20.GL_FLOAT, false, 0,
                mColorBuf);
        GLES20.glEnableVertexAttribArray(mProgram.maPositionHandler);
        GLES20.glEnableVertexAttribArray(mProgram.maColorHandler);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, v.capacity() / 3);
    }

    /**
     * Writes triangles (P1, P2, P3) and (P2, P4, P3), splitting the quad along the P2–P3 diagonal.
     * pointBuf needs 12 floats and drawBuff needs 18.
     */
    protected static void fillPointBuffer(float pointBuf[], float drawBuff[]) {
        drawBuff[X1] = pointBuf[X1];
        drawBuff[Y1] = pointBuf[Y1];
        drawBuff[Z1] = pointBuf[Z1];
        drawBuff[X2] = pointBuf[X2];
        drawBuff[Y2] = pointBuf[Y2];
        drawBuff[Z2] = pointBuf[Z2];
        drawBuff[X3] = pointBuf[X3];
        drawBuff[Y3] = pointBuf[Y3];
        drawBuff[Z3] = pointBuf[Z3];
        // Here X4..Z4 serve only as output offsets 9 to 11 and receive P2; P4 goes to offsets 12
        // to 14.
        drawBuff[X4] = pointBuf[X2];
        drawBuff[Y4] = pointBuf[Y2];
        drawBuff[Z4] = pointBuf[Z2];
        drawBuff[12] = pointBuf[X4];
        drawBuff[13] = pointBuf[Y4];
        drawBuff[14] = pointBuf[Z4];
        drawBuff[15] = pointBuf[X3];
        drawBuff[16] = pointBuf[Y3];
        drawBuff[17] = pointBuf[Z3];
    }
    
    /**
     * Writes triangles (P3, P4, P1) and (P4, P2, P1), which splits the same quad along the P1–P4
     * diagonal instead.
     */
    protected static void fillPointBuffer2(float pointBuf[], float drawBuff[]) {
        drawBuff[0] = pointBuf[X3];
        drawBuff[1] = pointBuf[Y3];
        drawBuff[2] = pointBuf[Z3];
        drawBuff[3] = pointBuf[X4];
        drawBuff[4] = pointBuf[Y4];
        drawBuff[5] = pointBuf[Z4];
        drawBuff[6] = pointBuf[X1];
        drawBuff[7] = pointBuf[Y1];
        drawBuff[8] = pointBuf[Z1];
        drawBuff[9] = pointBuf[X4];
        drawBuff[10] = pointBuf[Y4];
        drawBuff[11] = pointBuf[Z4];
        drawBuff[12] = pointBuf[X2];
        drawBuff[13] = pointBuf[Y2];
        drawBuff[14] = pointBuf[Z2];
        drawBuff[15] = pointBuf[X1];
        drawBuff[16] = pointBuf[Y1];
        drawBuff[17] = pointBuf[Z1];
    }

}
