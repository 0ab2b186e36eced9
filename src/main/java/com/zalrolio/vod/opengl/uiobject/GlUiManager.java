/*
 * Keeps a process-wide registry of StringObjects and GLSurfaceViews and re-applies string text and
 * size when the language changes. The singleton's constructor registers a listener with
 * ResManager. On a language change the listener updates every registered string on a pooled
 * background thread and then posts REFRESH_VIEW to a main-looper Handler, which requests a render
 * from each registered surface that is visible. Both lists are CopyOnWriteArrayLists, so the
 * background pass can iterate while other threads add or remove entries.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.util.concurrent.CopyOnWriteArrayList;

public class GlUiManager {

    private static final int REFRESH_VIEW = 1;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile GlUiManager mInstance;

    private CopyOnWriteArrayList<StringObject> mStringList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<GLSurfaceView> mGLSurfaceView = new CopyOnWriteArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRESH_VIEW:
                    for(GLSurfaceView view : mGLSurfaceView){
                        if(view.getVisibility() == View.VISIBLE){
                            KtvLog.d("isFocused=" + view.isFocused());
                            view.requestRender();
                        }

                    }
                    break;
            }
        }
    };
    private Context mContext;

    private GlUiManager(){
        mContext = MyApplication.getInstance().getApplicationContext();
        ResManager.getInstance().registerLangChangeListener(mLanguageChangeListener);

    }

    public static GlUiManager getInstance(){
        if(mInstance == null){
            synchronized(GlUiManager.class){
                if(mInstance == null){
                    mInstance = new GlUiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unlike addGLSurfaceView, this does not skip duplicates, so a string added twice is updated
     * twice on a language change.
     */
    public void addString(StringObject string){
        mStringList.add(string);
    }

    public void removeString(StringObject string){
        if(string != null){
            mStringList.remove(string);
        }
    }

    public void addGLSurfaceView(GLSurfaceView glSurfaceView){
        if(!mGLSurfaceView.contains(glSurfaceView)){
            mGLSurfaceView.add(glSurfaceView);
        }
    }

    public void removeGLSurfaceView(GLSurfaceView glSurfaceView){
        if(glSurfaceView != null){
            mGLSurfaceView.remove(glSurfaceView);
        }
    }


    private ResManager.LanguageChangeListener mLanguageChangeListener = new ResManager.LanguageChangeListener(){
        @Override
        public void languageChange() {
            ThreadFactory.getNormalPool().execute(new Runnable(){
                @Override
                public void run() {
                    // Strings with a resource id get their size reapplied when a size id is set,
                    // and their text re-resolved from resources, except skin strings, which
                    // receive a fixed text. Strings without a resource id change only when a size
                    // id is set: the new size is applied and the current text is set again.
                    for(final StringObject string : mStringList){
                        if(string.getStringId() != 0){//使用资源id设置的就从新设置一次(分为皮肤资源和android资源)
                            if(string.getStringSizeId() != 0){
                                string.setTextSize((int)MyApplication.getRes().getDimension(string.getStringSizeId()));
                            }
                            if(string.isSkinString()){
                                string.setString("not skin!");//皮肤不实现多语言支持
                            }else{
                                string.setString(mContext.getString(string.getStringId()));//android资源id要用context的id来获取
                            }
                        }else{
                            if(string.getStringSizeId() != 0){
                                string.setTextSize((int)MyApplication.getRes().getDimension(string.getStringSizeId()));
                                string.setString(string.getString());
                            }
                        }
                    }
                    // Sent once after all strings are updated, so surfaces redraw on the main
                    // thread with the new text.
                    mHandler.sendEmptyMessage(REFRESH_VIEW);
                }
            });

        }
    };

    @Override
    protected void finalize() throws Throwable {
        KtvLog.d(GlUiManager.class.getSimpleName() + "  finalize");
        super.finalize();
    }
}
