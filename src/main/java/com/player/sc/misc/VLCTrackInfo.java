/*
 * Adapts libVLC track descriptions to ITrackInfo: fromVLCPlayer gathers the player's audio, video
 * and subtitle descriptions into one flat array, each tagged with a numeric type, and the
 * accessors read the wrapped description's id and name.
 */
package com.player.sc.misc;

import com.player.sc.interfaces.ITrackInfo;

import org.videolan.libvlc.MediaPlayer;

public class VLCTrackInfo implements ITrackInfo {

    private final MediaPlayer.TrackDescription mTrackInfo;
    private int mTrackType = 0;
    private int mIndex = -1;

    private VLCTrackInfo(MediaPlayer.TrackDescription trackInfo, int type){
         mTrackInfo=trackInfo;
         mTrackType=type;
    }

    /**
     * Audio entries come first, then video, then subtitles, and a null list from the player counts
     * as empty; with 2 audio, 1 video and 3 subtitle tracks, slots 0-1 are audio, 2 is video and
     * 3-5 are subtitles.
     */
    public static VLCTrackInfo[] fromVLCPlayer(MediaPlayer mp) {
        MediaPlayer.TrackDescription[] audioTracks = mp.getAudioTracks();
        MediaPlayer.TrackDescription[] videoTracks= mp.getVideoTracks();
        MediaPlayer.TrackDescription[] spuTracks=mp.getSpuTracks();
        int audioSize=audioTracks == null ? 0 : audioTracks.length;
        int videoSize=videoTracks == null ? 0 : videoTracks.length;
        int suptitleSize=spuTracks == null ? 0 : spuTracks.length;
        int totalsize=audioSize+videoSize+suptitleSize;
        VLCTrackInfo[] vlcTrackInfo=new VLCTrackInfo[totalsize];
        // track types: 2 = audio, 1 = video, 4 = subtitle
        for (int i=0;i<audioSize;i++){
            vlcTrackInfo[i]=new VLCTrackInfo(audioTracks[i],2);
        }
        for (int i=audioSize;i<audioSize+videoSize;i++){
            vlcTrackInfo[i]=new VLCTrackInfo(videoTracks[i-audioSize],1);
        }
        for (int i=audioSize+videoSize;i<audioSize+videoSize+suptitleSize;i++){
            vlcTrackInfo[i]=new VLCTrackInfo(spuTracks[i-audioSize-videoSize],4);
        }
        return vlcTrackInfo;
    }


    @Override
    public String getLanguage() {
        // Language is not available for these tracks; every call throws the unchecked ScException.
        throw new ScException("Vlc player method not Provide");
    }

    @Override
    public int getTrackType() {
        return mTrackType;
    }

    @Override
    public int getTrackIndex() {
        // Returns libVLC's own track id, not the slot in the fromVLCPlayer array.
        return mTrackInfo.id;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(128);
        out.append(getClass().getSimpleName());
        out.append('{');
        if (mTrackInfo != null) {
            out.append(mTrackInfo.name + "-----" + mTrackInfo.id);
        } else {
            out.append("null");
        }
        out.append('}');
        return out.toString();
    }

    @Override
    public String getInfoInline() {
        // Gives the track's display name, or the text null when no description is wrapped.
        return mTrackInfo!=null? mTrackInfo.name :"null";
    }
}
