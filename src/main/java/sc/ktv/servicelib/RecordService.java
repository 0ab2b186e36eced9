/*
 * Records the microphone mixed with audio read from the player and encodes the mix to an MP3 file
 * through SimpleLame. startRecord takes the sample rate from the player's tracks and sets up or
 * re-creates the encoder. It then starts three threads: a mic reader and a player-audio reader,
 * each filling its own RingBuffer, and a compose thread that drains both buffers, mixes the
 * samples, encodes them and writes the file. The threads coordinate only through volatile flags.
 * isStop ends the player reader and the compose loop, isStopGetMic ends the mic reader, and
 * isRecording stays true until the compose thread has closed the file. The mic reader can also run
 * on its own to track input volume.
 */
package sc.ktv.servicelib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.ifang.lame.PCMFormat;
import com.ifang.lame.RingBuffer;
import com.ifang.lame.SimpleLame;
import com.zalrolio.vod.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class RecordService implements RecordInf {
    /**
     * Mic buffer sizes are rounded up to a multiple of this many frames in startGetMicData.
     */
    static final int FRAME_COUNT = 160;
    private static final boolean DBG = true;

    /**
     * Base chunk size in bytes: each mix step reads LEN bytes of player audio and LEN/2 bytes of
     * mic audio, and the player reader fetches up to LEN bytes per call.
     */
    private static final int LEN = 8960;

    private Context mContext;
    private RecordGetMediaCb mRGetMediaCb;
    private boolean isBigEndian = false;

    private RingBuffer mVideoRingBuffer = null;
    private RingBuffer mRecordRingBuffer = null;
    /**
     * Stops the player reader and the compose loop when true; it starts true so nothing runs
     * before startRecord.
     */
    private volatile boolean isStop = true;
    /**
     * Stops the mic reader loop when true; the mic thread itself sets it false once AudioRecord is
     * capturing.
     */
    private volatile boolean isStopGetMic = true;
    /**
     * Set by startCompose before its thread starts and cleared only after the output file is
     * closed, so it spans the whole compose lifetime, not just capture.
     */
    private volatile boolean isRecording = false;
    /**
     * While this is set, stopRecord leaves the mic thread running.
     */
    private boolean isCalculateVolume = false;//是否需要计算音量值
    private float mMicVolume = 0;
    private int mSampleRate = 0;
    private int BIT_RATE = 128;
    private int oldBitRate = 0;

    private String mSavePath = "";

    /**
     * Byte counters used for logging; mRecordWriteSize also gates the player reader, which drops
     * player audio until the first mic bytes have been written.
     */
    private int mRecordWriteSize = 0;
    private int mRecordReadSize = 0;
    private int mVideoWriteSize = 0;
    private int mVideoReadSize = 0;
    /**
     * Wall-clock milliseconds the compose thread ran, set when it ends.
     */
    private long mRecordDuration = 0;

    /**
     * Set before the mic thread is spawned and cleared in its finally block, so it covers the
     * thread's whole life, including AudioRecord setup and release.
     */
    private volatile boolean isMicThreadRuning = false;
    /**
     * True while the deferred-start thread in startRecord waits for the previous take; while it is
     * set, startRecord re-posts itself instead of starting.
     */
    private volatile boolean mWaitingThreadRunning = false;
    /**
     * Set by stopRecord so that a waiting deferred start gives up instead of starting capture.
     */
    private volatile boolean mWaitingCancelled = false;

    /**
     * Linear gains applied to each mic and player sample before the two are summed and clamped to
     * the 16-bit range.
     */
    private float mMicVolumeScale = 1.0f;
    private float mVideoVolumeScale = 1.0f;

    private boolean isInitMp3Lame = false;

    /**
     * Read by the compose thread after it closes the file; when set, the file is deleted.
     */
    private boolean isDiscardRecord = false;
    private boolean isReRecord = false;

    private static final int REREOCRD = 1;

    /**
     * Runs on the main looper; a REREOCRD message polls every 200 ms until the compose thread has
     * finished, then restarts recording to mSavePath.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REREOCRD){
                if(isRecordFinish())
                    startRecord(mSavePath);
                else{
                    UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
                }
            }
        };
    };

    /**
     * Both ring buffers are allocated once here and only reset later. Player audio gets LEN*32 =
     * 286720 bytes and mic audio gets LEN*16 = 143360 bytes, matching the 2:1 ratio in which the
     * compose thread consumes them.
     */
    RecordService(Context context, RecordGetMediaCb callback) {
        mContext = context;
        mRGetMediaCb = callback;
        

        // Only used when computing mic volume; the mixer always decodes both streams as
        // little-endian.
        isBigEndian = RecordUtil.isBigEndian();
        if (mVideoRingBuffer == null) {
            mVideoRingBuffer = new RingBuffer(LEN * 2 * 2 * 8);
        }
        if (mRecordRingBuffer == null) {
            mRecordRingBuffer = new RingBuffer(LEN * 2 * 2 * 4);
        }
    }
    
    @Override
    public void setComposeScale(float videoScale, float micScale) { 
        mMicVolumeScale = micScale;
        mVideoVolumeScale = videoScale;
    }
 
    @Override
    public String getSavePath(){
        return mSavePath;
    }

    
    @Override
    public boolean isRecordFinish(){
        return !isRecording;
    }
    
    @Override
    public long getRecordDuration(){
        return mRecordDuration;
    }
 
    @Override
    public boolean isRecording(){
        return isRecording;
    }

    /**
     * 判断录音线程是否在运行，包含正在录音和关闭waiting线程
     */
    boolean isRuningRecordThread(){
        // True from the moment the mic thread is capturing until a stop is requested, so
        // volume-only capture also counts.
        return !isStopGetMic;
    }
    
    @Override
    synchronized public boolean startRecord(String savePath) {
    	boolean ret = false;
        UtilLog.d("call startRecord, savePath=" + savePath + "  isRecording="
                + isRecording);

    	if(UtilNative.test() != 1){
            UtilLog.e("startRecord fail!!");
            return ret;
        }
    	ret = true;
    	
        // stopRecord only requests a stop, and isRecording stays true until the compose thread
        // exits. A call during a take therefore falls through to the delayed retry below rather
        // than starting at once. The stop also clears any pending retry before the new one is
        // posted.
        if (isRecording) {
            stopRecord();
        }
         
        mSavePath = savePath;
        // Buffers, counters and the discard flag are reset only when no take and no deferred start
        // are in progress.
        if(!isRecording && !mWaitingThreadRunning){
            mRecordRingBuffer.reset();
            mVideoRingBuffer.reset();
            mRecordWriteSize = 0;
            mRecordReadSize = 0;
            mVideoWriteSize = 0;
            mVideoReadSize = 0;
            mRecordDuration = 0;
            isDiscardRecord = false;
            
            MediaPlayer media = mRGetMediaCb.getMediaPlayer();
            if(media == null){
                UtilLog.e("mMediaPlayer is null, can not start record");
                return false;
            }
            // Uses the first track that reports a positive KEY_SAMPLE_RATE. The value stays 0 if
            // no track does or if getTrackInfo throws, and then the previous rate is kept, or
            // 48000 on first use.
            int sampleRate = 0 ;
            try{
                MediaPlayer.TrackInfo[] infos = media.getTrackInfo();
                if(infos != null && infos.length > 0){
                    for(MediaPlayer.TrackInfo info : infos){                                
                        MediaFormat mediaFormat = info.getFormat();
                        if(mediaFormat != null && mediaFormat.containsKey(
                                MediaFormat.KEY_SAMPLE_RATE)){
                            sampleRate = mediaFormat.getInteger(
                                    MediaFormat.KEY_SAMPLE_RATE);
                            if(sampleRate > 0){
                                break;
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            UtilLog.d("current sampleRate="+sampleRate + 
                    "  old sampleRate=" + mSampleRate+ 
                    "   isStopGetMic=" + isStopGetMic + 
                    "  isMicThreadRuning="+isMicThreadRuning);
            // The encoder is set up once and re-created only when a known sample rate differs from
            // mSampleRate or the bit rate has changed. Example: a first take at 44100 inits at
            // 44100. A second take at 44100 with the same bit rate reuses the encoder. After
            // setCompressionRatio(96), the next take closes it and reopens it at 44100 with 96.
            if(!isInitMp3Lame){
                oldBitRate = BIT_RATE;
                if(sampleRate > 0)
                    mSampleRate = sampleRate;
                if(mSampleRate == 0)
                    mSampleRate = 48000;
                SimpleLame.init(mSampleRate , 1, mSampleRate, BIT_RATE);
                isInitMp3Lame = true;
            }else if(sampleRate == 0 || sampleRate == mSampleRate) {//采样率未变时检查码率是否变化
                if(BIT_RATE != oldBitRate){
                    if(sampleRate > 0)
                        mSampleRate = sampleRate;
                    if(mSampleRate == 0)
                        mSampleRate = 48000;
                    oldBitRate = BIT_RATE;
                    SimpleLame.close();
                    SimpleLame.init(mSampleRate , 1, mSampleRate, BIT_RATE);
                }
            }else{//sampleRate != mSampleRate，需要重新初始化编码器
                if(sampleRate > 0)
                    mSampleRate = sampleRate;
                if(mSampleRate == 0)
                    mSampleRate = 48000;
                oldBitRate = BIT_RATE;
                SimpleLame.close();
                SimpleLame.init(mSampleRate , 1, mSampleRate, BIT_RATE);
            }
            if(mSampleRate == 0){
                mSampleRate = 48000;
            }
            UtilLog.e("mSampleRate="+mSampleRate);
            
            // 当上次录音数据没有释放，不进行编码，等待上一次读写mic线程结束
            if( isStopGetMic && !isMicThreadRuning ){
                isStop = false;
                enableRecord(true);
                startGetVideoData();
                startGetMicData(mSampleRate);
                // startCompose sets isRecording synchronously, and the mic reader checks that flag
                // before buffering samples.
                startCompose(mSampleRate, mSavePath);
            }else{ 
                isStopGetMic = true;
                isStop = true;
                mWaitingThreadRunning = true;
                mWaitingCancelled = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 10 ms, re-asserting both stop flags on each pass, until the
                        // old mic thread and compose thread have both ended.
                        while(isMicThreadRuning || isRecording){
                            // 当上次录音数据没有释放，不进行编码，等待上一次读写mic线程结束
                            isStopGetMic = true;
                            isStop = true;
                            try {
                                Thread.sleep(10);
                                UtilLog.e("waiting for Mic thread stop");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A stopRecord call during the wait cancels this deferred start.
                        if(mWaitingCancelled){
                            mWaitingThreadRunning = false;
                            return;
                        }
                        isStop = false;
                        enableRecord(true);
                        startGetVideoData();
                        startGetMicData(mSampleRate);
                        startCompose(mSampleRate, mSavePath);
                        mWaitingThreadRunning = false;
                    }
                }).start();
            }
        }else{
            UtilLog.e("isRecording, should delay startRecord!!");
            UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 200);
        }

        return ret;
    }
    
    @Override
    public void reRecord(){
        UtilLog.d("call reRecord");
        stopRecord(true);
        UtilHandler.sendEmptyMessageDelayed(mHandler, REREOCRD, 1000);
    }

    @Override
    public void stopRecord() {
        stopRecord(false);
    }
    
    /**
     * Only raises flags; each thread notices them on its next loop check and finishes on its own.
     * Callers must poll isRecordFinish to know the file is complete.
     */
    void stopRecord(boolean isReRecord) {
        UtilLog.d("call stopRecord, isReRecord="+isReRecord);
        this.isReRecord = isReRecord;
        // Removing pending messages means a stop also cancels a queued reRecord or a deferred
        // retry.
        if (mHandler.hasMessages(REREOCRD)) {
            mHandler.removeMessages(REREOCRD);
        }
        isStop = true;
        mWaitingCancelled = true;
        if (!isCalculateVolume) {//需要计算音量时不停止获取mic数据
            isStopGetMic = true;
        }
        enableRecord(false);
    }
    
    @Override
    public void discardRecord(){
        stopRecord();
        isDiscardRecord = true; 
    }
    
    /**
     * 使能记录MIC音量值，空闲时也可录制音量并始终保持获取录音数据，即更新audioRecord缓存
     */
    void enableMicVolume(){
        isCalculateVolume = true;
        if(isStopGetMic && !isMicThreadRuning){
            // 空闲时采样率按48000计算
            mSampleRate = 48000;
            startGetMicData(mSampleRate);
        }
    }
    void disableMicVolume(){
        // Stops the mic thread only when no take is in progress, because during a take the mic
        // must keep feeding the ring buffer.
        isCalculateVolume = false;
        LogUtil.d("dev7 disableMicVolume isStopGetMic=" + isStopGetMic + "  isRecording=" + isRecording);
        if(isStopGetMic == false && isRecording == false){
            isStopGetMic = true;
        }
    }

    /**
     * 返回是否在记录MIC音量值
     */
    boolean isEnableMicVolume(){
        return isCalculateVolume;
    }
    /**
     * 获取输入MIC音量值
     */
    float getMicVolume(){
        return mMicVolume;
    }
    
    @Override
    public void setCompressionRatio(int ratio) {
        BIT_RATE = ratio;
    }

    private void startGetMicData(final int sample_rate) {
        // Set before the thread starts so that startRecord and enableMicVolume see a reader as
        // running and do not spawn a second one.
        isMicThreadRuning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord mAudioRecord = null;
                try {
                    final PCMFormat audioFormat = PCMFormat.PCM_16BIT;
                    final int samplingRate = sample_rate;
                    final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

                    int bytesPerSampleTot = audioFormat.getBytesPerFrame();
                    int minFrameCount = AudioRecord.getMinBufferSize(samplingRate,
                            channelConfig, audioFormat.getAudioFormat())
                            / bytesPerSampleTot;

                    // Rounds the frame count up to the next multiple of FRAME_COUNT; for example,
                    // 1000 minimum frames gives an extra 40 and becomes 1120.
                    int extraFrames = minFrameCount % FRAME_COUNT;
                    if (extraFrames != 0) {
                        minFrameCount += (FRAME_COUNT - extraFrames);
                        UtilLog.d("Frame size: " + minFrameCount);
                    }

                    final int bufferSize = minFrameCount * bytesPerSampleTot;
                    int audioFormatData = audioFormat.getAudioFormat();
                    mAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.MIC,
                            sample_rate,
                            channelConfig,
                            audioFormatData,
                            bufferSize);
                    mAudioRecord.startRecording();

                    final byte[] buff = new byte[bufferSize];
                    // Clears stale mic bytes left from an earlier take before new capture is
                    // written.
                    mRecordRingBuffer.reset();
                    
                    // Only now, with AudioRecord running, does isRuningRecordThread report true.
                    isStopGetMic = false;
                    short[] volumeSamples = null;
                    while (!isStopGetMic) {
                        int len = mAudioRecord.read(buff, 0, bufferSize);
                        if (len > 0) {
                            // Mic data is buffered only during a take; while only metering volume,
                            // it is read and dropped.
                            if(isRecording){
                                mRecordRingBuffer.write(buff, len);
                                mRecordWriteSize += len;
                                UtilLog.d("startGetMicData mRecordWriteSize="+mRecordWriteSize);
                            }

                            // volumeSamples holds LEN/4 = 2240 shorts and is allocated on first
                            // use.
                            if (isCalculateVolume) {
                                if (volumeSamples == null) {
                                    volumeSamples = new short[LEN / 4];
                                }
                                mMicVolume = RecordUtil.getVolume(buff, volumeSamples, isBigEndian);
                            }
                        }
                    }
                    // Marks the reader as stopped and zeroes the level, so getMicVolume returns 0
                    // once this thread has stopped.
                    isStopGetMic = true;
                    mMicVolume = 0;
                    // Release all the resources
                    mAudioRecord.stop();
                    mAudioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mAudioRecord != null) {
                        mAudioRecord.release();
                    }
                } finally {
                    // Cleared on every exit path, including exceptions, so that a new reader can
                    // be started afterwards.
                    isMicThreadRuning = false;
                }
            }
        }).start();
    }

    // 获取点歌器音频数据
    private void startGetVideoData() {
        // Runs until isStop is set. It polls the player every 30 ms and, within one poll, keeps
        // reading while each call returns a full LEN-byte chunk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] temp = new byte[LEN];
                    // Prefills 5 * LEN = 44800 bytes from the new, all-zero array, so the player
                    // side of the mix starts with that much silence.
                    int k = 5;
                    while (k > 0) {// 填充空数据
                        k--;
                        mVideoRingBuffer.write(temp, temp.length);
                    }
                    int len = 0;
                    while (!isStop) {
                        do {
                            len = getVideoData(temp);
                            // Player audio is dropped until mic bytes have arrived, so both
                            // streams begin filling their buffers together.
                            if (len > 0 && mRecordWriteSize > 0) {
                                mVideoRingBuffer.write(temp, len);
                                mVideoWriteSize += len;
                                UtilLog.d("startGetVideoData mVideoWriteSize="+mVideoWriteSize);
                            }
                        } while (len == LEN);
                        if (!isStop)
                            Thread.sleep(30);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 合成
    private void startCompose(final int sample_rate, final String savePath) {
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Per step, 4480 mic bytes give 2240 samples and 8960 player bytes give 4480
                // samples. Mixing normally takes every second player sample, so 2240 mixed samples
                // come out.
                byte[] micBytes = new byte[LEN / 2];//录音buf
                byte[] videoBytes = new byte[LEN ];//video buf
                short[] mixedSamples = new short[LEN / 4];//目标buf
                short[] micSamples = new short[LEN / 4];
                short[] videoSamples = new short[LEN / 2];//video buf

                // Output buffer for one encode call: 7200 + 1.25 * 2240 = 10000 bytes.
                final int MP3_SIZE = (int) (7200 + (1.25 * mixedSamples.length));
                byte[] mp3Buffer = new byte[MP3_SIZE];

                File file = new File(savePath);
                if (file.exists())
                    file.delete();

                FileOutputStream os = null;
                try {
                    // If the file cannot be opened, os stays null; the loop still mixes and
                    // encodes but writes nothing.
                    os = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                int curPriority = Thread.MIN_PRIORITY;
                int curProcessPrio = Process.THREAD_PRIORITY_DEFAULT;
                // The duration is measured in wall-clock time from here until the stop is seen.
                long startTime = System.currentTimeMillis();
                do {
                    UtilLog.d("mRecord size="+mRecordRingBuffer.getReadSize()+"  "+mVideoRingBuffer.getReadSize());
                    // Mixes only when both buffers hold a full chunk. Leftovers shorter than a
                    // chunk when the stop arrives are not encoded.
                    while (mRecordRingBuffer.getReadSize() >= micSamples.length*2
                            && mVideoRingBuffer.getReadSize() >= videoBytes.length) {
                        UtilLog.e("mRecord size="+mRecordRingBuffer.getReadSize()+"  "+mVideoRingBuffer.getReadSize());
                        
                        // True when either ring buffer is more than half full.
                        boolean to_much_data = ( mRecordRingBuffer.getReadSize()*2 > mRecordRingBuffer.getCapacity() ||
                                mVideoRingBuffer.getReadSize()*2 > mVideoRingBuffer.getCapacity());
                        
                        // 如果当前缓存数据快要到达最大时，提高读线程优先级
                        if(to_much_data){
                            // Raises the Java priority by 2 per step up to MAX_PRIORITY (1, 3, 5,
                            // 7, 9, 10). Only at that maximum does it lower the thread's nice
                            // value by 2 per step, down to DEFAULT - LOWEST = -19.
                            if(curPriority < Thread.MAX_PRIORITY){
                                curPriority += 2;
                                if(curPriority > Thread.MAX_PRIORITY){
                                    curPriority = Thread.MAX_PRIORITY;
                                }
                                Thread.currentThread().setPriority(curPriority);
                            }
                            if(curPriority == Thread.MAX_PRIORITY && curProcessPrio > Process.THREAD_PRIORITY_DEFAULT - Process.THREAD_PRIORITY_LOWEST){
                                curProcessPrio -= 2;
                                if(curProcessPrio < Process.THREAD_PRIORITY_DEFAULT - Process.THREAD_PRIORITY_LOWEST){
                                    curProcessPrio = Process.THREAD_PRIORITY_DEFAULT - Process.THREAD_PRIORITY_LOWEST;
                                }
                                Process.setThreadPriority(curProcessPrio);
                            }
                            UtilLog.d("curPriority="+curPriority+"  curProcessPrio="+curProcessPrio);
                        }
                        
                        mRecordRingBuffer.read(micBytes, micBytes.length);
                        mVideoRingBuffer.read(videoBytes, videoBytes.length);

                        mRecordReadSize += micBytes.length;
                        mVideoReadSize += videoBytes.length;
                        UtilLog.d("mRecordReadSize="+mRecordReadSize+"  mVideoReadSize="+mVideoReadSize);

                        // Both streams are decoded as little-endian 16-bit samples, whatever
                        // isBigEndian holds.
                        ByteBuffer.wrap(videoBytes).order(ByteOrder.LITTLE_ENDIAN)
                                .asShortBuffer().get(videoSamples);
                        ByteBuffer.wrap(micBytes).order(ByteOrder.LITTLE_ENDIAN)
                                .asShortBuffer().get(micSamples);

                        // Player backlog: the mic buffer holds less than LEN while the player
                        // buffer is more than half full. Two player chunks are consumed for this
                        // one mic chunk, using every fourth player sample.
                        if(mRecordRingBuffer.getReadSize() < LEN && mVideoRingBuffer.getReadSize() > mVideoRingBuffer.getCapacity()/2){
                            UtilLog.e("video buffer to much");
                            // 当视频数据很多时，取2:1进行合成
                            for (int i = 0; i < micSamples.length / 2; i++) {
                                // For i up to 1119, 4*i reaches 4476, which stays inside the
                                // 4480-sample player array.
                                int temp = (int) ((float) videoSamples[4 * i]
                                          * mVideoVolumeScale
                                          + ((float) micSamples[i])
                                                * mMicVolumeScale);

                                if (temp < Short.MIN_VALUE) {// 是否有截幅
                                    mixedSamples[i] = Short.MIN_VALUE;
                                } else if (temp > Short.MAX_VALUE) {
                                    mixedSamples[i] = Short.MAX_VALUE;
                                } else {
                                    mixedSamples[i] = (short) temp;
                                }

                            }
                            
                            // A second player chunk supplies the second half of the mic samples,
                            // again taking every fourth sample through k.
                            mVideoRingBuffer.read(videoBytes, videoBytes.length);
                            mVideoReadSize += videoBytes.length;
                            ByteBuffer.wrap(videoBytes).order(ByteOrder.LITTLE_ENDIAN)
                                .asShortBuffer().get(videoSamples);
                            
                            int k = 0;
                            for (int i = micSamples.length/2; i < micSamples.length; i++) {
                                int temp = (int) ((float) videoSamples[4 * (k++)]
                                          * mVideoVolumeScale
                                          + ((float) micSamples[i])
                                                * mMicVolumeScale);
                                if (temp < Short.MIN_VALUE) {// 是否有截幅
                                    mixedSamples[i] = Short.MIN_VALUE;
                                } else if (temp > Short.MAX_VALUE) {
                                    mixedSamples[i] = Short.MAX_VALUE;
                                } else {
                                    mixedSamples[i] = (short) temp;
                                }
                            }
                        }else if(mVideoRingBuffer.getReadSize() < LEN*2 && mRecordRingBuffer.getReadSize() > mRecordRingBuffer.getCapacity()/2){
                            UtilLog.e("recrod buffer to much");
                            for (int i = 0; i < mixedSamples.length; i++) {
                                int temp ;
                                if(i%2 == 0)
                                    temp = (int) (((float) videoSamples[i]
                                              * mVideoVolumeScale
                                              + ((float) micSamples[i])
                                                    * mMicVolumeScale));
                                else
                                    temp = (int) ((float) micSamples[i]
                                              * mMicVolumeScale);
                                
                                if (temp < Short.MIN_VALUE) {
                                    mixedSamples[i] = Short.MIN_VALUE;
                                } else if (temp > Short.MAX_VALUE) {
                                    mixedSamples[i] = Short.MAX_VALUE;
                                } else {
                                    mixedSamples[i] = (short) temp;
                                }

                            }
                            
                            // 先编码前半段数据
                            int outputEncodedSize = SimpleLame.encode(mixedSamples, mixedSamples, mixedSamples.length,
                                    mp3Buffer);
                            
                            // Writes the first mixed block now, because mixedSamples is refilled
                            // from the second mic chunk below and then passes through the shared
                            // encode after the branches.
                            try {
                                if (os != null)
                                    os.write(mp3Buffer, 0, outputEncodedSize);
                            } catch (IOException e) {
                                UtilLog.e("Unable to write to file");
                            }
                        
                            // Reads the second mic chunk; the branch condition already ensured the
                            // mic buffer is more than half full, well above one chunk.
                            mRecordRingBuffer.read(micBytes, micBytes.length);
                            mRecordReadSize += micBytes.length;
                            ByteBuffer.wrap(micBytes).order(ByteOrder.LITTLE_ENDIAN)
                            .asShortBuffer().get(micSamples);
                            for (int i = 0; i < mixedSamples.length; i++) {
                                int temp ;
                                // Even outputs take player samples from the upper half of the
                                // chunk, indices 2240 to 4478.
                                if(i%2 == 0)
                                    temp = (int) (((float) videoSamples[i + mixedSamples.length]
                                              * mVideoVolumeScale
                                              + ((float) micSamples[i])
                                                    * mMicVolumeScale));
                                else
                                    temp = (int) ((float) micSamples[i]
                                              * mMicVolumeScale);
                                
                                if (temp < Short.MIN_VALUE) {// 是否有截幅
                                    mixedSamples[i] = Short.MIN_VALUE;
                                } else if (temp > Short.MAX_VALUE) {
                                    mixedSamples[i] = Short.MAX_VALUE;
                                } else {
                                    mixedSamples[i] = (short) temp;
                                }
                            }
                        }else{
                            // Normal case: one mic chunk is mixed against one player chunk,
                            // pairing each mic sample with every second player sample.
                            for (int i = 0; i < mixedSamples.length; i++) {
                                int temp = (int) (((float) videoSamples[2 * i]
                                        * mVideoVolumeScale
                                        + ((float) micSamples[i])
                                                * mMicVolumeScale));
                                if (temp < Short.MIN_VALUE) {// 是否有截幅
                                    mixedSamples[i] = Short.MIN_VALUE;
                                } else if (temp > Short.MAX_VALUE) {
                                    mixedSamples[i] = Short.MAX_VALUE;
                                } else {
                                    mixedSamples[i] = (short) temp;
                                }
                            }
                        }

                        int outputEncodedSize = SimpleLame.encode(mixedSamples, mixedSamples, mixedSamples.length,
                                mp3Buffer);
                        // A non-positive size means nothing is written for this step, and the loop
                        // checks the buffers again.
                        if(outputEncodedSize <= 0){
                            UtilLog.e("Lame encoded size: " + outputEncodedSize);
                            continue;
                        }
                        
                        // Write the mp3 output to file.
                        try {
                            if (os != null)
                                os.write(mp3Buffer, 0, outputEncodedSize);
                        } catch (IOException e) {
                            UtilLog.e("Unable to write to file");
                        }
                    }

                    // 未停止时恢复优先级并等待新数据
                    if(!isStop){
                        if(curPriority != Thread.MIN_PRIORITY){
                            curPriority = Thread.MIN_PRIORITY;
                            Thread.currentThread().setPriority(curPriority);
                        }
                        if(curProcessPrio != Process.THREAD_PRIORITY_DEFAULT){
                            curProcessPrio = Process.THREAD_PRIORITY_DEFAULT;
                            Process.setThreadPriority(curProcessPrio);
                        }
                        
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (!isStop);
                
                mRecordDuration = System.currentTimeMillis() - startTime;
                
                if (os != null) {
                    try {
                        // The file is flushed and synced to storage before isRecording is cleared,
                        // so a caller that sees isRecordFinish gets a complete file.
                        os.flush();
                        os.getFD().sync();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                // Deletes a take that was marked for discard and clears the flag for the next
                // take.
                if(isDiscardRecord){
                    File f = new File(savePath);
                    if(f.exists()){
                        f.delete();
                    }
                    isDiscardRecord = false;
                }
                
                // This last step releases the REREOCRD poll, the waiting thread and the
                // !isRecording check in startRecord.
                isRecording = false;
            }
        }).start();
    }

    /**
     * Calls enableRecord(boolean) on the player by reflection through UtilInvoke; when the
     * callback returns no player, it only logs.
     */
    private void enableRecord(boolean enable) {
        if (mRGetMediaCb.getMediaPlayer() != null)
            UtilInvoke.invokeMethod(mRGetMediaCb.getMediaPlayer(),
                    "enableRecord", new Object[] {
                        enable
                    }, new Class[] {
                        boolean.class
                    });
        else
            UtilLog.e("enableRecord mMediaPlayer is null");
    }

    /**
     * Calls readSampleData(byte[], int, int) on the player by reflection to fill temp. It returns
     * the count the call gives back, or 0 when there is no player or the call yields null.
     */
    private int getVideoData(byte[] temp) {
        int len = 0;
        if (mRGetMediaCb.getMediaPlayer() == null) {
            UtilLog.e("getVideoData mMediaPlayer is null");
            return len;
        } else {
            Object o = UtilInvoke.invokeMethod(mRGetMediaCb.getMediaPlayer(),
                    "readSampleData", new Object[] {
                            temp, 0, temp.length
                    }, new Class[] {
                            byte[].class, int.class, int.class
                    });
            if (o != null) {
                len = ((Integer) o).intValue();
            }
        }
        return len;
    }

}
