/*
 * Base for map pages. In onAttach it picks up the host activity's optional interfaces (page host,
 * navigator, finish-callback registry, visibility listener); setters can supply them instead. It
 * sets up the action bar, records page start and stop for statistics, and runs background work on
 * a HandlerThread owned by the fragment, with results delivered on mainHandler. That thread is
 * created lazily by onCreateView, prepareWorker or getWorkerHandler and quit in onDestroyView.
 * mainHandler is created in onCreate and cleared in onDestroy. A loading dialog appears only after
 * a delay, and hideLoading cancels it.
 */
package com.meizu.net.map.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.bottom.FragmentState;
import com.meizu.net.map.bottom.PageController;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.callback.MapPageCallback;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.callback.UiCallbacks.FinishCallback;
import com.meizu.net.map.callback.UiCallbacks.FinishCallbackSetter;
import com.meizu.net.map.callback.UiCallbacks.FragmentCallback;
import com.meizu.net.map.callback.UiCallbacks.MapViewCallbacks;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.exception.FragmentNotAttachedException;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import flyme.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMapFragment extends BackPressFragment implements
        MapPageCallback, FinishCallback {

    private Timer timer;
    private TimerTask timerTask;
    private boolean backEnabled = false;
    private boolean actionBarConfigured = false;
    protected boolean reloadRequested = false;
    protected Handler mainHandler;
    protected Handler workerHandler;
    protected HandlerThread workerThread;

    protected PageNavigator navigator;
    protected FinishCallbackSetter registry;
    protected FragmentCallback visibilityListener;
    protected MapViewCallbacks pageHost;
    private boolean loadingShown = false;
    private List<DataTask> pendingTasks = new ArrayList<DataTask>();

    /**
     * Delivers a worker result on the main thread: null or an empty List goes to onEmpty, anything
     * else to onResult. For example, an empty ArrayList calls onEmpty and a one-item list calls
     * onResult. It then hides loading if runTask asked for that.
     */
    public class DataTask implements Runnable {
        public Object lock = new Object();
        public ARTaskCallback work;
        private boolean hideLoadingOnFinish = false;
        private Object result;
        public DataTask(ARTaskCallback work) {
            this.work = work;
        }

        public void setHideLoadingOnFinish(boolean hide) {
            this.hideLoadingOnFinish = hide;
        }

        public void setResult(Object result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (work != null && result != null) {
                if (result instanceof List && (((List) result).size() <= 0)) {
                    work.onEmpty();
                } else {
                    work.onResult(result);
                }
            } else if (work != null && result == null) {
                work.onEmpty();
            }
            // Set only by runTask when it showed the loading dialog, so a task that started no
            // dialog does not dismiss one started by other work.
            if(hideLoadingOnFinish) {
                hideLoading();
            }
        }


    }


    @Override
    public Context getContext() {
        // Returns the host activity through getHostActivity, so a detached page throws
        // FragmentNotAttachedException instead of returning null.
        return getHostActivity();
    }

    /*
     * binding lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the looper of the calling thread. Created here, it posts to the main
        // thread.
        mainHandler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each host interface is optional. A host that does not implement one leaves that field as
        // it was, so it may be null or a value passed to a setter earlier.
        if (activity instanceof MapViewCallbacks)
            pageHost = (MapViewCallbacks) activity;
        if (activity instanceof PageNavigator) {
            navigator = (PageNavigator) activity;
        }
        if (activity instanceof FinishCallbackSetter) {
            registry = (FinishCallbackSetter) activity;
        }
        if (activity instanceof FragmentCallback) {
            visibilityListener = (FragmentCallback) activity;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listener is told only when the page becomes visible, not when it is hidden.
        if (visibilityListener != null && !hidden) {
            visibilityListener.showFragment(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (visibilityListener != null) visibilityListener.showFragment(this);
        // getHostActivity throws when the page is detached. setupActionBar is skipped when the
        // host's w() returns null.
        if (getHostActivity().w() != null) {
            setupActionBar(getHostActivity().w());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Record current fragment
        if (!TextUtils.isEmpty(getPageName())) {
            DataStatistics.getInstance().startPage(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageName())) {
            DataStatistics.getInstance().stopPage(getPageName());
        }
    }

    protected abstract void setupActionBar(flyme.support.v7.app.ActionBar actionBar);

    /**
     * @return The page name
     */
    protected String getPageName() {
        // The empty default turns statistics off for subclasses that do not override it.
        return "";
    }


    /*
    * Interior methods
    */
    public void setPageHost(UiCallbacks.MapViewCallbacks host) {
        // Lets a caller supply collaborators the host activity does not implement. A later
        // onAttach overwrites a field whenever the activity does implement that interface.
        pageHost = host;
    }

    public MapViewCallbacks getPageHost() {
        return pageHost;
    }

    public void setNavigator(UiCallbacks.PageNavigator navigator) {
        this.navigator = navigator;
    }

    public void setRegistry(UiCallbacks.FinishCallbackSetter registry) {
        this.registry = registry;
    }

    public void setVisibilityListener(UiCallbacks.FragmentCallback visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public PageNavigator getNavigator() {
        return navigator;
    }

    public boolean hasNavigator() {
        return navigator != null;
    }


    protected void configureActionBar(boolean backEnabled,
                                      boolean isShareMode,
                                      boolean showTitleFlag) {
        // isEditText is false here, so the bar shows R.string.app_name and the empty string is
        // never used.
        configureActionBar(backEnabled, isShareMode, showTitleFlag, false, false, "");
    }

    protected void configureActionBar(boolean isShareMode, int title) {
        // Title overloads turn the back button on (unless given backEnabled), leave search mode
        // and the title flag off, and set isEditText so the given title is shown.
        configureActionBar(true, isShareMode, false, false, true, title);
    }

    protected void configureActionBar(boolean isShareMode, String title) {
        configureActionBar(true, isShareMode, false, false, true, title);
    }

    protected void configureActionBar(boolean backEnabled,
                                      boolean isShareMode,
                                      int title) {
        configureActionBar(backEnabled, isShareMode, false, false, true, title);
    }

    protected void configureActionBar(boolean backEnabled,
                                      boolean isShareMode,
                                      String title) {
        configureActionBar(backEnabled, isShareMode, false, false, true, title);
    }


    /**
     * @param isSearchFlag    true is Search Mode
     * @param isEditText      true has prompt text ,false R.string.app_name
     * @param editText        has prompt text
     */
    protected void configureActionBar(boolean backEnabled,
                                      boolean isShareMode,
                                      boolean showTitleFlag,
                                      boolean isSearchFlag,
                                      boolean isEditText,
                                      int editText) {
        // Both flags are recorded before the bar is touched, so onFinish2 sees them even when the
        // host has no action bar.
        this.backEnabled = backEnabled;
        this.actionBarConfigured = true;

        flyme.support.v7.app.ActionBar actionBar = getHostActivity().w();
        if (null != actionBar) {
            // e gets true only when showTitleFlag is set and search mode is off. Search mode
            // always passes false.
            if (showTitleFlag && !isSearchFlag) {
                actionBar.e(true);
            } else {
                actionBar.e(false);
            }

            //configure for searchview
            if (isSearchFlag) {  // Search model
                // Search mode gives d true and c false; any other mode gives the reverse.
                actionBar.d(true);
                actionBar.c(false);
            } else {
                actionBar.d(false);
                actionBar.c(true);
            }

            // isEditText picks the caller's title resource over R.string.app_name.
            if (isEditText) {
                getHostActivity().w().a(editText);
            } else {
                getHostActivity().w().a(R.string.app_name);
            }

            // actionBarConfigured was just set to true, so from here the icon depends only on
            // backEnabled.
            updateNavigationIcon(backEnabled, this.actionBarConfigured);
        }
    }

    protected void configureActionBar(boolean backEnabled,
                                      boolean isShareMode,
                                      boolean showTitleFlag,
                                      boolean isSearchFlag,
                                      boolean isEditText,
                                      String editText) {
        this.backEnabled = backEnabled;
        this.actionBarConfigured = true;

        flyme.support.v7.app.ActionBar actionBar = getHostActivity().w();
        if (null != actionBar) {

            actionBar.c(true);

            if (showTitleFlag && !isSearchFlag) {
                actionBar.e(true);
            } else {
                actionBar.e(false);
            }

            //configure for searchview
            if (isSearchFlag) {  // Search model
                actionBar.d(true);
                actionBar.c(false);
            } else {
                actionBar.d(false);
                actionBar.c(true);
            }

            if (isEditText) {
                // Same as the resource-id overload above, except the title is passed as text.
                getHostActivity().w().a(editText);
            } else {
                getHostActivity().w().a(R.string.app_name);
            }
            updateNavigationIcon(backEnabled, this.actionBarConfigured);
        }
    }

    /**
     * Three cases. Back on with a configured bar sets the back icon and marks the host busy. Back
     * on without a configured bar sets the list icon. Back off clears the drawable. In the last
     * two cases the host is marked not busy.
     */
    private void updateNavigationIcon(boolean backEnabled, boolean actionBarConfigured) {
        flyme.support.v7.app.ActionBar actionBar = getHostActivity().w();

        if (backEnabled && actionBarConfigured) {
            actionBar.b(true);
            actionBar.a(true);
            actionBar.d(R.drawable.mz_titlebar_ic_back_dark);
            if (pageHost != null) {
                pageHost.setBusy(true);
            }
        } else if (backEnabled && !actionBarConfigured) {
            actionBar.b(true);
            actionBar.a(true);
            actionBar.d(R.drawable.mz_titlebar_ic_list_dark);
            if (pageHost != null) {
                pageHost.setBusy(false);
            }
        } else {
            actionBar.b(false);
            actionBar.a(false);
            actionBar.b((Drawable) null);
            if (pageHost != null) {
                pageHost.setBusy(false);
            }
        }
    }


    @Override
    public void onFinish2() {
        // With back enabled on a configured bar, finishing acts as a back press on the host. If
        // the bar was never configured, the host opens the personal centre instead. With back
        // disabled nothing happens.
        if (backEnabled && actionBarConfigured) {
            getHostActivity().onBackPressed();
        } else if (backEnabled && !actionBarConfigured && pageHost != null) {
            pageHost.openPersonalCenter();
        }
    }

    protected void setCustomActionBarView(View customView) {
        // A non-null view is passed to the bar with e true and c false. A null view sets them back
        // to false and true without passing any view.
        flyme.support.v7.app.ActionBar actionBar = getHostActivity().w();
        if (null != customView) {
            actionBar.e(true);
            actionBar.c(false);
            actionBar.a(customView);
        } else {
            actionBar.e(false);
            actionBar.c(true);
        }
    }


    @Override
    public void restoreState(final Bundle savedInstanceState) {
        // Returns at once when the PageController stack is empty, so nothing is posted.
        if (PageController.getInstance().peek() == null) {
            return;
        }
        super.restoreState(savedInstanceState);

        // Deferred to the main handler, which runs after the current message. The stack is checked
        // again inside because it may have emptied in the meantime.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (PageController.getInstance().peek() != null) {
                    FragmentState fragmentState = PageController.getInstance()
                            .pop();
                    MapPageCallback page = pageHost != null ? pageHost.getCurrentPage() : null;
                    if (fragmentState != null && page != null) {
                        // The saved bundle goes to the current page's prepareWorker. This page's
                        // target is then cleared before popBackStackImmediate runs on what the
                        // host's v() returns.
                        page.prepareWorker(savedInstanceState);
                        attachTarget(null, 0);
                        getHostActivity().v().popBackStackImmediate();
                    }
                }
            }
        });
    }

    @Override
    public void prepareWorker(Bundle args) {
        super.prepareWorker(args);
        // Makes sure the worker thread exists, so work posted before the view is created still has
        // a thread to run on.
        ensureWorkerThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onDestroyView quits the worker thread, so a page whose view is rebuilt gets a new thread
        // here.
        ensureWorkerThread();
        return createFragmentView(inflater, container, savedInstanceState);
    }
    protected View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // Hook for subclasses. The default returns the cached root view from BackPressFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public AppCompatActivity getHostActivity() {
        // Throws instead of returning null, so action bar and dialog code fails with a clear
        // message when the page is detached.
        if ( getActivity() == null) {
            throw new FragmentNotAttachedException(
                    "Fragment " + this + " not attached to Activity");
        }
        return (AppCompatActivity) getActivity();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the worker thread with the view means work posted to it afterwards needs
        // ensureWorkerThread (getWorkerHandler calls it) to start a new one.
        releaseWorkerThread();
    }


    @Override
    public void onDestroy() {
        // Removes queued main-thread posts so they do not run after destroy. The null handler
        // makes worker code that checks mainHandler skip delivery. getMainHandler creates a new
        // handler if asked.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        pageHost = null;
        navigator = null;
        registry = null;
        visibilityListener = null;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void releaseWorkerThread() {
        if(workerThread != null) {
            // Pending worker messages are removed first, so quitSafely only lets the message
            // already running finish. quitSafely needs API 18, hence the TargetApi annotations.
            workerHandler.removeCallbacksAndMessages(null);
            workerThread.quitSafely();
            workerHandler = null;
            workerThread = null;
        }
    }

    protected void ensureWorkerThread() {
        if (workerThread == null) {
            // The thread is named after the concrete page class, so each page's worker can be told
            // apart.
            workerThread = new HandlerThread(getClass().getSimpleName());
            workerThread.start();
            // getLooper waits until the started thread has prepared its looper, so the handler is
            // never built on a missing looper.
            workerHandler = new Handler(workerThread.getLooper());
        }
    }


    /*
     * click back
     */
    @Override
    public boolean onBackPressed2() {
        // Clears the host's busy flag and any loading dialog, then returns false.
        if (pageHost != null) {
            pageHost.setBusy(false);
        }
        hideLoading();
        return false;
    }


    /*
     worker thread exposed
     */
    public Handler getWorkerHandler() {
        // Creates the thread on first use, so the handler returned is never null.
        ensureWorkerThread();
        return workerHandler;
    }

    public Handler getMainHandler() {
        // Creates a new handler when onDestroy has cleared it.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        return mainHandler;
    }

    /*
        * Async work
        */
    protected void onStateChanged(final ARTaskCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("MapViewFragment", "doWorkAsync");
                showLoading(ResourceUtils.getString2(R.string.map_loading),null);
                callback.onPrepare();
                getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Object result = null;
                        if (callback != null) {
                            result = callback.doInBackground();
                        }
                        // mainHandler becomes null in onDestroy. If the page was destroyed while
                        // doInBackground ran, the result is dropped.
                        if (mainHandler != null) {
                            final Object finalResult = result;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Exceptions thrown by the callbacks are caught and printed.
                                    // They do not reach the main looper.
                                    try {
                                        if (callback != null && finalResult != null) {
                                            // A null result or an empty List both count as empty.
                                            // For example, new ArrayList() calls onEmpty, while a
                                            // non-list object or a non-empty list calls onResult.
                                            if (finalResult instanceof List && (((List) finalResult).size() <= 0)) {
                                                callback.onEmpty();
                                            } else {
                                                callback.onResult(finalResult);
                                            }
                                        } else if (callback != null && finalResult == null) {
                                            callback.onEmpty();
                                        }
                                        hideLoading();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    /**
     * Works like onStateChanged, but the loading dialog is scheduled and hidden only when
     * showRwait is true.
     */
    protected void runAsync(final ARTaskCallback callback, final boolean showRwait) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showRwait) {
                    showLoading(ResourceUtils.getString2(R.string.map_loading), null);
                }
                callback.onPrepare();
                getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Object result = null;
                        if (callback != null) {
                            result = callback.doInBackground();
                        }
                        if (mainHandler != null) {
                            final Object finalResult = result;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (callback != null && finalResult != null) {
                                            if (finalResult instanceof List && (((List) finalResult).size() <= 0)) {
                                                callback.onEmpty();
                                            } else {
                                                callback.onResult(finalResult);
                                            }
                                        } else if (callback != null && finalResult == null) {
                                            callback.onEmpty();
                                        }
                                        if (showRwait) {
                                            hideLoading();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Under the same lock the worker uses, removes both the delivery posted to the main queue and
     * the pending entry. A task cancelled before its worker finishes is found missing there, so
     * its result is dropped.
     */
    protected void cancelTask(DataTask dataTask) {
        if(dataTask != null) {
            synchronized (pendingTasks) {
                mainHandler.removeCallbacks(dataTask);
                pendingTasks.remove(dataTask);
            }
        }
    }

    /**
     * Unlike runAsync, the loading dialog and onPrepare run directly on the calling thread. The
     * task is listed as pending before any background work starts.
     */
    protected void runTask(boolean showRwait, final DataTask task) {
        if (task != null) {
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
            if (showRwait) {
                showLoading(ResourceUtils.getString2(R.string.map_loading), null);
                task.setHideLoadingOnFinish(true);
            }
            task.work.onPrepare();
            getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    Object result = null;
                    if (task != null && task.work != null) {
                        result = task.work.doInBackground();
                    }
                    synchronized (pendingTasks) {
                        // Delivery happens only if the task is still pending. Because cancelTask
                        // holds the same lock, cancelling and posting cannot interleave: either
                        // the task is cancelled and dropped, or it is posted and removed from the
                        // list.
                        if(pendingTasks.indexOf(task) >= 0) {
                            task.setResult(result);
                            if (mainHandler != null) {
                                mainHandler.post(task);
                                pendingTasks.remove(task);
                            }
                        }

                    }
                }
            });
        }
    }


    /**
     * Runs the task on the worker thread. No result is posted back and no loading dialog is shown.
     */
    protected void postTask(final HighlightTask task) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if(task != null) {
                    task.execute();
                }
            }
        });
    }

    protected void postTaskDelayed(final HighlightTask task, long delay) {
        // delay is in milliseconds and counts from now on the worker looper.
        getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(task != null) {
                    task.execute();
                }
            }
        }, delay);
    }


    public void showLoading(String title, String msg) {
        // Defaults to a cancelable dialog that appears after a 500 ms delay.
        showLoading(title, msg, true);
    }

    public void showLoading(final String title, final String msg, boolean cancelable) {
        showLoadingDelayed(title, msg, cancelable, 500);
    }

    /**
     * Does nothing without a page host. The Timer fires on its own thread and posts to the main
     * thread, where loadingShown is checked again. For example, work that ends after 200 ms calls
     * hideLoading before the 500 ms delay, so no dialog appears.
     */
    public void showLoadingDelayed(final String title, final String msg, final boolean cancelable, int delay) {
        if(pageHost != null) {
            loadingShown = true;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(loadingShown) {
                                    DialogUtils.showDialogMessage(pageHost.getLoadingDialog(), title, msg);
                                    pageHost.getLoadingDialog().setCancelable(cancelable);
                                }
                            }
                        });

                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, delay);
        }
    }

    public void hideLoading() {
        if(pageHost != null) {
            // Clearing the flag before cancelling the timer also stops a timer run that has
            // already posted to the main thread from showing the dialog.
            loadingShown = false;
            if (timer!= null) {
                timer.cancel();
            }
            DialogUtils.dismissDialogIfShowing(pageHost.getLoadingDialog());
        }
    }

}
