/*
 * Wraps WebAsrManager behind the ISpeech interface and forwards what it recognizes to an
 * UnderstanderSpeech.UnderstanderSpeechCb: result text goes to notifySpeechFinish, and errors go
 * to notifySpeechError. A single isEnable flag is kept both here and in the manager. While it is
 * false, start does nothing and the listener drops callbacks. The class starts enabled. Data and
 * volume callbacks are passed straight to the manager.
 */
package com.zalrolio.speech.model;

import android.content.Context;

import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;
import com.zalrolio.speech.webapi.WebAsrListener;
import com.zalrolio.speech.webapi.WebAsrManager;

public class WebUnderstanderSpeech implements ISpeech{

    private final Context mContext;
    private final UnderstanderSpeech.UnderstanderSpeechCb mCallback;
    
    private boolean isEnable;
    private final WebAsrManager mWebAsrManager;
    /**
     * Callbacks are checked against isEnable when they arrive, so disabling after start suppresses
     * results and errors that come in late. The error text is not passed on.
     */
    private final WebAsrListener mWebAsrListener = new WebAsrListener(){

        @Override
        public void onResult(String result) {
            if(isEnable){
                mCallback.notifySpeechFinish(result);
            }
        }

        @Override
        public void onError(String error) {
            if(isEnable){
                mCallback.notifySpeechError();
            }
        }
        
    };
    
    public WebUnderstanderSpeech(Context context, UnderstanderSpeech.UnderstanderSpeechCb callback){
        mCallback = callback;
        mContext = context;
        // The manager must exist before setEnable runs on the next line, because setEnable
        // forwards the flag to it.
        mWebAsrManager = new WebAsrManager(context, mWebAsrListener);
        setEnable(true);
    }
    
    public void setEnable(boolean enable){
        isEnable = enable;
        mWebAsrManager.setEnable(enable);
    }
    
    public boolean isEnable(){
        return isEnable;
    }
    
    public void setSpeechDataCallback(SpeechDataCallback speechDataCallback){
        mWebAsrManager.setSpeechDataCallback(speechDataCallback);
    }
    
    public void setSpeechVolumeCallback(SpeechVolumeCallback speechVolumeCallback){
        mWebAsrManager.setSpeechVolumeCallback(speechVolumeCallback);
    }

    /**
     * Starting is ignored while disabled, but stop and destory are not gated, so they reach the
     * manager in either state.
     */
    @Override
    public void start(String defaultText) {
        if(isEnable){
            mWebAsrManager.startUnderstander();
        }
    }

    @Override
    public void stop() {
        mWebAsrManager.stopUnderstander();
    }

    @Override
    public void destory() {
        mWebAsrManager.destory();
    }
}
