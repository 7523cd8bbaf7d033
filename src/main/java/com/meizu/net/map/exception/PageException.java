package com.meizu.net.map.exception;

/**
 * Thrown when the page stack is given a tag that is not a page tag.
 */
public abstract class PageException extends RuntimeException {

    public PageException(String message) {
        super(message);
    }
}
