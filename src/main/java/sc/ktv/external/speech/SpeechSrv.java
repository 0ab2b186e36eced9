/*
 * Thin wrapper that builds a SpeechServiceManager from the given context and forwards every call
 * to it unchanged, holding no state of its own besides that manager. The SpeechCallback is handed
 * over in the constructor, so recognition results can arrive from the start. The data and volume
 * listeners are set and removed separately, at any time.
 */
package sc.ktv.external.speech;

import android.content.Context;

import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechServiceManager;
import com.zalrolio.speech.SpeechVolumeCallback;

public class SpeechSrv {
    private SpeechServiceManager mManager;

    public SpeechSrv(Context context, SpeechCallback callback){
        mManager = new SpeechServiceManager(context);

        mManager.setRecognizeCallback(callback);
    }

    public void playSound(String sound){
        mManager.playSound(sound);
    }

    /**
     * Forwards to the manager's enableRecord, so turning the recognizer on or off here is the
     * manager's record switch.
     */
    public void enableRecognizer(boolean enable){
        mManager.enableRecord(enable);
    }

    public void startSelectSong(){
        mManager.startSelectSong();
    }

    public void stopSelectSong(){
        mManager.stopSelectSong();
    }

    public void setSpeechDataCallback(SpeechDataCallback callback){
        mManager.setSpeechDataCallback(callback);
    }

    public void removeSpeechDataCallback(){
        mManager.removeSpeechDataCallback();
    }
    public void setSpeechVolumeCallback(SpeechVolumeCallback callback){
        mManager.setSpeechVolumeCallback(callback);
    }
    public void removeSpeechVolumeCallback(){
        mManager.removeSpeechVolumeCallback();
    }

    /**
     * Releases the manager through its onDestroy; the wrapper keeps the same manager reference
     * afterwards.
     */
    public void onDestory(){
        mManager.onDestroy();
    }

    public void postCmd(String cmd){
        mManager.postCmd(cmd);
    }
}
