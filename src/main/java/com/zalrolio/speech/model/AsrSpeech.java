/*
 * Wraps an offline grammar-based recognizer from the iFlytek SDK and hands each result, or an
 * empty string on error, to an UnderstanderSpeechCb. The constructor reads the call.bnf grammar
 * text, creates the recognizer and resolves the asr/common.jet resource path from assets. start
 * reapplies every parameter and rebuilds the grammar through setParam before listening, and
 * setParamExt schedules the same reset two seconds later on mHandler. Results arrive
 * asynchronously through mRecognizerListener, and destory cancels any live session before
 * releasing the recognizer.
 */
package com.zalrolio.speech.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.util.FucUtil;

/**
 * 语音识别
 */

public class AsrSpeech implements ISpeech {

    private final SpeechRecognizer mAsr;

    private static final String TAG = AsrSpeech.class.getSimpleName();
    // 语法，用于语音识别
    private final String mLocalGrammar;

    /**
     * May be null; each notification checks it before calling.
     */
    private final UnderstanderSpeech.UnderstanderSpeechCb mCallback;

    // 识别资源路径
    private final String mLocalRecognizer;

    // 本地识别服务
    private final String mEngineType;

    public AsrSpeech(Context context,UnderstanderSpeech.UnderstanderSpeechCb callback){
        // 本地语法文件
        mLocalGrammar = FucUtil.readFile(context, "call.bnf", "utf-8");
        mCallback=callback;
        // The only assignment of this final field, so setParam always takes the local-grammar
        // branch.
        mEngineType=SpeechConstant.TYPE_LOCAL;

        // 初始化识别对象
        mAsr = SpeechRecognizer.createRecognizer(context, new InitListener() {

            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    SpeechCfg.logd(TAG+" 初始化失败，错误码："+code);
                }
            }
        });

        // 获取识别资源路径
        mLocalRecognizer = getResourcePath(context);

    }

    @Override
    public void start(String voicerType) {
        SpeechCfg.logd(TAG+" start engineType="+voicerType);
        // Compared by reference, so callers must pass the SpeechConstant fields themselves; any
        // other value makes start do nothing beyond the log line above.
        if (voicerType == SpeechConstant.TYPE_CLOUD || voicerType == SpeechConstant.TYPE_LOCAL) {

            // Runs before listening so each session starts with freshly cleared parameters and a
            // rebuilt grammar.
            setParam();

            // 启动语音识别
            if (mAsr.isListening())
                mAsr.stopListening();
            int ret = mAsr.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                SpeechCfg.logd(TAG+" startRecognize 听写失败,错误码："+ret);
            }else{
                SpeechCfg.logd(TAG+" startRecognize success");
            }
        }
    }

    @Override
    public void stop() {
        if(mAsr.isListening())
            mAsr.stopListening();
    }

    @Override
    public void destory() {
        if (null != mAsr) {
            // 退出时释放连接
            if (mAsr.isListening()) {
                mAsr.cancel();
            }
            mAsr.destroy();
        }
    }

    /**
     * 识别监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
            SpeechCfg.logd(TAG+" onError  "+error.getPlainDescription(true));
            // Errors go to the same callback as results, with an empty string, so the caller can
            // tell a failure from a recognized phrase.
            if (null != mCallback)
                mCallback.notifySpeechFinish("");

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            // isLast is ignored, so every delivery, whether last or not, reaches the callback.
            SpeechCfg.logd("onResult="+results.getResultString());
            if(null!=mCallback)
                mCallback.notifySpeechFinish(results.getResultString());
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 构建语法监听器。
     */
    private GrammarListener mLocalGrammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            if (error == null) {
                SpeechCfg.logd(TAG+" 语法构建成功："+grammarId);
            } else {
                SpeechCfg.logd(TAG+" 语法构建失败,错误码："+error.getErrorCode());
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs AsrSpeech, and setParam then runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setParam();
        }
    };

    public void setParamExt(){
        // Each message just calls setParam; e.g. a call at t=0 resets parameters and rebuilds the
        // grammar at about t=2000 ms.
        mHandler.sendEmptyMessageDelayed(0,2* 1000);//两秒后恢复参数
    }
    private void setParam() {
        // 清空参数
        SpeechCfg.logd(TAG+" setParam");
        // Clearing first means settings from an earlier call do not carry over before the values
        // below are applied again.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        // 设置识别引擎
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果为json格式
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Only the first entry of SpeechCfg.ACCENTS_ARRAY counts: en_us selects English, and any
        // other value is passed as the accent for Chinese.
        String accent = SpeechCfg.ACCENTS_ARRAY[0];
        if (accent.equals("en_us")) {
            // 设置语言
            mAsr.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mAsr.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mAsr.setParameter(SpeechConstant.ACCENT, accent);
        }
        if (mEngineType.equals(SpeechConstant.TYPE_LOCAL)) {

            // 设置文本编码格式
            mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");

            // 将资源设置给ASR
            mAsr.setParameter("asr_res_path", mLocalRecognizer);

            /**
             * 语法构建 注：目前仅支持bnf语法构建
             */
            int ret = mAsr.buildGrammar("bnf", new String(mLocalGrammar), mLocalGrammarListener);

            // The build outcome is logged by mLocalGrammarListener; a nonzero return is only
            // logged here and setup continues.
            if (ret != ErrorCode.SUCCESS) {

                if (ret == 21001) {
                    SpeechCfg.logd(TAG+" 语法构建失败,错误码："+ret);

                } else {
                    SpeechCfg.logd(TAG+" 语法构建失败,错误码："+ret);
                }
            }

            // 设置使用本地语法识别
            mAsr.setParameter(SpeechConstant.LOCAL_GRAMMAR, "call");

        }
        //设置识别的门限值
        mAsr.setParameter(SpeechConstant.ASR_THRESHOLD, "20");
        // 设置静音超时时间，即用户多长时间不说话则当做超时处理
        mAsr.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mAsr.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mAsr.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Written to a fixed path under external storage on every session, which needs storage
        // write permission.
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    // 获取识别资源路径
    private String getResourcePath(Context context) {
        StringBuffer tempBuffer = new StringBuffer();
        // 识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));

        return tempBuffer.toString();
    }
}
