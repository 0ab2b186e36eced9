/*
 * Declares what a speech component offers: the onResume, onPause and onDestroy hooks, a tip text,
 * starting song selection, switching the recognizer, posting commands, playing a sound for a word,
 * and setting or clearing data and volume callbacks.
 */
package sc.ktv.external.speech;

import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;

public interface SpeechInterface {

	public void onResume();

	public void onPause();

	public void onDestroy();

	public String getTipText();

	public void startSelectSong();

	public void enableRecognizer(boolean start);

	public void postCmd(String cmd);

	public void playSound(String word);

	public void removeSpeechDataCallback();
	
	public void setSpeechDataCallback(SpeechDataCallback cb);
	
	public void removeSpeechVolumeCallback();
	
	public void setSpeechVolumeCallback(SpeechVolumeCallback cb);

}
