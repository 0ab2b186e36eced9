/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + "." + "(错误码:" + mErrorCode + ")" : mDescription;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
