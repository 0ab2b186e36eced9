/*
 * Wraps the Java-WebSocket client so it keeps its own connection status and reports every status
 * change and text frame to one WSCallback. The status starts as INIT and changes only through
 * setState. The library's onOpen, onClose and onError callbacks move it to CONNECTED, DISCONNECTED
 * or ERROR, and connect moves it to CONNECTING. For wss URIs, a TLS socket from the platform's
 * default SSLContext is installed before connecting. send refuses to write unless the tracked
 * status is CONNECTED.
 */
package com.zalrolio.vod.websocket;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class WebsocketClient extends WebSocketClient {

    private static final String TAG = "WebsocketManager";
    /**
     * Volatile because the manager reads it from its executor and main threads while library
     * threads write it.
     */
    private volatile Status mStatus = Status.INIT;

    private WSCallback mWSCallback;

    public WebsocketClient(URI serverUri) {
        super(serverUri, new Draft_17());
        // The test is a plain prefix check on the URI text, so only a wss scheme gets the TLS
        // socket.
        if (serverUri.toString().startsWith("wss")){
            initWss();
        }
    }

    /**
     * 处理https
     */
    public void initWss(){
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // The unconnected socket from this factory is given to the library through setSocket, so
        // the later connect runs over TLS.
        SSLSocketFactory factory = sslContext.getSocketFactory();
        try {
            setSocket(factory.createSocket());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setWSCallback(WSCallback cb){
        mWSCallback = cb;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public void connect() {
        // Reads the status into a local once, so the check and the log use the same value.
        Status status = mStatus;
        // A connect request is ignored while one is in flight or open; INIT, DISCONNECTED and
        // ERROR proceed.
        if(status == Status.CONNECTED || status == Status.CONNECTING){
            log("connect state =" + status + " return");
            return;
        }
        // CONNECTING is set before super.connect, so the listener sees it before any onOpen or
        // onError from the library.
        setState(Status.CONNECTING);
        super.connect();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean connectBlocking() throws InterruptedException {
        log("connectBlocking");
        // Unlike connect, this does not check the current state before marking it CONNECTING.
        setState(Status.CONNECTING);
        return super.connectBlocking();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        log("建立连接:" + handshakedata);
        setState(Status.CONNECTED);
    }

    @Override
    public void onMessage(String message) {
        log("接收到消息:" + message);
        // Reads the listener field once, so a concurrent setWSCallback(null) cannot clear it
        // between the null check and the call.
        WSCallback cb = mWSCallback;
        if(cb != null){
            cb.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        log("连接关闭:" + code + "," + reason + "," + remote);
        setState(Status.DISCONNECTED);
    }

    @Override
    public void onError(Exception ex) {
        log("连接错误:" + ex.getMessage());
        ex.printStackTrace();
        setState(Status.ERROR);
    }

    @Override
    public void send(String text) throws NotYetConnectedException {
        // Gates on the tracked status rather than on the library's. The thrown exception is what
        // the manager's send task catches to queue the message.
        if(mStatus != Status.CONNECTED){
            throw new NotYetConnectedException();
        }
        super.send(text);
    }

    /**
     * This is the only place mStatus changes. The listener is told on the calling thread, which
     * for onOpen, onClose and onError is the library's thread.
     */
    private void setState(Status state){
        log("setState state =" + state);
        mStatus = state;
        WSCallback cb = mWSCallback;
        if(cb != null){
            cb.onStateChange(state);
        }
    }

    private void log(String message){
        Log.d(TAG, message);
    }

}
