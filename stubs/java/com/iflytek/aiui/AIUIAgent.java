/*
 * Stand-in for the iFlytek AIUI SDK (not served), holding only what the program uses. No engine
 * stands behind it: the agent takes messages and reports nothing back.
 */
package com.iflytek.aiui;

import android.content.Context;

public class AIUIAgent {
    private AIUIAgent() {
    }

    public static void setSystemInfo(String key, String value) {
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent();
    }

    public void sendMessage(AIUIMessage message) {
    }

    public void destroy() {
    }
}
