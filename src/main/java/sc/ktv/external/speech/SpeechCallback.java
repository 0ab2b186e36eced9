/*
 * Interface for speech results: a command code with a value, a song search by fields, and a
 * volume.
 */
package sc.ktv.external.speech;

public interface SpeechCallback {
	public void sendCmd(int Cmd, String Value);
	
	public void sendQuerySong(String strSong, String strSinger, String strLanguage, String strSongType, String keyword);

	public void setVolume(int volume);
}
