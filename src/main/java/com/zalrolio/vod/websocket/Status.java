/*
 * Lists the connection states that WebsocketClient reports through WSCallback.
 */
package com.zalrolio.vod.websocket;

public enum  Status{
    INIT, CONNECTING, CONNECTED,DISCONNECTED, ERROR
}
