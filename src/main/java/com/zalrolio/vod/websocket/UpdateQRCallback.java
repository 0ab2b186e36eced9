/*
 * Declares one parameterless update callback.
 */
package com.zalrolio.vod.websocket;

public interface UpdateQRCallback {
    void update();
}
