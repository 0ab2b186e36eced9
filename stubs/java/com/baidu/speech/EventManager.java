/*
 * Stand-in for the Baidu speech SDK event manager (bdasr jar + .so, not served), holding only what
 * the program uses. No engine stands behind it: commands are taken and no event ever comes back.
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
