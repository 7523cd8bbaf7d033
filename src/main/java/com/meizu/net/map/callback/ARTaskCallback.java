package com.meizu.net.map.callback;

/**
 * Work run by BaseMapFragment's task helpers (runAsync, runTask, onStateChanged): onPrepare on
 * the main thread, doInBackground on the worker thread, then onResult with a non-empty result or
 * onEmpty with a null result or an empty list, back on the main thread.
 */
public abstract class ARTaskCallback {

    public void onPrepare() {
    }

    public abstract Object doInBackground();

    public void onResult(Object result) {
    }

    public void onEmpty() {
    }
}
