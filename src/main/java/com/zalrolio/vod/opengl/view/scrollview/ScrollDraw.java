/*
 * Draws a string object's vertex and texture-coordinate buffers with a given texture through
 * Base_3D.drawTriangles. ScrollRenderer creates it once, sets its shader program and calls
 * darwString on each frame.
 */
package com.zalrolio.vod.opengl.view.scrollview;

import android.opengl.GLSurfaceView;

import com.zalrolio.vod.opengl.Base_3D;
import com.zalrolio.vod.opengl.MatrixState;
import com.zalrolio.vod.opengl.uiobject.OpenglObject;

/**
 * @Description: 
 * 滚动条的绘制类,以Base_3D为载体,用于把滚动条的字符串纹理绘制到画布上
 * @ClassName: ScrollDraw
 */
public class ScrollDraw extends Base_3D {

	public ScrollDraw(GLSurfaceView mv, MatrixState mMatrixState) {
		super(mv, mMatrixState);
	}

	/**
	 * 以三角形带的方式把字符串对象的顶点和纹理坐标绘制到指定纹理上
	 */
	protected void darwString(int texId, OpenglObject drawObject) {
		drawTriangles(texId, drawObject.getPointBuf(), drawObject.getTexBuf());
	}
}
