/*
 * Single-method callback contract that hands a byte array and an int length to implementers.
 */
package com.zalrolio.speech;

public interface SpeechDataCallback {
    void callback(byte[] data, int length);
}
