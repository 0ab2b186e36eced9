/*
 * Callback that reports, through one boolean, whether an operation succeeded.
 */
package com.zalrolio.vod.websocket.service;

public interface MsgCallback {
    public void callback(boolean success);
}
