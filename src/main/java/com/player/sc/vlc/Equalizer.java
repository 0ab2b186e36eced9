/*
 * Wraps a libVLC MediaPlayer.Equalizer, built either empty or from a preset index, and forwards
 * amplitude, preamp and band-frequency calls to it. The setters return libVLC's success flags.
 * Static helpers report preset and band data without an instance, and getInnerEq returns the
 * wrapped object for use with a libVLC MediaPlayer.
 */
package com.player.sc.vlc;

import org.videolan.libvlc.MediaPlayer;

public class Equalizer{
    MediaPlayer.Equalizer mImpEqualizer;
    public Equalizer() {
        mImpEqualizer = MediaPlayer.Equalizer.create();
    }
    /**
     * index selects a preset and is valid from 0 to getPresetCount() - 1.
     */
    public Equalizer(int index){
        mImpEqualizer = MediaPlayer.Equalizer.createFromPreset(index);
    }
    public static int getPresetCount(){
        return MediaPlayer.Equalizer.getPresetCount();
    }

    public static String getPresetName(int index){
        return MediaPlayer.Equalizer.getPresetName(index);
    }

    public static int getBandCount(){
        return MediaPlayer.Equalizer.getBandCount();
    }

    public float getEqBandFrequency(int index){
        return mImpEqualizer.getEqBandFrequency(index);
    }
    public static float getBandFrequency(int index){
        return MediaPlayer.Equalizer.getBandFrequency(index);
    }

    public float getPreAmp(){
        return mImpEqualizer.getPreAmp();
    }

    public boolean setPreAmp(float preamp){
        return mImpEqualizer.setPreAmp(preamp);
    }

    public float getAmp(int index){
        return mImpEqualizer.getAmp(index);
    }

    public boolean setAmp(int index, float amp){
        return mImpEqualizer.setAmp(index,amp);
    }

    public boolean setBandFrequency(int index, float frequency){
        return mImpEqualizer.setBandFrequency(index,frequency);
    }

    public MediaPlayer.Equalizer getInnerEq(){
        return mImpEqualizer;
    }
}
