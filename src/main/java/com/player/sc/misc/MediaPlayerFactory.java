/*
 * Builds a player and logs the library version name and code first; ANDROID_MEDIAPLYER gives an
 * AndroidMediaPlayer, and any other type, null included, gives a VLCMediaPlayer bound to the given
 * Application.
 */
package com.player.sc.misc;

import android.app.Application;
import android.util.Log;

import com.player.sc.AndroidMediaPlayer;
import com.player.sc.VLCMediaPlayer;
import com.player.sc.interfaces.IMediaPlayer;

public class MediaPlayerFactory {

    public enum MediaPlayerType {

        ANDROID_MEDIAPLYER,
        VLC_PLAYER
    }

    public static IMediaPlayer CreatMediaPlayer(Application application, MediaPlayerType type) {
        Log.i(Utils.LIB_TAG,"SC Player Version Name: "+ Utils.getSCPlayerVersionName()+"### Version Code:"+ Utils.getSCPlayerVersionCode());
        if (type == MediaPlayerType.ANDROID_MEDIAPLYER) {
            return new AndroidMediaPlayer();
        } else {
            return new VLCMediaPlayer(application);
        }
    }
}
