package com.zalrolio.speech.parser;

import com.zalrolio.speech.DispatchMsg;

/**
 * One parsed voice command. DONOT_UNDERSTANDER means not understood, QUERY_SONG carries singer and song, and SET_VOLUME carries
 * mVolume, which is -1 when no number could be read.
 */
public class Cmd {
    public int mCmd = 0;
    public String mSinger = null;
    public String mSong = null;
    public String mSpeech = null;
    public String mShowString = null;

    public String mSongType;
    public String mSongLang;

    public int mVolume = 0;

    public Cmd(int cmd) {
        mCmd = cmd;
    }
    public Cmd(int cmd, int volume) {
        mCmd = cmd;
        mVolume = volume;
    }

    public Cmd(int cmd, String singer, String song) {
        this(cmd);
        mSinger = singer;
        mSong = song;
    }

    @Override
    public String toString() {
        if(mCmd == DispatchMsg.QUERY_SONG){
            return "Cmd cmd="+mCmd
                    +"  song="+mSong
                    +"  singer="+mSinger
                    +"  songType="+mSongType
                    +"  songLang="+mSongLang
                    +"  mShowString="+mShowString
                    +" mSpeech="+mSpeech;
        }
        // Non-search commands print mVolume instead of the song fields.
        return "Cmd cmd="+mCmd
                +"  mShowString="+mShowString
                +"  mSpeech="+mSpeech
                +" mVolume="+mVolume;
    }

}
