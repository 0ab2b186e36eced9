/*
 * Declares a single callback that the manager fires after repeated missed heartbeat replies.
 */
package com.zalrolio.vod.websocket;

public interface AutoOneConnectCallback {
    void reKeepConnect();
}
