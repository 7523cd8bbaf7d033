/*
 * Callback receiving either a typed result or an error code and message.
 */
package com.meizu.net.routelibrary.ui;

public interface RouteCallback<T> {
    void onError(int errorCode, String error, boolean isHit);

    void onSuccess(boolean isHit, T result);
}
