/*
 * Hands out OpenGL texture names from a pool kept in two parallel arrays: texIds[i] holds a name
 * and states[i] marks whether it is in use. getTexId takes the first free slot and grows the pool
 * by one when all are taken. delTexId and reset only mark slots as free and never delete the
 * textures. release deletes them all, and the next getTexId generates a new pool. Every call that
 * generates or deletes names needs a current GL context on the calling thread.
 */
package com.zalrolio.vod.opengl.cache;

import android.opengl.GLES20;

public class TexIdCache {
    public int[] texIds;
    public boolean[] states;

    private void init(){
        texIds = new int[1];
        states = new boolean[1];
        GLES20.glGenTextures(texIds.length, texIds, 0);
    }
    /**
     * Both arrays grow together so their indexes stay aligned. The old names and states are
     * copied, and only the count new tail slots get new texture names.
     */
    private void addTex(int count){
        int[] oldIds = texIds;
        texIds = new int[oldIds.length+count];
        System.arraycopy(oldIds,0, texIds, 0, oldIds.length);

        boolean[] oldStates = states;
        states = new boolean[oldStates.length+count];
        System.arraycopy(oldStates,0, states, 0, oldStates.length);

        GLES20.glGenTextures(count, texIds, oldIds.length);
    }
    //确保缓存能有limit个Id
    public synchronized void ensure(int limit){
        // On first use the pool is created with exactly limit names. Later it only grows, so a
        // smaller limit leaves the pool unchanged.
        if (texIds==null){
            texIds = new int[limit];
            states = new boolean[limit];
            GLES20.glGenTextures(texIds.length, texIds, 0);
        }else if (texIds.length<limit){
            int addCount = limit-texIds.length;
            addTex(addCount);
        }
    }
    //获取一个新的状态为未使用的Id
    public synchronized int getTexId(){
        if (texIds==null){
            init();
        }
        for (int i = 0; i<states.length; i++){
            if (!states[i]){
                states[i] = true;
                return texIds[i];
            }
        }
        // The loop starts at length-1; that slot is still taken, so the free slot found is the new
        // one at index length. For example, with 3 names all in use, the new name at index 3 is
        // returned.
        int length = texIds.length;
        addTex(1);
        for (int i = length-1; i<states.length; i++){
            if (!states[i]){
                states[i] = true;
                return texIds[i];
            }
        }
        return 0;
    }
    //释放一个Id，状态置为未使用
    public synchronized void delTexId(int id){
        // Only the first slot holding id is freed, and an id not in the pool is ignored.
        if (texIds==null) return;
        for (int i = 0; i<states.length; i++){
            if (texIds[i] == id){
                states[i] = false;
                return;
            }
        }
    }
    //重置，所有id的状态为未使用
    public synchronized void reset(){
        // The textures stay allocated in GL, so the same names are handed out again.
        if (states==null) return;
        for (int i = 0; i<states.length; i++){
            states[i] = false;
        }
    }
    //释放，释放所有的Id内存
    public synchronized void release(){
        if (texIds==null) return;
        // After this the pool is empty, and both getTexId and ensure start again from scratch.
        GLES20.glDeleteTextures(texIds.length, texIds, 0);
        texIds = null;
        states = null;
    }
}
