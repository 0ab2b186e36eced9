/*
 * Listener interface for connection state changes and incoming text messages.
 */
package com.zalrolio.vod.websocket;

public interface WSCallback {

    void onStateChange(Status status);

    void onMessage(String message);

}
