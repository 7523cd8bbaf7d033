/*
 * Callback contract reporting a numeric result with a payload, or an error code.
 */
package com.meizu.net.routelibrary.callback;

public interface NaviCallback {

    void onResult(int success,Object result);

    void onError(int error);
}
