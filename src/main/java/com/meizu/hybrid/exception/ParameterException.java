/*
 * Signals a handler-method parameter annotation that argument parsing cannot accept.
 */
package com.meizu.hybrid.exception;

public class ParameterException extends BridgeException {
    public ParameterException(String message) {
        super(message);
    }

}
