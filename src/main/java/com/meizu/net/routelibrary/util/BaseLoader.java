package com.meizu.net.routelibrary.util;

import android.content.Context;

/**
 * 自定义Loader
 */
public abstract class BaseLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> {

    private boolean hasResult = false;
    private T result;

    public BaseLoader(Context context) {
        super(context);
    }

    // 已有结果时直接传递，否则重新载入
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // The held result is passed to deliverResult() only while hasResult is true; otherwise forceLoad() runs.
        if (hasResult) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

}
