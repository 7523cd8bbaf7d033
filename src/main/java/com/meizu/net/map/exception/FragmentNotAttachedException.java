package com.meizu.net.map.exception;

/**
 * Thrown when a page asks for its host activity while it is not attached to one.
 */
public class FragmentNotAttachedException extends IllegalStateException {

    public FragmentNotAttachedException(String message) {
        super(message);
    }
}
