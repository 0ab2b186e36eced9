/*
 * Fills caller-provided arrays with the six corners of the two triangles that cover a rectangle,
 * once as positions and once as matching texture coordinates.
 */
package com.zalrolio.vod.opengl.util;

/**
 * 矩形的两个三角形：左上P1、右上P2、左下P3、右下P4，顺序P1,P2,P3,P2,P4,P3（同Base_3D.fillPointBuffer）
 */
public class DrawPointUtil {

    /**
     * 顶点坐标，每点x,y,z，共18个
     */
    public static void getRectPointArray(float x, float y, float w, float h, float z, float[] buf) {
        // With x=0, y=0, w=2 and h=1 the points are (0,0), (2,0), (0,1), (2,0), (2,1), (0,1). buf
        // must hold at least 18 values.
        float[] px = {x, x + w, x, x + w, x + w, x};
        float[] py = {y, y, y + h, y, y + h, y + h};
        for (int i = 0; i < 6; i++) {
            buf[i * 3] = px[i];
            buf[i * 3 + 1] = py[i];
            buf[i * 3 + 2] = z;
        }
    }

    /**
     * 纹理坐标，每点s,t，共12个，与getRectPointArray的顶点对应
     */
    public static void getRectTexPointArray(float x, float y, float w, float h, float[] buf) {
        // Uses the same corner order as the positions, so point i here matches point i there. buf
        // needs at least 12 values.
        float[] ps = {x, x + w, x, x + w, x + w, x};
        float[] pt = {y, y, y + h, y, y + h, y + h};
        for (int i = 0; i < 6; i++) {
            buf[i * 2] = ps[i];
            buf[i * 2 + 1] = pt[i];
        }
    }
}
