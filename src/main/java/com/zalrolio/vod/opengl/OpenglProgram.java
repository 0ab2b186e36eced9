/*
 * Compiles and links a shader program from two asset files, then caches the locations of the
 * attributes and uniforms that Base_3D feeds. When no file names are given it uses vertex_tex.sh
 * and frag_tex.sh.
 */
package com.zalrolio.vod.opengl;

import android.content.Context;
import android.opengl.GLES20;

import com.zalrolio.vod.opengl.util.ShaderUtil;

public class OpenglProgram {

    public int mProgram = 0;

    public int maPositionHandler = 0;

    public int maColorHandler = 0;

    public int muMVPMatrixHandler = 0;

    public int maTexCoorHandler = 0;

    public int maIsTexHandler = 0;

    private int[] mShaderIds = new int[2];

    public OpenglProgram(Context context, String vertex, String frag) {
        String vertexSource = ShaderUtil.loadAssertFile(vertex, context.getResources());
        String fragmentSource = ShaderUtil.loadAssertFile(frag, context.getResources());
        mProgram = ShaderUtil.createProgram(vertexSource, fragmentSource, mShaderIds);
        // These lookups must run with a current GL context. A name that is not active in the
        // linked program yields -1, and Base_3D still passes that value to GL.
        maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maColorHandler = GLES20.glGetAttribLocation(mProgram, "aColor");
        maTexCoorHandler = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
        muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        maIsTexHandler = GLES20.glGetUniformLocation(mProgram, "uIsTex");
    }

    public OpenglProgram(Context context) {
        this(context, "vertex_tex.sh", "frag_tex.sh");
    }

}
