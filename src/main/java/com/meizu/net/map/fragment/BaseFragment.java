package com.meizu.net.map.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.exception.FragmentNotAttachedException;
import com.meizu.net.map.task.TaskCallback;
import com.meizu.net.map.utils.DataStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages that use the support action bar. On top of BackPressFragment (cached content
 * view, args) it reads its arguments and data in onCreate, sets up the action bar once the view
 * exists, shows progress/loading dialogs and notices, runs TaskRunners and reports page start and
 * stop to statistics.
 */
public abstract class BaseFragment extends BackPressFragment {

    /**
     * Makes the action bar's home button act as back for the attached page.
     */
    public static class ActionBarHelper {
        public static void attach(BaseFragment fragment) {
            fragment.homeAsBack = true;
            fragment.setHasOptionsMenu(true);
            ActionBar actionBar = fragment.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected final ActionBarHelper actionBarHelper = new ActionBarHelper();

    /**
     * The dialog behind showProgressDialog, showLoading and dismissProgressDialog; created on
     * first use and kept for the page's lifetime.
     */
    protected ProgressDialog loadingDialog;

    private boolean homeAsBack = false;
    private final List<TaskRunner> runningTasks = new ArrayList<TaskRunner>();
    private final List<TaskRunner> progressTasks = new ArrayList<TaskRunner>();

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processArguments(args);
        initData(savedInstanceState);
    }

    /**
     * Reads the arguments given through args; called from onCreate before initData.
     */
    public void processArguments(Bundle args) {
    }

    /**
     * Restores the page's data; savedInstanceState is null on first creation.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Called with a result handed back to this page by the page it opened.
     */
    public void onFragmentResult(Bundle args) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
    }

    /**
     * Called once the content view exists, only with a non-null action bar.
     */
    protected void setupActionBar(ActionBar actionBar) {
    }

    /**
     * The page name reported to statistics; empty means none is reported.
     */
    protected String getPageName() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void onDestroy() {
        synchronized (runningTasks) {
            for (TaskRunner task : runningTasks) {
                task.cancel();
            }
            runningTasks.clear();
        }
        dismissProgressDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (homeAsBack && item.getItemId() == android.R.id.home) {
            if (!onBackPressed2()) {
                finishPage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * host getters
     */

    /**
     * The host activity; throws FragmentNotAttachedException while detached instead of returning
     * null.
     */
    public AppCompatActivity getHostActivity() {
        if (getActivity() == null) {
            throw new FragmentNotAttachedException("Fragment " + this + " not attached to Activity");
        }
        return (AppCompatActivity) getActivity();
    }

    public Activity getBaseActivity() {
        return getHostActivity();
    }

    /**
     * The host activity as the navigator that opens pages by tag.
     */
    public UiCallbacks.PageNavigator getMapActivity() {
        return (UiCallbacks.PageNavigator) getHostActivity();
    }

    protected ActionBar getSupportActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /**
     * Opens the POI detail page with args.
     */
    public void openDetail(Bundle args) {
        getMapActivity().openPage("poi_detail_frag", true, args);
    }

    /**
     * Leaves this page as a back press would.
     */
    public void finishPage() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /*
     * action bar
     */
    protected void setActionBarOptions(boolean showHome, boolean homeAsUp, boolean showCustom) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(showHome);
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
            actionBar.setDisplayShowCustomEnabled(showCustom);
            actionBar.setDisplayShowTitleEnabled(!showCustom);
        }
    }

    /**
     * A non-null view replaces the title; null brings the title back.
     */
    protected void setActionBarCustomView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (view != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setCustomView(view);
            } else {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    protected void setActionBarTitle(boolean backEnabled, String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(backEnabled);
            actionBar.setTitle(title);
        }
    }

    protected void setActionBarTitle(boolean backEnabled, int titleRes) {
        setActionBarTitle(backEnabled, getString(titleRes));
    }

    /*
     * dialogs
     */
    public void showProgressDialog(String title, String message) {
        showLoading(title, message);
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    /**
     * Shows a cancelable progress dialog with the title and message (either may be null); an
     * already showing one is reused.
     */
    public void showLoading(String title, String message) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows msg to the user; detail, when given, is added on a second line.
     */
    public void showNotice(String msg, String detail) {
        if (getActivity() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        String text = TextUtils.isEmpty(detail) ? msg : msg + "\n" + detail;
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /*
     * tasks
     */

    /**
     * Starts task; with showProgress a loading dialog stays up until every task shown with it
     * finishes or is cancelled, and dismissing the dialog cancels those tasks.
     */
    protected void executeTask(boolean showProgress, final TaskRunner task) {
        if (task == null) {
            return;
        }
        synchronized (runningTasks) {
            runningTasks.add(task);
            if (showProgress) {
                progressTasks.add(task);
            }
        }
        if (showProgress) {
            showLoading(null, null);
            if (loadingDialog != null) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        List<TaskRunner> toCancel;
                        synchronized (runningTasks) {
                            toCancel = new ArrayList<TaskRunner>(progressTasks);
                        }
                        for (TaskRunner t : toCancel) {
                            cancelTask(t);
                        }
                    }
                });
            }
        }
        final boolean hideOnFinish = showProgress;
        task.execute(new TaskRunner.FinishListener() {
            @Override
            public void onFinished(TaskRunner finished) {
                boolean idle;
                synchronized (runningTasks) {
                    runningTasks.remove(finished);
                    progressTasks.remove(finished);
                    idle = progressTasks.isEmpty();
                }
                if (hideOnFinish && idle) {
                    hideLoading();
                }
            }
        });
    }

    protected void cancelTask(TaskRunner task) {
        if (task != null) {
            task.cancel();
            synchronized (runningTasks) {
                runningTasks.remove(task);
                progressTasks.remove(task);
            }
        }
    }

    /**
     * Runs callback in the background without a dialog.
     */
    public void runAsync(TaskCallback callback) {
        executeTask(false, new TaskRunner(callback));
    }
}
