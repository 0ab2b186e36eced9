/*
 * Callback that receives the raw result string when a speech request finishes.
 */
package com.zalrolio.speech.model;

public interface SpeechCb {

	public void notifySpeechFinish(String result);
}
