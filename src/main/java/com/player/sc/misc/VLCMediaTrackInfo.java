/*
 * Copies each track of a libVLC IMedia into an IMediaTrackInfo, taking over its type, codecs, id,
 * profile, level, bitrate, language and description.
 */
package com.player.sc.misc;

import com.player.sc.interfaces.IMediaTrackInfo;

import org.videolan.libvlc.interfaces.IMedia;

public class VLCMediaTrackInfo extends IMediaTrackInfo {

    protected VLCMediaTrackInfo(int type, String codec, String originalCodec, int id, int profile, int level, int bitrate, String language, String description) {
        super(type, codec, originalCodec, id, profile, level, bitrate, language, description);
    }

    /**
     * Gives one entry per track in index order, and an empty array for media with no tracks.
     */
    public static VLCMediaTrackInfo[] getVLCMediaTrackInfo(IMedia media){
        VLCMediaTrackInfo[] trackInfo=new VLCMediaTrackInfo[media.getTrackCount()];
        for (int i=0;i<media.getTrackCount();i++){
            IMedia.Track track=media.getTrack(i);
            trackInfo[i]=new VLCMediaTrackInfo(track.type,track.codec,track.originalCodec,track.id,track.profile,track.level,track.bitrate,track.language,track.description);
        }
        return trackInfo;
    }

}
