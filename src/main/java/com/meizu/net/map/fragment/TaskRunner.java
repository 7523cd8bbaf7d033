package com.meizu.net.map.fragment;

import android.os.AsyncTask;

import com.meizu.net.map.task.TaskCallback;

/**
 * Runs one TaskCallback like an AsyncTask: onPreExecute on the calling (main) thread,
 * doInBackground on a pool thread, then onPostExecute with its result on the main thread, or
 * onCancelled instead once the runner was cancelled. A runner runs at most once. Started and
 * cancelled through BaseFragment.executeTask and cancelTask.
 */
public class TaskRunner {

    interface FinishListener {
        void onFinished(TaskRunner runner);
    }

    private final TaskCallback callback;
    private AsyncTask<Void, Void, Object> task;
    private boolean cancelled = false;

    public TaskRunner(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void execute(final FinishListener listener) {
        if (task != null || cancelled) {
            return;
        }
        task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... params) {
                return callback.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                callback.onPostExecute(result);
                if (listener != null) {
                    listener.onFinished(TaskRunner.this);
                }
            }

            @Override
            protected void onCancelled(Object result) {
                callback.onCancelled();
                if (listener != null) {
                    listener.onFinished(TaskRunner.this);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops delivery of the result: onCancelled is called instead of onPostExecute. A runner that
     * has not started yet will not start.
     */
    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
        }
    }
}
