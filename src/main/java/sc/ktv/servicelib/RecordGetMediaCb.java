/*
 * Gives a recorder the MediaPlayer it checks for before starting.
 */
package sc.ktv.servicelib;

import android.media.MediaPlayer;

public interface RecordGetMediaCb {
	MediaPlayer getMediaPlayer();
}
