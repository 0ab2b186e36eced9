/*
 * Sends text to a cloud text-understanding engine and passes the raw result string to a SpeechCb.
 * The constructor creates the TextUnderstander and sets its language from the first entry of
 * SpeechCfg.ACCENTS_ARRAY. start cancels any running session before submitting new text, and
 * results or errors arrive on mTextUnderstanderListener. destory cancels any session and destroys
 * the engine.
 */
package com.zalrolio.speech.model;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.vod.util.LogUtil;

public class TextUnderstanderSpeech implements ISpeech {
	private static final String TAG = TextUnderstanderSpeech.class.getSimpleName();
	
	private final Context mContext;
	private final SpeechCb mSpeechCb;

	// 语义理解对象（文本到语义）。
	private final TextUnderstander mTextUnderstander;
	
	public TextUnderstanderSpeech(Context context,SpeechCb cb) {
		mContext = context;
		mSpeechCb = cb;
		// 初始化文本语义理解对象
		mTextUnderstander = TextUnderstander.createTextUnderstander(context,
				new InitListener() {
					
					@Override
					public void onInit(int arg0) {
					}
				});
		setParam();
	}
	
    /**
     * Shared by every understandText call; it reports only successful results to the SpeechCb.
     */
    private TextUnderstanderListener mTextUnderstanderListener = new TextUnderstanderListener(){

        @Override
        public void onError(SpeechError error) {
        	// Errors are only logged, and mSpeechCb receives no finish notification for a failed
        	// request.
        	LogUtil.e(TAG + " " + "mTextUnderstanderListener error, code" + error.getErrorCode() + "  descrptin=" + error.getErrorDescription());
        }

        @Override
        public void onResult(final UnderstanderResult result) {
        	// The result is passed on as an unparsed string; when mSpeechCb is null it is only
        	// logged.
        	SpeechCfg.logd(TAG + " onResult string=" + result.getResultString());
        	if (mSpeechCb != null) {
        		mSpeechCb.notifySpeechFinish(result.getResultString());
			}
        }

    };
    
    @Override
    public void start(String s){
    	if (mTextUnderstander.isUnderstanding()) {
			// 取消本次会话
			mTextUnderstander.cancel();
		}
		mTextUnderstander.understandText(s, mTextUnderstanderListener);
    }
    
    @Override
    public void stop(){
    	if (mTextUnderstander.isUnderstanding()) {
			// 取消本次会话
			mTextUnderstander.cancel();
		}
    }
    
    @Override
    public void destory(){
    	if (mTextUnderstander != null) {
    		if (mTextUnderstander.isUnderstanding()) {
				// 取消本次会话
    			mTextUnderstander.cancel();
			}
    		mTextUnderstander.destroy();
		}
    }
    
    /**
     * Only the first entry of ACCENTS_ARRAY is used. "en_us" selects English and clears the
     * accent; any other value selects Chinese and is passed on as the accent.
     */
    private void setParam() {
		String lang = SpeechCfg.ACCENTS_ARRAY[0];
		if (lang.equals("en_us")) {
			// 设置语言
			mTextUnderstander.setParameter("language", "en_us");
			mTextUnderstander.setParameter("accent", null);
		} else {
			// 设置语言
			mTextUnderstander.setParameter("language", "zh_cn");
			// 设置语言区域
			mTextUnderstander.setParameter("accent", lang);
		}
    }
}
