package com.meizu.net.map.task;

/**
 * Background work with AsyncTask-like hooks: onPreExecute on the main thread, doInBackground on a
 * background thread, then on the main thread either onPostExecute with the result or onCancelled,
 * and after either of them onFinish.
 */
public abstract class TaskCallback {

    public void onPreExecute() {
    }

    public abstract Object doInBackground();

    public void onPostExecute(Object result) {
    }

    public void onCancelled() {
    }

    public void onFinish() {
    }
}
