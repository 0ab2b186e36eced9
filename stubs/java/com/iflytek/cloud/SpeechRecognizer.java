/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Hears nothing: a session starts and never gives a result until it is stopped. */
public class SpeechRecognizer {
    private boolean mListening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** The grammar is taken as given; its id is the grammar type. */
    public int buildGrammar(String grammarType, String grammarContent, GrammarListener listener) {
        if (listener != null) {
            listener.onBuildFinish(grammarType, null);
        }
        return ErrorCode.SUCCESS;
    }

    public int startListening(RecognizerListener listener) {
        mListening = true;
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return mListening;
    }

    public void stopListening() {
        mListening = false;
    }

    public void cancel() {
        mListening = false;
    }

    public boolean destroy() {
        mListening = false;
        return true;
    }
}
