package com.meizu.net.routelibrary.callback;

/**
 * 网络请求结果回调接口
 */
public interface ResultCallback<T> {

    /**
     * On success callback.
     */
    void onSuccess(boolean cancel, T t);

    /**
     * On failure callback.
     */
    void onFailure(int errorCode, String msg, boolean cancel);
}
