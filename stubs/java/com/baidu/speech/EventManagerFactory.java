/*
 * Stand-in for the Baidu speech SDK event manager (bdasr jar + .so, not served), holding only what
 * the program uses. No engine stands behind it: commands are taken and no event ever comes back.
 */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    /** The name picks the engine ("wp" is wakeup); each gets a manager that answers nothing. */
    public static EventManager create(Context context, String name) {
        return new EventManager() {
            @Override
            public void registerListener(EventListener listener) {
            }

            @Override
            public void unregisterListener(EventListener listener) {
            }

            @Override
            public void send(String name, String params, byte[] data, int offset, int length) {
            }
        };
    }
}
