/*
 * Keeps one websocket connection to a URL alive, queues failed sends for retry, and drives
 * heartbeats. Timers run as messages on a main-looper Handler, while blocking work (close,
 * reconnect, sends) goes to a single-thread executor or a separate drain thread. The connection is
 * rebuilt after an ERROR, after an unrequested DISCONNECTED, or when the device's active IP
 * changes. With mCheckOk set, each heartbeat waits 5 s for sendHeartMessage. Repeated misses
 * escalate from resending, to reconnecting, to the AutoOneConnectCallback. Pending messages live
 * in mMessageList under mMessageListLock and expire 5 s after their first attempt.
 */
package com.zalrolio.vod.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.websocket.weixin.Constant;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 适配自动重连
 * 适配4G和WIFI切换重连
 * 心跳包发送
 * 消息发送失败操作
 */
public class WebsocketManager {

    public static String TAG = "WebsocketManager";
    /**
     * Message codes for mHandler; each one matches a case in handleMessage.
     */
    private static final int RECONNECT = 1;
    private static final int CHECK = 2;
    private static final int RETRY_SEND = 3;
    private static final int CHECK_RECEIVE_OK = 4; //重置重连次数并重新计时心跳
    private static final int CHECK_RECEIVE_OK_TIME_OUT = 5; //心跳返回ok超时
    private static final int CHECK_REQUEST_OK= 6;//每隔10s发送一次心跳，等待服务器返回ok
    /**
     * Set by disconnect and cleared by connect. It stops heartbeat rescheduling and stops
     * DISCONNECTED from triggering a reconnect.
     */
    private volatile boolean isStop = false;//是否需要停止心跳侦测，断开连接
    /**
     * Changed only on the main looper when a drain starts and in the drain thread's finally, so at
     * most one drain thread runs at a time.
     */
    private volatile boolean isSending = false;

    /**
     * Chooses between the plain CHECK heartbeat cycle and the
     * CHECK_REQUEST_OK/CHECK_RECEIVE_OK_TIME_OUT cycle.
     */
    private final boolean mCheckOk;//是否需要服务器返回ok校验心跳
    private int reConnectCount = 0;//重连次数
    private volatile String mUrlPath;
    /**
     * Heartbeat text. sendMessage and addQueue compare against it so heartbeats are never queued.
     */
    private volatile String mKeep;
    private final Context mContext;
    private final WSCallback mWsCallback;

    private WebsocketClient mClient;
    private ExecutorService mExecutorService;

    /**
     * IP address recorded at the last connect attempt. It stays null until the first
     * connectInternal gets that far, and the receiver ignores changes while it is null.
     */
    private String mActiveIp = null;
    private final Object mMessageListLock = new Object();
    /**
     * Pending messages, oldest first. Because Cmd equality is by text, one text appears at most
     * once.
     */
    private ArrayList<Cmd> mMessageList = new ArrayList<>();
    private AutoOneConnectCallback mAutoReKeepConnectCallback;

    /**
     * Defaults to no ok-check and no escalation callback.
     */
    public WebsocketManager(String url, WSCallback cb, String keep) {
        this(url,cb,keep,false,null);
    }

    public WebsocketManager(String url, WSCallback cb, String keep, boolean checkOk, AutoOneConnectCallback autoReKeepConnectCallback){
        // The connectivity receiver registered here stays registered until destory is called.
        mContext = MyApplication.getInstance();
        mWsCallback = cb;
        mKeep = keep;
        mCheckOk=checkOk;
        mAutoReKeepConnectCallback=autoReKeepConnectCallback;
        // A single thread runs sends, heartbeat sends and the RECONNECT close/connect in the order
        // they were submitted.
        mExecutorService = Executors.newSingleThreadExecutor();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Clearing isStop lets a later unrequested DISCONNECTED schedule reconnects again.
     */
    public synchronized void connect(String url) {
        log("connect");
        isStop = false;
        connectInternal(url);
    }

    public void disconnect() {
        log("disconnect");
        // isStop is set first so already-queued heartbeat messages stop rescheduling themselves,
        // and any pending RECONNECT message is dropped.
        isStop = true;
        mHandler.removeMessages(RECONNECT);
        closeInternal();
    }

    public void sendMessage(String msg){
        if (TextUtils.isEmpty(msg)) {
            Log.i(TAG, "send: 消息内容不能为空");
            return;
        }

        // While messages are still queued, new ones other than heartbeats join the queue so send
        // order is kept.
        if(mMessageList.size() > 0 && !msg.equals(mKeep)){
            Log.i(TAG, "mMessageList.size=" +mMessageList.size());
            // If the same text is already queued, addQueue only refreshes that entry's time.
            addQueue(new Cmd(msg,System.currentTimeMillis()));
            return;
        }

        // sendMsg returns true once the task is handed to the executor, so false only means there
        // is no client; such a message is logged and not queued.
        if(!sendMsg(msg)){
            Log.i(TAG, "send: 发送失败");
            return;
        }

    }

    /**
     * Replaces the heartbeat text with Constant.KEEP.
     */
    public void refreshKeep() {
        mKeep= Constant.KEEP;

    }

    private boolean sendMsg(final String msg){
        return sendMsg(msg, System.currentTimeMillis());
    }

    /**
     * time travels with the message so a retry's age is measured from its first attempt.
     */
    private boolean sendMsg(final String msg, final long time){
        // Captures the current client, so the task sends on this instance even if mClient is
        // replaced before it runs.
        final WebsocketClient client = mClient;
        if(client == null){
            Log.i(TAG, "send: client is null");
            return false;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "send="+msg);
                    // WebsocketClient.send throws unless its status is CONNECTED. The catch then
                    // queues the message with its original time; a heartbeat is discarded in
                    // addQueue.
                    client.send(msg);
                }catch (Exception e){
                    addQueue(new Cmd(msg,time));
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    public void sendHeartMessage(){
            // Called when the server's ok reply arrives. It takes effect only when mCheckOk is
            // true.
            HandlerUtil.sendEmptyMessageDelayed(mHandler,CHECK_RECEIVE_OK,0);
    }

    /**
     * Synchronized with connectInternal. Detaching the callback before close keeps the resulting
     * DISCONNECTED from scheduling another RECONNECT.
     */
    private synchronized void closeInternal() {
        keepStop();
        WebsocketClient client = mClient;
        if (client != null) {
            client.setWSCallback(null);
            client.close();
            mClient = null;
        }
    }

    private synchronized void connectInternal(String url) {
        // The URL is stored before any early return, so RECONNECT always reuses the latest URL.
        mUrlPath = url;
        mHandler.removeMessages(RECONNECT);
        WebsocketClient client = mClient;
        // An attempt already in flight is left alone.
        if(client != null && client.getStatus() == Status.CONNECTING) {
            Log.i(TAG, "connect isConnecting");
            return;
        }
        log("connect wss=" + url);
        URI mUri = null;
        try {
            mUri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // On a malformed URL it logs and returns, so no heartbeat timer starts.
        if(mUri == null){
            log("mUri is null !! uri=" + url);
            return;
        }

        mActiveIp = PhoneInfo.getActiveIpAddress();
        if(client == null) {
            client = new WebsocketClient(mUri);
            mClient = client;
            client.setWSCallback(mInternalWsCallback);
        } else {
            Status status = client.getStatus();
            // Only an existing client in INIT or ERROR is connected again here. The RECONNECT path
            // calls closeInternal first, which nulls mClient, so that path builds a new client.
            if(status == Status.CONNECTED || status == Status.DISCONNECTED){
                log("alread connect status=" + status + "  return!!");
                return;
            }
        }
        client.connect();
        // The first heartbeat fires 10 s after this call.
        keepStart();
    }

    private void addQueue(Cmd cmd) {
        if(mKeep.equals(cmd.msg)){ //如果是心跳包，不需要保存
            return ;
        }
        synchronized (mMessageListLock) {
            // contains compares text only. A duplicate keeps its queue position but gets a fresh
            // time, so its 5 s expiry restarts.
            if(mMessageList.contains(cmd)){
                for (Cmd queued : mMessageList) {
                    if(queued.msg.equals(cmd.msg)){
                        queued.time = System.currentTimeMillis();//这里对时间做更新
                        break;
                    }
                }
            }else {
                mMessageList.add(new Cmd(cmd.msg , cmd.time));
            }
        }
        // Keeps one pending RETRY_SEND; the 100 ms delay lets several failures join one drain.
        if( ! mHandler.hasMessages(RETRY_SEND)){
            HandlerUtil.sendEmptyMessageDelayed(mHandler,RETRY_SEND,100);
        }
    }

    /**
     * Queued message. Equality and hash use msg alone, so time can be refreshed without affecting
     * lookups.
     */
    class Cmd {
        public Cmd(String msg , long time){
            this.msg=msg;
            this.time=time;
        }
        final String msg;
        volatile long time;

        @Override
        public boolean equals(Object o){
            return o instanceof Cmd && msg.equals(((Cmd) o).msg);
        }

        @Override
        public int hashCode(){
            return msg.hashCode();
        }

    }

    /**
     * When the device comes online with a different active IP than at the last connect (for
     * example after a WIFI to 4G switch), a reconnect is scheduled 1 s later.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action=" + action);

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isOnline = PhoneInfo.isOnline(mContext);
                if(isOnline) {
                    if(mActiveIp == null){
                        return;
                    }
                    String activeIp = PhoneInfo.getActiveIpAddress();
                    Log.d(TAG, "activeIp=" + activeIp + " mActiveIp=" + mActiveIp);
                    if(!activeIp.equals(mActiveIp)) {
                        mActiveIp = activeIp;
                        HandlerUtil.sendEmptyMessageDelayed(mHandler,RECONNECT,1000);
                    }
                }
            }
        }
    };

    /**
     * Turns client states into reconnect scheduling, then forwards the state to the outer
     * callback.
     */
    private final WSCallback mInternalWsCallback = new WSCallback() {

        @Override
        public void onStateChange(Status status) {
            switch (status){
                case ERROR:
                    HandlerUtil.sendEmptyMessageDelayed(mHandler, RECONNECT, 1000);
                    break;
                case DISCONNECTED:
                    if(!isStop){
                        HandlerUtil.sendEmptyMessageDelayed(mHandler, RECONNECT, 1000);
                        // Returns before forwarding, so the outer callback sees DISCONNECTED only
                        // while isStop is true.
                        return;
                    }
                    break;
                case CONNECTED:
                    // A successful open cancels any reconnect still pending, such as one queued by
                    // an earlier ERROR.
                    if(mHandler.hasMessages(RECONNECT)){
                        mHandler.removeMessages(RECONNECT);
                    }

                    break;
            }
            if(mWsCallback != null){
                mWsCallback.onStateChange(status);
            }
        }

        @Override
        public void onMessage(String message) {
            if (mWsCallback != null) {
                mWsCallback.onMessage(message);
            }
        }
    };

    /**
     * 开始心跳定时
     */
    private void keepStart(){
        // Both modes use a 10 s interval.
        if(mCheckOk){
            HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK_REQUEST_OK, 10 * 1000);
        }else {
            HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK, 10 * 1000);
        }
    }

    /**
     * 停止心跳定时
     */
    private void keepStop(){
        // Only the heartbeat timers are cleared; RECONNECT and CHECK_RECEIVE_OK are left in place.
        if(mHandler.hasMessages(CHECK)){
            mHandler.removeMessages(CHECK);
        }
        if(mHandler.hasMessages(CHECK_REQUEST_OK)){
            mHandler.removeMessages(CHECK_REQUEST_OK);
        }
        if(mHandler.hasMessages(CHECK_RECEIVE_OK_TIME_OUT)){
            mHandler.removeMessages(CHECK_RECEIVE_OK_TIME_OUT);
        }
    }

    /**
     * Runs on the main looper, so reConnectCount and the timer messages are changed only on the
     * main thread. Blocking work is pushed off this thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECONNECT:
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Close, a 500 ms pause, then reconnect, all on the executor, so this
                            // stays ordered with queued sends.
                            closeInternal();
                            sleep(500);
                            connectInternal(mUrlPath);
                        }
                    });
                    break;
                case CHECK:
                    if (!isStop){
                        //定时发送心跳
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Goes through sendMessage. Since the text equals mKeep, it skips
                                // the queue check and is sent directly.
                                WebsocketManager.this.sendMessage(mKeep);
                            }
                        });
                        // Reschedules whether or not the send succeeded. The loop ends only when
                        // isStop is set.
                        HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK, 10 * 1000);
                    }
                    break;
                case RETRY_SEND:
                    if (!isSending) {
                        isSending = true;
                        // A separate thread is used because the loop sleeps between sends.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while (true) {
                                        final Cmd cmd;
                                        synchronized (mMessageListLock) {
                                            if (mMessageList.size() <= 0) {
                                                break;
                                            } else {
                                                cmd = mMessageList.remove(0);
                                                // Example: an entry queued at t=0 and taken at
                                                // t=6000 ms is 6000 ms old, which exceeds 5000, so
                                                // it is dropped.
                                                if(System.currentTimeMillis()-cmd.time>5000){//保存5s还没有发送成功就丢弃
                                                    continue;
                                                }
                                            }
                                        }
                                        // The head is taken out before it is handed to the
                                        // executor, so a failed send is appended again by addQueue.
                                        if (sendMsg(cmd.msg, cmd.time)) {
                                            // Pauses 50 ms between sends while more entries
                                            // remain.
                                            if (mMessageList.size() > 0) {
                                                sleep(50);
                                            }
                                        } else {
                                            // With no client, the entry goes back to the head and
                                            // the loop waits 500 ms. It repeats until a client
                                            // exists or the entry is older than 5 s.
                                            synchronized (mMessageListLock) {
                                                mMessageList.add(0, cmd);
                                            }
                                            sleep(500);
                                        }
                                    }
                                } finally {
                                    // Resetting in finally lets a later RETRY_SEND start a new
                                    // drain even if this loop throws.
                                    isSending = false;
                                }
                            }
                        }).start();
                    }
                    break;
                case CHECK_RECEIVE_OK:
                    // A server ok resets the miss count, cancels the pending heartbeat and
                    // timeout, and schedules the next heartbeat 10 s later.
                    if (mCheckOk){
                        //重新计时心跳
                        reConnectCount=0;
                        if (mHandler.hasMessages(CHECK_REQUEST_OK)) {
                            mHandler.removeMessages(CHECK_REQUEST_OK);
                        }
                        if (mHandler.hasMessages(CHECK_RECEIVE_OK_TIME_OUT)) {
                            mHandler.removeMessages(CHECK_RECEIVE_OK_TIME_OUT);
                        }
                        HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK_REQUEST_OK, 10 * 1000);
                    }
                    break;
                case CHECK_REQUEST_OK://发送心跳
                    // Each heartbeat expects an ok within 5 s, otherwise CHECK_RECEIVE_OK_TIME_OUT
                    // fires.
                    if (!isStop){
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                WebsocketManager.this.sendMessage(mKeep);
                            }
                        });
                        HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK_RECEIVE_OK_TIME_OUT, 5 * 1000);
                    }
                    break;
                case CHECK_RECEIVE_OK_TIME_OUT:
                    Log.i(TAG,"没有收到心跳返回ok，将尝试重连,已重连次数："+reConnectCount);
                    // Trace of successive misses: counts 0, 1 and 2 resend at once; count 3
                    // schedules RECONNECT in 1 s; on the fifth miss the count is 4, so the
                    // callback fires and the count resets to 0 without scheduling a heartbeat
                    // here.
                    if (reConnectCount<4){
                        if (reConnectCount<3){
                            // Sends the next heartbeat at once; CHECK_RECEIVE_OK would reset the count.
                            HandlerUtil.sendEmptyMessageDelayed(mHandler, CHECK_REQUEST_OK, 0);
                        }else {
                            HandlerUtil.sendEmptyMessageDelayed(mHandler,RECONNECT,1000);
                        }
                        reConnectCount++;
                    }else {
                        if (mAutoReKeepConnectCallback!=null){
                            mAutoReKeepConnectCallback.reKeepConnect();
                        }
                        reConnectCount=0;
                    }
                    break;
            }
        }
    };

    /**
     * An interruption is logged and swallowed, and the caller carries on.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Only unregisters the receiver from the constructor; closing the connection is done
     * separately by disconnect.
     */
    public void destory(){
        mContext.unregisterReceiver(mReceiver);
    }
}
