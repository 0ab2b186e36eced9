/*
 * Keeps the projection, camera and model matrices for OpenGL ES drawing. setProjectOrtho and
 * setCamera fill the first two, and translate and rotate change the model matrix. pushMatrix and
 * popMatrix save and restore the model matrix around a nested draw. getFinalMatrix multiplies all
 * three into one combined matrix.
 */
package com.zalrolio.vod.opengl;

import android.opengl.Matrix;

/**
 * 变换矩阵：投影、摄像机和当前模型矩阵（带保存/恢复的栈），getFinalMatrix给出总变换
 */
public class MatrixState {
    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    private float[] mCurrMatrix = new float[16];
    private float[] mMVMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    /**
     * There is room for ten saved model matrices. mStackTop is the index of the last saved one, or
     * -1 when nothing is saved, so pushes nested deeper than ten, or a pop with nothing saved, go
     * outside the array.
     */
    private float[][] mStack = new float[10][16];
    private int mStackTop = -1;

    public MatrixState() {
        Matrix.setIdentityM(mProjMatrix, 0);
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mCurrMatrix, 0);
    }

    /**
     * 模型矩阵复位为单位矩阵
     */
    public void setInitStack() {
        Matrix.setIdentityM(mCurrMatrix, 0);
        // Projection and camera are left unchanged.
        mStackTop = -1;
    }

    public void pushMatrix() {
        mStackTop++;
        System.arraycopy(mCurrMatrix, 0, mStack[mStackTop], 0, 16);
    }

    public void popMatrix() {
        System.arraycopy(mStack[mStackTop], 0, mCurrMatrix, 0, 16);
        mStackTop--;
    }

    public void translate(float x, float y, float z) {
        // translateM and rotateM multiply on the right of the current matrix, so a later call acts
        // first on the model's own coordinates.
        Matrix.translateM(mCurrMatrix, 0, x, y, z);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(mCurrMatrix, 0, angle, x, y, z);
    }

    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
                          float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * 投影 x 摄像机 x 模型
     */
    public float[] getFinalMatrix() {
        // The order matters: view times model is computed first, then projection times that,
        // giving P x V x M. The returned array is reused and overwritten by the next call.
        Matrix.multiplyMM(mMVMatrix, 0, mVMatrix, 0, mCurrMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVMatrix, 0);
        return mMVPMatrix;
    }
}
