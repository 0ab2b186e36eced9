/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

public interface TextUnderstanderListener {
    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
