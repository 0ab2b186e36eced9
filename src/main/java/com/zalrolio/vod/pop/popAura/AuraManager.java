/*
 * Plays one of twelve effect sounds loaded from the aura folder into a single SoundPool owned by a
 * lazily created singleton. The constructor loads each WAV file under a fixed integer key. Each
 * aura_ method plays its key once, unless OnclickUtil reports a fast repeated click. Playback runs
 * on a pool thread, at a volume matching the current music stream level.
 */
package com.zalrolio.vod.pop.popAura;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ktv.DataCopy;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;
import java.util.HashMap;

public class AuraManager {

    private SoundPool mSoundPool;

    /**
     * Maps keys 1 to 12 to the sound IDs returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

    private static AuraManager mInstance;

    private AuraManager()
    {
        String path = DataCopy.getAuraPath();
        // Allows one stream at most, so a new sound may stop one that is still playing; the music
        // stream is used, so its volume setting applies.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        putSoundPoll(1,path+"zhangsheng.wav");
        putSoundPoll(2,path+"huanhu.wav");
        putSoundPoll(3,path+"koushao.wav");
        putSoundPoll(4,path+"daocai.wav");
        // The eight PopAura expressions; their sounds play once present in the aura folder.
        putSoundPoll(5,path+"baoden.wav");
        putSoundPoll(6,path+"memeda.wav");
        putSoundPoll(7,path+"xianhua.wav");
        putSoundPoll(8,path+"jidan.wav");
        putSoundPoll(9,path+"shengrikuaile.wav");
        putSoundPoll(10,path+"wuya.wav");
        putSoundPoll(11,path+"zaiyiqi.wav");
        putSoundPoll(12,path+"dianzan.wav");
    }

    public static AuraManager getInstance()
    {
        // The lock is taken only while the instance is still null, and the inner test stops a
        // second waiting thread from building another pool.
        if (mInstance == null)
            synchronized (AuraManager.class)
            {
                if (mInstance == null)
                    mInstance = new AuraManager();
            }
        return mInstance;
    }

    private void putSoundPoll(int key,String path){
        File file = new File(path);
        // The existence check is only logged; load is still called when the file is missing.
        LogUtil.i("AuraManager path="+path+" exist="+file.exists());
        soundPoolMap.put(key,mSoundPool.load(path, 1));
    }
    public void aura_zs(){
        // Rapid repeat clicks are dropped; loop 0 plays the sound once.
        if(!OnclickUtil.isFastDoubleClick())
			playSound(1,0);
    }
    public void aura_hh(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(2, 0);
    }
    public void aura_ks(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(3, 0);
    }
    public void aura_dc(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(4, 0);
    }

    public void aura_baoden(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(5, 0);
    }
    public void aura_memeda(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(6, 0);
    }
    public void aura_xianhua(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(7, 0);
    }
    public void aura_jidan(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(8, 0);
    }
    public void aura_shengrikuaile(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(9, 0);
    }
    public void aura_wuya(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(10, 0);
    }
    public void aura_zaiyiqi(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(11, 0);
    }
    public void aura_dianzan(){
        if(!OnclickUtil.isFastDoubleClick())
        	playSound(12, 0);
    }

    public void playSound(int sound, int loop)
    {

        LogUtil.i("test sound="+sound+" loop="+loop);
        
    	// The sound is played off the calling thread, so this method returns before playback
    	// starts.
    	ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
		        AudioManager mgr = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		        // Volume is the ratio of current to maximum music stream level; for example, level
		        // 6 of 15 gives 0.4 on both channels.
		        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        float volume = streamVolumeCurrent/streamVolumeMax;
		        // A key outside 1 to 12 gives a null ID, and unboxing it throws on the pool thread.
		        mSoundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1.0f);
			}
		});
    }
}
