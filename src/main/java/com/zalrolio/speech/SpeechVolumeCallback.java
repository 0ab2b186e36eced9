/*
 * Receives volume levels reported by the wake-word and understanding modules.
 */
package com.zalrolio.speech;

public interface SpeechVolumeCallback {
	public void onVolume(float volume);
}
