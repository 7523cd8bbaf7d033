/*
 * Checked exception for bridge failures, wrapping a cause or carrying a message.
 */
package com.meizu.hybrid.exception;

public class BridgeException extends Exception {
    public BridgeException(Throwable fillInStackTrace) {
        super(fillInStackTrace);
    }

    public BridgeException(String message) {
        super(message);
    }

}
