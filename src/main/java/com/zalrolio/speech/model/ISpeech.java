/*
 * Lifecycle shared by the speech engines: start, stop and destory.
 */
package com.zalrolio.speech.model;

public interface ISpeech {
	
	public void start(String x);
	public void stop();
	public void destory();
}
