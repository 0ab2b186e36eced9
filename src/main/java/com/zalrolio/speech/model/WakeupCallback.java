/*
 * Single-method callback through which wake-up events are delivered by wakeup().
 */
package com.zalrolio.speech.model;

public interface WakeupCallback {
    void wakeup();
}
