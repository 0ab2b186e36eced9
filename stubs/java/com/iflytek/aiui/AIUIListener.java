/*
 * Stand-in for the iFlytek AIUI SDK (not served), holding only what the program uses. No engine
 * stands behind it: the agent takes messages and reports nothing back.
 */
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
