/*
 * Speech engine contract: start with a string, stop, then destroy.
 */
package com.zalrolio.speech.inf;

public interface ISpeech {
    void start(String str);

    void stop();

    void destroy();

}
