/*
 * Unchecked exception for the player library; its constructors only pass the message and cause on
 * to RuntimeException.
 */
package com.player.sc.misc;

public class ScException extends RuntimeException {
    public ScException() {
        super();
    }

    public ScException(String detailMessage) {
        super(detailMessage);
    }

    public ScException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
